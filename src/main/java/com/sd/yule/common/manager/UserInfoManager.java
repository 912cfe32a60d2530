/*
 * Stores the account name and avatar address in shared preferences and notifies a single listener
 * after each write. When nothing is stored, readers get defaults: an empty name, and a fixed
 * drawable address for the avatar. Every put method writes first and then calls notifyUserInfo, so
 * the listener sees the stored values. Only the three-argument putUserInfo can pass a logout flag;
 * the other put methods pass false.
 */
package com.sd.yule.common.manager;

import android.content.Context;

import com.sd.yule.common.utils.SPUtils;

public class UserInfoManager {
    private static UserInfoManager self;
    private Context mContext;

    private UserInfoManager(Context context) {
        mContext = context;
    }

    /**
     * Each call replaces the shared instance's context with the application context of the one given.
     */
    public static UserInfoManager with(Context ctx) {
        if (null == self) {
            self = new UserInfoManager(ctx.getApplicationContext());
        }else{
            self.mContext  = ctx.getApplicationContext();
        }
        return self;
    }

    public String getUserName(){
        String avatarUrl = (String) SPUtils.get(mContext, "ACCOUNT_NAME", "");
        return avatarUrl;
    }
    public String getUserAvatarUrl(){
        String avatarUrl = (String) SPUtils.get(mContext, "ACCOUNT_AVATAR", "drawable://2130837611");
        return avatarUrl;
    }
    public void putUserName(String name){
        SPUtils.put(mContext, "ACCOUNT_NAME",name);
        notifyUserInfo(false);
    }
    public void putUserAvatarUrl(String avatar){
        SPUtils.put(mContext, "ACCOUNT_AVATAR",avatar);
        notifyUserInfo(false);
    }
    public void putUserInfo(String name,String avatar){
        putUserInfo(name,avatar,false);
    }
    /**
     * Both keys are written before the single notification, so the listener is called once, after
     * name and avatar are both stored.
     */
    public void putUserInfo(String name,String avatar,boolean isLogout){
        SPUtils.put(mContext, "ACCOUNT_NAME",name);
        SPUtils.put(mContext, "ACCOUNT_AVATAR",avatar);
        notifyUserInfo(isLogout);
    }

    public void registerListener(IUserInfoListener iUserInfoListener){
        // Replaces any earlier listener; only one is kept.
        this.iUserInfoListeners = iUserInfoListener;
    }
    public void notifyUserInfo(boolean isLogout){
        if (null != iUserInfoListeners) {
            iUserInfoListeners.onInfoChange(isLogout);
        }
    }
    private IUserInfoListener iUserInfoListeners;

    public interface IUserInfoListener{
        void onInfoChange(boolean isLogout);
    }
}
