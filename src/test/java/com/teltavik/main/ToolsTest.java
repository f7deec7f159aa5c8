/*
 * Tests the Tools text helpers: splitting text into lines, reading an asset file, and measuring
 * and wrapping text to a pixel width, where English words move to the next row whole unless they
 * start the row or are too wide.
 */
package com.teltavik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void dealTxtLineSplitsAtLineEnds() {
		// The trailing line end adds no empty entry, but the blank line between the two kept lines
		// does.
		assertEquals(Arrays.asList("一", "", "二"), Tools.dealTxtLine("一\r\n\r\n二\r\n"));
		assertEquals(Arrays.asList("一", "二"), Tools.dealTxtLine("一\r\n二"));
		// Null input gives an empty list, not null.
		assertEquals(0, Tools.dealTxtLine(null).size());
	}

	@Test
	public void readTxtStopsAtTheEndFlagAndAnswersNullForAMissingFile() {
		Context context = RuntimeEnvironment.getApplication();
		String catalog = Tools.ReadTxtFromAssets(context, "catalog.txt");
		// The last 8 characters are 3 + 1 + 2 + 2 (the chapter words, the space, the title, the
		// line end), so the returned text must end exactly with that line.
		assertEquals("第四章 归航\r\n", catalog.substring(catalog.length() - 8));
		assertNull(Tools.ReadTxtFromAssets(context, "missing.txt"));
	}

	/**
	 * The timeout fails the test if wrapping runs longer than 20 seconds.
	 */
	@Test(timeout = 20000)
	public void lineBreakKeepsEnglishWordsWhole() {
		Paint paint = new Paint();
		// A fixed size of 20 keeps every measured width the same from run to run.
		paint.setTextSize(20);
		// The width ends inside "Harbour": the line breaks before the word.
		assertEquals(2, Tools.ContentForScreen("灯塔 Harbour", paint, width(paint, "灯塔 Harb")));
		// A word that starts the row is cut where the width ends.
		assertEquals(4, Tools.ContentForScreen("Harbour", paint, width(paint, "Harb")));

		// Each paragraph's lines, then an empty line.
		assertEquals(Arrays.asList("灯塔 Harbour", " Books", "", ""), Tools.ContentForScreen(
				Arrays.asList("灯塔 Harbour Books", ""), paint, width(paint, "灯塔 Harbour Bo")));
		// A word wider than the line after a space is cut where the width ends.
		assertEquals(Arrays.asList("灯", " Harb", "our", ""), Tools.ContentForScreen(
				Arrays.asList("灯 Harbour"), paint, width(paint, " Harb")));
	}

	/**
	 * Each glyph width is cut to an int before summing, so two widths of 10.6 give 20, not 21, and
	 * the limit never exceeds the text's real width.
	 */
	private static int width(Paint paint, String text) {
		float[] widths = new float[text.length()];
		paint.getTextWidths(text, widths);
		int w = 0;
		for (float f : widths)
			w += (int) f;
		return w;
	}
}
