/*
 * Covers the menu's helper logic without starting an activity: PageLoader's requests and retries
 * against StubServer, AppConfigUpdater's merge of a config reply into the app_config preferences,
 * StartupMessage parsing, and AppUtils formatting.
 */
package com.sollenia.android.Minesweeper.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sollenia.android.Minesweeper.TestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

	private static final String MISSING = "http://config.example/none";
	private static final String CONFIG = "http://config.example/api/startup";

	@Test
	public void pageLoaderRetriesFailuresAndDropsCancelledOrReplaced() {
		TestSupport.serverUp();
		List<String> got = new ArrayList<>();
		PageLoader loader = new PageLoader((key, data) -> got.add(key + ":" + data));
		loader.load(1, MISSING);
		// A failed load calls back with null data but keeps the request, so start can retry it.
		TestSupport.waitFor(() -> !loader.isLoading());
		assertEquals(List.of("1:null"), got);
		assertTrue(loader.hasRequest(1));
		loader.start();
		assertTrue(loader.isLoading(1));
		TestSupport.waitFor(() -> got.size() == 2);
		// Cancel drops the request, so nothing retries it.
		loader.cancel(1);
		assertFalse(loader.hasRequest(1));

		got.clear();
		loader.load(2, CONFIG);
		// A cancelled load never calls back, and a second load under key 3 replaces the first, so
		// only the config reply arrives.
		loader.cancel(2);
		loader.load(3, MISSING);
		loader.load(3, CONFIG);
		TestSupport.waitFor(() -> !got.isEmpty());
		// Waiting past the first reply makes sure no late reply follows from the replaced or the
		// cancelled request.
		TestSupport.settle(300);
		assertEquals(1, got.size());
		assertTrue(got.get(0).startsWith("3:{\"config\""));
	}

	@Test
	public void configParseReportsOnlyChangedAndRemovedKeys() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0);
		prefs.edit().putString("SAME", "1").putString("CHANGED", "1").putString("GONE", "1").commit();
		AppConfigUpdater updater = new AppConfigUpdater(RuntimeEnvironment.getApplication());
		Set<?>[] reported = new Set<?>[1];
		PreferenceChangeListener listener = keys -> reported[0] = keys;
		updater.addListener(listener);
		updater.onResponse(1, "{\"config\":[{\"name\":\"SAME\",\"value\":\"1\"},"
				+ "{\"name\":\"CHANGED\",\"value\":\"2\"},{\"name\":\"NEW\",\"value\":\"3\"}]}");
		// Keys whose value differs, keys the reply lacks and new keys are reported, but SAME is
		// not. The stored preferences end up equal to the reply.
		assertEquals(Set.of("CHANGED", "GONE", "NEW"), reported[0]);
		assertEquals(Map.of("SAME", "1", "CHANGED", "2", "NEW", "3"), prefs.getAll());

		// a reply that breaks off stores nothing
		reported[0] = null;
		// The second entry has no value, so the whole reply is dropped: there is no report and
		// SAME keeps 1.
		updater.onResponse(1, "{\"config\":[{\"name\":\"SAME\",\"value\":\"9\"},{\"name\":\"X\"}]}");
		assertNull(reported[0]);
		assertEquals("1", prefs.getString("SAME", null));
	}

	@Test
	public void startupMessageDefaultsAndRequired() throws JSONException {
		StartupMessage plain = StartupMessage.parse("{\"text\":\"t\"}");
		// Without an interval, the interval defaults to one day, 86400 seconds.
		assertEquals(24 * 3600, plain.getIntervalSeconds());
		assertFalse(plain.isRequired());
		assertFalse(plain.isFinishOnLink());
		assertNull(plain.getPositiveUrl());
		StartupMessage required = StartupMessage.parse("{\"text\":\"t\",\"blocking\":true,\"interval\":60}");
		assertTrue(required.isRequired());
		// blocking makes the message required and also makes it finish on its link.
		assertTrue(required.isFinishOnLink());
		assertEquals(60, required.getIntervalSeconds());
		try {
			StartupMessage.parse("{\"title\":\"no text\"}");
			throw new AssertionError("text is required");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void timeAndPeriodFormats() {
		String[] times = {"1.23", "0.06", "0.00", "12.3", "10.0", "100", "123", "999", "-1.23", "0.00"};
		// 9995 ms rounds to 10.0 and 99950 ms to 100, so three figures are kept. 2000000 shows as
		// 999, and -4 rounds to 0.00 without a sign.
		int[] ms = {1234, 56, 4, 12345, 9995, 99950, 123456, 2000000, -1234, -4};
		for (int i = 0; i < ms.length; i++) {
			assertEquals(times[i], AppUtils.formatTime(ms[i]));
		}
		String[] periods = {"59 sec", "5 min", "59 min", "3 h", "1 day", "2 days"};
		int[] seconds = {59, 300, 3599, 10800, 86400, 172800};
		for (int i = 0; i < seconds.length; i++) {
			assertEquals(periods[i], AppUtils.formatPeriod(seconds[i]));
		}
		// Spaces become +, & becomes %26 and é becomes its UTF-8 bytes; null gives an empty
		// string.
		assertEquals("a+b%26%C3%A9", AppUtils.encodeParam("a b&é"));
		assertEquals("", AppUtils.encodeParam(null));
	}
}
