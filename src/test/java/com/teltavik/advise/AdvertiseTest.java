/*
 * Checks the strip end to end. A tap on it records today, restarts the reading page at the same
 * chapter and position, and the restarted page hides the strip until the stored day differs from
 * today.
 */
package com.teltavik.advise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.teltavik.Reading;
import com.teltavik.content.ContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseTest {

	@Test
	public void clickOnTheStripRestartsThePageWithoutItForTheDay() {
		ContentActivity activity = Reading.open(0).get();
		assertTrue(ShadowToast.showedToast("广告出现后点击广告后返回目录再重新进入即可消除当天的广告"));
		Advertise strip = strip(activity);
		assertTrue(strip.getHeight() > 0);
		// Robolectric gives each test fresh preferences, so no day is recorded yet.
		assertEquals("", strip.getRecord());

		View page = ((ViewGroup) strip.getParent()).getChildAt(0);
		float x = page.getWidth() - 10, y = strip.getTop() + strip.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		// A first tap at y 50 lands on the page itself and turns to the next page, so the position
		// checked after the restart is not simply zero.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
		int begin = Reading.factory(activity).getBegin();
		assertTrue(begin > 0);
		// The same x at the strip's height passes through ContentActivity.dispatchTouchEvent to
		// the strip, which records the day and restarts the page.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(strip.getDate(), strip.getRecord());
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		// restartAc starts exactly one new intent, so only one reading page comes back.
		assertNull("the strip takes a click once", shadowOf(activity).getNextStartedActivity());

		ContentActivity again = Reading.start(restart).get();
		assertEquals(View.GONE, strip(again).getVisibility());
		assertEquals(0, Reading.chapter(again));
		// The restart intent carries chapter 0 and the position reached by the earlier page turn.
		assertEquals(begin, Reading.factory(again).getBegin());

		// Any other stored day makes the strip visible again, since the check compares the stored
		// string with today's.
		again.getSharedPreferences("Advertise", 0).edit().putString("record", "2000-01-01").commit();
		assertEquals(View.VISIBLE, strip(Reading.start(restart).get()).getVisibility());
	}

	private static Advertise strip(ContentActivity activity) {
		return (Advertise) ((ViewGroup) Reading.page(activity).getParent()).getChildAt(1);
	}
}
