package com.sollenia.android.Minesweeper.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sollenia.android.Minesweeper.ErrorReportActivity;
import com.sollenia.android.Minesweeper.TestSupport;
import com.sollenia.android.Minesweeper.classic.base.MenuActivityClassic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void setUp() {
		TestSupport.serverUp();
	}

	@Test
	public void launcherWithoutReportOpensMenu() {
		Activity launcher = Robolectric.buildActivity(ErrorReportActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MenuActivityClassic.class.getName(), next.getComponent().getClassName());
	}
}
