/*
 * Stores favorite news ids in the favorite table through a writable database taken from the helper
 * at construction. insertCollectItem ignores -1 and calls isCollected first, so an id that is
 * already stored is skipped rather than hitting the UNIQUE constraint on newsId.
 */
package com.sd.yule.support.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class NewsFavoriteDao {
	private SQLiteDatabase database;
	
	public NewsFavoriteDao(DBHelper helper){
		this.database= helper.getWritableDatabase();
	}
	
	public void insertCollectItem(int newsId){
		if(newsId==-1){
			return;
		}
		if(isCollected(newsId)){
			return;
		}
		String sql="insert into "+DBHelper.NEWS_FAVORITE_TABLE_NAME+"(newsId) values(?)";
		database.execSQL(sql,new Object[]{newsId});
	}
	
	public void deleteCollectItem(int newsId){
		database.delete(DBHelper.NEWS_FAVORITE_TABLE_NAME,"newsId='"+newsId+"'", null);
	}
	
	public boolean isCollected(int newsId){
		boolean result=false;
		Cursor cursor = database.query(DBHelper.NEWS_FAVORITE_TABLE_NAME, new String[]{"id","newsId"}, "newsId = '"+newsId+"'" , null, null, null, null);
		// Any matching row counts as collected; because newsId is UNIQUE there is at most one.
		if(cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()){
			result=true;
		}
		cursor.close();
		return result;
	}
}
