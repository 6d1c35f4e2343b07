/*
 * Runnable run on the dialog's handler that passes the request task's JSON reply, possibly null,
 * to the dialog's handleResponse.
 */
package com.sollenia.android.Minesweeper.classic.base;

import org.json.JSONObject;

class PromoCodeResultTask implements Runnable {
	private final PromoCodeRequestTask task;
	private final JSONObject json;

	PromoCodeResultTask(PromoCodeRequestTask task, JSONObject json) {
		this.task = task;
		this.json = json;
	}

	@Override
	public void run() {
		task.dialog.handleResponse(json);
	}
}
