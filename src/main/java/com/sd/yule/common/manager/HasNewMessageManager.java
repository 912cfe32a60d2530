/*
 * Relays show and hide requests for the new-message tip to the listener of each kind that was
 * registered last. It does this through one shared instance whose context each with call replaces.
 */
package com.sd.yule.common.manager;

import android.content.Context;

import com.sd.yule.main.MyApplication;

public class HasNewMessageManager {
	private static HasNewMessageManager self;
	private Context mContext;
	private HasNewMessageManager(Context context) {
		mContext = context;
	}
	public static HasNewMessageManager with(Context ctx) {
		if (null == self) {
			self = new HasNewMessageManager(ctx);
		}else{
			self.mContext  = ctx;
		}
		return self;
	}
	//隐藏消息通知提示
	public void hideNewMsgTips(){
		int msgCount = MyApplication.getInstance().getUserMsgCount();
		// Hiding is sent only when the application reports at least one user message and a hide
		// listener exists. With a count of zero, nothing is sent.
		if(msgCount>0 && null != hideNewMsgListener){
			hideNewMsgListener.onHideNewMsg();
		}
	}
	private HideNewMsgListener hideNewMsgListener;
	public interface HideNewMsgListener{
		void onHideNewMsg();
	}
	public void registerListener(HideNewMsgListener listener){
		this.hideNewMsgListener = listener;
	}
	//显示消息通知提示
	public void disPlayNewMsgTips(){
		if (null != hasNewMsgListener) {
			hasNewMsgListener.onDisplayNewMsg();
		}
	}
	private HasNewMsgListener hasNewMsgListener;
	public interface HasNewMsgListener{
		void onDisplayNewMsg();
	}
	public void registerListener(HasNewMsgListener listener){
		this.hasNewMsgListener = listener;
	}
}
