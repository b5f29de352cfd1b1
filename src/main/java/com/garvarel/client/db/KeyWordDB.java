/*
 * Stores search history in the keyword table through the shared DBHelper connection, grouped by an
 * integer type. Saving removes any earlier copy of the word, so the word reappears with the newest
 * id. Reading sorts ids in descending order, which puts recent searches first.
 */
package com.garvarel.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvarel.client.bean.KeyWord;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索历史, 按 type 分组, 最近的在前
 */
public class KeyWordDB {

	/** 空词不存; 已有的词移到最前 */
	public static void saveKeyWord(Context context, String key, int type) {
		if (key == null || key.trim().length() == 0) {
			return;
		}
		SQLiteDatabase db = DBHelper.open(context);
		// The word is trimmed, so " shoes" and "shoes" count as the same entry.
		String[] args = new String[] { key.trim(), String.valueOf(type) };
		// Deleting before inserting gives a repeated word a fresh, larger AUTOINCREMENT id, and
		// that is what moves it to the front in getKeyWord's ordering.
		db.execSQL("DELETE FROM keyword WHERE value = ? AND type = ?", args);
		db.execSQL("INSERT INTO keyword (value, type) VALUES (?, ?)", args);
	}

	public static List<KeyWord> getKeyWord(Context context, int type) {
		List<KeyWord> list = new LinkedList<KeyWord>();
		// Ids only grow under AUTOINCREMENT, so id DESC yields newest first; an empty group gives
		// an empty list.
		Cursor c = DBHelper.open(context).rawQuery("SELECT id, value, type FROM keyword WHERE type = ? ORDER BY id DESC",
				new String[] { String.valueOf(type) });
		try {
			while (c.moveToNext()) {
				KeyWord item = new KeyWord();
				item.id = c.getInt(0);
				item.value = c.getString(1);
				item.type = c.getInt(2);
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void deleteKeyWord(Context context, int type) {
		// Clears the whole history of one type; other types are untouched.
		DBHelper.open(context).execSQL("DELETE FROM keyword WHERE type = ?", new Object[] { type });
	}
}
