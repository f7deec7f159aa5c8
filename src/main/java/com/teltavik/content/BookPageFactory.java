/*
 * Splits one chapter into screen lines with the current paint, groups them into pages of
 * mLineCount lines and draws the page that starts at line m_first. Every line's character offset
 * in the chapter is kept in m_line_begin, and m_begin holds the current page's offset, so a fresh
 * layout can find the page again from that offset alone. setPaint must run before openbook,
 * because layout divides by the mLineHeight that setPaint sets. prePage and nextPage move by whole
 * pages and raise the first-page or last-page flag only when a move is refused.
 */
package com.teltavik.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.teltavik.main.Constants;
import com.teltavik.main.Tools;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 一章小说的分页：按当前阅读样式把章节分行、分页，并把当前页画到画布上。
 * 阅读位置以章节文本中的字符位置记录，所以换了字体大小后仍回到同一段文字。
 */
public class BookPageFactory {
	private final int mWidth, mHeight; //页面宽高
	private final int marginWidth = 15, marginHeight = 10; //页边距

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //正文画笔
	private final Paint mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //标题与进度画笔
	private Bitmap m_book_bg; //背景
	private Bitmap m_cur_img; //页顶图片，可为null
	private String m_title = ""; //章节标题

	private String m_text; //章节全文，未打开时为null
	private List<String> m_lines; //分行后的各行
	private int[] m_line_begin; //各行首字在全文中的位置
	private int m_begin = 0; //当前页首字在全文中的位置
	private int m_first = 0; //当前页第一行的序号
	private int mLineCount = 1; //每页行数
	private float mLineHeight; //行高
	private boolean m_isfirstPage, m_islastPage;

	public BookPageFactory(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	/**
	 * 按Constants.readtype设置画笔；已打开章节时重新分页，并保持阅读位置。
	 */
	public void setPaint() {
		Constants.readtype.SetTextType(mPaint);
		mBottomPaint.setTextSize(Constants.readtype.getBottomTextSize());
		mBottomPaint.setColor(Constants.readtype.getTextColor());
		// The same 0.3 x spacing multiplier as the settings screen's sample line.
		mLineHeight = mPaint.getFontSpacing() * 0.3f * Constants.readtype.textLineSpacing;
		if (m_text != null)
			layout();
	}

	/**
	 * 打开章节文本，显示ResetNum所设位置所在的一页。
	 */
	public void openbook(String text) throws IOException {
		m_text = text;
		// Both flags report only a refused move, so a newly opened chapter starts with neither
		// set.
		m_isfirstPage = false;
		m_islastPage = false;
		layout();
	}

	private void layout() {
		// Lines are broken to the page width minus both side margins, so a width of 320 gives 320
		// - 2 * 15 = 290 pixels.
		m_lines = Tools.ContentForScreen(Tools.dealTxtLine(m_text), mPaint,
				mWidth - marginWidth * 2);
		m_line_begin = new int[m_lines.size()];
		int pos = 0;
		for (int i = 0; i < m_lines.size(); i++) {
			// The lines are the text's own pieces in order; only the line ends fall between them.
			pos = m_text.indexOf(m_lines.get(i), pos);
			m_line_begin[i] = pos;
			pos += m_lines.get(i).length();
		}
		float top = marginHeight + mBottomPaint.getFontSpacing();
		if (m_cur_img != null)
			top += m_cur_img.getHeight();
		float bottom = mHeight - marginHeight - mBottomPaint.getFontSpacing();
		// Lines fit between the title band and the progress band. With height 420, a bottom-font
		// spacing of 20, no image and a line height of 30: top is 30, bottom is 390, and the page
		// holds (390 - 30) / 30 = 12 lines, never fewer than one.
		mLineCount = Math.max(1, (int) ((bottom - top) / mLineHeight));
		m_first = 0;
		while (m_first + 1 < m_line_begin.length && m_line_begin[m_first + 1] <= m_begin)
			m_first++;
	}

	public void ResetNum(int begin) {
		m_begin = begin;
	}

	public int getBegin() {
		return m_begin;
	}

	public void prePage() throws IOException {
		m_islastPage = false;
		if (m_lines == null || m_first <= 0) {
			m_isfirstPage = true;
			return;
		}
		m_isfirstPage = false;
		m_first = Math.max(0, m_first - mLineCount);
		m_begin = m_line_begin[m_first];
	}

	public void nextPage() throws IOException {
		m_isfirstPage = false;
		// The move is refused when the current page already holds the last line. With 30 lines at
		// 12 a page, paging stops at m_first 24, since 24 + 12 >= 30, and the position stays put.
		if (m_lines == null || m_first + mLineCount >= m_lines.size()) {
			m_islastPage = true;
			return;
		}
		m_islastPage = false;
		m_first += mLineCount;
		m_begin = m_line_begin[m_first];
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}

	/**
	 * 读到本页末尾时的进度，如 "42.5%"。
	 */
	public String getProgress() {
		float percent = 0;
		if (m_text != null) {
			// end is the offset of the next page's first line, or the text length on the last
			// page. A next page at offset 300 of 800 characters gives "37.5%", and an empty
			// chapter reads 100%.
			int end = m_first + mLineCount < m_lines.size() ? m_line_begin[m_first + mLineCount]
					: m_text.length();
			percent = m_text.length() == 0 ? 100 : end * 100f / m_text.length();
		}
		return String.format(Locale.US, "%.1f%%", percent);
	}

	public void setCurrentPageString(String title) {
		m_title = title;
	}

	public void setCurrentPageImg(Bitmap img) {
		m_cur_img = img;
	}

	public void setBgBitmap(Bitmap bg) {
		m_book_bg = bg;
	}

	public void resetCanvas(Canvas c) {
		// Mode CLEAR with color 0 leaves every pixel fully transparent.
		c.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	public void onDraw(Canvas c) {
		if (m_book_bg != null)
			c.drawBitmap(m_book_bg, 0, 0, null);
		else
			c.drawColor(Color.WHITE);
		float y = marginHeight;
		if (m_cur_img != null) {
			// The optional top image is centred horizontally and pushes the title and text down by
			// its height, matching the top that layout reserves.
			c.drawBitmap(m_cur_img, (mWidth - m_cur_img.getWidth()) / 2, y, null);
			y += m_cur_img.getHeight();
		}
		// Each y is a text baseline. The title sits one bottom-font spacing below the top, and
		// each body line sits another mLineHeight lower, so mLineCount lines end above the
		// progress band.
		y += mBottomPaint.getFontSpacing();
		c.drawText(m_title, marginWidth, y, mBottomPaint);
		if (m_lines != null) {
			for (int i = m_first; i < m_first + mLineCount && i < m_lines.size(); i++) {
				y += mLineHeight;
				c.drawText(m_lines.get(i), marginWidth, y, mPaint);
			}
		}
		String progress = getProgress();
		// The progress is right-aligned by its measured width, on a baseline marginHeight above
		// the bottom edge.
		c.drawText(progress, mWidth - marginWidth - mBottomPaint.measureText(progress),
				mHeight - marginHeight, mBottomPaint);
	}
}
