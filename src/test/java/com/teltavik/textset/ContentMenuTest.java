/*
 * Opens a book, goes from the reading menu to ContentMenu, and changes all five settings there. It
 * checks that each change shows at once on the sample text, that the reading page keeps its
 * position but redraws with the new look, and that a new start loads the saved values.
 */
package com.teltavik.textset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavik.Reading;
import com.teltavik.catalog.CatalogActivity;
import com.teltavik.content.ContentActivity;
import com.teltavik.main.Constants;
import com.velletec.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentMenuTest {

	@Test
	public void choicesShowAtOnceAreSavedAndShownOnThePage() {
		ActivityController<ContentActivity> reading = Reading.open(0);
		View page = Reading.page(reading.get());
		Reading.tap(page, page.getWidth() - 10);
		// Begin and progress are the baseline: after the change, begin must match while progress
		// must differ.
		int begin = Reading.factory(reading.get()).getBegin();
		String progress = Reading.factory(reading.get()).getProgress();
		shadowOf(reading.get()).clickMenuItem(1); // 阅读设置
		// The reading screen is stopped as if covered, so restart().resume() later runs its return
		// path.
		reading.pause().stop();

		// ContentMenu is built from the intent the reading screen started, so it gets the same
		// extras.
		ActivityController<ContentMenu> controller = Robolectric.buildActivity(ContentMenu.class,
				shadowOf(reading.get()).getNextStartedActivity()).setup();
		ContentMenu menu = controller.get();
		ListView list = menu.findViewById(R.id.contentmenu_list);
		TextView model = menu.findViewById(R.id.contentmenu_model);
		// The rows are size, spacing, colour, boldness and background, in the order the clicks
		// below use.
		assertEquals(5, list.getCount());
		assertEquals("20", value(list, 0));

		list.performItemClick(null, 0, 0);
		assertEquals(26, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10); // 25
		// The sample text takes the chosen size without leaving the menu.
		assertEquals(25f, model.getTextSize(), 0.01f);
		list.performItemClick(null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // 8
		assertEquals("8", value(list, 1));
		list.performItemClick(null, 2, 0);
		pickImage(9);
		// The preview shows colour 9 as ARGB, while the saved value at the end is the index 9.
		assertEquals(0xffcd0101, model.getCurrentTextColor());
		list.performItemClick(null, 3, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 加粗
		assertTrue(model.getPaint().isFakeBoldText());
		list.performItemClick(null, 4, 0);
		pickImage(2);
		// Destroying the menu before the reading screen resumes matches returning to it.
		controller.pause().stop().destroy();

		reading.restart().resume();
		// This lets queued work run so the page is drawn with the new settings before it is
		// checked.
		Reading.idle();
		assertEquals(begin, Reading.factory(reading.get()).getBegin());
		assertNotEquals(progress, Reading.factory(reading.get()).getProgress());
		Bitmap shot = Reading.shot(page);
		assertEquals(0xffe9f3e6, shot.getPixel(1, 1)); // ctdsb_default_mainbg_2
		// More than 1000 pixels in the chosen colour show the text was redrawn in it.
		assertTrue(Reading.count(shot, 0xffcd0101) > 1000);

		// Starting the catalog loads the saved settings into Constants.readtype, which the checks
		// below read.
		Robolectric.setupActivity(CatalogActivity.class); // a new start reads the saved choices
		ReadType saved = Constants.readtype;
		assertEquals(25, saved.textsize);
		assertEquals(8f, saved.textLineSpacing, 0f);
		assertEquals(9, saved.textcolor);
		assertTrue(saved.isBold);
		assertEquals(2, saved.background);
	}

	private static String value(ListView list, int row) {
		// A new row view is built through the adapter, so it shows the adapter's current value.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.listitem_attribute_tv)).getText().toString();
	}

	private static void pickImage(int index) {
		View root = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		ListView images = find(root);
		// The item's own view is passed so the click handler gets a real row.
		images.performItemClick(images.getAdapter().getView(index, null, images), index, 0);
	}

	/**
	 * The search is depth first, and the first ListView found is returned, or null if there is
	 * none.
	 */
	private static ListView find(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
