/*
 * Reads the bundled region table through the shared connection returned by DBHelper.open and turns
 * each matching row into an AddressBean. Queries filter by parent id and level. To walk from
 * province to city to district, call again with the ids returned for the previous level.
 */
package com.garvarel.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvarel.client.bean.AddressBean;

import java.util.LinkedList;

/**
 * 内置地区数据: 省(level 1) - 市(level 2) - 区(level 3), id 与服务端的 cityId/areaId 相同
 */
public class AddressDB {
	SQLiteDatabase db;

	public AddressDB(Context context) {
		db = DBHelper.open(context);
	}

	/**
	 * parentId 下某一级的地区, 每次返回新的列表 (调用者用完会 clear)
	 */
	public LinkedList<AddressBean> queryByParnet(String parentId, int level) {
		LinkedList<AddressBean> list = new LinkedList<AddressBean>();
		// Arguments are bound rather than concatenated into the SQL; results are sorted by
		// nameSort. An unknown parentId yields an empty list, not null.
		Cursor c = db.rawQuery("SELECT id, name, nameSort, code, parent_id, level FROM address WHERE parent_id = ? AND level = ? ORDER BY nameSort",
				new String[] { parentId, String.valueOf(level) });
		try {
			while (c.moveToNext()) {
				AddressBean item = new AddressBean();
				item.id = c.getString(0);
				item.name = c.getString(1);
				item.nameSort = c.getString(2);
				item.code = c.getString(3);
				item.parent_id = c.getString(4);
				item.level = c.getInt(5);
				list.add(item);
			}
		} finally {
			// The finally block closes the cursor even if reading a row throws.
			c.close();
		}
		return list;
	}

	public void destory() {
		// Only this object's reference is dropped; the shared connection stays open for other
		// users of DBHelper.
		db = null;
	}
}
