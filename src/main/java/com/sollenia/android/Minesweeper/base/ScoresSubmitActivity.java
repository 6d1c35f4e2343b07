/*
 * Lets the player send a finished game's result to an online scores service. onCreate reads the
 * level, result, bbbv and mines from the launching intent, and the saved name, comment and user id
 * from preferences. It then starts request 1, which fetches the place this result would take and
 * the current place, and may return a user id. submit sends request 2 only once a user id is
 * known; without one it sets submitAfterLoad and waits for request 1, after which onPageFetched
 * calls it again. A successful request 2 saves the result as the best for its level and opens the
 * scores screen. Any failure shows dialog 1.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.sollenia.android.Minesweeper.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ScoresSubmitActivity extends Activity implements ValueListener
{
	EditText nameEdit;
	Button okButton;
	PageLoader requester;
	
	private TextView newResultView;
	private TextView currResultView;
	private ProgressBar posProgressBar;
	private EditText messageEdit;
	private Button cancelButton;
	private SharedPreferences prefs;
	private String level;
	private int result;
	private int bbbv;
	private String mines;
	private int userId;	
	/**
	 * Once set by submit, makes a successful request 1 trigger submit again. It is never reset
	 * here.
	 */
	boolean submitAfterLoad;
	private ProgressBar dialogProgress;
	
	EasyTracker tracker;

	/**
	 * UTF-8 is always supported, so the checked exception is only rethrown unchecked. A null value
	 * becomes the literal text null rather than an empty parameter.
	 */
	private static String urlEncode(String s)
	{
		try
		{
			return s != null ? URLEncoder.encode(s, "UTF-8") : "null";
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * userId is 0 or less until the server has assigned one, and then uid is left out. Level is
	 * appended unencoded here, unlike in submit.
	 */
	private void loadPlaces()
	{
		String url = "http://game-scores.example/api/scores_inf.php?l=" + level;
		url += "&r=" + result;
		if (userId > 0)
		{
			url += "&uid=" + userId;
		}
		requester.load(1, url);
	}
	
	final void submit()
	{
		// A submit already in flight makes further taps do nothing, so the result is not sent
		// twice.
		if (requester.isLoading(2))
			return;
		
		// Hide keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		String name = nameEdit.getText().toString().trim();
		String message = messageEdit.getText().toString().trim();
		
		// commit writes synchronously, so onCreate can prefill these fields next time even if
		// sending fails.
		Editor e = prefs.edit();
		e.putString("br_un", name);
		e.putString("br_uc", message);
		e.commit();
		
		// The loading dialog is shown before the user-id branch, so it also covers the wait for
		// request 1.
		showDialog(3);
		
		// Without a user id, request 1 must finish first; if it is already running it is not
		// restarted, and its callback resumes the submit.
		if (userId <= 0)
		{
			submitAfterLoad = true;
			if (!requester.isLoading(1))
			{
				loadPlaces();
			}
			return;
		}
		
		// A pending places lookup is dropped because its answer is no longer needed once the
		// result is being sent.
		if (requester.isLoading(1))
		{
			requester.cancel(1);
		}
		
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		int versionCode = getVersionCode();		
		
		StringBuilder sb = new StringBuilder();
		sb.append("http://game-scores.example/api/scores_set.php");
		
		sb.append("?did=" + urlEncode(deviceId));
		sb.append("&vc=" + versionCode);
		sb.append("&uid=" + userId);
		sb.append("&l=" + urlEncode(level));
		sb.append("&r=" + result);
		sb.append("&n=" + urlEncode(name));
		if (message.length() > 0)
		{
			sb.append("&c=" + urlEncode(message));
		}				
		// The signature is computed over the raw, unencoded values in this fixed order, and
		// includes the message even when it is empty and the c parameter is omitted. Reordering
		// these fields or changing their text form changes s.
		sb.append("&s=" + urlEncode(Util.hash(deviceId + versionCode + userId + level + result + name + message)));
		sb.append("&b=" + bbbv);
		sb.append("&m=" + urlEncode(mines));		
	
		String url = sb.toString();
		requester.load(2, url);
		tracker.trackEvent("Dialogs", "ScoresSubmit", "OK", 0);		
	}
	
	/**
	 * Returns -1 when the package cannot be looked up.
	 */
	private int getVersionCode()
	{
		int version = -1;
		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException eIgnore)
		{
		}
		return version;
	}

	/**
	 * Does nothing unless the loader still holds request 1 or 2.
	 */
	final void retryFailedRequests()
	{
		if (requester.hasRequest(1) || requester.hasRequest(2))
		{
			// The loading dialog is needed again when the submit itself, or a load followed by a submit, is retried
			if (requester.hasRequest(2) || submitAfterLoad)
			{
				showDialog(3);
			}
			requester.start();
		}
	}

	@Override
	public final void onPageFetched(int requestCode, String response)
	{
		switch (requestCode)
		{
			case 1:
			{
				boolean success = false;
				// Missing fields fall back to "-". For example, a response with np 12 and no cp
				// shows "12 " plus the place string, and the current-place string plus " -". A
				// null response, bad JSON or a non-integer field leaves success false.
				if (response != null)
				{
					try
					{
						JSONObject json = new JSONObject(response);
						
						if (json.has("uid"))
						{
							userId = json.getInt("uid");						
							Editor e = prefs.edit();
							e.putInt("br_uid", userId);
							e.commit();							
						}
						
						String text;
						
						text = (json.has("np") ? String.valueOf(json.getInt("np")) : "-") + " " + getString(R.string.place);
						newResultView.setText(text);
						
						text = getString(R.string.current_place) + " ";
						text += json.has("cp") ? String.valueOf(json.getInt("cp")) : "-";
						currResultView.setText(text);
						
						posProgressBar.setVisibility(View.GONE);
						newResultView.setVisibility(View.VISIBLE);
						currResultView.setVisibility(View.VISIBLE);											
						
						success = true;
					}
					catch (Exception e)
					{
					}
				}
				if (!success)
				{
					showDialog(1);
				}
				else if (submitAfterLoad)
				{
					submit();					
				}
				break;
			}
			
			// Dialog 3 was shown by submit before this request started. Success requires e to be
			// 0; a missing e throws and lands in the catch.
			case 2:
			{
				dismissDialog(3);
				boolean success = false;
				if (response != null)
				{
					try
					{
						JSONObject json = new JSONObject(response);
						
						if (json.getInt("e") == 0)
						{							
							Editor e = prefs.edit();													
							String bestKey;
							// An unrecognised level throws here, and the catch below turns it into
							// the network-error dialog.
							if ("bg".equals(level))
								bestKey = "br_bg";
							else if ("im".equals(level))
								bestKey = "br_im";
							else if ("ex".equals(level))
								bestKey = "br_ex";
							else
								throw new RuntimeException("Unknown level: " + level);
							e.putInt(bestKey, result);							
							e.commit();
														
							// The scores activity class comes from the application object, and it
							// is told which level's list to open first.
							MinesweeperApplication app = (MinesweeperApplication)getApplication();							
							Intent intent = new Intent(this, app.getScoresActivity());
							intent.putExtra("INTENT_PARAM_DEFAULT_LEVEL", level);
							startActivity(intent);
							finish();
							Toast.makeText(this, R.string.best_result_added, Toast.LENGTH_LONG).show();
							
							success = true;
						}
					}
					catch (Exception e)
					{						
					}
				}
				if (!success)
				{
					showDialog(1);
				}
				break;
			}
			
			default:
				break;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
 
    	// Tracking failures are swallowed so that they never stop the screen from opening.
    	tracker = EasyTracker.getTracker();
    	try
    	{
    		tracker.trackPageView("/scores_submit");
    	}
    	catch (NullPointerException ignored)
    	{    		
    	}
        
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scores_submit);
        
        newResultView = (TextView)findViewById(R.id.newResultTextView);
        currResultView = (TextView)findViewById(R.id.currResultTextView);
        posProgressBar = (ProgressBar)findViewById(R.id.posProgressBar);
        nameEdit = (EditText)findViewById(R.id.nameEditText);
        messageEdit = (EditText)findViewById(R.id.messageExitText);
        okButton = (Button)findViewById(R.id.okButton);
        cancelButton = (Button)findViewById(R.id.cancelButton);
        
        newResultView.setVisibility(View.GONE);
        currResultView.setVisibility(View.GONE);
        
        prefs = getSharedPreferences("s", MODE_PRIVATE);        
        nameEdit.setText(prefs.getString("br_un", null));
        messageEdit.setText(prefs.getString("br_uc", null));
        
        // OK starts enabled only when the restored name is non-blank.
        okButton.setEnabled(nameEdit.getText().toString().trim().length() > 0);
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        messageEdit.setOnEditorActionListener(new ScoresSubmitEditorListener(this));
        okButton.setOnClickListener(new SubmitButtonListener(this));
        cancelButton.setOnClickListener(new ShowDiscardDialogListener(this));
                
        level = getIntent().getStringExtra("level");
        // Missing extras default to 999999.
        result = getIntent().getIntExtra("result", 999999);
        bbbv = getIntent().getIntExtra("bbbv", 999999);
        mines = getIntent().getStringExtra("mines");
        userId = prefs.getInt("br_uid", 0);                                
        
        // The loader is created before loadPlaces, which needs it. The user's name is not needed
        // for this first request, so it starts immediately.
        requester = new PageLoader(this);
        loadPlaces();
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog;
    	// Dialog ids: 1 is the non-cancelable network error with retry and cancel, 2 is the
    	// discard confirmation, and 3 is the non-cancelable loading view.
    	switch (id)
    	{
    		case 1:
    		{
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setIcon(android.R.drawable.ic_dialog_alert);
    			builder.setTitle(R.string.attention);
    			builder.setMessage(R.string.network_error);
    			builder.setPositiveButton(R.string.retry, new RetryRequestsListener(this));
    			builder.setNegativeButton(R.string.cancel, new CancelSubmitListener(this));
    			dialog = builder.create();
    			dialog.setCancelable(false);
    			break;
    		}
    		
    		case 2:
    		{
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setIcon(android.R.drawable.ic_dialog_alert);
    			builder.setTitle(R.string.discard);
    			builder.setMessage(R.string.discard_best_result);
    			builder.setPositiveButton(R.string.yes, new DismissSubmitListener(this));
    			builder.setNegativeButton(R.string.no, null);
    			dialog = builder.create();
    			break;
    		}
    	
    		case 3: // Loading dialog
    		{
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			LayoutInflater inflater = LayoutInflater.from(this);
    			View layout = inflater.inflate(R.layout.loading, null);
    			builder.setView(layout);
    			// The bar is kept in a field so that onPrepareDialog can reset it each time the
    			// reused dialog is shown again.
    			dialogProgress = (ProgressBar)layout.findViewById(R.id.progressBar);
    			dialog = builder.create();
    			dialog.setCancelable(false);
    			break;
    		}
    		
    		default:
    			dialog = super.onCreateDialog(id);
    	}
    	return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
    	switch (id)
    	{
			case 3:
			{
				// Hiding and then showing the bar resets it on every display of the cached dialog.
				dialogProgress.setVisibility(ProgressBar.GONE);
				dialogProgress.setVisibility(ProgressBar.VISIBLE);
				break;
			}
    	
    		default:
    			break;
    	}
    }
    
    @Override
    protected void onDestroy()
    {
    	// All of the loader's requests are cancelled before teardown, because onPageFetched
    	// touches this activity's views, dialogs and preferences.
    	requester.cancel();    	
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean processed;
    	// Back asks for confirmation through dialog 2 instead of leaving, and the event is
    	// reported as handled.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		showDialog(2);
    		processed = true;
    	}
    	else
    	{
    		processed = super.onKeyDown(keyCode, event);
    	}
    	return processed;
    }    
}
