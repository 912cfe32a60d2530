package com.sd.yule.support.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Keeps the ids of news the user has opened in the read table, one row per newsId.
 */
public class NewsReadDataDao {
	private SQLiteDatabase database;
	
	public NewsReadDataDao(DBHelper helper){
		this.database= helper.getWritableDatabase();
	}
	
	/**
	 * Returns true when the id is recorded as read (now or before), false for -1 or on error.
	 */
	public boolean readNews(int newsId){
		if(newsId==-1){
			return false;
		}
		try {
			// Checked first because newsId is UNIQUE and a repeated insert would throw.
			if(!isRead(newsId)){
				String sql="insert into "+DBHelper.NEWS_READ_TABLE_NAME+"(newsId) values(?)";
				database.execSQL(sql,new Object[]{newsId});
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean isRead(int newsId){
		boolean result=false;
		Cursor cursor = database.query(DBHelper.NEWS_READ_TABLE_NAME, new String[]{"id","newsId"}, "newsId = ?" , new String[]{String.valueOf(newsId)}, null, null, null);
		if(cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()){
			result=true;
		}
		if(cursor!=null){
			cursor.close();
		}
		return result;
	}
	
	/**
	 * All read news ids; an empty list when there are none or the query fails.
	 */
	public ArrayList<Integer> getNewsReadList(){
		ArrayList<Integer> list=new ArrayList<Integer>();
		Cursor cursor=null;
		try {
			cursor = database.query(DBHelper.NEWS_READ_TABLE_NAME, new String[]{"newsId"}, null, null, null, null, null);
			while(cursor.moveToNext()){
				list.add(cursor.getInt(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	}
}
