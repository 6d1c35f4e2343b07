/*
 * Checks three classic-edition parts on a bare Activity: LicenseChecker's stored-signature check,
 * PromoCodeDialog's handling of server replies, and VerticalPager's touch paging. setUp and
 * tearDown both call MenuActivityClassicTest.unlicense, so stored license state cannot carry from
 * one test into another. The pager test feeds hand-made MotionEvents and runs the scroll steps
 * itself.
 */
package com.sollenia.android.Minesweeper.classic.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sollenia.android.Minesweeper.TestSupport;
import com.sollenia.android.Minesweeper.base.StringIds;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassicRulesTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		MenuActivityClassicTest.unlicense();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		MenuActivityClassicTest.unlicense();
	}

	@Test
	public void licenseCheckerRefusesWrongAndGarbageSignatures() {
		// A well-formed Base64 signature that does not verify is refused.
		LicenseChecker.saveSignature(activity, Base64.encodeToString(new byte[64], Base64.NO_WRAP));
		assertFalse(LicenseChecker.isLicensed(activity));
		// Text that is not Base64 makes isLicensed throw a RuntimeException instead of returning
		// false.
		LicenseChecker.saveSignature(activity, "not a signature!");
		try {
			LicenseChecker.isLicensed(activity);
			fail();
		} catch (RuntimeException expected) {
		}
		// The next call on the same stored text returns false instead of throwing again.
		assertFalse(LicenseChecker.isLicensed(activity));
	}

	@Test
	public void promoCodeResponses() throws Exception {
		PromoCodeDialog dialog = new PromoCodeDialog(activity);
		dialog.show();
		// responseCode 0 with responseData stores that data under "prcsi", shows the accepted
		// toast and dismisses the dialog.
		dialog.handleResponse(new JSONObject("{\"responseCode\":0,\"responseData\":\"c2ln\"}"));
		assertEquals("c2ln", activity.getSharedPreferences("s", 0).getString("prcsi", null));
		assertEquals(activity.getString(StringIds.promo_code_accepted), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		dialog.handleResponse(new JSONObject("{\"responseCode\":5}"));
		// A non-zero code appears in the declined message, here 5.
		assertEquals(activity.getString(StringIds.promo_code_declined, 5), ShadowToast.getTextOfLatestToast());
		String error = activity.getString(StringIds.promo_code_error);
		// Code 0 without responseData is treated as an error.
		dialog.handleResponse(new JSONObject("{\"responseCode\":0}"));
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		// Resetting the toasts keeps the null-response check from passing on the previous error
		// toast.
		ShadowToast.reset();
		dialog.handleResponse(null);
		assertEquals(error, ShadowToast.getTextOfLatestToast());
	}

	private static void touch(View view, int action, long time, float y) {
		// x stays at 10 and only the time and y change. MotionEvent.obtain takes events from a
		// pool, so each one is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(0, time, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pagerSnapsPastHalfAPageAndLetsTapsThrough() {
		VerticalPager pager = new VerticalPager(activity, null);
		Button button = new Button(activity);
		boolean[] clicked = {false};
		button.setOnClickListener(v -> clicked[0] = true);
		pager.addView(button);
		pager.addView(new View(activity));
		int[] selected = {-1};
		pager.setPageChangeListener(new PageChangeListener() {
			@Override
			public void onPageScrolled(int offset) {
			}

			@Override
			public void onPageSelected(int page) {
				selected[0] = page;
			}
		});
		activity.setContentView(pager);
		// Settling lets layout run, so the pager has a real height before it is read.
		TestSupport.settle(0);
		int h = pager.getHeight();
		// A down and an up at the same point 50 ms apart reach the first page's button as a click.
		touch(pager, MotionEvent.ACTION_DOWN, 0, h / 2);
		touch(pager, MotionEvent.ACTION_UP, 50, h / 2);
		TestSupport.settle(0);
		assertTrue(clicked[0]);

		// The drag runs from 95% to 30% of the height, a 65% move that is more than half a page.
		// The slow final move, about 1.9 s, makes distance rather than speed decide the snap.
		touch(pager, MotionEvent.ACTION_DOWN, 1000, h * 0.95f);
		touch(pager, MotionEvent.ACTION_MOVE, 1100, h * 0.9f);
		touch(pager, MotionEvent.ACTION_MOVE, 3000, h * 0.3f);
		touch(pager, MotionEvent.ACTION_UP, 3000, h * 0.3f);
		// Robolectric draws no frames: run the scroll step that each frame's drawing runs.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			pager.computeScroll();
		}
		// Page 1 begins one pager height down, so the snap ends at h and the listener reports page
		// 1.
		assertEquals(h, pager.getScrollY());
		assertEquals(1, selected[0]);
	}
}
