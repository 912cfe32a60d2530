/*
 * Caches news list items in the list table and reads them back in pages of 20, newest first by the
 * time column. saveListData writes each entity with a time of its refresh time minus its list
 * index. queryAllPage must run before queryPageData, because it stores the page count and the size
 * of the last partial page in instance fields that queryPageData reads. deleteItems removes rows
 * whose time is 48 hours old or more.
 */
package com.sd.yule.support.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewsListDataDao {
	private SQLiteDatabase database;
	
	public NewsListDataDao(DBHelper helper){
		this.database= helper.getWritableDatabase();		
	}
	
	public void insertItem(NewsEntity model,int position){			
		String sql="insert into "+DBHelper.NEWS_LIST_TABLE_NAME+"(time,newsId,title,source,commentNum,publishTime,isVideo,newsCategoryId,isLarger,picsCount,picOne,picTwo,picThr) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Example: refresh time 1000 with positions 0, 1, 2 stores 1000, 999, 998, so ordering by
		// time desc returns the batch in its original list order.
		database.execSQL(sql,new Object[]{model.getRefreshTime()-position,model.getNewsId(),model.getTitle(),model.getSource(),model.getCommentNum(),  
                model.getPublishTime(), model.getIsVideo(),  
                model.getNewsCategoryId(),model.getIsLarger(), model.getPicsCount(),model.getPicOne(), model.getPicTwo(), model.getPicThr()});  	
	}
	
	public void insertItems(String jsonStr){
		long time=System.currentTimeMillis();
		String sql="insert into "+DBHelper.NEWS_LIST_TABLE_NAME+"(time,jsonStr) values(?,?)";
		database.execSQL(sql,new Object[]{time,jsonStr});
	}
	
	public void deleteItems(){
		// 48*60*60*1000 is 172,800,000 ms, which still fits in int arithmetic; rows at or before
		// now minus two days are deleted.
		long outTime= System.currentTimeMillis()-48*60*60*1000;	
		database.delete(DBHelper.NEWS_LIST_TABLE_NAME,"time <= "+outTime, null);
	}
	
	/**
	 * The list index becomes the position passed to insertItem. The method always returns true,
	 * an item whose newsId is already cached is skipped and taken out of the list, and any other
	 * failed insert surfaces as an exception.
	 */
	public boolean saveListData(List<NewsEntity> listData){
		for(int i=0;i<listData.size();i++){
			NewsEntity model=listData.get(i);
			try{
				insertItem(model,i);
			}catch(SQLiteConstraintException e){
				Logger.e("NewsListDataDao======saveListData====skip newsId = "+model.getNewsId());
				// Removing shifts the next item into index i, so i is stepped back; that item is
				// then inserted with the skipped one's position, and positions keep matching the
				// final list indices.
				listData.remove(i--);
			}
		}
		return true;
	}
	/**
	 * Paging state written by queryAllPage and read by queryPageData; rows added or deleted
	 * between the two calls are not reflected until queryAllPage runs again.
	 */
	int allPages=0;
	boolean isMoreOne=false;
	int moreItemsCount=0;
	/**
	 * With isNet, only rows newer than 48 hours are counted. Example: 45 rows gives 45/20 = 2 with
	 * a remainder of 5, so 3 pages. When the count is 0, allPages is reset to 0.
	 */
	public int queryAllPage(boolean isNet){
		long outTime= System.currentTimeMillis()-48*60*60*1000;
		
		String sql;
		if(isNet) sql="select * from "+DBHelper.NEWS_LIST_TABLE_NAME+" where time>"+outTime;
		else sql="select * from "+DBHelper.NEWS_LIST_TABLE_NAME;
		// The count comes from fetching every matching row and asking the cursor for its size.
		Cursor cursor = database.rawQuery(sql,null);
		int count=cursor.getCount();
		cursor.close();
		
		if(count>0){
			moreItemsCount=count%20;
			isMoreOne=moreItemsCount>0;
			allPages=count/20;
			allPages=isMoreOne?allPages+1:allPages;
			Logger.e("NewsListDataDao111======queryAllPage====sql = "+sql+",count = "+count+",allpages = "+allPages);
		}else{
			allPages=0;
			isMoreOne=false;
			moreItemsCount=0;
			Logger.e("NewsListDataDao222======queryAllPage====sql = "+sql+",count = "+count+",allpages = "+0);
		}
		return allPages;
	}
	
	public ArrayList<NewsEntity> queryPageData(int page){
		// Pages are 1-based; a page past the last known one returns null, not an empty list.
		if(page>allPages)return null;
		
		Cursor cursor = null;
		// Only the last page, when it is partial, uses the remainder as its limit; for 45 rows
		// page 3 reads offset 40, limit 5, and pages 1 and 2 read 20 each.
		if(page==allPages && isMoreOne){
			// The limit string uses SQLite's "offset,count" form; this query has no time filter,
			// so it pages over all rows even when the count came from queryAllPage(true).
			cursor = database.query(DBHelper.NEWS_LIST_TABLE_NAME, null, null , null, null, null, "time desc",(page-1)*20+","+moreItemsCount);
		}else{
			cursor = database.query(DBHelper.NEWS_LIST_TABLE_NAME, null, null , null, null, null, "time desc",(page-1)*20+","+20);
		}			
		ArrayList<NewsEntity> pageList=new ArrayList<NewsEntity>();
		while(cursor.moveToNext()){				
			NewsEntity model=new NewsEntity();
			model.setRefreshTime(cursor.getLong(cursor.getColumnIndex("time")));
			model.setNewsId(cursor.getInt(cursor.getColumnIndex("newsId")));
			model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			model.setSource(cursor.getString(cursor.getColumnIndex("source")));
			model.setCommentNum(cursor.getInt(cursor.getColumnIndex("commentNum")));
			model.setPublishTime(cursor.getString(cursor.getColumnIndex("publishTime")));
			model.setIsVideo(cursor.getInt(cursor.getColumnIndex("isVideo")));
			model.setNewsCategoryId(cursor.getInt(cursor.getColumnIndex("newsCategoryId")));
			model.setIsLarger(cursor.getInt(cursor.getColumnIndex("isLarger")));
			model.setPicsCount(cursor.getInt(cursor.getColumnIndex("picsCount")));
			model.setPicOne(cursor.getString(cursor.getColumnIndex("picOne")));
			model.setPicTwo(cursor.getString(cursor.getColumnIndex("picTwo")));
			model.setPicThr(cursor.getString(cursor.getColumnIndex("picThr")));
			pageList.add(model);
		}
		cursor.close();
		return pageList;
	}
	
	
	/**
	 * Logs the fields of the matching row, or a null marker when none matches, and returns
	 * nothing; if several rows matched, the last one read would be the one logged.
	 */
	public void querySigleNews(int newsId){
		
		NewsEntity model=null;
		Cursor cursor = database.query(DBHelper.NEWS_LIST_TABLE_NAME, null, "newsId = "+newsId , null, null, null, null,null);
		
		while(cursor.moveToNext()){				
			model=new NewsEntity();
			model.setRefreshTime(cursor.getLong(cursor.getColumnIndex("time")));
			model.setNewsId(cursor.getInt(cursor.getColumnIndex("newsId")));
			model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			model.setSource(cursor.getString(cursor.getColumnIndex("source")));
			model.setCommentNum(cursor.getInt(cursor.getColumnIndex("commentNum")));
			model.setPublishTime(cursor.getString(cursor.getColumnIndex("publishTime")));
			model.setIsVideo(cursor.getInt(cursor.getColumnIndex("isVideo")));
			model.setNewsCategoryId(cursor.getInt(cursor.getColumnIndex("newsCategoryId")));
			model.setIsLarger(cursor.getInt(cursor.getColumnIndex("isLarger")));
			model.setPicsCount(cursor.getInt(cursor.getColumnIndex("picsCount")));
			model.setPicOne(cursor.getString(cursor.getColumnIndex("picOne")));
			model.setPicTwo(cursor.getString(cursor.getColumnIndex("picTwo")));
			model.setPicThr(cursor.getString(cursor.getColumnIndex("picThr")));
		}
		cursor.close();
		if(model!=null){
			Logger.e("time = "+model.getRefreshTime()+";\n"
					+ "newsId = "+model.getNewsId()+";\n"
					+ "title = "+model.getTitle()+";\n"
					+ "source = "+model.getSource()+";\n"
					+ "commentNum = "+model.getCommentNum()+";\n"
					+ "publishTime = "+model.getPublishTime()+";\n"
					+ "isVideo = "+model.getIsVideo()+";\n"
					+ "newsCategoryId = "+model.getNewsCategoryId()+";\n"
					+ "isLarger = "+model.getIsLarger()+";\n"
					+ "picsCount = "+model.getPicsCount()+";\n"
					+ "picOne = "+model.getPicOne()+";\n"
					+ "picTwo = "+model.getPicTwo()+";\n"
					+ "picThr = "+model.getPicThr()+";");
		}else{
			Logger.e("modle = null");
		}		
	}
	
}
