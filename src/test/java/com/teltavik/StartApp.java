/*
 * Reaches each activity only through the class name in an intent, never through a class reference.
 * The first intent comes from the package manager's launch entry and the second is the one the
 * catalog tap recorded. Each screenshot draws the whole decor view into a bitmap of its size.
 */
package com.teltavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: Robolectric, the host, launches the manifest's launcher activity, opens the first
 * chapter as a tap would, and writes target/start-catalog.png and target/start-page.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry, and its component
		// names the class built below.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity catalog = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		ListView list = catalog.findViewById(com.velletec.main.R.id.list);
		screenshot(catalog, "target/start-catalog.png");
		// Under Robolectric the tap does not switch screens; it only records the started intent,
		// which is read back just below.
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent chapter = shadowOf(catalog).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(
				Class.forName(chapter.getComponent().getClassName()).asSubclass(Activity.class),
				chapter).setup().get();
		// The chapter loads in the background under a progress dialog; the host runs the main
		// looper until the dialog is gone.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			// The loop runs at most 100 rounds of 50 ms, about five seconds, and the screenshot is
			// then taken whatever the dialog's state.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		screenshot(page, "target/start-page.png");
	}

	private static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view already has its size from setup(), which ran layout. A zero size would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect. The path is relative to the
			// working directory, and FileOutputStream creates no missing folder.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
