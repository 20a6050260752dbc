package com.dalsavia.games.social.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/**
 * The SQLite cache of store values: one table per DataTable, each row a store key and its value.
 * Each call opens the database and closes it again.
 */
public class DBController extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "MobiusStore.db";
	private static final int DATABASE_VERSION = 1;
	private static final String COLUMN_KEY = "store_key";
	private static final String COLUMN_VALUE = "value";

	public DBController(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DataTable table : DataTable.values()) {
			db.execSQL("CREATE TABLE " + table.name() + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_VALUE + " TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Writes every entry into table in one transaction. With overwrite a key already cached takes
	 * the new value; without it the cached value is kept and only new keys are added.
	 */
	public void insertBulk(Map<String, String> keyValues, DataTable table, boolean overwrite) {
		SQLiteDatabase db = getWritableDatabase();
		int conflict = overwrite ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;
		db.beginTransaction();
		try {
			for (Map.Entry<String, String> entry : keyValues.entrySet()) {
				ContentValues row = new ContentValues();
				row.put(COLUMN_KEY, entry.getKey());
				row.put(COLUMN_VALUE, entry.getValue());
				db.insertWithOnConflict(table.name(), null, row, conflict);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/**
	 * The value cached for key in table, or null.
	 */
	public String getValue(String key, DataTable table) {
		Cursor cursor = getReadableDatabase().query(table.name(), new String[] { COLUMN_VALUE }, COLUMN_KEY + " = ?",
				new String[] { key }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
			close();
		}
	}
}
