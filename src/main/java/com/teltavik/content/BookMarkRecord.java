/*
 * Keeps bookmarks in one SQLite table, keyed by a book flag string. Each row holds a chapter
 * number, a character position, a progress label and the time it was written. manually selects the
 * kind of mark: InsertBookMark deletes the book's earlier row with manually 1 before inserting a
 * new one, while rows with any other value accumulate. GetBookMarks reads one book's rows back as
 * maps for a list adapter, newest first.
 */
package com.teltavik.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 书签记录，存放在SQLite中。每本书只保留一条自动书签（manually为1），手动书签都保留。
 */
public class BookMarkRecord extends SQLiteOpenHelper {
	private static final String DB_NAME = "bookmark.db";
	private static final String TABLE = "bookmark";

	public BookMarkRecord(Context context) {
		// Version 1 with no cursor factory: SQLiteOpenHelper calls onCreate to build the table the
		// first time the database file is opened.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " flag TEXT, manually INTEGER, title TEXT, progress TEXT,"
				+ " pagenum INTEGER, beginnum INTEGER, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 添加书签，返回是否写入成功。自动书签（manually为1）替换该书原有的自动书签。
	 */
	public boolean InsertBookMark(String flag, int manually, String title,
			String progress, int pagenum, int beginnum) {
		SQLiteDatabase db = getWritableDatabase();
		// With manually 1 the book's old row is removed first, so three such inserts for one book
		// leave one row, the last. Rows of other books are untouched because flag is matched.
		if (manually == 1)
			db.delete(TABLE, "flag = ? AND manually = 1", new String[] { flag });
		ContentValues values = new ContentValues();
		values.put("flag", flag);
		values.put("manually", manually);
		values.put("title", title);
		values.put("progress", progress);
		values.put("pagenum", pagenum);
		values.put("beginnum", beginnum);
		values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
		// SQLiteDatabase.insert returns -1 when the row could not be written, which becomes false
		// here.
		boolean ok = db.insert(TABLE, null, values) != -1;
		// Each call opens and closes its own database handle, so no connection is held between
		// calls.
		db.close();
		return ok;
	}

	/**
	 * 该书的全部书签，最新的在前。
	 */
	public List<Map<String, Object>> GetBookMarks(String flag) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = getReadableDatabase();
		// _id is AUTOINCREMENT and only grows, so descending _id gives newest-first order. An
		// unknown flag simply yields an empty list.
		Cursor c = db.query(TABLE, null, "flag = ?", new String[] { flag }, null, null, "_id DESC");
		while (c.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (String column : new String[] { "title", "progress", "time" })
				map.put(column, c.getString(c.getColumnIndexOrThrow(column)));
			// These values are boxed as Integer, and BookMarkView casts them back to Integer, so
			// these must stay int columns.
			for (String column : new String[] { "manually", "pagenum", "beginnum" })
				map.put(column, c.getInt(c.getColumnIndexOrThrow(column)));
			list.add(map);
		}
		c.close();
		db.close();
		return list;
	}
}
