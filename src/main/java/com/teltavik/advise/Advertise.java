/*
 * Shows a tappable strip below the reading page and remembers, in private SharedPreferences, the
 * last day it was tapped as a yyyy-MM-dd string. getDate and getRecord give the two strings the
 * reading page compares. A release on the strip stores today's date and then asks the owning
 * ContentActivity to restart, so the view's context must be that activity.
 */
package com.teltavik.advise;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavik.content.ContentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 阅读页下方的广告条。其中的横幅只是广告平台横幅的替身（stand-in）：广告服务不在此重建，
 * 横幅只显示"广告"二字，并接收广告条自己的点击。点击后记下当天日期，阅读页重新打开，当天不再显示广告。
 */
public class Advertise extends LinearLayout {
	private static final String PRE_NAME = "Advertise"; //记录点击日期的配置文件名
	private static final String RECORD = "record";
	private final SharedPreferences sp;

	public Advertise(Context context) {
		super(context);
		sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		TextView banner = new TextView(context);
		banner.setText("广告");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(0xffffffff);
		banner.setBackgroundColor(0xff2e6fb7);
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 今天的日期，如 2026-12-15。
	 */
	public String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * 上次点击广告的日期，从未点击时为""。
	 */
	public String getRecord() {
		return sp.getString(RECORD, "");
	}

	/**
	 * ContentActivity.dispatchTouchEvent hands the strip's touches to onTouchEvent itself, so the
	 * normal dispatch only stops them here.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_UP acts, so one press and release record the day and restart the page once.
		// Down and move events are still consumed by the true below.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// commit writes synchronously, so the new record is already stored when restartAc
			// reopens the page. The record only ever holds the latest day, so a second tap on the
			// same day rewrites the same string.
			sp.edit().putString(RECORD, getDate()).commit();
			((ContentActivity) getContext()).restartAc();
		}
		return true;
	}
}
