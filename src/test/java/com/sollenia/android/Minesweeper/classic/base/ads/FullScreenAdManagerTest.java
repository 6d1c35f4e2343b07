/*
 * Checks the full-screen ad manager's module order, fail-over and interval, using fake modules
 * that only count calls. The stored order is x, a, c, b. x names no registered module and a is
 * disabled, so both are skipped and c loads first. c's failure moves the load to b, and b's load
 * leads to a show. The test signals foreground and background by calling the manager directly, and
 * moves time by rewriting lfsast.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdManagerTest {

	/** A module that counts loads and shows; the test gives its load results. */
	static class FakeModule extends BaseFullScreenModule {
		int loads;
		int shows;
		boolean ready;

		FakeModule(String name, boolean enabled) {
			super(name);
			setEnabled(enabled);
		}

		@Override
		public boolean isReady() {
			return ready;
		}

		@Override
		protected void requestAd() {
			loads++;
		}

		@Override
		protected void showInterstitial() {
			shows++;
		}

		@Override
		protected void releaseAd() {
		}
	}

	@Test
	public void configOrderFailOverAndInterval() {
		Context context = RuntimeEnvironment.getApplication();
		FakeModule b = new FakeModule("b", true), c = new FakeModule("c", true);
		BaseFullScreenModuleRegistry registry = new BaseFullScreenModuleRegistry();
		registry.addModule(new FakeModule("a", false));
		registry.addModule(b);
		registry.addModule(c);
		context.getSharedPreferences("app_config", 0).edit().putString("FSADCFG",
				"{\"l\":\"t\",\"p\":600,\"m\":[{\"n\":\"x\"},{\"n\":\"a\"},{\"n\":\"c\"},{\"n\":\"b\"}]}").commit();
		FullScreenAdManager manager = new FullScreenAdManager(context, "t", registry, null);
		manager.onForeground();
		assertEquals(1, c.loads);
		c.notifyLoadFailed("no fill");
		assertEquals(1, b.loads);
		b.ready = true;
		b.notifyLoaded();
		assertEquals(1, b.shows);
		b.ready = false;

		// Within the interval nothing loads; after it the first module loads again.
		manager.onBackground();
		manager.onForeground();
		assertEquals(1, c.loads);
		SharedPreferences s = context.getSharedPreferences("s", 0);
		// p is 600 and lfsast is in milliseconds. Moving it back 601000 ms makes the last show 601
		// s old, one second past the interval, so this onForeground loads c again.
		s.edit().putLong("lfsast", s.getLong("lfsast", 0) - 601000).commit();
		manager.onForeground();
		assertEquals(2, c.loads);
		// When the last module fails too, nothing loads until the next round.
		c.notifyLoadFailed("no fill");
		// b is last in the order, so its failure ends the round: neither count grows until the
		// next onForeground.
		b.notifyLoadFailed("no fill");
		assertEquals(2, b.loads);
		assertEquals(2, c.loads);
	}
}
