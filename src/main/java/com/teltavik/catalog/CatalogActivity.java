/*
 * Builds the chapter list from the catalog text in assets and opens the reading page when a row is
 * tapped. onCreate fills Constants with the read style, the screen size and a screen-sized page
 * bitmap, and fills the static list_content with one title per chapter. A tap sends the row's
 * position as the chapter number, the book name as the path and zero as the start position. The
 * menu key opens the exit prompt instead of the default menu.
 */
package com.teltavik.catalog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.teltavik.content.ContentActivity;
import com.teltavik.main.Constants;
import com.teltavik.main.Tools;
import com.teltavik.textset.ReadType;
import com.velletec.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小说目录，程序的入口：先设置其他界面所需的全局数据，再列出各章节标题。
 */
public class CatalogActivity extends Activity {
	public static final String BOOK_NAME = "雾港灯塔"; //书名，用作书签标记
	private static final String CATALOG_FILE = "catalog" + Constants.TXT_FILE_POSTFIX; //目录文件

	/**
	 * One map a chapter, its title under "message"; the index is the chapter's number.
	 */
	public static List<Map<String, Object>> list_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.readtype = new ReadType(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.Screen_w = dm.widthPixels;
		Constants.Screen_h = dm.heightPixels;
		// At four bytes a pixel, a 1080 x 1920 screen gives 1080 * 1920 * 4 = 8,294,400 bytes,
		// allocated again each time the catalog is created.
		Constants.mCurPageBitmap = Bitmap.createBitmap(Constants.Screen_w,
				Constants.Screen_h, Bitmap.Config.ARGB_8888);

		// The list is rebuilt on every onCreate, so a recreated catalog replaces the titles rather
		// than appending to them.
		list_content = new ArrayList<Map<String, Object>>();
		// Each line Tools.dealTxtLine returns becomes one chapter, in file order, so the list
		// index is the chapter number sent below.
		for (String title : Tools.dealTxtLine(Tools.ReadTxtFromAssets(this, CATALOG_FILE))) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("message", title);
			list_content.add(map);
		}

		setContentView(R.layout.novel_catalog);
		ListView lv = findViewById(R.id.list);
		lv.setAdapter(new SimpleAdapter(this, list_content,
				android.R.layout.simple_list_item_1, new String[] { "message" },
				new int[] { android.R.id.text1 }));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CatalogActivity.this, ContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mode", Constants.LOCAL);
				bundle.putString("path", BOOK_NAME);
				// position equals the chapter number because the adapter shows list_content in its
				// own order: the third row sends 2. A begin of 0 opens the chapter at its first
				// character.
				bundle.putInt("pagenum", position);
				bundle.putInt("begin", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Tools.PopupExit(this); //菜单键弹出退出界面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
