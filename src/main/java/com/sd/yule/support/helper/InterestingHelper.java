/*
 * Keeps the user's chosen interests as one string in shared preferences under the key
 * MY_INTERESTING_SAVE, converting between that string and lists or arrays through StringUtils.
 * Adding and deleting read the whole saved list, change it and write the whole string back.
 * addMyInteresting checks for an existing entry first, so it adds no duplicate; the save methods
 * write whatever they are given without that check. The static useList, useSet and useLoop methods
 * are interchangeable membership tests, and only the array useLoop is called here.
 */
package com.sd.yule.support.helper;

import android.content.Context;

import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InterestingHelper {
	/**
	 * instance() creates this on first use and keeps that first Context; Contexts passed on later
	 * calls are ignored.
	 */
	public static InterestingHelper mInterestHelper;
    private final Context mContext;
    protected Context getContext() {
        return mContext;
    }
    
    
    public InterestingHelper(Context context) {
        this.mContext = context;
    }
    
	public static InterestingHelper instance(Context mContext){
		if(mInterestHelper == null){
			mInterestHelper = new InterestingHelper(mContext);
		}
		return mInterestHelper;
	} 
	
	/**
	 * 更新保存所有已选兴趣
	 * @param items
	 */
	public void saveMyInteresting(List<String> items){
		String strSave = StringUtils.listToString(items);
		saveMyInteresting(strSave);
	}
	
	/**
	 * 更新保存所有已选兴趣
	 * @param items
	 */
	public void saveMyInteresting(String[] items){
		String strSave = StringUtils.listToString(items);
		saveMyInteresting(strSave);
	}
	
	/**
	 * 更新保存所有已选兴趣
	 * @param strSave
	 */
	public void saveMyInteresting(String strSave){
		// Input that StringUtils.isNullEmpty flags is stored as an empty string, so the key always
		// holds a non-null String.
		strSave = (StringUtils.isNullEmpty(strSave)) ? "" : strSave;
    	SPUtils.put(mContext, "MY_INTERESTING_SAVE", strSave);
	} 

	/**
	 * 只读不写
	 */
	public String getMyInterestingStr(){
		// An absent key reads as the empty string.
		String strMyInteresting = (String) SPUtils.get(mContext, "MY_INTERESTING_SAVE", "");
		return strMyInteresting;
	}
	
	/**
	 * 只读不写
	 */
	public List<String> getMyInterestingList(){
 	     String strMyInteresting = (String) SPUtils.get(mContext, "MY_INTERESTING_SAVE", "");
 	      List<String> sMyInteresting = strToList(strMyInteresting);
 	      return sMyInteresting;
	}
	
	/**
	 * 只读不写
	 */
	public String[] getMyInterestingArr(){
		String strMyInteresting = (String) SPUtils.get(mContext, "MY_INTERESTING_SAVE", "");
		String[] sMyInteresting = StringUtils.strToArray(strMyInteresting);
		return sMyInteresting;
	}
	
	/**
	 * 对已保存的兴趣去重并输出日志
	 */
	public void RemoveDuplicateValues(String[] str){
		// Works on the saved array, keeping the first occurrence of each value in order, for
		// example [a, b, a] becomes [a, b]; the result is only logged and never saved.
		String[] previous = getMyInterestingArr();
		List<String> news = new ArrayList<String>();
		 for(int i =0;i<previous.length;i++){
		     if(!news.contains(previous[i])){
			     news.add(previous[i]);
		     }           
		}
		 // When the list is empty, toArray returns the supplied array itself, of length 1 and
		 // holding null.
		 String[]  newstr =(String[])news.toArray(new String[1]);
		 Logger.e(StringUtils.listToString(news) + "--InterestingHelper----testA---newstr = " + StringUtils.listToString(newstr));
	}
	
	/**
	 * 删除指定的一个兴趣
	 * @param mStr
	 */
	public void deleteMyInteresting(String mStr){
		if(StringUtils.isNullEmpty(mStr)){
			return;
		}
		try {
		    // If strToList returned null, the call below throws; the exception is caught and
		    // logged, and nothing is saved.
		    List<String> sMyInteresting = getMyInterestingList();
		    // remove(Object) drops only the first equal entry; when there is none the unchanged
		    // list is still written back.
		    sMyInteresting.remove(mStr);
		    saveMyInteresting(sMyInteresting);
		} catch (Exception e) {
			Logger.e("--InteresingHelper--deleteMyInteresting--remove exception = " + e);
		}
	}
	
	/**
	 * 增加一个兴趣
	 * @param mStr
	 */
	public void addMyInteresting(String mStr){
		if(StringUtils.isNullEmpty(mStr)){
			return;
		}
		if(checkMyInteresting(mStr)){
			return;
		}
		try {
		    List<String> sMyInteresting = getMyInterestingList();
		    sMyInteresting.add(mStr);
		    saveMyInteresting(sMyInteresting);
		} catch (Exception e) {
			Logger.e("--InteresingHelper--addMyInteresting--add exception = " + e);
		}
	}
	
	/**
	 * 检查是否已经包含兴趣
	 * @param targetStr
	 */
	public boolean checkMyInteresting(String targetStr){
		boolean result = false;
		if(StringUtils.isNullEmpty(targetStr)){
			return result;
		}
		try {
			// Any exception while reading or comparing makes the result false.
			result = useLoop(getMyInterestingArr(), targetStr);
		} catch (Exception e) {
		}
	   return result;
	}
	
	/**
	 * 字符串变列表
	 * @param strValue
	 */
	public List<String> strToList(String strValue){
	    // Copying into a new ArrayList lets callers add and remove even when the list from
	    // StringUtils is fixed-size; the result is null only when the conversion throws.
	    List<String> sMyInteresting = null;   	      
    	try {
    		List<String> list = StringUtils.strToList(strValue);
    	    if(list != null){
    	    	sMyInteresting = new ArrayList<String>(list);
    	    }else{
    	    	Logger.e("--InteresingHelper--getMyInterestingList--read null string = " + strValue);
    	    	sMyInteresting = new ArrayList<String>();
    	    }
    	} catch (Exception e) {
    		Logger.e("--InteresingHelper--getMyInterestingList--read exception = " + e);
		}
	    return sMyInteresting;
	}
	
	
	// 0.使用Arrays.asList(array).contains(targetValue)
    public static boolean useList(String[] arr, String targetValue) {  
        return Arrays.asList(arr).contains(targetValue);  
    }
    
    // 1.使用HashSet<Object>
    public static boolean useSet(String[] arr, String targetValue) {  
        // Builds a new HashSet on every call, so each lookup still costs a full pass over the
        // array.
        Set<String> set = new HashSet<String>(Arrays.asList(arr));  
        return set.contains(targetValue);  
    }  
    
    // 2.使用循环数组进行循环遍历,挨个比较
	public static boolean useLoop(String[] arr, String targetValue) {  
	    boolean result = false;
	    for (String s : arr) {  
	        if (s.equals(targetValue)){
	        	result = true;
	        	break;
	        }
	    }  
	    return result;
	}
	
	// 3.对列表进行循环遍历,挨个比较
	public static boolean useLoop(List<String> list, String targetValue) { 
	    for (String s : list) {  
	        if (s.equals(targetValue))   
	            return true;  
	    }  
	    return false;
	}  
	
}
