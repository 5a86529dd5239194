/*
 * Names the database file, its version, and the tables and columns that DBHelper uses to build the
 * schema and that DBDao reads and writes. Both tables share store_name, commodity_name and
 * commodity_price_size.
 */
package com.dorrivex.baihui.db;

public class DBData {
	public static final String store_DB_NAME = "store.db";// 数据库名字
	/**
	 * DBHelper passes this value to SQLiteOpenHelper; raising it makes onUpgrade run on devices
	 * that already hold the database.
	 */
	public static final int store_DB_VERSION = 1;// 数据库版本
	public static final String COMMODITY_TABLENAME = "commodity_tablename";// 商品表名
	/**
	 * DBHelper does not create this as a column; DBDao passes it to insert as the null-column
	 * hint.
	 */
	public static final String COMMODITY_FILE = "commodity_file";// 商品表字段

	public static final String STORE_NAME = "store_name";// 店铺名
	public static final String COMMODITY_ID = "commodity_id";// 商品id
	public static final String COMMODITY_NAME = "commodity_name";// 商品名字
	public static final String COMMODITY_PRICE_SIZE = "commodity_price_size";// 商品大小
	public static final String COMMODITY_PRICE = "commodity_price";// 商品价格
	public static final String COMMODITY_COUNT = "commodity_count";// 商品份数
	public static final String COMMODITY_RELISH = "commodity_relish";// 菜品的总数

	public static final String RELISH_TABLENAME = "relish_tablename";// 口味表名
	public static final String RELISH_FILE = "relish_file";// 口味表字段

	public static final String RELISH_ID = "relish_id";// 口味id
	public static final String RELISH_NAME = "relish_name";// 口味名字
	public static final String RELISH_PRICE = "relish_price";// 口味价格
	public static final String RELISH_COUNT = "relish_count";// 口味份数

}
