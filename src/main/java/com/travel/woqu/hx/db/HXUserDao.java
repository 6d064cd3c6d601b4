/*
 * Keeps chat contacts in a local SQLite table keyed by username. saveContactList replaces the
 * whole table inside one transaction, so a failure partway through rolls back and leaves the
 * previous rows in place. DbHelper creates the table, and on a version change drops and recreates
 * it, losing every stored contact.
 */
package com.travel.woqu.hx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.travel.woqu.hx.bean.HXUser;

import java.util.List;

/**
 * 环信联系人的本地存储
 */
public class HXUserDao {
	private static final String DB_NAME = "hx_users.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "hx_user";
	private static final String COLUMN_USERNAME = "username";
	private static final String COLUMN_NICK = "nick";
	private static final String COLUMN_HEADER = "header";

	private DbHelper dbHelper = null;

	public HXUserDao(Context context) {
		dbHelper = new DbHelper(context);
	}

	/**
	 * 保存联系人列表，旧的列表整个被替换
	 */
	public void saveContactList(List<HXUser> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			for (HXUser user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_USERNAME, user.getUsername());
				values.put(COLUMN_NICK, user.getNick());
				values.put(COLUMN_HEADER, user.getHeader());
				// replace rather than insert: a username that appears twice in the list keeps its
				// later entry instead of failing on the primary key.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Closed after each save, so every call opens the database again through the helper.
			db.close();
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_USERNAME
					+ " TEXT PRIMARY KEY, " + COLUMN_NICK + " TEXT, "
					+ COLUMN_HEADER + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
