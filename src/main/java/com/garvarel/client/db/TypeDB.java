/*
 * Reads the bundled shop categories for one city code through the shared DBHelper connection. Both
 * public queries build on the COLUMNS prefix and go through query, which maps rows to AddressBean.
 * querySimilarByName reduces the result to its first match or null.
 */
package com.garvarel.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvarel.client.bean.AddressBean;

import java.util.LinkedList;

/**
 * 内置店铺分类 (按城市编码): 大类 level 1 (parent "-1"), 小类 level 2 (parent 为大类 id)
 */
public class TypeDB {
	/**
	 * The trailing space lets each caller append its WHERE clause directly.
	 */
	static final String COLUMNS = "SELECT id, name, code, parent_id, level FROM type ";
	SQLiteDatabase db;

	public TypeDB(Context context) {
		db = DBHelper.open(context);
	}

	/** 不返回 null */
	public LinkedList<AddressBean> queryByParnet(String cityCode, String parentId, int level) {
		// Ordering by rowid keeps the order in which the script inserted the categories.
		return query(COLUMNS + "WHERE code = ? AND parent_id = ? AND level = ? ORDER BY rowid",
				new String[] { cityCode, parentId, String.valueOf(level) });
	}

	/** likePattern 如 "%美食%"; 第一个匹配的分类, 没有则 null */
	public AddressBean querySimilarByName(String cityCode, String likePattern, int level) {
		// The caller supplies the wildcards; "%美食%" matches any name containing that text, and
		// LIMIT 1 keeps only the earliest such row.
		LinkedList<AddressBean> list = query(COLUMNS + "WHERE code = ? AND name LIKE ? AND level = ? ORDER BY rowid LIMIT 1",
				new String[] { cityCode, likePattern, String.valueOf(level) });
		return list.isEmpty() ? null : list.getFirst();
	}

	/**
	 * Column indexes follow the COLUMNS order (id, name, code, parent_id, level); nameSort is not
	 * selected, so it stays unset on these beans.
	 */
	LinkedList<AddressBean> query(String sql, String[] args) {
		LinkedList<AddressBean> list = new LinkedList<AddressBean>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				AddressBean item = new AddressBean();
				item.id = c.getString(0);
				item.name = c.getString(1);
				item.code = c.getString(2);
				item.parent_id = c.getString(3);
				item.level = c.getInt(4);
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void destory() {
		db = null;
	}
}
