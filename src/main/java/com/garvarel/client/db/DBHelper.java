/*
 * Owns the app's single SQLiteOpenHelper and hands out its writable connection. open keeps a
 * static instance tied to the application context, so AddressDB, TypeDB and KeyWordDB share one
 * connection. On first creation, onCreate builds the keyword table and then runs the bundled SQL
 * script line by line. onUpgrade drops all three tables and rebuilds them.
 */
package com.garvarel.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 本地数据库: 第一次打开时由 assets/local_data.sql 建地区表(address)和分类表(type), 另有搜索历史表(keyword)。
 * 全进程共用一个连接 (SelectCateoryActivity 在子线程里查询)。
 */
public class DBHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "local_data.db";
	static final String DATA_ASSET = "local_data.sql";
	/**
	 * Read and replaced only inside the synchronized open, so concurrent callers do not create two
	 * helpers.
	 */
	private static DBHelper instance;
	private final Context context;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	static synchronized SQLiteDatabase open(Context context) {
		// Keying on the application context keeps the helper from holding an Activity and gives a
		// stable object to compare against.
		Context app = context.getApplicationContext();
		// 应用对象变了(如测试中每次新建)则重新打开
		if (instance == null || instance.context != app) {
			instance = new DBHelper(app);
		}
		// getWritableDatabase runs onCreate or onUpgrade the first time a new file or a new
		// version is opened.
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE keyword (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, type INTEGER)");
		// 每行一条语句, "--" 开头的是注释
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_ASSET), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// A statement split across several lines would be run as fragments, so the
					// script must keep each statement on one line; blank lines are skipped.
					if (line.length() > 0 && !line.startsWith("--")) {
						db.execSQL(line);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// Rethrown unchecked because onCreate cannot declare IOException, so the open call
			// fails instead of returning a database without the script's tables.
			throw new IllegalStateException("cannot read " + DATA_ASSET, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Search history is lost on upgrade as well, since every table is rebuilt from scratch.
		db.execSQL("DROP TABLE IF EXISTS keyword");
		db.execSQL("DROP TABLE IF EXISTS address");
		db.execSQL("DROP TABLE IF EXISTS type");
		onCreate(db);
	}
}
