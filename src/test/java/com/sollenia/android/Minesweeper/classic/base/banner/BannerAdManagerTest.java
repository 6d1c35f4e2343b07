/*
 * Checks that the banner manager follows the stored BNADCFG order. It skips x, which names no
 * registered module, and a, which is unsupported, so c's view goes into the container as soon as
 * the manager is built. A load error from c swaps in b's view, the next in order, leaving one
 * child. An error after b has loaded counts as a failed refresh, and b's view stays.
 */
package com.sollenia.android.Minesweeper.classic.base.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

	/** A module whose load results the test gives. */
	static class FakeModule extends BaseAdModule {
		FakeModule(String name, boolean supported) {
			super(name);
			setSupported(supported);
		}

		@Override
		protected View createView() {
			return new View(RuntimeEnvironment.getApplication());
		}

		@Override
		protected void destroyAd() {
		}
	}

	@Test
	public void configOrderSkipsUnknownAndUnsupportedAndMovesOnWhenLoadFails() {
		Context context = RuntimeEnvironment.getApplication();
		FakeModule b = new FakeModule("b", true), c = new FakeModule("c", true);
		BannerModuleRegistry registry = new BannerModuleRegistry();
		registry.addModule(new FakeModule("a", false));
		registry.addModule(b);
		registry.addModule(c);
		// d follows b in the order, so d's view would replace b's if the late error were treated
		// as a failed load.
		registry.addModule(new FakeModule("d", true));
		context.getSharedPreferences("app_config", 0).edit().putString("BNADCFG",
				"{\"l\":\"t\",\"m\":[{\"n\":\"x\"},{\"n\":\"a\"},{\"n\":\"c\"},{\"n\":\"b\"},{\"n\":\"d\"}]}").commit();
		FrameLayout container = new FrameLayout(context);
		new BannerAdManager(context, "t", container, registry);
		assertSame(c.getView(), container.getChildAt(0));

		c.notifyError("no fill");
		assertEquals(1, container.getChildCount());
		assertSame(b.getView(), container.getChildAt(0));
		// A failure after a load is a failed refresh: the banner stays.
		b.notifyLoaded();
		b.notifyError("no fill");
		assertSame(b.getView(), container.getChildAt(0));
	}
}
