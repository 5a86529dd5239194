/*
 * Creates store.db with the commodity and relish tables on first open, and supplies the database
 * handle that DBDao uses.
 */
package com.dorrivex.baihui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, DBData.store_DB_NAME, null, DBData.store_DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when store.db does not exist yet, so changes to these
	 * statements take effect only where the database is created fresh.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is declared as a key or as unique, so repeated items can exist and ids are
		// whatever callers insert. The price and size columns are NVARCHAR, which gives them text
		// affinity in SQLite.
		String sql = "CREATE TABLE " + DBData.COMMODITY_TABLENAME + " (" + DBData.COMMODITY_ID + " INTEGER" + ", "
				+ DBData.STORE_NAME + " NVARCHAR(100)" + ", " + DBData.COMMODITY_NAME + " NVARCHAR(100)" + ", "
				+ DBData.COMMODITY_PRICE_SIZE + " NVARCHAR(100)" + ", " + DBData.COMMODITY_PRICE + " NVARCHAR(100)" + ", "
				+ DBData.COMMODITY_COUNT + " INTEGER" + ", " + DBData.COMMODITY_RELISH + " INTEGER" + ")";
		db.execSQL(sql);
		String sql1 = "CREATE TABLE " + DBData.RELISH_TABLENAME + " (" + DBData.RELISH_ID + " INTEGER" + ", "
				+ DBData.STORE_NAME + " NVARCHAR(100)" + ", " + DBData.COMMODITY_NAME + " NVARCHAR(100)" + ", "
				+ DBData.COMMODITY_PRICE_SIZE + " NVARCHAR(100)" + ", " + DBData.RELISH_NAME + " NVARCHAR(100)" + ", "
				+ DBData.RELISH_PRICE + " NVARCHAR(100)" + ", " + DBData.RELISH_COUNT + " INTEGER" + ")";
		db.execSQL(sql1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
