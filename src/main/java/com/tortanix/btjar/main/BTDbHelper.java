/*
 * Keeps Bluetooth phone data in a local SQLite database with four tables: phonebook contacts,
 * contact card rows that tie a number to a contact id, call records, and paired device addresses
 * with their times. SQLiteOpenHelper runs onCreate to build the tables the first time the database
 * is opened, and onUpgrade drops and rebuilds every table. Each public method opens the database
 * itself and builds ContentValues or selection arguments from the BTDef info objects. Most methods
 * log an SQLException instead of throwing it. Looking up a name by number first searches the
 * contacts table; if that finds nothing, it takes the id from a matching card row and looks that
 * id up in the contacts table.
 */
package com.tortanix.btjar.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tortanix.btjar.main.BTDef.BTContactCardInfo;
import com.tortanix.btjar.main.BTDef.BTContactInfo;
import com.tortanix.btjar.main.BTDef.BTRecordInfo;

import java.util.ArrayList;

public class BTDbHelper extends SQLiteOpenHelper {

	private final String TAG = getClass().getSimpleName();

	// 数据库相关数据
	public static final String DATABASE_NAME = "bt_db_20180203_V1.0";
	/**
	 * Raising this above the version stored on the device makes onUpgrade drop every table, which
	 * loses all saved contacts, cards, records and paired devices.
	 */
	public static final int DATABASE_VERSION = 1;

	// 表
	public static final String TABLE_CONTACTS = "table_contacts";
	/**
	 * Rows here reuse the id values of TABLE_CONTACTS: getNameByNumberFromContactCard reads a
	 * card's id and then looks up the name in TABLE_CONTACTS under that same id.
	 */
	public static final String TABLE_CONTACTS_CARD = "table_contacts_card";
	public static final String TABLE_RECORDS = "table_records";
	public static final String TABLE_PAIREDLIST = "table_pairedlist";

	// 共同的字段
	public static final String FIELD_ID = "id";

	// 联系人表、记录表的字段
	public static final String FIELD_NAME = "name";
	/**
	 * Every table has the id column as a plain integer with no primary key or unique constraint,
	 * so duplicate ids are stored as separate rows and a delete by id removes all of them.
	 */
	public static final String FIELD_NUMBER = "number";

	/**
	 * Time and duration are created as text columns and read back with getString, so any SQL
	 * ordering on them is textual, not numeric.
	 */
	public static final String FIELD_TIME = "time";
	public static final String FIELD_DURATION = "duration";
	public static final String FIELD_TYPE = "type";

	/**
	 * These three columns are copied as they are from getPY, getPYShort and getPYFirst and are
	 * never derived here. SQLite does not enforce the nvarchar lengths given in the create
	 * statements.
	 */
	public static final String FIELD_PY = "py";
	public static final String FIELD_PY_SHORT = "py_short";
	public static final String FIELD_PY_FIRST = "py_first";

	/**
	 * Address and datetime exist only in the paired-device table, whose rows are found by address
	 * alone.
	 */
	public static final String FIELD_ADDR = "address";
	public static final String FIELD_DATETIME = "datetime";

	// 批量保存过程中的标志位
	private Context mContext = null;
	/**
	 * Each flag is set to true when its matching add...List method starts and back to false after
	 * that method's transaction ends. Setting and clearing use no synchronization.
	 */
	private boolean mIsSavingContacts = false;
	private boolean mIsSavingContactsCard = false;
	private boolean mIsSavingRecords = false;

	/**
	 * 构造函数
	 */
	public BTDbHelper(Context context) {
		// The null factory selects the default cursor. The file is not opened here: opening
		// happens on the first getReadableDatabase or getWritableDatabase call, and that call is
		// when onCreate or onUpgrade runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database has just been created, and again from onUpgrade after the drops.
		// Every name passed to getCreateTableString must be one it handles, or execSQL would
		// receive null.
		db.execSQL(getCreateTableString(TABLE_CONTACTS));
		db.execSQL(getCreateTableString(TABLE_CONTACTS_CARD));
		db.execSQL(getCreateTableString(TABLE_RECORDS));
		db.execSQL(getCreateTableString(TABLE_PAIREDLIST));
	}

	/**
	 * 生成建表语句
	 * 
	 * @param table
	 * @return
	 */
	private String getCreateTableString(String table) {
		// Any name other than the four table constants leaves ret null. For TABLE_CONTACTS_CARD
		// the steps below build "create table table_contacts_card(id integer,number
		// nvarchar(100),type integer)".
		String ret = null;
		if (table.equals(TABLE_CONTACTS)) {
			ret = "create table " + table + "(";
			ret = ret + FIELD_ID + " integer,";
			ret = ret + FIELD_NAME + " nvarchar(100),";
			ret = ret + FIELD_NUMBER + " nvarchar(100),";
			ret = ret + FIELD_PY + " nvarchar(100),";
			ret = ret + FIELD_PY_SHORT + " nvarchar(100),";
			ret = ret + FIELD_PY_FIRST + " nvarchar(10)";
			ret = ret + ")";
		} else if (table.equals(TABLE_CONTACTS_CARD)) {
			ret = "create table " + table + "(";
			ret = ret + FIELD_ID + " integer,";
			ret = ret + FIELD_NUMBER + " nvarchar(100),";
			ret = ret + FIELD_TYPE + " integer";
			ret = ret + ")";
		} else if (table.equals(TABLE_RECORDS)) {
			ret = "create table " + table + "(";
			ret = ret + FIELD_ID + " integer,";
			ret = ret + FIELD_NAME + " nvarchar(100),";
			ret = ret + FIELD_NUMBER + " nvarchar(100),";
			ret = ret + FIELD_TIME + " nvarchar(100),";
			ret = ret + FIELD_DURATION + " nvarchar(100),";
			ret = ret + FIELD_TYPE + " integer,";
			ret = ret + FIELD_PY + " nvarchar(100),";
			ret = ret + FIELD_PY_SHORT + " nvarchar(100),";
			ret = ret + FIELD_PY_FIRST + " nvarchar(10)";
			ret = ret + ")";
		} else if (table.equals(TABLE_PAIREDLIST)) {
			ret = "create table " + table + "(";
			ret = ret + FIELD_ID + " integer,";
			ret = ret + FIELD_ADDR + " nvarchar(100),";
			ret = ret + FIELD_DATETIME + " nvarchar(100)";
			ret = ret + ")";
		}
		return ret;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops must come first, because onCreate uses plain create table without IF NOT
		// EXISTS, and that fails on a table that already exists. oldVersion and newVersion are not
		// looked at, so any upgrade throws away all stored rows.
		upgradeDatabase(db);
		onCreate(db);
	}

	/**
	 * 删除所有表
	 * 
	 * @param db
	 */
	private void upgradeDatabase(SQLiteDatabase db) {
		// IF EXISTS lets each drop succeed even when the table was never created.
		String sqlContactsTmp = "DROP TABLE IF EXISTS " + TABLE_CONTACTS;
		String sqlCardTmp = "DROP TABLE IF EXISTS " + TABLE_CONTACTS_CARD;
		String sqlRecordsTmp = "DROP TABLE IF EXISTS " + TABLE_RECORDS;
		String sqlPairedTmp = "DROP TABLE IF EXISTS " + TABLE_PAIREDLIST;
		db.execSQL(sqlContactsTmp);
		db.execSQL(sqlCardTmp);
		db.execSQL(sqlRecordsTmp);
		db.execSQL(sqlPairedTmp);
	}

	/**
	 * 批量增加联系人到联系人表
	 * 
	 * @param list 联系人信息列表
	 */
	public void addContactList(ArrayList<BTContactInfo> list) {
		// A null or empty list returns before the flag is set or the database is opened.
		if (list == null || list.size() == 0) {
			return;
		}
		mIsSavingContacts = true;
		SQLiteDatabase db = this.getWritableDatabase();
		// All inserts share one transaction, so the batch commits once instead of once per row. An
		// SQLException that escapes the loop rolls back the whole batch. db.insert reports a
		// failing row by returning -1 rather than throwing, so that row is skipped and the other
		// rows still commit.
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				BTContactInfo info = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(FIELD_ID, info.getId());
				cv.put(FIELD_NAME, info.getName());
				cv.put(FIELD_NUMBER, info.getNumber());
				cv.put(FIELD_PY, info.getPY());
				cv.put(FIELD_PY_SHORT, info.getPYShort());
				cv.put(FIELD_PY_FIRST, info.getPYFirst());
				db.insert(TABLE_CONTACTS, null, cv);
			}
			// This line is reached only when the loop finishes. Without this call, endTransaction
			// in the finally block rolls back every insert.
			db.setTransactionSuccessful();
			Log.v(TAG, "addContactList success");
		} catch (SQLException e) {
			Log.e(TAG, "addContactList e=" + e.getMessage());
		} finally {
			// endTransaction has to run even after an exception; otherwise the transaction stays
			// open on this connection.
			db.endTransaction();
		}
		mIsSavingContacts = false;
	}

	/**
	 * 新增一个通讯录联系人
	 * 
	 * @param info 通讯录联系人信息
	 */
	public void addOneContact(BTContactInfo info) {
		// No id is generated: the row stores whatever info.getId() returns, because the table has
		// no auto-assigned column. An exception other than SQLException is not caught here, so a
		// null info reaches the caller as a NullPointerException.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(FIELD_ID, info.getId());
			cv.put(FIELD_NAME, info.getName());
			cv.put(FIELD_NUMBER, info.getNumber());
			cv.put(FIELD_PY, info.getPY());
			cv.put(FIELD_PY_SHORT, info.getPYShort());
			cv.put(FIELD_PY_FIRST, info.getPYFirst());
			db.insert(TABLE_CONTACTS, null, cv);
		} catch (SQLException e) {
			Log.e(TAG, "addOneContact e=" + e.getMessage());
		}
	}

	/**
	 * 获取联系人表所有信息
	 * 
	 * @return 联系人信息列表
	 */
	public ArrayList<BTContactInfo> queryContactList() {
		Log.d(TAG, "queryContactList");
		ArrayList<BTContactInfo> list = new ArrayList<BTContactInfo>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String table = TABLE_CONTACTS;
			// Each column is read back by name through getColumnIndex, so the order of this array
			// does not matter. A null orderBy leaves the row order to SQLite.
			String[] columns = new String[] { FIELD_ID, FIELD_NAME, FIELD_NUMBER, FIELD_PY, FIELD_PY_SHORT, FIELD_PY_FIRST };
			String selection = null;
			String[] selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;
			Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			if (c != null) {
				while (c.moveToNext()) {
					int id = c.getInt(c.getColumnIndex(FIELD_ID));
					String name = c.getString(c.getColumnIndex(FIELD_NAME));
					String number = c.getString(c.getColumnIndex(FIELD_NUMBER));
					String py = c.getString(c.getColumnIndex(FIELD_PY));
					String pyShort = c.getString(c.getColumnIndex(FIELD_PY_SHORT));
					String pyFirst = c.getString(c.getColumnIndex(FIELD_PY_FIRST));

					// make info
					BTContactInfo info = new BTContactInfo();
					info.setId(id);
					info.setName(name);
					info.setNumber(number);
					info.setPY(py);
					info.setPYShort(pyShort);
					info.setPYFirst(pyFirst);
					list.add(info);
				}
				c.close();
			}
		} catch (SQLException e) {
			Log.e(TAG, "queryContactList e=" + e.getMessage());
		}
		// An empty table gives an empty list, never null. After an SQLException the list still
		// holds the rows read before the failure.
		return list;
	}

	/**
	 * 获取联系人表ID最大值
	 * 
	 * @return
	 */
	public int getContactsMaxId() {
		int maxId = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// This aggregate always returns exactly one row, and its value is NULL when the table
			// is empty. With stored ids 3, 7 and 5 the result is 7.
			String sql = "select max(" + FIELD_ID + ") as maxId from " + TABLE_CONTACTS;
			Cursor c = db.rawQuery(sql, null);
			if (c != null) {
				if (c.moveToNext()) {
					maxId = c.getInt(c.getColumnIndex("maxId"));
				}
				c.close();
			}
		} catch (SQLException e) {
			Log.e(TAG, "getContactsMaxId e=" + e.getMessage());
		}
		return maxId;
	}

	/**
	 * 通过电话获取联系人姓名
	 * 
	 * @param number 电话
	 * @return
	 */
	public String getNameByNumber(String number) {
		String result = null;
		// A null or empty number returns null before the database is touched.
		if (number == null || number.equals("")) {
			return null;
		}
		// Unlike most methods here, this lookup has no try block, so an SQLException reaches the
		// caller.
		SQLiteDatabase db = this.getWritableDatabase();
		String table = TABLE_CONTACTS;
		String selecttion = FIELD_NUMBER + "=?";
		String[] selecttionValue = new String[] { number };
		// With a null column list, every column comes back in creation order (id, name, number,
		// ...), so index 1 below is the name. If several rows share the number, the first row the
		// cursor returns is used.
		Cursor c = db.query(table, null, selecttion, selecttionValue, null, null, null);
		if (c != null) {
			if (c.moveToNext()) {
				result = c.getString(1);
			}
			c.close();
		}
		// This is the fallback for a number that has no contact row. Example: if number 123 is
		// absent from contacts, but a card row (id 4, 123) exists and contact id 4 has a name,
		// that name is returned.
		if (result == null) {
			result = getNameByNumberFromContactCard(number);
		}
		Log.d(TAG, "getNameByNumber number: " + number + ", result: " + result);
		return result;
	}

	/**
	 * 通过ID删除联系人表一个联系人信息
	 * 
	 * @param id
	 */
	public void deleteContact(int id) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// id + "" turns the int into decimal text for the placeholder. Every row carrying that
			// id is deleted.
			db.delete(TABLE_CONTACTS, FIELD_ID + "=?", new String[] { id + "" });
		} catch (SQLException e) {
			Log.e(TAG, "deleteContact e=" + e.getMessage());
		}
	}

	/**
	 * 清空联系人表
	 */
	public void clearContactList() {
		try {
			// Removes every row but keeps the table and its schema.
			String sql = "delete from " + TABLE_CONTACTS;
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql);
		} catch (SQLException e) {
			Log.e(TAG, "clearContactList e=" + e.getMessage());
		}
	}

	/**
	 * 批量增加联系人到联系人ACL卡表
	 * 
	 * @param list 联系人ACL卡信息列表
	 */
	public void addContactCardList(ArrayList<BTContactCardInfo> list) {
		// Uses the same single-transaction pattern and rollback rules as addContactList, with its
		// own flag.
		if (list == null || list.size() == 0) {
			return;
		}
		mIsSavingContactsCard = true;
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				BTContactCardInfo info = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(FIELD_ID, info.getId());
				cv.put(FIELD_NUMBER, info.getNumber());
				cv.put(FIELD_TYPE, info.getType());
				db.insert(TABLE_CONTACTS_CARD, null, cv);
			}
			db.setTransactionSuccessful();
			Log.v(TAG, "addContactCardList success");
		} catch (SQLException e) {
			Log.e(TAG, "addContactCardList e=" + e.getMessage());
		} finally {
			db.endTransaction();
		}
		mIsSavingContactsCard = false;
	}

	/**
	 * 新增一个联系人ACL卡
	 * 
	 * @param info ACL联系人卡信息
	 */
	public void addOneContactCard(BTContactCardInfo info) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(FIELD_ID, info.getId());
			cv.put(FIELD_NUMBER, info.getNumber());
			cv.put(FIELD_TYPE, info.getType());
			db.insert(TABLE_CONTACTS_CARD, null, cv);
		} catch (SQLException e) {
			Log.e(TAG, "addOneContactCard e=" + e.getMessage());
		}
	}

	/**
	 * 获取联系人ACL卡表所有联系人ACL卡信息
	 * 
	 * @return 联系人ACL卡信息列表
	 */
	public ArrayList<BTContactCardInfo> queryContactCardList() {
		Log.d(TAG, "queryContactCardList");
		// A null selection and null arguments make the general overload return every row of the
		// card table.
		return queryContactCardList(null, null);
	}

	/**
	 * 获取联系人ACL卡表联系人ACL卡卡信息
	 * 
	 * @param id 联系人ACL卡id
	 * @return 联系人ACL卡信息列表
	 */
	public ArrayList<BTContactCardInfo> queryContactCardList(int id) {
		Log.d(TAG, "queryContactCardList, id: " + id);
		// Returns every card row with that id, since ids are not unique in this table.
		return queryContactCardList(FIELD_ID + "=?", new String[] { id + "" });
	}

	/**
	 * 通过特定selection获取联系人ACL卡表联系人ACL卡
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return 联系人ACL卡信息列表
	 */
	public ArrayList<BTContactCardInfo> queryContactCardList(String selection, String[] selectionArgs) {
		// selection is passed to SQLite as raw SQL, and selectionArgs fill its ? placeholders in
		// order. An empty table gives an empty list. After an SQLException the list keeps the rows
		// read before the failure.
		Log.d(TAG, "queryContactCardList, selection: " + selection);
		ArrayList<BTContactCardInfo> list = new ArrayList<BTContactCardInfo>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String table = TABLE_CONTACTS_CARD;
			String[] columns = new String[] { FIELD_ID, FIELD_NUMBER, FIELD_TYPE };
			String groupBy = null;
			String having = null;
			String orderBy = null;
			Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			if (c != null) {
				while (c.moveToNext()) {
					String number = c.getString(c.getColumnIndex(FIELD_NUMBER));
					int id = c.getInt(c.getColumnIndex(FIELD_ID));
					int type = c.getInt(c.getColumnIndex(FIELD_TYPE));
					// make info
					BTContactCardInfo info = new BTContactCardInfo();
					info.setId(id);
					info.setNumber(number);
					info.setType(type);
					list.add(info);
				}
				c.close();
			}
		} catch (SQLException e) {
			Log.e(TAG, "queryContactCardList e=" + e.getMessage());
		}
		return list;
	}

	/**
	 * 通过联系人ACL卡表中的电话获取联系人姓名
	 * 
	 * @param number 联系人ACL卡信息电话
	 * @return
	 */
	public String getNameByNumberFromContactCard(String number) {
		String ret = null;
		if (number == null || number.equals("")) {
			return ret;
		}
		// The value stays -1 when no card has the number. The second query then looks for contact
		// id -1 and finds a name only if a contact was stored with that id; otherwise null is
		// returned.
		int cardID = -1;
		// Neither query is inside a try block, so an SQLException from either one reaches the
		// caller.
		SQLiteDatabase db = this.getWritableDatabase();
		// 设置查询条件
		String table = TABLE_CONTACTS_CARD;
		String selecttion = FIELD_NUMBER + "=?";
		String[] selecttionValue = new String[] { number };
		Cursor c = db.query(table, null, selecttion, selecttionValue, null, null, null);
		if (c != null) {
			if (c.moveToNext()) {
				// Column 0 is id, the first column in the card table's create statement.
				cardID = c.getInt(0);
			}
			c.close();
		}

		// 设置查询条件
		selecttion = FIELD_ID + "=?";
		String[] selecttionValueEx = new String[] { Integer.toString(cardID) };
		c = db.query(TABLE_CONTACTS, null, selecttion, selecttionValueEx, null, null, null);
		if (c != null) {
			if (c.moveToNext()) {
				// Column 1 of the contacts table is name, following its creation order.
				ret = c.getString(1);
			}
			c.close();
		}

		return ret;
	}

	/**
	 * 通过ID删除联系人ACL卡表一个联系人ACL卡信息
	 * 
	 * @param id
	 */
	public void deleteContactCard(int id) {
		Log.d(TAG, "deleteContactCard, id: " + id);
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_CONTACTS_CARD, FIELD_ID + "=?", new String[] { id + "" });
		} catch (SQLException e) {
			Log.e(TAG, "deleteContactCard e=" + e.getMessage());
		}
	}

	/**
	 * 清空联系人ACL卡表
	 */
	public void clearContactCardList() {
		Log.d(TAG, "clearContactCardListion");
		try {
			String sql = "DELETE FROM " + TABLE_CONTACTS_CARD;
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql);
		} catch (SQLException e) {
			Log.e(TAG, "clearContactCardList e=" + e.getMessage());
		}
	}

	/**
	 * 批量增加联系人通话记录信息到通话记录表
	 * 
	 * @param list 通话记录信息列表
	 */
	public void addRecordList(ArrayList<BTRecordInfo> list) {
		// Uses the same single-transaction pattern as addContactList, here filling all nine record
		// columns.
		if (list == null || list.size() == 0) {
			return;
		}
		mIsSavingRecords = true;
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				BTRecordInfo info = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(FIELD_ID, info.getId());
				cv.put(FIELD_NAME, info.getName());
				cv.put(FIELD_NUMBER, info.getNumber());
				cv.put(FIELD_TIME, info.getTime());
				cv.put(FIELD_DURATION, info.getDuration());
				cv.put(FIELD_TYPE, info.getType());
				cv.put(FIELD_PY, info.getPY());
				cv.put(FIELD_PY_SHORT, info.getPYShort());
				cv.put(FIELD_PY_FIRST, info.getPYFirst());
				db.insert(TABLE_RECORDS, null, cv);
			}
			db.setTransactionSuccessful();
			Log.v(TAG, "addRecordList success");
		} catch (SQLException e) {
			Log.e(TAG, "addRecordList e=" + e.getMessage());
		} finally {
			db.endTransaction();
		}
		mIsSavingRecords = false;
	}

	/**
	 * 新增一个联系人通话记录到通话记录表
	 * 
	 * @param info 通话记录信息
	 */
	public void addOneRecord(BTRecordInfo info) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(FIELD_ID, info.getId());
			cv.put(FIELD_NAME, info.getName());
			cv.put(FIELD_NUMBER, info.getNumber());
			cv.put(FIELD_TIME, info.getTime());
			cv.put(FIELD_DURATION, info.getDuration());
			cv.put(FIELD_TYPE, info.getType());
			cv.put(FIELD_PY, info.getPY());
			cv.put(FIELD_PY_SHORT, info.getPYShort());
			cv.put(FIELD_PY_FIRST, info.getPYFirst());
			// The row keeps the record's id, as addRecordList does; the value returned is SQLite's
			// rowid, or -1 if the insert failed, cast to int.
			long id = db.insert(TABLE_RECORDS, null, cv);
			info.setFiledId((int) id);
		} catch (SQLException e) {
			Log.e(TAG, "addOneRecord e=" + e.getMessage());
		}
	}

	/**
	 * 获取通话记录表联系人通话记录信息
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return 通话记录信息列表
	 */
	private ArrayList<BTRecordInfo> queryRecordList(String selection, String[] selectionArgs) {
		// This is the shared worker for both public queryRecordList overloads. Every column is
		// read by name, and an empty result gives an empty list.
		Log.d(TAG, "queryRecordList, selection: " + selection);
		ArrayList<BTRecordInfo> list = new ArrayList<BTRecordInfo>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String table = TABLE_RECORDS;
			String[] columns = new String[] { FIELD_ID, FIELD_NAME, FIELD_NUMBER, FIELD_TIME, FIELD_DURATION, FIELD_TYPE,
					FIELD_PY, FIELD_PY_SHORT, FIELD_PY_FIRST };
			String groupBy = null;
			String having = null;
			String orderBy = null;
			Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			if (c != null) {
				while (c.moveToNext()) {
					int id = c.getInt(c.getColumnIndex(FIELD_ID));
					String name = c.getString(c.getColumnIndex(FIELD_NAME));
					String number = c.getString(c.getColumnIndex(FIELD_NUMBER));
					String time = c.getString(c.getColumnIndex(FIELD_TIME));
					String duration = c.getString(c.getColumnIndex(FIELD_DURATION));
					int type = c.getInt(c.getColumnIndex(FIELD_TYPE));
					String py = c.getString(c.getColumnIndex(FIELD_PY));
					String pyShort = c.getString(c.getColumnIndex(FIELD_PY_SHORT));
					String pyFirst = c.getString(c.getColumnIndex(FIELD_PY_FIRST));

					// make info
					BTRecordInfo info = new BTRecordInfo();
					info.setId(id);
					info.setName(name);
					info.setNumber(number);
					info.setTime(time);
					info.setDuration(duration);
					info.setType(type);
					info.setPY(py);
					info.setPYShort(pyShort);
					info.setPYFirst(pyFirst);
					list.add(info);
				}
				c.close();
			}
		} catch (SQLException e) {
			Log.e(TAG, "queryRecordList e=" + e.getMessage());
		}
		return list;
	}

	/**
	 * 获取通话记录表所有联系人通话记录信息
	 * 
	 * @return 通话记录信息列表
	 */
	public ArrayList<BTRecordInfo> queryRecordList() {
		Log.d(TAG, "queryRecordList");
		return queryRecordList(null, null);
	}

	/**
	 * 获取通话记录表联系人通话记录信息
	 * 
	 * @param type 通话记录类型
	 * @return 通话记录信息列表
	 */
	public ArrayList<BTRecordInfo> queryRecordList(int type) {
		Log.d(TAG, "queryRecordList, type: " + type);
		// The type goes in as text, and SQLite applies the column's integer affinity, so the
		// argument "2" matches a stored 2.
		return queryRecordList(FIELD_TYPE + "=?", new String[] { type + "" });
	}

	/**
	 * 获取通话记录表ID最大值
	 * 
	 * @return
	 */
	public int getRecordsMaxId() {
		int maxId = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Uses the same single-row aggregate as getContactsMaxId, here over the records table.
			String sql = "select max(" + FIELD_ID + ") as maxId from " + TABLE_RECORDS;
			Cursor c = db.rawQuery(sql, null);
			if (c != null) {
				if (c.moveToNext()) {
					maxId = c.getInt(c.getColumnIndex("maxId"));
				}
				c.close();
			}
		} catch (SQLException e) {
			Log.e(TAG, "getRecordsMaxId e=" + e.getMessage());
		}
		return maxId;
	}

	/**
	 * 通过ID删除通话记录表一个联系人通话记录信息
	 * 
	 * @param id
	 */
	public void deleteRecord(int id) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_RECORDS, FIELD_ID + "=?", new String[] { id + "" });
		} catch (SQLException e) {
			Log.e(TAG, "deleteRecord e=" + e.getMessage());
		}
	}

	/**
	 * 通过ID和类型删除通话记录表一个联系人通话记录信息
	 * 
	 * @param type
	 * @param id
	 */
	public void deleteRecord(int type, int id) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Both conditions must hold, so a record with the same id but another type is kept.
			db.delete(TABLE_RECORDS, FIELD_TYPE + "=? and " + FIELD_ID + "=?", new String[] { type + "", id + "" });
		} catch (SQLException e) {
			Log.e(TAG, "deleteRecord e=" + e.getMessage());
		}
	}

	/**
	 * 清空通话记录表
	 */
	public void clearRecordList() {
		try {
			String sql = "delete from " + TABLE_RECORDS;
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql);
		} catch (SQLException e) {
			Log.e(TAG, "clearRecordList e=" + e.getMessage());
		}
	}

	/**
	 * 通过类型删除通话记录表联系人通话记录信息
	 * 
	 * @param type
	 */
	public void clearRecordList(int type) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Deletes every record of one type and leaves records of other types in place.
			db.delete(TABLE_RECORDS, FIELD_TYPE + "=?", new String[] { type + "" });
		} catch (SQLException e) {
			Log.e(TAG, "clearRecordList type e=" + e.getMessage());
		}
	}

	/**
	 * 增加已配对设备到配对表
	 * 
	 * @param addr 地址
	 * @param datetime 时间
	 */
	public void addOnePairedDevice(String addr, String datetime) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// Every paired-device row gets id 0, so rows differ only by address. Adding the same
			// address twice stores two rows.
			cv.put(FIELD_ID, 0); // 暂时不用id
			cv.put(FIELD_ADDR, addr);
			cv.put(FIELD_DATETIME, datetime);
			db.insert(TABLE_PAIREDLIST, null, cv);
		} catch (SQLException e) {
			Log.e(TAG, "addOnePairedDevice e=" + e.getMessage());
		}
	}

	/**
	 * 通过地址从配对表删除一个已配对设备
	 * 
	 * @param addr 地址
	 */
	public void deleteOnePairedDevice(String addr) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// addr + "" turns a null addr into the text "null" rather than passing a null
			// argument. Every row with the given address is deleted.
			db.delete(TABLE_PAIREDLIST, FIELD_ADDR + "=?", new String[] { addr + "" });
		} catch (SQLException e) {
			Log.e(TAG, "clearRecordList type e=" + e.getMessage());
		}
	}

	/**
	 * 清空配对列表
	 */
	public void clearPairedList() {
		try {
			String sql = "delete from " + TABLE_PAIREDLIST;
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql);
		} catch (SQLException e) {
			Log.e(TAG, "clearPairedList e=" + e.getMessage());
		}
	}

	/**
	 * 通过地址获取设备配对时间
	 * 
	 * @param addr 地址
	 * @return
	 */
	public String getPairedDeviceDatetime(String addr) {
		String ret = null;
		// A null or empty address returns null at once. The query below runs outside any try
		// block.
		if (addr == null || addr.equals("")) {
			return ret;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		String table = TABLE_PAIREDLIST;
		String selecttion = FIELD_ADDR + "=?";
		String[] selecttionValue = new String[] { addr };
		// With a null column list the columns come back as id, address, datetime, so index 2 is
		// the datetime. If the address was stored more than once, the first row returned is used.
		Cursor c = db.query(table, null, selecttion, selecttionValue, null, null, null);
		if (c != null) {
			if (c.moveToNext()) {
				ret = c.getString(2);
			}
			c.close();
		}
		Log.d(TAG, "getPairedDeviceDatetime addr: " + addr + ", ret: " + ret);
		return ret;
	}
}
