/*
 * Drives the app through Robolectric the way a user would, so tests can reach the reading page,
 * tap it and inspect it. start makes AsyncTask work run inline and then drains the main looper, so
 * the chapter is loaded by the time the controller comes back. ContentActivity's private state is
 * read by field name through reflection, and page and shot give the page view and a picture of it.
 */
package com.teltavik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.ListView;

import com.teltavik.catalog.CatalogActivity;
import com.teltavik.content.BookPageFactory;
import com.teltavik.content.ContentActivity;
import com.velletec.main.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper: the app as a user reaches it, with chapter loads run at once. */
public class Reading {

	/** Starts the launcher, taps chapter {@code chapter} and opens the reading page. */
	public static ActivityController<ContentActivity> open(int chapter) {
		CatalogActivity catalog = Robolectric.setupActivity(CatalogActivity.class);
		ListView list = catalog.findViewById(R.id.list);
		// The position argument alone picks the chapter the listener sends; getChildAt only
		// supplies the row's view.
		list.performItemClick(list.getChildAt(chapter), chapter, 0);
		return start(shadowOf(catalog).getNextStartedActivity());
	}

	public static ActivityController<ContentActivity> start(Intent intent) {
		// overrideExecutor makes the background part of an AsyncTask run inline here, and idle
		// then runs whatever that work queued on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<ContentActivity> controller = Robolectric
				.buildActivity(ContentActivity.class, intent).setup();
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static BookPageFactory factory(ContentActivity activity) {
		// These helpers read ContentActivity's private fields by name, so renaming pagefactory or
		// page_num there breaks them.
		return (BookPageFactory) field(activity, "pagefactory");
	}

	public static int chapter(ContentActivity activity) {
		return (Integer) field(activity, "page_num");
	}

	public static Object field(Object owner, String name) {
		try {
			// getDeclaredField only sees fields declared by the owner's own runtime class, not
			// inherited ones. Any reflection failure becomes an AssertionError that fails the
			// test.
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static View page(ContentActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The page view is the first child of the content root's first child, and AdvertiseTest
		// takes the next sibling as the strip.
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	public static Bitmap shot(View page) {
		Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shot));
		return shot;
	}

	/**
	 * Presses and releases at one x, at y 100 and at the same time, then drains the looper so the
	 * work the tap posted has run.
	 */
	public static void tap(View page, float x) {
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 100, 0));
		idle();
	}

	/**
	 * Only exact ARGB matches are counted, so anti-aliased edge pixels of another shade are left
	 * out.
	 */
	public static int count(Bitmap shot, int color) {
		int count = 0;
		for (int y = 0; y < shot.getHeight(); y++)
			for (int x = 0; x < shot.getWidth(); x++)
				if (shot.getPixel(x, y) == color)
					count++;
		return count;
	}
}
