/*
 * Keeps item quantities for each store in two SQLite tables, one for commodities and one for the
 * flavour add-ons of a commodity. Rows are matched by store name, commodity name and size, and no
 * id is used for matching. The constructor opens one writable handle through DBHelper, and every
 * method works on that handle. Overloads with a storeName argument limit reads and writes to that
 * store, while those without it match rows of any store. Count and total queries read the quantity
 * columns back, and queryGoodsAll merges both tables into one list of GoodsItemBean.
 */
package com.dorrivex.baihui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrivex.baihui.dao.GoodsItemBean;

import java.util.ArrayList;
import java.util.List;

public class DBDao {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBDao(Context context) {
		helper = new DBHelper(context);
		// This handle is opened once and shared by all methods; getWritableDatabase runs
		// DBHelper.onCreate first if store.db does not exist yet.
		db = helper.getWritableDatabase();
	}

	/**
	 * Leaves store_name and commodity_id NULL, so store-scoped methods never match this row: their
	 * store_name=? test is not true for NULL. Returns the new row id, or -1 if the insert fails.
	 */
	public long addCommodity(String name, int size, double price, int count, int relish) {
		ContentValues values = new ContentValues();
		values.put(DBData.COMMODITY_NAME, name);
		// price goes into an NVARCHAR column, so SQLite keeps it as text, and the reads below turn
		// it back into a number with getDouble.
		values.put(DBData.COMMODITY_PRICE, price);
		// size is an int here but its column has text affinity, so 2 is stored as '2'; that is why
		// the update, query and delete methods take size as a String and still match.
		values.put(DBData.COMMODITY_PRICE_SIZE, size);
		values.put(DBData.COMMODITY_COUNT, count);
		values.put(DBData.COMMODITY_RELISH, relish);
		// The second argument is the null-column hint, which insert uses only when values is
		// empty; values here always holds columns.
		return db.insert(DBData.COMMODITY_TABLENAME, DBData.COMMODITY_FILE, values);
	}

	public long addCommodity(String storeName, String name, int size, double price, int count, int relish) {
		ContentValues values = new ContentValues();
		values.put(DBData.STORE_NAME, storeName);
		values.put(DBData.COMMODITY_NAME, name);
		values.put(DBData.COMMODITY_PRICE, price);
		values.put(DBData.COMMODITY_PRICE_SIZE, size);
		values.put(DBData.COMMODITY_COUNT, count);
		values.put(DBData.COMMODITY_RELISH, relish);
		return db.insert(DBData.COMMODITY_TABLENAME, DBData.COMMODITY_FILE, values);
	}

	/**
	 * commodity_id is a plain INTEGER column with no key or unique constraint, so the caller's id
	 * is stored as given and repeated ids are accepted.
	 */
	public long addCommodity(int id, String storeName, String name, int size, double price, int count, int relish) {
		ContentValues values = new ContentValues();
		values.put(DBData.COMMODITY_ID, id);
		values.put(DBData.STORE_NAME, storeName);
		values.put(DBData.COMMODITY_NAME, name);
		values.put(DBData.COMMODITY_PRICE, price);
		values.put(DBData.COMMODITY_PRICE_SIZE, size);
		values.put(DBData.COMMODITY_COUNT, count);
		values.put(DBData.COMMODITY_RELISH, relish);
		return db.insert(DBData.COMMODITY_TABLENAME, DBData.COMMODITY_FILE, values);
	}

	// 无菜店
	public long addCommodity(int id, String name, int size, double price, int count, int relish) {
		ContentValues values = new ContentValues();
		values.put(DBData.COMMODITY_ID, id);
		values.put(DBData.COMMODITY_NAME, name);
		values.put(DBData.COMMODITY_PRICE, price);
		values.put(DBData.COMMODITY_PRICE_SIZE, size);
		values.put(DBData.COMMODITY_COUNT, count);
		values.put(DBData.COMMODITY_RELISH, relish);
		return db.insert(DBData.COMMODITY_TABLENAME, DBData.COMMODITY_FILE, values);
	}

	/**
	 * Sets commodity_count on every row with this name and size across all stores and returns how
	 * many rows changed; 0 means no row matched, and nothing is inserted in that case.
	 */
	public long updateCommodity(String name, String size, int count) {
		ContentValues values = new ContentValues();
		values.put(DBData.COMMODITY_COUNT, count);
		String where = DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=?";
		String[] whereArgs = new String[] { name, size };
		return db.update(DBData.COMMODITY_TABLENAME, values, where, whereArgs);
	}

	/**
	 * Same as above, but limited to one store, so rows added without a store name are never
	 * changed here.
	 */
	public long updateCommodity(String storeName, String name, String size, int count) {
		ContentValues values = new ContentValues();
		values.put(DBData.COMMODITY_COUNT, count);
		String where = DBData.STORE_NAME + "=? and " + DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=?";
		String[] whereArgs = new String[] { storeName, name, size };
		return db.update(DBData.COMMODITY_TABLENAME, values, where, whereArgs);
	}

	/**
	 * Returns every column of every commodity row; the caller owns the cursor and has to close it.
	 */
	public Cursor queryCpmmodityCursor() {
		return db.query(DBData.COMMODITY_TABLENAME, null, null, null, null, null, null);
	}

	/**
	 * Only rows of the given store; the caller closes the cursor.
	 */
	public Cursor queryCpmmodityCursor(String storeName) {
		String where = DBData.STORE_NAME + "=?";
		String[] whereArgs = new String[] { storeName };
		return db.query(DBData.COMMODITY_TABLENAME, null, where, whereArgs, null, null, null);
	}

	/**
	 * Reads commodity_count from the first row that matches name and size in any store. Any
	 * further matches are ignored, and the method returns 0 when nothing matches, so a missing
	 * item and an item with count 0 look the same.
	 */
	public int queryCommodityCount(String name, String size) {
		String[] column = new String[] { DBData.COMMODITY_COUNT };
		String where = DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=?";
		String[] whereArgs = new String[] { name, size };
		Cursor cursor = db.query(DBData.COMMODITY_TABLENAME, column, where, whereArgs, null, null, null);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int num = cursor.getColumnIndex(DBData.COMMODITY_COUNT);
				count = cursor.getInt(num);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Store-scoped version with the same rules: only the first matching row is read, and 0 is
	 * returned if none matches.
	 */
	public int queryCommodityCount(String storeName, String name, String size) {
		String[] column = new String[] { DBData.COMMODITY_COUNT };
		String where = DBData.STORE_NAME + "=? and " + DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=?";
		String[] whereArgs = new String[] { storeName, name, size };
		Cursor cursor = db.query(DBData.COMMODITY_TABLENAME, column, where, whereArgs, null, null, null);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int num = cursor.getColumnIndex(DBData.COMMODITY_COUNT);
				count = cursor.getInt(num);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Builds one list from both tables for a store. Commodity rows come first with isGoods true,
	 * then relish rows with isGoods false.
	 */
	public List<GoodsItemBean> queryGoodsAll(String storeName) {
		List<GoodsItemBean> list = new ArrayList<GoodsItemBean>();
		String where = DBData.STORE_NAME + "=?";
		String[] whereArgs = new String[] { storeName };
		Cursor cursor = db.query(DBData.COMMODITY_TABLENAME, null, where, whereArgs, null, null, null);
		if (cursor != null) {
			// Column indexes are looked up once before the loop, since they are the same for every
			// row.
			int cid = cursor.getColumnIndex(DBData.COMMODITY_ID);
			int cName = cursor.getColumnIndex(DBData.COMMODITY_NAME);
			int cPrice = cursor.getColumnIndex(DBData.COMMODITY_PRICE);
			int cPriceSize = cursor.getColumnIndex(DBData.COMMODITY_PRICE_SIZE);
			int cCount = cursor.getColumnIndex(DBData.COMMODITY_COUNT);
			while (cursor.moveToNext()) {
				GoodsItemBean bean = new GoodsItemBean();
				bean.id = cursor.getInt(cid);
				// storeName comes from the argument, not from the row; the where clause makes the
				// two equal.
				bean.storeName = storeName;
				bean.commodityName = cursor.getString(cName);
				bean.price = cursor.getDouble(cPrice);
				bean.size = cursor.getInt(cPriceSize);
				bean.count = cursor.getInt(cCount);
				bean.isGoods = true;
				list.add(bean);
			}
			cursor.close();
		}

		// The same where and whereArgs are reused, because the relish table also has a store_name
		// column.
		cursor = db.query(DBData.RELISH_TABLENAME, null, where, whereArgs, null, null, null);
		if (cursor != null) {
			int rid = cursor.getColumnIndex(DBData.RELISH_ID);
			int cName = cursor.getColumnIndex(DBData.RELISH_NAME);
			// A relish row carries the name and size of the commodity it belongs to; these fill
			// commodityName and size, while the flavour name goes to flavourName.
			int cCommodityName = cursor.getColumnIndex(DBData.COMMODITY_NAME);
			int cPrice = cursor.getColumnIndex(DBData.RELISH_PRICE);
			int cPriceSize = cursor.getColumnIndex(DBData.COMMODITY_PRICE_SIZE);
			int cCount = cursor.getColumnIndex(DBData.RELISH_COUNT);
			while (cursor.moveToNext()) {
				GoodsItemBean bean = new GoodsItemBean();
				// Here id holds relish_id, a separate number space from commodity_id, so isGoods
				// is what tells which kind of id a bean carries.
				bean.id = cursor.getInt(rid);
				bean.storeName = storeName;
				bean.flavourName = cursor.getString(cName);
				bean.commodityName = cursor.getString(cCommodityName);
				bean.price = cursor.getDouble(cPrice);
				bean.size = cursor.getInt(cPriceSize);
				bean.count = cursor.getInt(cCount);
				bean.isGoods = false;
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Adds up commodity_count over all rows of all stores; for example, counts 2 and 3 give 5, and
	 * an empty table gives 0.
	 */
	public int queryCommoditySum() {
		Cursor cursor = db.query(DBData.COMMODITY_TABLENAME, null, null, null, null, null, null);
		int count = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int countIndex = cursor.getColumnIndex(DBData.COMMODITY_COUNT);
				count += cursor.getInt(countIndex);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Same sum over one store only; rows added without a store name are left out.
	 */
	public int queryCommoditySum(String storeName) {
		String where = DBData.STORE_NAME + "=?";
		String[] whereArgs = new String[] { storeName };
		Cursor cursor = db.query(DBData.COMMODITY_TABLENAME, null, where, whereArgs, null, null, null);
		int count = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int countIndex = cursor.getColumnIndex(DBData.COMMODITY_COUNT);
				count += cursor.getInt(countIndex);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Sums price times count over every commodity row, for example 12.5 × 2 + 8.0 × 1 = 33.0;
	 * relish rows are not included.
	 */
	public double queryCommodityTotal() {
		String[] column = new String[] { DBData.COMMODITY_COUNT, DBData.COMMODITY_PRICE };
		Cursor cursor = db.query(DBData.COMMODITY_TABLENAME, column, null, null, null, null, null);
		double price = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int num = cursor.getColumnIndex(DBData.COMMODITY_PRICE);
				int countIndex = cursor.getColumnIndex(DBData.COMMODITY_COUNT);
				price += (cursor.getDouble(num) * cursor.getInt(countIndex));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return price;
	}

	/**
	 * Same sum limited to one store; flavour prices for the store are summed separately by
	 * queryRelishTotal.
	 */
	public double queryCommodityTotal(String storeName) {
		String where = DBData.STORE_NAME + "=?";
		String[] whereArgs = new String[] { storeName };
		String[] column = new String[] { DBData.COMMODITY_COUNT, DBData.COMMODITY_PRICE };
		Cursor cursor = db.query(DBData.COMMODITY_TABLENAME, column, where, whereArgs, null, null, null);
		double price = 0;
		if (cursor != null) {
			int num = cursor.getColumnIndex(DBData.COMMODITY_PRICE);
			int countIndex = cursor.getColumnIndex(DBData.COMMODITY_COUNT);
			while (cursor.moveToNext()) {
				price += (cursor.getDouble(num) * cursor.getInt(countIndex));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return price;
	}

	/**
	 * Removes commodity rows with this name and size in every store; their flavour rows stay in
	 * relish_tablename unless deleteRelish is called as well.
	 */
	public void deleteCommodity(String name, String size) {
		String where = DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=?";
		String[] whereArgs = new String[] { name, size };
		db.delete(DBData.COMMODITY_TABLENAME, where, whereArgs);
	}

	public void deleteCommodity(String storeName, String name, String size) {
		String where = DBData.STORE_NAME + "=? and " + DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=?";
		String[] whereArgs = new String[] { storeName, name, size };
		db.delete(DBData.COMMODITY_TABLENAME, where, whereArgs);
	}

	/**
	 * The literal table name equals DBData.COMMODITY_TABLENAME. Any exception from execSQL is
	 * caught and dropped, so the caller gets no sign of failure.
	 */
	public void deleteCommodityAll() {
		String sql = "DELETE FROM commodity_tablename";
		try {
			db.execSQL(sql);
		} catch (Exception e) {

		}
	}

	/**
	 * A flavour row is tied to its commodity by name and size rather than by id; with no store
	 * name, it is matched only by the overloads that omit storeName.
	 */
	public long addRelish(String cName, String size, String name, double price, int count) {
		ContentValues values = new ContentValues();
		values.put(DBData.COMMODITY_NAME, cName);
		values.put(DBData.COMMODITY_PRICE_SIZE, size);
		values.put(DBData.RELISH_NAME, name);
		values.put(DBData.RELISH_PRICE, price);
		values.put(DBData.RELISH_COUNT, count);
		return db.insert(DBData.RELISH_TABLENAME, DBData.RELISH_FILE, values);
	}

	public long addRelish(String storeName, String cName, String size, String name, double price, int count) {
		ContentValues values = new ContentValues();
		values.put(DBData.STORE_NAME, storeName);
		values.put(DBData.COMMODITY_NAME, cName);
		values.put(DBData.COMMODITY_PRICE_SIZE, size);
		values.put(DBData.RELISH_NAME, name);
		values.put(DBData.RELISH_PRICE, price);
		values.put(DBData.RELISH_COUNT, count);
		return db.insert(DBData.RELISH_TABLENAME, DBData.RELISH_FILE, values);
	}

	public long addRelish(int id, String storeName, String cName, String size, String name, double price, int count) {
		ContentValues values = new ContentValues();
		values.put(DBData.RELISH_ID, id);
		values.put(DBData.STORE_NAME, storeName);
		values.put(DBData.COMMODITY_NAME, cName);
		values.put(DBData.COMMODITY_PRICE_SIZE, size);
		values.put(DBData.RELISH_NAME, name);
		values.put(DBData.RELISH_PRICE, price);
		values.put(DBData.RELISH_COUNT, count);
		return db.insert(DBData.RELISH_TABLENAME, DBData.RELISH_FILE, values);
	}

	/**
	 * Sets relish_count on each row with this commodity name, size and flavour name in any store,
	 * and returns the number of rows changed.
	 */
	public long updateRelish(String cName, String size, String name, int count) {
		ContentValues values = new ContentValues();
		values.put(DBData.RELISH_COUNT, count);
		String where = DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=? and " + DBData.RELISH_NAME + "=?";
		String[] whereArgs = new String[] { cName, size, name };
		return db.update(DBData.RELISH_TABLENAME, values, where, whereArgs);
	}

	public long updateRelish(String storeName, String cName, String size, String name, int count) {
		ContentValues values = new ContentValues();
		values.put(DBData.RELISH_COUNT, count);
		String where = DBData.STORE_NAME + "=? and " + DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=? and "
				+ DBData.RELISH_NAME + "=?";
		String[] whereArgs = new String[] { storeName, cName, size, name };
		return db.update(DBData.RELISH_TABLENAME, values, where, whereArgs);
	}

	/**
	 * With no flavour name, this removes every flavour of the given commodity and size in every
	 * store, and returns how many rows were removed.
	 */
	public long deleteRelish(String cName, String size) {
		String where = DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=?";
		String[] whereArgs = new String[] { cName, size };
		return db.delete(DBData.RELISH_TABLENAME, where, whereArgs);
	}

	public long deleteRelish(String cName, String size, String name) {
		String where = DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=? and " + DBData.RELISH_NAME + "=?";
		String[] whereArgs = new String[] { cName, size, name };
		return db.delete(DBData.RELISH_TABLENAME, where, whereArgs);
	}

	public long deleteRelish(String storeName, String cName, String size, String name) {
		String where = DBData.STORE_NAME + "=? and " + DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE
				+ "=? and " + DBData.RELISH_NAME + "=?";
		String[] whereArgs = new String[] { storeName, cName, size, name };
		return db.delete(DBData.RELISH_TABLENAME, where, whereArgs);
	}

	/**
	 * Returns relish_count from the first matching row in any store, or 0 when there is none.
	 */
	public int queryRelishCount(String cName, String size, String name) {
		String[] column = new String[] { DBData.RELISH_COUNT };
		String where = DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE + "=? and " + DBData.RELISH_NAME
				+ "=?";
		String[] whereArgs = new String[] { cName, size, name };
		Cursor cursor = db.query(DBData.RELISH_TABLENAME, column, where, whereArgs, null, null, null);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int num = cursor.getColumnIndex(DBData.RELISH_COUNT);
				count = cursor.getInt(num);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	public int queryRelishCount(String storeName, String cName, String size, String name) {
		String[] column = new String[] { DBData.RELISH_COUNT };
		String where = DBData.STORE_NAME + "=? and " + DBData.COMMODITY_NAME + "=? and " + DBData.COMMODITY_PRICE_SIZE
				+ "=? and " + DBData.RELISH_NAME + "=?";
		String[] whereArgs = new String[] { storeName, cName, size, name };
		Cursor cursor = db.query(DBData.RELISH_TABLENAME, column, where, whereArgs, null, null, null);
		int count = 0;
		if (cursor != null) {
			int num = cursor.getColumnIndex(DBData.RELISH_COUNT);
			if (cursor.moveToNext()) {
				count = cursor.getInt(num);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Sums relish_price times relish_count for one store; for example, rows 2.0 × 3 and 1.5 × 2
	 * give 9.0, and an empty result gives 0.
	 */
	public double queryRelishTotal(String storeName) {
		String where = DBData.STORE_NAME + "=?";
		String[] whereArgs = new String[] { storeName };
		String[] column = new String[] { DBData.RELISH_COUNT, DBData.RELISH_PRICE };
		Cursor cursor = db.query(DBData.RELISH_TABLENAME, column, where, whereArgs, null, null, null);
		double price = 0;
		if (cursor != null) {
			int num = cursor.getColumnIndex(DBData.RELISH_PRICE);
			int countIndex = cursor.getColumnIndex(DBData.RELISH_COUNT);
			while (cursor.moveToNext()) {
				// The count is read with getDouble, so the whole product is computed in double.
				price += (cursor.getDouble(num) * cursor.getDouble(countIndex));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return price;
	}

	/**
	 * The literal table name equals DBData.RELISH_TABLENAME; exceptions are dropped the same way
	 * as in deleteCommodityAll.
	 */
	public void deleteRelishAll() {
		String sql = "DELETE FROM relish_tablename";
		try {
			db.execSQL(sql);
		} catch (Exception e) {

		}

	}

	public void deleteTablename() {
	}
}
