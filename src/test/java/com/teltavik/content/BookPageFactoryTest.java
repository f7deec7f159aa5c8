/*
 * Pages a real chapter from assets in a 320 x 420 factory. It checks the chapter's edges, the
 * progress figure, and that a position survives a new text size and a reopen.
 */
package com.teltavik.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltavik.main.Constants;
import com.teltavik.main.Tools;
import com.teltavik.textset.ReadType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookPageFactoryTest {
	private BookPageFactory factory;
	private String text;

	@Before
	public void openChapter() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Constants.readtype is static and one test changes its size, so each test starts from a
		// fresh one.
		Constants.readtype = new ReadType(context);
		text = Tools.ReadTxtFromAssets(context, "0.txt");
		factory = new BookPageFactory(320, 420);
		// setPaint comes before openbook because layout needs the line height it sets.
		factory.setPaint();
		factory.openbook(text);
	}

	@Test
	public void edgesOfTheChapter() throws Exception {
		factory.prePage();
		assertTrue(factory.isfirstPage());
		factory.nextPage();
		factory.prePage();
		assertFalse("moving onto the first page is not yet the first page", factory.isfirstPage());
		factory.prePage();
		assertTrue(factory.isfirstPage());
		assertEquals(0, factory.getBegin());

		// The first page counts as one, and the final nextPage, which only raises the flag, adds
		// none.
		int pages = 1;
		for (factory.nextPage(); !factory.islastPage(); factory.nextPage())
			pages++;
		assertTrue(pages > 2);
		// On the last page the end is the text length, so the progress is exactly 100.
		assertEquals("100.0%", factory.getProgress());
		int last = factory.getBegin();
		factory.nextPage();
		assertEquals(last, factory.getBegin());
		factory.prePage();
		assertFalse(factory.islastPage());
		assertTrue(factory.getBegin() < last);
	}

	@Test
	public void progressReadsToThePageEnd() throws Exception {
		String first = factory.getProgress();
		factory.nextPage();
		int begin = factory.getBegin();
		float percent = Float.parseFloat(first.replace("%", ""));
		// The first page's progress is the second page's start over the text length, within 0.05
		// because one decimal is kept.
		assertEquals(begin * 100f / text.length(), percent, 0.05f);
	}

	@Test
	public void positionIsKeptAcrossSizesAndReopening() throws Exception {
		factory.nextPage();
		factory.nextPage();
		int begin = factory.getBegin();
		String progress = factory.getProgress();

		// A larger size rebreaks the lines: begin stays, but the page end, and thus the progress,
		// moves.
		Constants.readtype.textsize = 30;
		factory.setPaint();
		assertEquals(begin, factory.getBegin());
		assertNotEquals(progress, factory.getProgress());
		factory.prePage();
		assertTrue(factory.getBegin() < begin);

		Constants.readtype.textsize = 20;
		// prePage has just moved begin back, so begin is set again before reopening at the first
		// size.
		factory.ResetNum(begin);
		factory.setPaint();
		factory.openbook(text);
		assertEquals(begin, factory.getBegin());
		assertEquals(progress, factory.getProgress());
	}
}
