/*
 * Forwards comment-count changes for a news item to one registered listener, through a shared
 * instance whose context each with call replaces.
 */
package com.sd.yule.common.manager;

import android.content.Context;

import com.sd.yule.main.MyApplication;

public class UpdateNewsCommentsManager {
    private static UpdateNewsCommentsManager self;
    private Context mContext;
    private UpdateNewsCommentsManager(Context context) {
        mContext = context;
    }
    public static UpdateNewsCommentsManager with(Context ctx) {
        if (null == self) {
            self = new UpdateNewsCommentsManager(ctx);
        }else{
            self.mContext  = ctx;
        }
        return self;
    }
    private UpdateCommentsNumListener updateCommentsNumListener;
    public interface UpdateCommentsNumListener{
        void onUpdateNum(boolean isAdd);
    }
    public void registerListener(UpdateCommentsNumListener updateCommentsNumListener){
        this.updateCommentsNumListener  = updateCommentsNumListener;
    }
    public void updateCommentsNum(int id,boolean isAdd){
        // A change for any id other than the one the application marks as selected is dropped, as
        // is any change when no listener is registered. So isAdd reaches the listener only for the
        // selected item.
        if (this.updateCommentsNumListener !=null&& MyApplication.getInstance().getCurSelectedNewsId() == id) {
            this.updateCommentsNumListener.onUpdateNum(isAdd);
        }
    }
}
