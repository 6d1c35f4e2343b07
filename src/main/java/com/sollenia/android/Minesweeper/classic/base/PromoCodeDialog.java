/*
 * Dialog that collects a promo code and posts it as JSON, with the app id and device id, to a
 * server on a background thread. The reply is applied on the UI thread. submit disables the input,
 * and sendRequest hands the work to PromoCodeRequestTask together with a Handler made on the
 * calling thread. PromoCodeResultTask then brings the parsed reply back to handleResponse. A
 * responseCode of 0 stores the returned signature through LicenseChecker and dismisses the dialog.
 * Any other code, or a failed request, re-enables the input and shows a toast.
 */
package com.sollenia.android.Minesweeper.classic.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sollenia.android.Minesweeper.base.DrawableIds;
import com.sollenia.android.Minesweeper.base.StringIds;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCodeDialog extends AlertDialog {

	private EditText codeInput;

	public PromoCodeDialog(Context context) {
		super(context);

		buildDialog(context);
	}

	final void submit() {
		trackEvent2("submit", null);

		// Disabling the button and field blocks a second submit while the request runs.
		// showDeclined and onError re-enable them; acceptance dismisses the dialog instead.
		getButton(BUTTON_POSITIVE).setEnabled(false);
		codeInput.setEnabled(false);
		
		String input = readInput();
		if (input != null) {
			JSONObject request = new JSONObject();
			try {
				request.put("appId", LicenseChecker.getAppId());
				request.put("promoCode", input);
				request.put("deviceId", LicenseChecker.getDeviceId(getContext()));
			} catch (JSONException ex) {
				throw new RuntimeException(ex);
			}

			sendRequest("https://api.example/api/promocode", request);
		} else {
			// Empty input skips the network and is reported as declined with code 1, reusing the
			// declined message.
			showDeclined(1);
		}
	}

	private void showDeclined(int responseCode) {
		// The label is the current input, which is null when the field is empty.
		trackEvent2(String.format("declined [%s]", responseCode), readInput());
		
		getButton(BUTTON_POSITIVE).setEnabled(true);
		codeInput.setEnabled(true);
		Toast.makeText(getContext(), getContext().getString(StringIds.promo_code_declined, responseCode), Toast.LENGTH_LONG).show();
	}

	private void buildDialog(Context context) {
		setIcon(DrawableIds.icon);
		setTitle(context.getString(StringIds.promo_code_dlg_title));
		setMessage(context.getString(StringIds.promo_code_dlg_message));

		codeInput = new EditText(getContext());
		codeInput.setSingleLine();
		
		// 10 dp converted to pixels, for example 15 px at density 1.5. It is used for the left,
		// right and bottom spacing, while the top spacing stays 0.
		int leftRightPadding = Math.round(10f * context.getResources().getDisplayMetrics().density);
		int topBottomPadding = 0;
		setView(codeInput, leftRightPadding, topBottomPadding, leftRightPadding, leftRightPadding);
		
		setButton(BUTTON_NEGATIVE, context.getString(StringIds.cancel), (OnClickListener) null);
		// AlertDialog dismisses after its own button listener runs, so a no-op listener is set
		// here and replaced on the button view once the dialog is shown.
		setButton(BUTTON_POSITIVE, context.getString(StringIds.submit), new PromoCodeEmptyListener(this));
	}

	private void onAccepted(String signature) {
		LicenseChecker.saveSignature(getContext(), signature);

		Toast.makeText(getContext(), getContext().getString(StringIds.promo_code_accepted), Toast.LENGTH_LONG).show();
		this.dismiss();

		trackEvent2("accepted", readInput());
	}

	private void trackEvent2(String action, String label) {
		EasyTracker easyTracker = EasyTracker.getTracker();
		easyTracker.trackEvent("Promo code", action, label, 0);
	}

	private void sendRequest(String url, JSONObject request) {
		// new Handler() binds to the calling thread's looper, so submit must run on the UI thread
		// for the result to come back there.
		Handler handler = new Handler();
		Thread requestTask = new Thread(new PromoCodeRequestTask(this, url, request, handler));
		requestTask.start();
	}

	/**
	 * Runs on the handler's thread. A null response, a missing or non-integer responseCode, or a
	 * missing responseData on code 0 all lead to onError.
	 */
	void handleResponse(JSONObject response) {
		if (response != null) {
			try {
				int responseCode = response.getInt("responseCode");
				if (responseCode == 0) {
					String signature = response.getString("responseData");
					onAccepted(signature);
				} else {
					showDeclined(responseCode);
				}
			} catch (JSONException ex) {
				Log.w("PromoCodeDialog", ex.getMessage(), ex);
				onError();
			}
		} else {
			onError();
		}
	}

	private void onError() {
		trackEvent2("error", null);

		getButton(BUTTON_POSITIVE).setEnabled(true);
		codeInput.setEnabled(true);
		Toast.makeText(getContext(), getContext().getString(StringIds.promo_code_error), Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns null for an empty field, so callers need to test only one value.
	 */
	private String readInput() {
		String input = codeInput.getText().toString();
		if (TextUtils.isEmpty(input)) {
			input = null;
		}
		return input;
	}

	/**
	 * Blocking POST for use off the UI thread. It writes the JSON as UTF-8 and, on HTTP 200,
	 * parses the first line of the body as a JSON object. Any other status, exception or
	 * unparsable body is logged and gives null. Once the connection is opened, the finally block
	 * disconnects it.
	 */
	final JSONObject postJson(String url, JSONObject requestJson) {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 10 s per read and 15 s to connect. Exceeding either
			// throws, which is caught below and ends in null.
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/json");

			urlConnection.connect();

			DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
			out.write(requestJson.toString().getBytes("UTF-8"));
			out.flush();
			out.close();

			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = urlConnection.getInputStream();
				InputStreamReader reader = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(reader);
				try {
					// Only the first line is read, so a reply broken across lines would be cut at
					// its first line break.
					JSONObject response = new JSONObject(bufferedReader.readLine());
					return response;
				} catch (JSONException ex) {
					Log.w("PromoCodeDialog", ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			Log.w("PromoCodeDialog", ex.getMessage(), ex);
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}

		return null;
	}

	@Override
	public void show() {
		super.show();

		// The button exists only after super.show(). Setting a View listener on it bypasses the
		// dialog's auto-dismiss, so the dialog stays open while submit runs.
		getButton(BUTTON_POSITIVE).setOnClickListener(new PromoCodeSubmitListener(this));

		trackEvent2("show", null);
	}
}
