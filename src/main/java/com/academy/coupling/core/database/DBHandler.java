/*
 * Stores a couple app's diary entries, photo albums with their images, and anniversary (D-Day)
 * records in one SQLite file, and offers count, paged select, insert, update and delete calls for
 * each table. Each public call builds a new DatabaseHelper, opens the writable database, runs its
 * SQL and closes the helper before returning, so no connection is held between calls and callers
 * only supply a Context. The inner helper creates the four tables on first open and migrates older
 * schema versions, seeding a D-Day from saved preferences when upgrading from version 1. Errors
 * while running a statement are caught in each method and become a return value (false, -1, 0,
 * null or a partial list) instead of propagating.
 */
package com.academy.coupling.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.academy.coupling.util.Logger;
import com.academy.coupling.views.album.MyAlbum;
import com.academy.coupling.views.album.MyImage;
import com.academy.coupling.views.ddaymanage.MyDDay;
import com.academy.coupling.views.diary.MyDiary;

import java.util.ArrayList;
import java.util.Calendar;

public class DBHandler {

	private static final String TAG = "DBAdapter";

	/**
	 * File name handed to every DatabaseHelper, so all calls share one database file.
	 */
	private static String DATABASE_NAME = "coupling.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file and calls onCreate or
	 * onUpgrade; raising it needs a matching branch in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Used to build each helper and, in loadAnnidayTime, to read the shared preferences.
	 */
	private Context context;

	public DBHandler(Context context){
		this.context = context;
	}

	/**
	 * Column order matters: selectLoveDiary reads columns by position (0 id, 1 icon, 2 date, 3
	 * title, 5 image path). DIARY_DATE is TEXT, so its DESC sort is a string comparison.
	 */
	private static final String TABLE_LOVE_DIARY = "CREATE TABLE IF NOT EXISTS LOVE_DIARY"+
	"\t\t\t\t\t\t\t\t\t \n"+
	"( \t\t\t\t\t\t\t\t\t\t\t\t \t \t \n"+
	"  DIARY_ID INTEGER PRIMARY KEY AUTOINCREMENT, \t\t\t \n"+
	"  DIARY_ICON TEXT,\t\t\t\t \t\t\t\t\t\t \n"+
	"  DIARY_DATE TEXT,\t\t\t\t  \t\t  \t\t\t\t \n"+
	"  DIARY_TITLE TEXT NOT NULL,\t\t\t\t\t\t\t\t \n"+
	"  DIARY_CONTENTS TEXT, \t\t\t\t\t\t\t\t\t \n"+
	"  DIARY_IMAGE_PATH TEXT\t\t\t\t \t\t\t\t\t \n"+
	");\t\t\t\t\t\t\t\t\t\t\t\t\t\t ";

	/**
	 * CREATE_DATE is filled by datetime('now','localtime') in insertNewAlbum, giving "YYYY-MM-DD
	 * HH:MM:SS" text that sorts chronologically as a string.
	 */
	private static final String TABLE_LOVE_ALBUM = "CREATE TABLE IF NOT EXISTS LOVE_ALBUM"+
	"\t\t\t\t\t\t\t\t\t \n"+
	"( \t\t\t\t\t\t\t\t\t\t\t\t \t \t \n"+
	"  ALBUM_ID INTEGER PRIMARY KEY AUTOINCREMENT, \t\t\t \n"+
	"  CREATE_DATE TIMESTAMP(0),\t\t\t\t  \t\t  \t\t \n"+
	"  ALBUM_TITLE TEXT NOT NULL,\t\t\t\t\t\t\t\t \n"+
	"  MAIN_IMAGE_PATH TEXT\t\t\t\t \t\t\t\t\t \n"+
	");\t\t\t\t\t\t\t\t\t\t\t\t\t\t ";

	/**
	 * ALBUM_ID refers to LOVE_ALBUM without a foreign key, so deleteLoveAlbum must remove an
	 * album's images itself.
	 */
	private static final String TABLE_LOVE_ALBUM_IMAGE = "CREATE TABLE IF NOT EXISTS LOVE_ALBUM_IMAGE"+
	"\t\t\t\t\t\t\t \n"+
	"( \t\t\t\t\t\t\t\t\t\t\t\t \t \t \n"+
	"  IMAGE_ID INTEGER PRIMARY KEY AUTOINCREMENT, \t\t\t \n"+
	"  ALBUM_ID INTEGER,\t\t\t\t\t \t\t\t\t\t \n"+
	"  CREATE_DATE TIMESTAMP(0),\t\t\t\t  \t\t  \t\t \n"+
	"  IMAGE_MEMO TEXT,\t\t\t\t \t\t\t\t\t\t \n"+
	"  IMAGE_PATH TEXT\t\t\t \t\t\t\t\t\t\t \n"+
	");\t\t\t\t\t\t\t\t\t\t\t\t\t\t ";

	/**
	 * DDAY_DATE holds epoch milliseconds, as produced by loadAnnidayTime. selectLoveDDay and
	 * selectLoveDDayDetail read columns 0 to 7 by position, so this order must not change.
	 */
	private static final String TABLE_LOVE_DDAY = "CREATE TABLE IF NOT EXISTS LOVE_DDAY"+
	"\t\t\t\t\t\t\t\t\t \n"+
	"( \t\t\t\t\t\t\t\t\t\t\t\t \t \t \n"+
	"  DDAY_ID INTEGER PRIMARY KEY AUTOINCREMENT, \t\t\t \n"+
	"  DDAY_ICON INTEGER,\t\t\t\t \t\t\t\t\t\t \n"+
	"  DDAY_DATE LONG,\t\t\t\t  \t\t  \t\t\t\t \n"+
	"  DDAY_TITLE TEXT NOT NULL,\t\t\t\t\t\t\t\t \n"+
	"  DDAY_MEMO TEXT, \t\t\t\t\t\t\t\t\t\t \n"+
	"  DDAY_ALARM_AGO INTEGER,\t\t\t\t \t\t\t\t \n"+
	"  DDAY_REPEAT_YN BOOL DEFAULT 1,\t\t\t\t \t\t\t \n"+
	"  DDAY_COUNT_YN BOOL DEFAULT 1\t\t\t\t \t\t\t \n"+
	");\t\t\t\t\t\t\t\t\t\t\t\t\t\t ";

	/**
	 * Run only when upgrading from version 2; rows already present receive 1 through the DEFAULT.
	 */
	private static final String ALTER_TABLE_LOVE_DDAY = "ALTER TABLE LOVE_DDAY ADD COLUMN\tDDAY_COUNT_YN BOOL DEFAULT 1 ;";

	/**
	 * Non-static so onUpgrade can reach the outer loadAnnidayTime and insertDDay.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only when the file has no schema yet; IF NOT EXISTS keeps each
			// statement harmless if the table is already there.
			db.execSQL(TABLE_LOVE_DIARY);
			db.execSQL(TABLE_LOVE_ALBUM);
			db.execSQL(TABLE_LOVE_ALBUM_IMAGE);
			db.execSQL(TABLE_LOVE_DDAY);
			Log.e(TAG,"DatabaaseHelper onCreate ");
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			println("opened database [" + DATABASE_NAME + "].");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// A version 1 file goes straight to 3 because TABLE_LOVE_DDAY already includes
			// DDAY_COUNT_YN; running ALTER_TABLE_LOVE_DDAY after it would fail with a duplicate
			// column. Any other old version changes nothing.
			if(oldVersion == 1){

				db.execSQL(TABLE_LOVE_DDAY);
				
				// 미리 저장해놓았던 기념일이 있다면 그 기념일로 추가해주기
				long alarmLongDate = loadAnnidayTime();
				// The id 0 is not stored: insertDDay leaves DDAY_ID out and the table assigns one.
				// The remaining arguments follow column order: icon 1, the saved date, a title,
				// empty memo, alarm -1, repeat 0, count 1.
				MyDDay tempDDay = new MyDDay(0, 1, alarmLongDate, "\ufffd\uc2a6\u7531\ufffd \ufffd\uad97\u6d39\uafa8\uad87", "", -1,0,1);
				insertDDay(db, tempDDay);
				println("Upgrading1 database from version " + oldVersion + " to " + newVersion + "." );
			}else if(oldVersion == 2){
				db.execSQL(ALTER_TABLE_LOVE_DDAY);
				println("Upgrading2 database from version " + oldVersion + " to " + newVersion + "." );
			}
		}

	}

	/**
	 * Runs any SQL and hands back its cursor, which the caller must close; returns null when the
	 * query throws. getCount makes the cursor run the query and fill its first window while the
	 * database is still open.
	 */
	public Cursor rawQuery(String SQL) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(SQL, null);
			Log.i(TAG,"cursor count : "+ cursor.getCount());
		} catch (Exception ex) {
			Log.e(TAG, "Exception in executeQuery", ex);
		}

		dbHelper.close();
		return cursor;

	}


	public boolean execSQL(String SQL) {
		// An empty bind array lets the two-argument overload serve statements that have no ?
		// marks.
		return execSQL(SQL, new Object[0]);
	}

	/** As execSQL(String), with the statement's ? marks bound to bindArgs in order. */
	public boolean execSQL(String SQL, Object[] bindArgs) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(SQL, bindArgs);
			Log.d(TAG,"Common SQL : "+ SQL);
		} catch (Exception ex) {
			Log.e(TAG, "Exception in executeQuery", ex);
			// No finally block here, so the helper is closed on both the failure and the success
			// path by hand.
			dbHelper.close();
			return false;
		}

		dbHelper.close();
		return true;
	}

	/**
	 * Returns the cursor's row count for SELECT *, and 0 on failure, so an error cannot be told
	 * apart from an empty table.
	 */
	public int countLoveDiary() throws SQLException {

		int count=0;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("SELECT * FROM LOVE_DIARY", null);

			count = cursor.getCount();
		} catch (Exception ex) {
			return 0;
		}finally  {
			release(cursor);
			dbHelper.close();
		}

		return count;
	}

	/**
	 * Returns null if the query throws before the list is built. Column 4 (DIARY_CONTENTS) is not
	 * passed to MyDiary.
	 */
	public ArrayList<MyDiary> selectLoveDiary(int startNo, int count) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		ArrayList<MyDiary> data = null;

		try {
			// SQLite's "LIMIT a,b" means offset a, then at most b rows. So count is a row count,
			// not an end index: (10,10) returns rows 11 to 20 of the sorted list. The DIARY_ID
			// tie-break keeps entries with the same date in a stable order.
			cursor = db.rawQuery("SELECT * FROM (SELECT * FROM LOVE_DIARY ORDER BY DIARY_DATE DESC , DIARY_ID DESC) LIMIT "+startNo+","+count, null);

			data = new ArrayList<MyDiary>();

			// moveToFirst is false on an empty result, leaving an empty list rather than null.
			if( cursor.moveToFirst()){

				do {

					data.add(new MyDiary(cursor.getInt(0), cursor.getString(1), 
							cursor.getString(2), cursor.getString(3), cursor.getInt(5)));
							
				} while (cursor.moveToNext());
			}

			Log.d(TAG, "selectRecord() Finished & dataSize = "+data.size());

		} catch (Exception ex) {
			// 조회 실패 시 지금까지 읽은 결과(또는 null)를 그대로 반환
		}finally  {
			release(cursor);
			dbHelper.close();
		}

		return data;
	}


	public void deleteLoveDiary(String id) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String deleteDiarySql = "delete from LOVE_DIARY where DIARY_ID=?;";

		try {
			db.execSQL(deleteDiarySql, new Object[]{id});

		} catch (Exception ex) {
			return ;
		}finally  {
			dbHelper.close();
		}

		return ;
	}

	public int countLoveAlbum() throws SQLException {

		int count=0;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("SELECT * FROM LOVE_ALBUM", null);

			count = cursor.getCount();
		} catch (Exception ex) {
			return 0;
		}finally  {
			release(cursor);
			dbHelper.close();
		}

		return count;
	}

	/**
	 * Newest CREATE_DATE first with ALBUM_ID as tie-break, paged the same way as selectLoveDiary;
	 * for example (0,12) gives the 12 newest albums.
	 */
	public ArrayList<MyAlbum> selectLoveAlbums(int startNo, int count) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		ArrayList<MyAlbum> data = null;

		try {
			cursor = db.rawQuery("SELECT * FROM (SELECT * FROM LOVE_ALBUM ORDER BY CREATE_DATE DESC , ALBUM_ID DESC) LIMIT "+startNo+","+count, null);

			data = new ArrayList<MyAlbum>();

			if( cursor.moveToFirst()){

				do {

					data.add(new MyAlbum(cursor.getInt(0), cursor.getString(1), 
							cursor.getString(2), cursor.getString(3)));
				} while (cursor.moveToNext());
			}

			Log.d(TAG, "selectRecord() Finished"+data.size());

		} catch (Exception ex) {
			// 조회 실패 시 지금까지 읽은 결과(또는 null)를 그대로 반환
		}finally  {
			release(cursor);
			dbHelper.close();
		}

		return data;
	}


	/**
	 * Returns the new ALBUM_ID, or -1 when the insert or the id lookup fails.
	 */
	public int insertNewAlbum(String title, String main_image_path) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = null;

		int album_id = -1;

		try {

			db.execSQL("INSERT into " + "LOVE_ALBUM" + "(CREATE_DATE, ALBUM_TITLE, MAIN_IMAGE_PATH) values " + "(datetime('now', 'localtime')" + ",?,?);",
					new Object[]{title, main_image_path});

			// last_insert_rowid() is per connection, so it must run on this db before the helper
			// closes; it equals ALBUM_ID because an INTEGER PRIMARY KEY aliases the rowid.
			cursor = db.rawQuery("SELECT last_insert_rowid();",null);

			cursor.moveToFirst();
			album_id = cursor.getInt(0);
		} catch (Exception ex) {
			return -1;
		} finally {

			release(cursor);
			dbHelper.close();

		}

		return album_id;
	}

	/**
	 * Inserts one row per path with no transaction, all sharing curTime and memo. On the first
	 * failure it stops and returns false, keeping rows already inserted; an empty list returns
	 * true.
	 */
	public boolean appendNewImageLists(ArrayList<String> images, String curTime, String memo, int albumId) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		boolean result = true;

		for(String image : images){

			try {

				db.execSQL("INSERT into " + "LOVE_ALBUM_IMAGE" + "(ALBUM_ID, CREATE_DATE, IMAGE_MEMO, IMAGE_PATH) values " + "(?,?,?,?);",
						new Object[]{albumId, curTime, memo, image});

			} catch (Exception ex) {
				result = false;
				break;
			}
		}
		dbHelper.close();
		return result;
	}

	/**
	 * Single-row form of appendNewImageLists; true only if the insert did not throw.
	 */
	public boolean appendNewImage(String filename, String curTime, String memo, int albumId) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		boolean result = false;

		try {
			db.execSQL("INSERT into " + "LOVE_ALBUM_IMAGE" + "(ALBUM_ID, CREATE_DATE, IMAGE_MEMO, IMAGE_PATH) values " + "(?,?,?,?);",
					new Object[]{albumId, curTime, memo, filename});
			result = true;
		} catch (Exception ex) {
			result = false;
		} finally {
			dbHelper.close();
		}


		return result;
	}

	/**
	 * Returns null if the query throws before the list exists.
	 */
	public ArrayList<MyImage> selectAlbumImages(int albumId) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ArrayList<MyImage> dataList = null;
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("SELECT " +
					"IMAGE_ID,IMAGE_PATH,IMAGE_MEMO," +
					"CREATE_DATE from LOVE_ALBUM_IMAGE " +
					"where ALBUM_ID = " +
					albumId + " " +
					"ORDER BY CREATE_DATE DESC;", null);

			dataList = new ArrayList<MyImage>();

			if(cursor.moveToFirst()){

				do {
					// Inserting at index 0 reverses the DESC order: dates A<B<C arrive as C,B,A
					// and end up as A,B,C, so the list is oldest first.
					dataList.add(0, new MyImage(cursor.getInt(0), cursor.getString(1),
							cursor.getString(2), cursor.getString(3)));

				} while (cursor.moveToNext());

			}
			Log.d(TAG, "selectRecord() dataListSize = "+dataList.size());
		} catch (Exception e) {
			Log.e("fetchConfig Error : ", e.toString());

		} finally {
			release(cursor);
			dbHelper.close();
		}


		return dataList;
	}

	/**
	 * The title is bound as a parameter; albumId is an int concatenated into the SQL. Returns true
	 * even if no album has that id.
	 */
	public boolean renameLoveAlbum(int albumId, String title) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String updateAlbumTitleSql = "update "+"LOVE_ALBUM"+" set "+"ALBUM_TITLE"+" = ? where "
								+"ALBUM_ID"+ " = " + albumId + ";";

		try {
			db.execSQL(updateAlbumTitleSql, new Object[]{title});

		} catch (Exception ex) {
			return false;
		}finally  {
			release(null);
			dbHelper.close();
		}

		return true;
	}


	/**
	 * Same pattern as renameLoveAlbum, storing file as MAIN_IMAGE_PATH.
	 */
	public boolean changeMainImage(int albumId, String file) throws SQLException {

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String main_image_update_sql = "update "+"LOVE_ALBUM"+" set "+"MAIN_IMAGE_PATH"+" = ? where "
				+"ALBUM_ID"+ " = " + albumId + ";";

		try {

			db.execSQL(main_image_update_sql, new Object[]{file});

		} catch (Exception ex) {
			return false;
		}finally  {

			release(null);
			dbHelper.close();
		}

		return true;
	}

	/**
	 * Deletes the album row, then its images. If the second statement fails the album is gone, its
	 * images stay, and the method returns false.
	 */
	public boolean deleteLoveAlbum(int albumId) {

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String deleteLoveAlbumQuery = "delete from "+"LOVE_ALBUM"+" where "
				+"ALBUM_ID"+"="+albumId+";";


		String deleteAlbumImageQuery = "delete from "+"LOVE_ALBUM_IMAGE"+" where "
				+"ALBUM_ID"+"="+albumId+";";

		try {

			db.execSQL(deleteLoveAlbumQuery);

			db.execSQL(deleteAlbumImageQuery);

		} catch (Exception ex) {
			return false;
		}finally  {
			dbHelper.close();
		}

		return true;
	}

	/**
	 * execSQL reports no affected-row count, so true means the statement ran, not that an image
	 * matched.
	 */
	public boolean updateImageInfo(int imageId, String memoText) {

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String updateLoveMemo = "update "+"LOVE_ALBUM_IMAGE"+" set "+"IMAGE_MEMO"+" = ? where "
						+"IMAGE_ID"+ " = " + imageId + ";";

		try {
			db.execSQL(updateLoveMemo, new Object[]{memoText});

		} catch (Exception ex) {
			return false;
		}finally  {

			release(null);
			dbHelper.close();
		}

		return true;
	}

	/**
	 * Removes one image row only; the album and its MAIN_IMAGE_PATH are left as they are.
	 */
	public boolean deleteImage(int imageId) {

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String deleteLoveAlbumImageQuery = "delete from "+"LOVE_ALBUM_IMAGE"+" where "
			+"IMAGE_ID"+"="+imageId+";";

		try {

			db.execSQL(deleteLoveAlbumImageQuery);

		} catch (Exception ex) {
			return false;
		}finally  {

			dbHelper.close();
		}

		return true;
	}

	/**
	 * Builds the stored anniversary from the "annivDate" preferences, with today's year, month and
	 * day as defaults. mMonth is Calendar's 0-based month. Hour is set to 12 and minute to 0,
	 * while seconds and milliseconds keep the current values from the clone: with no prefs at
	 * 09:15:42 it returns today 12:00:42.
	 */
	private Long loadAnnidayTime() {

		Calendar today = Calendar.getInstance();

		Calendar cal = (Calendar) today.clone();

		SharedPreferences mSP = context.getSharedPreferences("annivDate", Context.MODE_PRIVATE);

		cal.set(mSP.getInt("mYear", today.get(Calendar.YEAR)),
				mSP.getInt("mMonth", today.get(Calendar.MONTH)),
				mSP.getInt("mDay", today.get(Calendar.DAY_OF_MONTH)),
				12, 0)
				;

		return cal.getTimeInMillis();
	}


	/**
	 * DDAY_ID is unique, so sorting on it first means DDAY_DATE never decides the order; rows come
	 * back most recently inserted first. On failure the empty or partial list is returned, never
	 * null.
	 */
	public ArrayList<MyDDay> selectLoveDDay(int startNo, int count) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		ArrayList<MyDDay> data = new ArrayList<MyDDay>();

		try {

			String SELECT_DDAY = "SELECT * FROM (SELECT * FROM LOVE_DDAY ORDER BY DDAY_ID DESC, DDAY_DATE DESC) LIMIT "+startNo+","+count;

			cursor = db.rawQuery(SELECT_DDAY, null);

			if( cursor.moveToFirst()){

				do {

					data.add(new MyDDay(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2),
							cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7)));

				} while (cursor.moveToNext());
			}

			Log.d(TAG, "selectRecord() Finished & dataSize = "+data.size());

		} catch (Exception ex) {
			return data;

		}finally  {
			release(cursor);
			dbHelper.close();
		}

		return data;
	}

	/**
	 * Returns null when no row matches or the query fails.
	 */
	public MyDDay selectLoveDDayDetail(int dday_id) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		MyDDay data = null;

		String SELECT_DDAY = "SELECT * FROM LOVE_DDAY WHERE DDAY_ID = '"+dday_id+"'";
		try {
			cursor = db.rawQuery(SELECT_DDAY, null);

			if( cursor.moveToFirst()){

				data = new MyDDay(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2),
							cursor.getString(3), cursor.getString(4),
							cursor.getInt(5), cursor.getInt(6), cursor.getInt(7));
			}

			Log.d(TAG, "selectRecord() Finished & data = "+data.toString());

		} catch (Exception ex) {
			return data;

		}finally  {
			release(cursor);
			dbHelper.close();
		}

		return data;
	}

	/**
	 * Same approach as countLoveDiary: the cursor's row count, or 0 on failure.
	 */
	public int countLoveDDay() throws SQLException {

		int count=0;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("SELECT * FROM LOVE_DDAY", null);

			count = cursor.getCount();
		} catch (Exception ex) {
			return 0;
		}finally  {
			release(cursor);
			dbHelper.close();
		}

		return count;
	}

	/**
	 * Returns the new row id, -1 when SQLiteDatabase.insert reports failure, or 0 if an exception
	 * is thrown. DDAY_ID is left out so SQLite assigns it and dday.id is ignored.
	 */
	public long insertDDay(MyDDay dday) {

		long rowID = 0;

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {

			ContentValues cv = new ContentValues();
			cv.put("DDAY_ICON", dday.icon);
			cv.put("DDAY_DATE", dday.date);
			cv.put("DDAY_TITLE", dday.title);
			cv.put("DDAY_MEMO", dday.memo);
			cv.put("DDAY_ALARM_AGO", dday.alarm_ago);
			cv.put("DDAY_REPEAT_YN", dday.alarmRepeatYN);
			cv.put("DDAY_COUNT_YN", dday.count1YN);

			rowID = db.insert("LOVE_DDAY", null, cv);

		} catch (Exception e) {
			rowID = 0;
		}finally  {
			release(null);
			dbHelper.close();
		}

		Logger.d("dbHelper insertDDay result(rowID?) = "+ rowID );

		return rowID;
	}

	public boolean updateDDay(MyDDay dday) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// dday.id binds last, to the WHERE placeholder; the bind array must keep the same order as
		// the SET list.
		String updateDDaySql = "update "+"LOVE_DDAY"+" set "+"DDAY_DATE"+" = ?, "

				+"DDAY_TITLE"+" = ?, "

				+"DDAY_ICON"+" = ?, "

				+"DDAY_MEMO"+" = ?, "

				+"DDAY_ALARM_AGO"+" = ?, "

				+"DDAY_REPEAT_YN"+" = ?, "

				+"DDAY_COUNT_YN"+" = ? "

				+ "where "

				+"DDAY_ID"+ " = ?;";

		try {

			db.execSQL(updateDDaySql, new Object[]{dday.date, dday.title, dday.icon, dday.memo,
					dday.alarm_ago, dday.alarmRepeatYN, dday.count1YN, dday.id});
			Logger.d("dbHelper updateDDay UPDATE_SQL = "+updateDDaySql );

		} catch (Exception ex) {
			return false;
		}finally  {

			release(null);
			dbHelper.close();
		}

		return true;
	}

	/**
	 * Any error is swallowed, so callers cannot tell whether the row was removed.
	 */
	public void deleteLoveDDay(MyDDay dday) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String DELET_SQL = "delete from LOVE_DDAY where DDAY_ID="+dday.id+";";

		try {
			db.execSQL(DELET_SQL);
			Logger.d("dbHelper deleteLoveDDay DELETE_SQL = "+DELET_SQL );

		} catch (Exception ex) {

		}finally  {

			dbHelper.close();
		}

	}

	// onUpgrade 중에 전달받은 DB에 직접 추가하는 메소드 (helper를 새로 열지 않음)

	public long insertDDay(SQLiteDatabase tempDB, MyDDay dday) {

		// The caller owns tempDB, so it is not closed here; a null database returns 0 without
		// touching anything.
		long rowID = 0;

		if(tempDB == null) return rowID;

		try {

			ContentValues cv = new ContentValues();
			cv.put("DDAY_ICON", dday.icon);
			cv.put("DDAY_DATE", dday.date);
			cv.put("DDAY_TITLE", dday.title);
			cv.put("DDAY_MEMO", dday.memo);
			cv.put("DDAY_ALARM_AGO", dday.alarm_ago);
			cv.put("DDAY_REPEAT_YN", dday.alarmRepeatYN);
			cv.put("DDAY_COUNT_YN", dday.count1YN);

			rowID = tempDB.insert("LOVE_DDAY", null, cv);

		} catch (Exception e) {
			rowID = 0;
		}finally  {

			release(null);
		}

		return rowID;
	}


	private void println(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Null-safe close that ignores errors, so it can sit in finally blocks after a query that
	 * never produced a cursor.
	 */
	private void release(Cursor cursor){
		if(cursor != null){
			try {
				cursor.close();
			} catch (Exception e) {}
		}
	}
}
