/*
 * Defines the SQLite schema for a news cache: one list table holding article fields plus a time
 * column, and favorite and read tables that each hold only a unique newsId. getInstance hands out
 * one shared helper built with the default name and version, and the DAO classes open a writable
 * database from it. When the version changes, onUpgrade drops all three tables and recreates them,
 * so every cached row and every favorite is lost on upgrade.
 */
package com.sd.yule.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DBHelper extends SQLiteOpenHelper{
	private static final String DB_NAME="StarNews.db";	
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * file is opened.
	 */
	private static final int VERSION=2;
	public static final String NEWS_LIST_TABLE_NAME="news_list_2";	
	public static final String NEWS_FAVORITE_TABLE_NAME="news_favorite_2";
	public static final String NEWS_READ_TABLE_NAME="news_read_2";
	
	//避免多线程
		private static volatile DBHelper mDBHelper;

		/**
		 * The first call fixes the Context of the shared helper, and later calls return that same
		 * instance whatever Context they pass; the static synchronized method already serialises
		 * callers on the class.
		 */
		public synchronized static DBHelper getInstance(Context ctx) 
		{
			if (mDBHelper == null) {  
		        synchronized (DBHelper.class) {  
		        	if (mDBHelper == null) {  
		        		mDBHelper = new DBHelper(ctx);  
		            }	            
		        }  
		      }
			return mDBHelper;
		}		
		
	public DBHelper(Context context) {
		this(context,DB_NAME,null,VERSION);
	}
	
	/**
	 * Lets a caller open the same file with another version number, outside the shared instance
	 * from getInstance.
	 */
	public DBHelper(Context context,int version) {
		this(context,DB_NAME,null,version);
	}
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// newsId UNIQUE makes a second insert of the same id throw SQLiteConstraintException,
		// which NewsListDataDao.saveListData catches to skip duplicates; time is the sort and
		// expiry key.
		String NEWS_LIST_TABLE_CREATE="CREATE TABLE "+NEWS_LIST_TABLE_NAME+"" +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " time long,"
				+ "newsId integer UNIQUE,"
				+ "title varchar(100),"
				+ "source varchar(50),"
				+ "commentNum integer,"
				+ "publishTime varchar(50),"
				+ "isVideo integer,"
				+ "newsCategoryId long,"
				+ "isLarger integer,"
				+ "picsCount integer,"
				+ "picOne varchar(100),"
				+ "picTwo varchar(100),"
				+ "picThr varchar(100))";		
		String NEWS_FAVORITE_TABLE_CREATE="create table "+NEWS_FAVORITE_TABLE_NAME+"(id integer primary key autoincrement,newsId integer UNIQUE)";		
		String NEWS_READ_TABLE_CREATE="CREATE TABLE "+NEWS_READ_TABLE_NAME+"(id INTEGER PRIMARY KEY AUTOINCREMENT,newsId integer UNIQUE);";		
		db.execSQL(NEWS_LIST_TABLE_CREATE);
		db.execSQL(NEWS_FAVORITE_TABLE_CREATE);
		db.execSQL(NEWS_READ_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+NEWS_LIST_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+NEWS_FAVORITE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+NEWS_READ_TABLE_NAME);
		// Without this call the upgraded database would be left with none of the three tables.
		onCreate(db);
	}
}
