/*
 * Shows a level's leaderboard as a list filled from paged JSON responses, and lets the user open
 * one player's score history. onResume requests the first 64 records. onPageFetched hands each
 * page to the adapter and widens the minPosition..maxPosition window, and onScroll requests up to
 * 64 more above or below that window as the view nears its edge. Menu jumps clear the list, fetch
 * a window around the target and select it once data arrives. Tapping a row loads that player's
 * history through a second loader, shown through dialogs 3, 4 and 5.
 */
package com.sollenia.android.Minesweeper.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leaderboard for one level, loaded from the server in pages keyed by 1-based position. Dialog
 * ids: 1 load error, 2 loading, 3 history loading, 4 history error, 5 history, 6 verified scores.
 */
public class ScoresTableActivity extends TrackedActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ValueListener {

	/**
	 * Size of the first page and of each menu jump's window.
	 */
	private static final int INITIAL_RECORDS_COUNT = 64;

	PageLoader scoresLoader;
	PageLoader historyLoader;

	private ListView listView;

	private String level;
	private int userId;
	/**
	 * totalScores, myScorePosition, minPosition and maxPosition are 1-based ranks reset by
	 * resetList. min and max start at MAX_VALUE and -1, so the first entry sets both.
	 */
	private int totalScores;
	private int myScorePosition;
	private int minPosition;
	private int maxPosition;
	/**
	 * Set after a failed or unparseable page and cleared on success; while it is set, onScroll
	 * neither shows the loading dialog nor prefetches.
	 */
	boolean loading;
	/**
	 * Set when dialog 2 is prepared; onPageFetched dismisses dialog 2 only while this is true.
	 */
	boolean loadingDialogShowing;
	/**
	 * Row to select when the next page arrives, or -1 when there is none; menu jumps set it.
	 */
	private int pendingSelection;

	private ProgressBar loadingProgressBar;
	private ProgressBar historyProgressBar;

	private ScoresAdapter adapter;

	private JSONObject history;
	private TextView nameTextView;
	private ImageView countryImageView;
	private TextView countryTextView;
	private TableLayout tableLayout;
	private TextView ellipsisTextView;
	private String countryCode;

	CheckBox onlyVerifiedCheckBox;

	private void setupViews() {
		listView = (ListView) findViewById(Id.listView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		adapter = new ScoresAdapter();
		listView.setAdapter(adapter);

		// On / Off only verified
		onlyVerifiedCheckBox = (CheckBox) findViewById(Id.onlyVerifiedCheckBox);
		onlyVerifiedCheckBox
				.setOnCheckedChangeListener(new VerifiedOnlySwitchListener(
						this));
		TextView verifiedTextView = (TextView) findViewById(Id.onlyVerifiedTextView);
		verifiedTextView
				.setOnClickListener(new VerifiedCheckboxToggleListener(this));
		Button learnMoreButton = (Button) findViewById(Id.learnMoreButton);
		// Tints the button background by multiplying in a fixed colour.
		learnMoreButton.getBackground().setColorFilter(
				-535751, PorterDuff.Mode.MULTIPLY);
		learnMoreButton.setOnClickListener(new VerifiedDescriptionListener(
				this));
	}

	/**
	 * Fills a three-cell row: the rank followed by a dot, the "r" value as a time, and the "d"
	 * value as a period plus " ago".
	 */
	private void fillHistoryRow(TableRow row, int position, JSONObject data)
			throws JSONException {
		((TextView) row.getChildAt(0)).setText(String.valueOf(position) + ".");
		((TextView) row.getChildAt(1)).setText(AppUtils
				.formatTime(data.getInt("r")));
		((TextView) row.getChildAt(2)).setText(AppUtils
				.formatPeriod(data.getInt("d")) + " ago");
	}

	/**
	 * Runs before every fresh load and also clears pendingSelection, so callers must set that
	 * field afterwards.
	 */
	final void resetList() {
		adapter.clear();
		listView.setSelection(0);
		totalScores = -1;
		myScorePosition = -1;
		minPosition = Integer.MAX_VALUE;
		maxPosition = -1;
		pendingSelection = -1;
	}

	/**
	 * Only key 3 is handled. Dialog 4 appears on a null body or invalid JSON, or when "n", "cn" or
	 * "c" is missing or "data" is missing or empty. The page view is tracked and dialog 5 shown
	 * only for a complete history.
	 */
	final void onHistoryLoaded(int key, String data) {
		if (key == 3) {
			dismissDialog(3);
			if (data == null) {
				showDialog(4);
			} else {
				try {
					history = new JSONObject(data);
					if (!history.has("n") || !history.has("cn")
							|| !history.has("c")
							|| history.getJSONArray("data").length() <= 0) {
						throw new Exception();
					}
				} catch (Exception e) {
					showDialog(4);
					return;
				}
				EasyTracker.getTracker().trackPageView("/highscores/history");
				showDialog(5);
			}
		}
	}

	private Dialog createErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(StringIds.attention)
				.setMessage(StringIds.network_error)
				.setPositiveButton(StringIds.retry,
						new RetryLoadListener(this))
				.setNegativeButton(StringIds.cancel, new CloseTableListener(this));

		return builder.create();
	}

	private Dialog createLoadingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View layout = LayoutInflater.from(this).inflate(Layout.loading, null);
		builder.setView(layout);

		// Kept so that onPrepareDialog can reset it each time dialog 2 shows.
		loadingProgressBar = (ProgressBar) layout
				.findViewById(Id.progressBar);

		Dialog result = builder.create();
		result.setOnDismissListener(new DialogDismissListener(this));

		result.setOnCancelListener(new DialogCancelFinishListener(this));

		return result;
	}

	private Dialog createHistoryLoadingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View layout = LayoutInflater.from(this).inflate(Layout.loading, null);
		builder.setView(layout);

		historyProgressBar = (ProgressBar) layout
				.findViewById(Id.progressBar);

		Dialog result = builder.create();
		result.setOnCancelListener(new CancelHistoryLoadListener(this));

		return result;
	}

	private Dialog createRetryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(StringIds.attention)
				.setMessage(StringIds.network_error)
				.setPositiveButton(StringIds.retry,
						new ResetAndShowListener(this))
				.setNegativeButton(StringIds.cancel, null);

		return builder.create();
	}

	private Dialog createHistoryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View layout = LayoutInflater.from(this).inflate(Layout.scores_info,
				null);
		// View references are kept because onPrepareDialog refills them through fillHistoryTable
		// on every showing.
		nameTextView = (TextView) layout.findViewById(Id.nameTextView);
		countryImageView = (ImageView) layout.findViewById(Id.countryImageView);
		countryTextView = (TextView) layout.findViewById(Id.countryTextView);
		tableLayout = (TableLayout) layout.findViewById(Id.tableLayout);
		ellipsisTextView = (TextView) layout.findViewById(Id.ellipsisTextView);
		builder.setView(layout);

		builder.setNegativeButton(StringIds.close, null);

		return builder.create();
	}

	/**
	 * Ranks count down from "c". With c = 10 and three entries, the rows read 10., 9., 8., and the
	 * ellipsis row shows because 10 > 3. A JSONException stops the filling and leaves the
	 * remaining rows as they were.
	 */
	private void fillHistoryTable() {
		try {
			nameTextView.setText(history.getString("n"));
			countryImageView
					.setImageBitmap(CountryFlags.getFlag(countryCode));
			countryTextView.setText(history.getString("cn"));
			int position = history.getInt("c");

			JSONArray data = history.getJSONArray("data");
			int n = data.length();

			int rowsCount = tableLayout.getChildCount() - 1; // 1 is for
																// ellipsis row
			for (int i = 0; i < rowsCount; i++) {
				View view = tableLayout.getChildAt(i);
				if (view instanceof TableRow) {
					if (i < n) {
						fillHistoryRow((TableRow) view, position - i,
								data.getJSONObject(i));
						view.setVisibility(View.VISIBLE);
					} else {
						// Surplus rows are hidden, not removed, so a later, longer history reuses
						// them.
						view.setVisibility(View.GONE);
					}
				}
			}

			if (n > rowsCount) {
				// Rows added here stay in the table, so a later, shorter history hides them
				// through the loop above.
				for (int i = rowsCount; i < n; i++) {
					fillHistoryRow(addHistoryRow(), position - i,
							data.getJSONObject(i));
				}
			}
			ellipsisTextView.setVisibility(position > n ? View.VISIBLE
					: View.GONE);
		} catch (JSONException e) {
		}
	}

	private TableRow addHistoryRow() {
		TableRow row = new TableRow(this);

		TextView textView = new TextView(this);
		textView.setTextAppearance(this, Styles.Text_Dialog_Small);
		textView.setPadding(6, 6, 6, 6);
		textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(textView, new TableRow.LayoutParams(0));

		textView = new TextView(this);
		textView.setTextAppearance(this, Styles.Text_Dialog_Small);
		textView.setPadding(6, 6, 6, 6);
		textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(textView, new TableRow.LayoutParams(0));

		textView = new TextView(this);
		textView.setTextAppearance(this, Styles.Text_Dialog_Small);
		textView.setPadding(6, 6, 6, 6);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		row.addView(textView, new TableRow.LayoutParams(0));

		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		// Inserted before the last child so that the ellipsis row stays at the bottom.
		tableLayout.addView(row, tableLayout.getChildCount() - 1, lp);

		return row;
	}

	/**
	 * A begin of 0 omits the b parameter, as onResume's first request does; any positive begin
	 * asks for count records starting at that rank. The key lets scoresLoader report on or cancel
	 * this request.
	 */
	public void requestScores(int begin, int count, int key) {

		// Type of request: load first N items, or items starting from begin

		String url = "http://scores.example/api/"
				+ String.format("scores_get.php?uid=%s&l=%s&c=%s", userId,
						level, count);
		if (begin > 0) {
			url += "&b=" + begin;
		}
		// The checkbox is read on every request, so the filter applies to prefetches as well as to
		// fresh loads.
		if (onlyVerifiedCheckBox.isChecked()) {
			url += "&v=1";
		}

		scoresLoader.load(key, url);
	}

	@Override
	public void onPageFetched(int key, String data) {
		// Set while the loading dialog (2) is showing.
		if (loadingDialogShowing) {
			// The key is not read, so first loads, prefetches and jumps are all handled alike.
			dismissDialog(2);
		}
		if (data == null) {
			loading = true;
			showDialog(1);
		} else {
			loading = false;
			// Decided before the page is added: true only when the adapter was empty, as it is
			// after resetList.
			final boolean isFirstPage = (adapter.getCount() == 0);
			try {
				JSONObject jo = new JSONObject(data);

				totalScores = jo.getInt("ts");
				// "mp" is optional; without it the previous value, -1 after a reset, stays.
				if (jo.has("mp")) {
					myScorePosition = jo.getInt("mp");
				}

				JSONArray entries = jo.getJSONArray("data");
				ScoreEntry[] page = new ScoreEntry[entries.length()];
				for (int i = 0; i < page.length; i++) {
					page[i] = ScoreEntry.parse(entries.getJSONObject(i));
					if (page[i].position < minPosition) {
						minPosition = page[i].position;
					}
					if (page[i].position > maxPosition) {
						maxPosition = page[i].position;
					}
				}
				adapter.setEntries(page, totalScores, myScorePosition);
			} catch (JSONException e) {
				// Something's wrong with data
				loading = true;
				showDialog(1);
				return;
			}

			if (pendingSelection >= 0) {
				listView.setSelection(pendingSelection);
				pendingSelection = -1;
			} else {
				if (isFirstPage && myScorePosition > 0) {
					// Example: mp 10 selects row 6, so the user's rank sits three rows below the
					// top.
					listView.setSelection(Math.max(myScorePosition - 4, 0));
				}
			}
			listView.setVisibility(View.VISIBLE);
			findViewById(Id.onlyVerifiedLayout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		level = getIntent().getStringExtra("INTENT_PARAM_LEVEL");

		setContentView(Layout.scores_table);

		setupViews();
		resetList();

		SharedPreferences prefs = getSharedPreferences("s", 0);
		// 0 when no id has been stored.
		userId = prefs.getInt("br_uid", 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs are created once per id; updates for each showing happen in onPrepareDialog.
		switch (id) {
		case 1:
			return createErrorDialog();
		case 2:
			return createLoadingDialog();
		case 3:
			return createHistoryLoadingDialog();
		case 4:
			return createRetryDialog();
		case 5:
			return createHistoryDialog();
		case 6:
			return new VerifiedInfoDialog(this, "scores");
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.scores_nav_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (scoresLoader != null) {
			scoresLoader.cancel();
		}
		if (historyLoader != null) {
			historyLoader.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Created on the first tap and reused afterwards.
		if (historyLoader == null) {
			historyLoader = new PageLoader(new HistoryLoadListener(
					this));
		}
		// Cancels an earlier history request still in flight before starting the new one.
		if (historyLoader.isLoading(3)) {
			historyLoader.cancel(3);
		}
		ScoreEntry entry = adapter.getEntry(position);

		// Kept for the flag shown in fillHistoryTable.
		countryCode = entry.countryCode;

		String url = "http://scores.example/api/"
				+ String.format("scores_hist.php?uid=%s&l=%s", entry.userId,
						level);
		showDialog(3);
		historyLoader.load(3, url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ignored while a jump (key 2) is still loading, and before onResume has created the
		// loader.
		if (scoresLoader != null && !scoresLoader.isLoading(2)) {
			int position; // new selection position
			int first; // begin of records in local page

			int id = item.getItemId();
			if (id == Id.gotoBegin) {
				position = 0;
			} else if (id == Id.gotoMyScore) {
				position = myScorePosition;
			} else if (id == Id.gotoEnd) {
				position = totalScores - 1;
			} else {
				throw new RuntimeException("Unknown menu item id: " + id);
			}
			// Example with totalScores 1000 and gotoEnd: position 999 becomes 995 and first
			// becomes 963, capped at 937. That loads ranks 937..1000 and selects row 995.
			// gotoBegin gives position 0 and first 1.
			position -= 4;
			position = Math.max(0, position);
			first = Math.max(position - 32, 0);
			first = Math.min(first, totalScores - 64 + 1);
			first = Math.max(first, 1);

			// Pending scores requests are cancelled before the list is cleared; pendingSelection
			// is set after resetList because resetList clears it.
			scoresLoader.cancel();

			resetList();
			pendingSelection = position;
			requestScores(first, INITIAL_RECORDS_COUNT, 2);
			showDialog(2);
		}
		return true;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 2:
			// Both progress bars are reset on each showing; dialog 2 is also marked as showing for
			// onPageFetched.
			loadingProgressBar.setVisibility(View.GONE);
			loadingProgressBar.setVisibility(View.VISIBLE);
			loadingDialogShowing = true;
			break;
		case 3:
			historyProgressBar.setVisibility(View.GONE);
			historyProgressBar.setVisibility(View.VISIBLE);
			break;
		case 5:
			fillHistoryTable();
			break;
		}
	}

	@Override
	protected void onResume() {
		// Only the first resume loads; later resumes keep the list already built.
		if (this.scoresLoader == null) {
			this.scoresLoader = new PageLoader(this);
			requestScores(0, INITIAL_RECORDS_COUNT, 1);
			showDialog(2);
		}
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (adapter != null && adapter.getCount() != 0 && !loading) {
			// List rows are 0-based while ranks are 1-based.
			int position = firstVisibleItem + 1; // position in leaderboard
			// Scrolled outside the loaded range
			if (position < minPosition
					|| (position + visibleItemCount - 1) > maxPosition) {
				showDialog(2);
			}

			// Load the neighbouring page of records
			if (scoresLoader != null && !scoresLoader.isLoading()) {
				int begin;
				int count;
				// Prefetch 64 records above the loaded range, trimmed at rank 1. With minPosition 20:
				// begin -44 becomes 1 and count becomes 19, which loads 1..19.
				if ((firstVisibleItem - 64) < minPosition
						&& minPosition > 1) {
					begin = minPosition - 64;
					count = 64;
					if (begin < 1) {
						count += begin - 1;
						begin = 1;
					}
					requestScores(begin, count, 1);
				} else if ((position + visibleItemCount - 1 + 64) > maxPosition
						&& maxPosition < totalScores) {
					// Example: maxPosition 64 and totalScores 100 give begin 65 and count 36,
					// loading ranks 65..100. No request is made once maxPosition reaches
					// totalScores.
					begin = maxPosition + 1;
					count = (begin + 64 - 1 > totalScores) ? (totalScores - begin + 1)
							: 64;
					requestScores(begin, count, 1);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Tracked on every start, with the level in the path.
		EasyTracker.getTracker().trackPageView("/highscores/" + level);

	}
}
