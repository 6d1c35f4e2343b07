/*
 * Background-thread body of a promo code request. It calls the dialog's blocking postJson, then
 * posts a PromoCodeResultTask carrying the reply, null on failure, to the handler so that
 * handleResponse runs on the handler's thread.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

class PromoCodeRequestTask implements Runnable {

	final PromoCodeDialog dialog;
	private final String code;
	private final JSONObject json;
	private final Handler handler;

	PromoCodeRequestTask(PromoCodeDialog dialog, String url, JSONObject json, Handler handler) {
		this.dialog = dialog;
		// The URL is kept in the code field and passed as the target to postJson.
		this.code = url;
		this.json = json;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			JSONObject responseJson = dialog.postJson(code, json);
			handler.post(new PromoCodeResultTask(this, responseJson));
		} catch (Exception ex) {
			Log.w("PromoCodeDialog", ex.getMessage(), ex);
		}
	}
}
