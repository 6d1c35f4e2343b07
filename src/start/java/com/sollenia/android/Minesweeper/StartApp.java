/*
 * A Robolectric JUnit run that loops over activity launches until a MenuActivity is reached, then
 * renders that activity's root view into an ARGB bitmap. Between launches it idles the main looper
 * so replies from worker threads are delivered before the screen is read.
 */
package com.sollenia.android.Minesweeper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sollenia.android.Minesweeper.base.MenuActivity;

import stubserver.StubServer;

/**
 * The start: runs the app as Android would, under Robolectric, with the server stand-in. It
 * launches the manifest's launcher activity, follows the activities it starts to the menu, prints
 * each screen's activity and visible texts (and those of a dialog it shows), and writes the menu's window to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started before any activity, so the first network requests find StubServer running.
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = null;
		// Every screen before the menu must start another activity, since intent is taken from the
		// one just built.
		while (!(activity instanceof MenuActivity)) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() drives the activity through create, start, resume and visible, so its views
			// are laid out before they are read.
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			settle();
			System.out.println("== " + screen.getName());
			printTexts(activity.getWindow().getDecorView());
			// Only the most recently created dialog is checked, and only if it is still showing.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== its dialog");
				printTexts(dialog.getWindow().getDecorView());
			}
			intent = Shadows.shadowOf(activity).getNextStartedActivity();
		}
		View root = activity.getWindow().getDecorView().getRootView();
		// The root view's size comes from the visible() layout; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/menu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== menu window written to " + png.getAbsolutePath());
	}

	/** Lets the network answers reach the main thread. */
	private static void settle() throws InterruptedException {
		// 40 rounds of 50 ms give worker threads about two seconds to post their results.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped; hidden views are pruned with their whole subtree by the check
		// above.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
