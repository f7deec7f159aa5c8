/*
 * Checks that creating the catalog fills the shared Constants and the chapter list, that a row tap
 * starts ContentActivity with that chapter's extras, and that the menu key raises the exit dialog.
 */
package com.teltavik.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.teltavik.content.ContentActivity;
import com.teltavik.main.Constants;
import com.velletec.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

	@Test
	public void listsTheChaptersAndOpensTheTappedOne() {
		CatalogActivity catalog = Robolectric.setupActivity(CatalogActivity.class);
		// Constants are static, so these checks hold only because onCreate has just run in this
		// test.
		assertNotNull(Constants.readtype);
		assertEquals(catalog.getResources().getDisplayMetrics().widthPixels, Constants.Screen_w);
		assertEquals(Constants.Screen_h, Constants.mCurPageBitmap.getHeight());
		assertEquals(Constants.Screen_w, Constants.mCurPageBitmap.getWidth());

		// The catalog's end flag closes the list: the line after it is no chapter.
		ListView list = catalog.findViewById(R.id.list);
		assertEquals(4, list.getCount());
		assertEquals("第四章 归航", CatalogActivity.list_content.get(3).get("message"));

		// Row 2 is the third chapter. performItemClick runs the listener, which here only records
		// the started intent.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent intent = shadowOf(catalog).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("local", intent.getStringExtra("mode"));
		assertEquals(CatalogActivity.BOOK_NAME, intent.getStringExtra("path"));
		// Defaults of -1 make a missing extra fail instead of passing as zero.
		assertEquals(2, intent.getIntExtra("pagenum", -1));
		assertEquals(0, intent.getIntExtra("begin", -1));
	}

	@Test
	public void menuKeyAsksToExit() {
		CatalogActivity catalog = Robolectric.setupActivity(CatalogActivity.class);
		catalog.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Tools.PopupExit shows an AlertDialog, and the test reads its title through the shadow.
		assertEquals("是否退出程序？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
