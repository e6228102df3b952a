/*
 * Opens the app's SQLite database through SQLiteOpenHelper; the caller supplies the name and
 * version. On first creation it runs the create statements owned by AddressDB and SendPackageDB.
 */
package com.synonia.huodaole.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: AddressDB and SendPackageDB share it, so creating it creates both tables.
 */
public class SQLiteDB extends SQLiteOpenHelper {

	public SQLiteDB(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created in this one call, so each exists as soon as the database does.
		db.execSQL(AddressDB.SQL_CREAT);
		db.execSQL(SendPackageDB.SQL_CREAT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version rise drops both tables and recreates them empty, so stored addresses and
		// packages are lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + AddressDB.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SendPackageDB.TABLE_NAME);
		onCreate(db);
	}
}
