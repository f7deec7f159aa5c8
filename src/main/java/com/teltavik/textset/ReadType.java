/*
 * Holds the reading style; its fields are loaded from SharedPreferences on construction and
 * written back by SaveData. The style is kept as indexes into fixed tables. textcolor picks the
 * same slot in TEXT_COLOR for drawing and in SELECT_COLOR for its swatch, and background picks an
 * entry from BACKGROUND. SetTextType applies the style to a TextView in sp units or to a Paint in
 * pixels; the static overload takes explicit values.
 */
package com.teltavik.textset;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import com.velletec.main.R;

/**
 * 阅读类型，应该写一个文件类来记录，暂时用全局变量以及SharedPreferences写入处理，本类只用来写入，读出。默认值写在GetData中。
 */
public class ReadType {
	/**
	 * Swatch images for the color picker. Slot i shows TEXT_COLOR[i], so both arrays hold 11
	 * entries and must stay the same length.
	 */
	public static final int SELECT_COLOR[] = { R.drawable.ctdsb_color1,
			R.drawable.ctdsb_color2, R.drawable.ctdsb_color3,
			R.drawable.ctdsb_color4, R.drawable.ctdsb_color5,
			R.drawable.ctdsb_color6, R.drawable.ctdsb_color7,
			R.drawable.ctdsb_color8, R.drawable.ctdsb_color9,
			R.drawable.ctdsb_color10, R.drawable.ctdsb_color11 };

	public static final int TEXT_COLOR[] = { 0xff000000, 0xff1125ba, 0xff144764,0xff168fdb, 
										     0xff321008, 0xff527420, 0xff70ba06,
										     0xff7f1af2, 0xff9c9898, 0xffcd0101,0xffd11acb };

	public static final int BACKGROUND[] = {
			R.drawable.ctdsb_default_mainbg_0, R.drawable.ctdsb_default_mainbg_1,
			R.drawable.ctdsb_default_mainbg_2, R.drawable.ctdsb_default_mainbg_3 };
	
	public final String PRE_NAME = "NovelReadType"; // 记录读书线程暂存到配置文件中的名称
	private SharedPreferences sp; // 暂存桌面信息

	/**
	 * ContentMenu edits these public fields directly; textcolor and background must stay within
	 * their arrays, or the getters and SetTextType throw.
	 */
	public int textsize, textcolor,background; // 记录字体尺寸，字体颜色，背景底纹
	public boolean isBold, isUnderLine, isItalic; // 是否加粗，下划线,斜体
	
	public float textLineSpacing; //行间距

	private Context context;

	public ReadType(Context context) {
		// 取得当前配置文件信息
		sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		this.context = context;
		GetData();
	}

	/**
	 * 根据ReadType中的参数更新对应TextView的格式
	 * 
	 * @param tv
	 *            ：需要按照模式更改的TextView
	 */
	public void SetTextType(TextView tv) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize); // 设置字体大小
		tv.setTextColor(TEXT_COLOR[textcolor]); // 设置字体颜色
		// The multiplier is 0.3 times the spacing setting, with nothing added: the default 5 gives
		// 1.5, and the menu range 3 to 8 gives 0.9 to 2.4.
		tv.setLineSpacing(0, 0.3f * textLineSpacing); // 设置行间距
		TextPaint textpaint = tv.getPaint();
		textpaint.setAntiAlias(true);
		textpaint.setUnderlineText(isUnderLine); // 设置下划线
		textpaint.setFakeBoldText(isBold); // 设置加粗
		// A negative skew slants the glyphs to fake italic; the else branch resets the skew to 0,
		// so turning the flag off on the same paint removes the slant.
		if (isItalic)
			textpaint.setTextSkewX(-0.5f); // 设置斜体
		else
			textpaint.setTextSkewX(0f);

	}

	/**
	 * 根据ReadType中的参数更新对应Paint的格式
	 * 
	 * @param textpaint
	 *            ：需要按照模式更改的Textpaint
	 */
	public void SetTextType(Paint textpaint) {
		// Paint takes pixels, so sp is converted with the display metrics; the TextView overload
		// passes sp directly.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				textsize, context.getResources().getDisplayMetrics());
		textpaint.setTextSize(size); // 设置字体大小
		textpaint.setColor(TEXT_COLOR[textcolor]); // 设置字体颜色
		textpaint.setAntiAlias(true);
		textpaint.setUnderlineText(isUnderLine); // 设置下划线
		textpaint.setFakeBoldText(isBold); // 设置加粗
		if (isItalic)
			textpaint.setTextSkewX(-0.5f); // 设置斜体
		else
			textpaint.setTextSkewX(0f);
	}

	public int getBottomTextSize() {
		// A fixed 15 sp in pixels, independent of textsize.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 暂时数据到文件中
	 */
	public void SaveData() {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("textsize", textsize);
		ed.putInt("textcolor", textcolor);
		ed.putFloat("textLineSpacing",textLineSpacing);
		ed.putBoolean("isBold", isBold);
		ed.putBoolean("isUnderLine", isUnderLine);
		ed.putBoolean("isItalic", isItalic);
		ed.putInt("background", background);
		// commit writes the values before returning.
		ed.commit();
	}

	/**
	 * 取得配置数据
	 */
	public void GetData() {
		// Defaults for a first run: size 20, the first color, spacing 5, no font flags and the
		// first background.
		textsize = sp.getInt("textsize", 20);
		textcolor = sp.getInt("textcolor", 0);
		textLineSpacing = sp.getFloat("textLineSpacing", 5f);
		isBold = sp.getBoolean("isBold", false);
		isUnderLine = sp.getBoolean("isUnderLine", false);
		isItalic = sp.getBoolean("isItalic", false);
		background = sp.getInt("background", 0);
	}

	public int getTextColorImg() {
		return SELECT_COLOR[textcolor];
	}

	public int getTextColor() {
		return TEXT_COLOR[textcolor];
	}

	public int getBackGround() {
		return BACKGROUND[background];
	}

	public int getTextheight(Paint paint) {
		int h = -1;
		if (paint != null) {
			Rect rt = new Rect();
			// Returns the bounds height of one CJK glyph drawn with this paint; a null paint
			// returns -1.
			paint.getTextBounds("我", 0, 1, rt);
			h = rt.height();
		}
		return h;
	}

	/**
	 * Unlike the instance method, textcolor here is a color value, not an index, and line spacing
	 * is left unchanged.
	 */
	public static void SetTextType(TextView tv, int textsize, int textcolor,boolean isBold, boolean isUnderLine, boolean isItalic) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
		tv.setTextColor(textcolor);
		TextPaint textpaint = tv.getPaint();
		textpaint.setAntiAlias(true);
		textpaint.setUnderlineText(isUnderLine);
		textpaint.setFakeBoldText(isBold);
		if (isItalic)
			textpaint.setTextSkewX(-0.5f);
		else
			textpaint.setTextSkewX(0f);
	}

}
