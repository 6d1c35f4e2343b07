package com.sollenia.android.Minesweeper;

import java.util.function.BooleanSupplier;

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
		StubServer.resetConfig();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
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
