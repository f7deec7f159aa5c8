/*
 * Covers bookmarks through the reading page and through BookMarkRecord directly. The first test
 * adds a manual mark two pages into chapter 0, leaves so an automatic mark is saved, opens another
 * chapter, picks the newest mark from BookMarkView and checks that it brings back chapter 0 at the
 * same position. The second test checks that a book keeps one row with manually 1, that other rows
 * stay, and that books are kept apart.
 */
package com.teltavik.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.teltavik.Reading;
import com.velletec.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookMarkTest {

	@Test
	public void addedAndAutomaticMarksAreListedAndLeadBack() {
		ActivityController<ContentActivity> controller = Reading.open(0);
		ContentActivity activity = controller.get();
		View page = Reading.page(activity);
		// Two taps on the right turn two pages, so the begin and progress below belong to the
		// third page of chapter 0.
		Reading.tap(page, page.getWidth() - 10);
		Reading.tap(page, page.getWidth() - 10);
		int begin = Reading.factory(activity).getBegin();
		String progress = Reading.factory(activity).getProgress();
		shadowOf(activity).clickMenuItem(4); // 添加书签
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(6); // 返回目录
		assertTrue(activity.isFinishing());
		// Both marks come from chapter 0 at the same position, so the later list holds two rows
		// with the same title and progress.
		controller.pause().stop().destroy(); // leaving saves the automatic bookmark

		ContentActivity again = Reading.open(2).get();
		shadowOf(again).clickMenuItem(5); // 查看书签
		// The bookmark list is started for a result, and it is built here from that intent, since
		// Robolectric does not launch it.
		Intent intent = shadowOf(again).getNextStartedActivityForResult().intent;
		BookMarkView marks = Robolectric.buildActivity(BookMarkView.class, intent).setup().get();
		ListView list = marks.findViewById(R.id.list);
		// The automatic mark, written last at destroy, is first because the list is newest first.
		assertEquals(2, list.getCount());
		for (int i = 0; i < 2; i++) {
			Map<?, ?> mark = (Map<?, ?>) list.getItemAtPosition(i);
			assertEquals("第一章 雾中的灯", mark.get("title"));
			// Only the first row carries the last-read prefix, and both rows show the progress of
			// the page they were saved from.
			assertTrue(mark.get("info").toString().startsWith(i == 0 ? "上次阅读  " + progress : progress));
		}

		// A null view is fine because the listener only uses position, and position 0 is the
		// automatic mark.
		list.performItemClick(null, 0, 0);
		ShadowActivity shadow = shadowOf(marks);
		assertEquals(1, shadow.getResultCode());
		// receiveResult hands the result back as if BookMarkView had returned, and idle lets the
		// reading page reload chapter 0.
		shadowOf(again).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
		Reading.idle();
		assertEquals(0, Reading.chapter(again));
		assertEquals(begin, Reading.factory(again).getBegin());
		assertEquals(progress, Reading.factory(again).getProgress());
	}

	@Test
	public void aBookKeepsOneAutomaticMarkAndNoOtherBooks() {
		BookMarkRecord record = new BookMarkRecord(RuntimeEnvironment.getApplication());
		// The inserts for /localA are automatic, manual, then automatic again, followed by one
		// automatic insert for /localB.
		assertTrue(record.InsertBookMark("/localA", 1, "一", "10.0%", 0, 5));
		record.InsertBookMark("/localA", 0, "一", "10.0%", 0, 5);
		// This second automatic row for /localA replaces the first one, titled 一.
		record.InsertBookMark("/localA", 1, "二", "20.0%", 1, 7);
		record.InsertBookMark("/localB", 1, "三", "30.0%", 2, 9);
		List<Map<String, Object>> marks = record.GetBookMarks("/localA");
		// Left for /localA are the automatic 二 and the manual row, newest first; the /localB
		// insert did not touch them.
		assertEquals(2, marks.size());
		assertEquals("二", marks.get(0).get("title"));
		assertEquals(7, marks.get(0).get("beginnum"));
		assertEquals(0, marks.get(1).get("manually"));
		assertEquals(0, record.GetBookMarks("/localC").size());
	}
}
