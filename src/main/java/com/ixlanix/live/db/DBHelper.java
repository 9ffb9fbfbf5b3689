/*
 * Creates and upgrades the SQLite database that holds the record_drafts table. onCreate builds the
 * full current schema, and onUpgrade adds columns to a database opened from an older stored
 * version.
 */
package com.ixlanix.live.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库Helper
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases stored with a lower
	 * version.
	 */
	private static final int DATABASE_VERSION = 2;
	public DBHelper(Context context) {
		super(context, "yimi.db", null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS record_drafts (id INTEGER PRIMARY KEY, uid INTEGER, path VARCHAR, url VARCHAR, title VARCHAR, length INTEGER, width INTEGER, heigth INTEGER, rotation INTEGER, coverTime INTEGER, coverImage VARCHAR, cover VARCHAR, shareTitle VARCHAR, shareDesc VARCHAR, goods VARCHAR, isPublished CHAR (1) DEFAULT 'N')");	
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only for a database whose stored version is below DATABASE_VERSION; a fresh install
		// goes through onCreate instead, so these ALTERs never meet the columns onCreate already
		// made. The column name heigth must keep this spelling because DBManager reads and writes
		// it by that name.
		if (newVersion == 2) {
			db.execSQL("ALTER TABLE record_drafts ADD width INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE record_drafts ADD heigth INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE record_drafts ADD rotation INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE record_drafts ADD coverImage VARCHAR DEFAULT ''");
			db.execSQL("ALTER TABLE record_drafts ADD cover VARCHAR DEFAULT ''");
		}
	}
}
