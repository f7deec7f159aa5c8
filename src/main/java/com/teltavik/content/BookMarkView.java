/*
 * Lists the bookmarks of the book named by the extra "flag", read through BookMarkRecord, and
 * returns the chosen one to the activity that started it for a result. Each row shows the title
 * above an info line built here from the mark's kind, progress and time.
 */
package com.teltavik.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velletec.main.R;

import java.util.List;
import java.util.Map;

/**
 * 书签列表：列出一本书（extra "flag"）的书签，选中后以结果码1带回 "pagenum" 与 "begin_num"。
 */
public class BookMarkView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novel_book_mark);
		final List<Map<String, Object>> marks = new BookMarkRecord(this)
				.GetBookMarks(getIntent().getStringExtra("flag"));
		for (Map<String, Object> mark : marks) {
			// Rows with manually 1 get the "上次阅读" prefix, giving "上次阅读  37.5%  " followed by the
			// time. Other rows start directly with the progress.
			String last = (Integer) mark.get("manually") == 1 ? "上次阅读  " : "";
			mark.put("info", last + mark.get("progress") + "  " + mark.get("time"));
		}
		ListView lv = findViewById(R.id.list);
		lv.setAdapter(new SimpleAdapter(this, marks, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// The result keys are "pagenum" and "begin_num", not the column name "beginnum",
				// and the receiver must read these exact keys.
				data.putExtra("pagenum", (Integer) marks.get(position).get("pagenum"));
				data.putExtra("begin_num", (Integer) marks.get(position).get("beginnum"));
				// position indexes marks directly, since the adapter shows that same list in
				// order. Result code 1 marks a chosen bookmark.
				setResult(1, data);
				finish();
			}
		});
	}
}
