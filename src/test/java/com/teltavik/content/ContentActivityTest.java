/*
 * Drives the reading page as a user would: what it draws, page and chapter turns by tap, the turn
 * that follows the finger, menu chapter changes, and the error path for a chapter that cannot be
 * read.
 */
package com.teltavik.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltavik.Reading;
import com.teltavik.catalog.CatalogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

	@Test
	public void showsTheChapterOverTheBackground() {
		ContentActivity activity = Reading.open(0).get();
		Bitmap shot = Reading.shot(Reading.page(activity));
		assertEquals(0xfffffdf5, shot.getPixel(1, 1)); // ctdsb_default_mainbg_0
		assertTrue(Reading.count(shot, 0xff000000) > 1000); // ReadType.TEXT_COLOR[0]
		String progress = Reading.factory(activity).getProgress();
		// The first page of chapter 0 must read between 10.0% and 99.9%: two digits, the first not
		// zero, and one decimal.
		assertTrue(progress, progress.matches("[1-9]\\d\\.\\d%"));
	}

	@Test
	public void touchTurnsPagesAndChapters() {
		ContentActivity activity = Reading.open(0).get();
		View page = Reading.page(activity);
		// A left tap on the chapter's first page goes nowhere and shows the first-page toast.
		Reading.tap(page, 10);
		assertEquals("已为最前页", ShadowToast.getTextOfLatestToast());
		Reading.tap(page, page.getWidth() - 10);
		int begin = Reading.factory(activity).getBegin();
		assertTrue(begin > 0);
		Reading.tap(page, 10);
		assertEquals(0, Reading.factory(activity).getBegin());

		// At most 20 right taps are made. Once chapter 0 runs out, the next tap moves to chapter
		// 1.
		for (int i = 0; i < 20 && Reading.chapter(activity) == 0; i++)
			Reading.tap(page, page.getWidth() - 10);
		assertEquals(1, Reading.chapter(activity));
		// A new chapter opens at its first character.
		assertEquals(0, Reading.factory(activity).getBegin());
		// A left tap on chapter 1's first page goes back to chapter 0.
		Reading.tap(page, 10);
		assertEquals(0, Reading.chapter(activity));

		// Chapter 3 is the last of the four, so right taps end on the last-page toast without
		// changing chapter.
		ContentActivity last = Reading.open(3).get();
		for (int i = 0; i < 20; i++)
			Reading.tap(Reading.page(last), page.getWidth() - 10);
		assertEquals(3, Reading.chapter(last));
		assertEquals("已为最后页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void turnFollowsTheFingerAndFinishesOnRelease() {
		View page = Reading.page(Reading.open(0).get());
		int w = page.getWidth(), h = page.getHeight();
		Bitmap before = Reading.shot(page);
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
		// From the right side, a move 150 pixels to the left gives an offset of -150.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, w - 160, 100, 0));
		Bitmap moving = Reading.shot(page);
		// The old page has moved 150 pixels with the finger, over the next page.
		assertTrue(Bitmap.createBitmap(moving, 0, 0, w - 150, h)
				.sameAs(Bitmap.createBitmap(before, 150, 0, w - 150, h)));
		assertFalse(moving.sameAs(before));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, w - 160, 100, 0));
		// Advances the looper clock one second, well past the 300 ms turn, so the snapshot is no
		// longer drawn.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Bitmap after = Reading.shot(page);
		assertFalse(after.sameAs(moving));
		// The new page now shows, unlike both the starting page and the half-moved one.
		assertFalse(after.sameAs(before));
	}

	@Test
	public void menuChangesChapter() {
		ContentActivity activity = Reading.open(0).get();
		shadowOf(activity).clickMenuItem(3); // 下一章
		Reading.idle();
		assertEquals(1, Reading.chapter(activity));
		shadowOf(activity).clickMenuItem(2); // 上一章
		// The first 上一章 returns to chapter 0; the second finds no earlier chapter and shows the
		// first-page toast.
		shadowOf(activity).clickMenuItem(2);
		Reading.idle();
		assertEquals(0, Reading.chapter(activity));
		assertEquals("已为最前页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadableChapterShowsTheErrorAndCloses() {
		Robolectric.setupActivity(CatalogActivity.class);
		// The catalog fills list_content, and a fifth title is added so that chapter 4 exists in
		// the list; the test expects its text to fail to load.
		CatalogActivity.list_content.add(Collections.<String, Object>singletonMap("message", "第五章"));
		ContentActivity activity = Reading.start(new Intent().putExtra("mode", "local")
				.putExtra("path", CatalogActivity.BOOK_NAME).putExtra("pagenum", 4)).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("章节读取错误", shadowOf(dialog).getMessage());
		// Pressing the dialog's positive button finishes the reading page.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Reading.idle();
		assertTrue(activity.isFinishing());
	}
}
