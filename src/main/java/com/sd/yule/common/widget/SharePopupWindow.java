/*
 * Builds and immediately shows a full-width share sheet in its constructor, then sends the chosen
 * content to one of five share platforms through ShareHelper. Callers construct it and chain
 * setShareData on the returned object. The data fields are read only when an item is tapped, so
 * data set after the dialog appears is still used. Each tap first dismisses and drops the dialog,
 * then fills a ShareSDK ShareParams for the tapped platform. WeChat, WeChat Moments, QQ and QZone
 * go through setShareContent, while Weibo builds its own parameters with separate text and a
 * three-level image fallback.
 */
package com.sd.yule.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sd.yule.R;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.ShareHelper;

public class SharePopupWindow {
    /**
     * 上下文
     */
    private Context context;

    /**
     * Null until the constructor builds it, when the constructor returns early, and after
     * dismissDialog. Because every tap calls dismissDialog, showing the sheet again needs a new
     * instance.
     */
    private Dialog mDialog;

    /**
     * 弹出框展示效果
     */
    private View mView;

    private LinearLayout item1;
    private LinearLayout item2;
    private LinearLayout item3;
    private LinearLayout item4;
    private LinearLayout item5;
    /**
     * 分享的数据
     */
    /**分享标题*/
    private String title = null;
    /**分享的链接*/
    private String titleUrl = null;
    /**应用图片*/
    private String imageUrl = null;
    /**分享内容*/
    private String shareText = null;
    /**内部分享链接（微信和微信朋友圈）*/
    private String targetUrl = null;


    /**
     * Weibo-only text and image. setShareData always overwrites sinaWeiboText with a fixed prefix
     * followed by the caller's Weibo text.
     */
    private String sinaWeiboText = "";
    private Bitmap sinaWeiboBitmap = null;
    /**
     * When non-null, this bitmap wins over every other image source on all five platforms.
     */
    private Bitmap appShareBitmap = null;

    /**
     * Handles taps on the five item layouts wired in the constructor. Any other view id falls
     * through the switch and only dismisses the dialog.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            dismissDialog();
            switch (v.getId()) {
                case R.id.share_weixin_friends: {//微信好友
                    Wechat.ShareParams spWechat = new Wechat.ShareParams();
                    // Both WeChat targets share as a web page pointing at targetUrl, which
                    // setShareData sets to the same value as titleUrl. The last argument true is
                    // ShareHelper's show-dialog flag, while the QQ branches pass false.
                    spWechat.setShareType(Platform.SHARE_WEBPAGE);
                    spWechat.setUrl(targetUrl);
                    setShareContent(spWechat, ShareHelper.WECHAT_NAME, true);
                }
                break;

                case R.id.share_weixin_moments: {//微信朋友圈
                    WechatMoments.ShareParams spWechatMoments = new WechatMoments.ShareParams();
                    spWechatMoments.setShareType(Platform.SHARE_WEBPAGE);
                    spWechatMoments.setUrl(targetUrl);
                    setShareContent(spWechatMoments, ShareHelper.WECHATMOMENTS_NAME, true);
                }
                break;

                case R.id.share_qq_friends: {
                    QQ.ShareParams spQQ = new QQ.ShareParams();
                    setShareContent(spQQ, ShareHelper.QQ_NAME, false);
                }
                break;

                case R.id.share_qq_zone: {
                    QZone.ShareParams spQZone = new QZone.ShareParams();
                    setShareContent(spQZone, ShareHelper.QZONE_NAME, false);
                }
                break;

                // Weibo skips setShareContent: it sends sinaWeiboText instead of shareText, sets
                // no titleUrl, and picks appShareBitmap, then sinaWeiboBitmap, then the imageUrl
                // string.
                case R.id.share_weibo_friends: {
                    SinaWeibo.ShareParams spSinaWeibo = new SinaWeibo.ShareParams();
                    spSinaWeibo.setTitle(title);
                    spSinaWeibo.setText(sinaWeiboText);
                    if (appShareBitmap != null) {
                        spSinaWeibo.setImageData(appShareBitmap);
                    } else if (sinaWeiboBitmap != null) {
                        spSinaWeibo.setImageData(sinaWeiboBitmap);
                    } else {
                        spSinaWeibo.setImageUrl(imageUrl);
                    }
                    ShareHelper.getInstance().share(context, spSinaWeibo, ShareHelper.SINAWEIBO_NAME, true);
                }
                break;
            }
        }
    };


    public SharePopupWindow(Context context) {
        // The default placement is the bottom of the screen, with background colour 0, which gives
        // a fully transparent ColorDrawable.
        this(context, Gravity.BOTTOM, 0);
    }


    public SharePopupWindow(Context mContext, int gravity, int backGround) {
        /**
         * 判断Activity有没有关闭,有可能调用方法的时候已经关闭了
         */
        this.context = mContext;
        // A finishing Activity or a missing network returns before any dialog exists, so nothing
        // is shown. setShareData still works on the returned object, and dismissDialog stays a
        // no-op.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }

        /**
         * 判断网络有没有差
         */
        if (!NetUtils.isConnected(mContext)) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            return;
        }
        /**
         * 1,清空Dialog,2,加载Diaog的样式,加载弹出的内容,为Item添加事件
         */
        dismissDialog();
        mDialog = new Dialog(mContext, R.style.CustomShareDialog);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.commont_share_layout, null);

        item1 = (LinearLayout) mView.findViewById(R.id.share_weixin_friends);
        item2 = (LinearLayout) mView.findViewById(R.id.share_weixin_moments);
        item3 = (LinearLayout) mView.findViewById(R.id.share_qq_friends);
        item4 = (LinearLayout) mView.findViewById(R.id.share_qq_zone);
        item5 = (LinearLayout) mView.findViewById(R.id.share_weibo_friends);

        item1.setOnClickListener(itemsOnClick);
        item2.setOnClickListener(itemsOnClick);
        item3.setOnClickListener(itemsOnClick);
        item4.setOnClickListener(itemsOnClick);
        item5.setOnClickListener(itemsOnClick);
        //适配字体
        TextView tvWechat = (TextView) mView.findViewById(R.id.share_weixin_friends_lab);
        TextView tvWechatCircle = (TextView) mView.findViewById(R.id.share_weixin_moments_lab);
        TextView tvQQ = (TextView) mView.findViewById(R.id.share_qq_friends_lab);
        TextView tvQQzone = (TextView) mView.findViewById(R.id.share_qq_zone_lab);
        TextView tvSinaWeibo = (TextView) mView.findViewById(R.id.share_weibo_friends_lab);
        UIUtils.setNewFileSizeText(mContext, tvWechat, 12);
        UIUtils.setNewFileSizeText(mContext, tvWechatCircle, 12);
        UIUtils.setNewFileSizeText(mContext, tvQQ, 12);
        UIUtils.setNewFileSizeText(mContext, tvQQzone, 12);
        UIUtils.setNewFileSizeText(mContext, tvSinaWeibo, 12);

        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setGravity(gravity);
        window.setBackgroundDrawable(new ColorDrawable(backGround));
        window.setWindowAnimations(R.style.sharePopAnimation);
        WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Forces the width to the full default display width (factor 1.0), so the sheet spans edge
        // to edge whatever the dialog style sets.
        mParams.width = (int) (display.getWidth() * 1.0);
        mDialog.getWindow().setAttributes(mParams);
        mDialog.show();
    }


    /**
     * 消除Dialog
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Nulling after dismissing makes repeated calls harmless.
        mDialog = null;
    }

    /**
     * 设置title,titleUrl,分享图片,分享内容,分享链接,可以传请图片!!
     *
     * @return
     */
    public SharePopupWindow setShareData(String mTitle, String mTitleUrl, String mShareTxt, String mImageUrl, String mWeiboShareText) {
        return setShareData(mTitle, mTitleUrl, mShareTxt, mImageUrl, mWeiboShareText, null);
    }

    /**
     * The single Bitmap here is used only for Weibo, where it becomes sinaWeiboBitmap. The app
     * image is passed as null, so the other four platforms fall back to imageUrl.
     */
    public SharePopupWindow setShareData(String mTitle, String mTitleUrl, String mShareTxt, String mImageUrl, String mWeiboShareText, Bitmap mBitmap) {
        return setShareData(mTitle, mTitleUrl, mShareTxt, mImageUrl, mWeiboShareText, null, mBitmap);
    }

    /**
     * 设置title,titleUrl,分享图片,分享内容,分享链接,可以传请图片!!
     *
     * @return
     */
    public SharePopupWindow setShareData(String mTitle, String mTitleUrl, String mShareTxt, String mImageUrl, String mWeiboShareText, Bitmap mAppShareImage, Bitmap mBitmap) {
        this.title = mTitle;
        this.titleUrl = mTitleUrl;
        this.shareText = mShareTxt;
        this.imageUrl = mImageUrl;
        // targetUrl is not a separate parameter: the WeChat web-page link always equals titleUrl.
        this.targetUrl = mTitleUrl;
        this.appShareBitmap = mAppShareImage;
        this.sinaWeiboText = "我在娱乐汇上分享了" + mWeiboShareText;
        this.sinaWeiboBitmap = mBitmap;
        return this;
    }

    /**
     * 设置分享的图片,文字
     */
    private void setShareContent(Platform.ShareParams shareParams, String name, boolean isShowDialog) {
        shareParams.setTitle(title);
        shareParams.setTitleUrl(titleUrl);
        shareParams.setText(shareText);
        if (appShareBitmap != null) {
            shareParams.setImageData(appShareBitmap);
        } else {
            shareParams.setImageUrl(imageUrl);
        }
        ShareHelper.getInstance().share(context, shareParams, name, isShowDialog);
    }
}
