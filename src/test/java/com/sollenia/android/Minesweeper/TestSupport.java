/*
 * Helpers the tests share: serverUp gives each test a running StubServer with its starting config,
 * scoresScreen builds the scores activity with a TabWidget it can lay out, and waitFor and settle
 * pump the main looper while work started on other threads finishes in real time.
 */
package com.sollenia.android.Minesweeper;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabWidget;

import com.sollenia.android.Minesweeper.classic.base.ScoresActivityClassic;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Shared by the tests: the server stand-in, and waiting for work that ends on the main thread.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the server stand-in once and gives it back its seed config. */
	public static void serverUp() {
		StubServer.start();
		// Resetting on every call keeps config that one test set or removed out of the next test.
		StubServer.resetConfig();
	}

	/**
	 * The scores screen, not yet created. Robolectric's TabHost keeps the tab indicators out of
	 * the TabWidget, whose three children the activity sizes: the widget gets three stand-in
	 * children.
	 */
	public static ActivityController<ScoresActivityClassic> scoresScreen(Intent intent) {
		ActivityController<ScoresActivityClassic> host = Robolectric.buildActivity(ScoresActivityClassic.class, intent);
		// The factory is installed before the controller creates the activity, so it is already in
		// place when the layout is inflated.
		host.get().getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
			public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
				return onCreateView(name, c, attrs);
			}

			public View onCreateView(String name, Context c, AttributeSet attrs) {
				// Returning null leaves every other view to normal inflation.
				if (!name.equals("TabWidget")) {
					return null;
				}
				TabWidget tabs = new TabWidget(c, attrs);
				for (int i = 0; i < 3; i++) {
					tabs.addView(new View(c));
				}
				return tabs;
			}
		});
		return host;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time because the awaited work runs on real threads, which the
		// looper's clock does not drive.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before the check lets a condition already met by queued main-thread work
			// return without any sleep.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			sleep(20);
		}
	}

	/** Runs the main looper for the given time, so that work on other threads can land. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			sleep(20);
		}
		// One last pass catches work posted during the final sleep.
		ShadowLooper.idleMainLooper();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
