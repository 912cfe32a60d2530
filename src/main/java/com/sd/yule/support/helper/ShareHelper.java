/*
 * Shares app content to five social platforms through ShareSDK, and can show a progress HUD while
 * a share runs. Each public per-platform method builds that platform's ShareParams, and three of
 * them first check connectivity. Each then hands off to setShareContent, which fills the title,
 * title link, text and image from a four-element array and calls share. share looks up the
 * platform, attaches the one shared listener, starts the share and, when asked, shows a HUD kept
 * in a field. The listener callbacks and closeProgress both end that HUD and clear the field, so
 * one instance tracks one HUD at a time.
 */
package com.sd.yule.support.helper;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.sd.yule.R;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.toast.AppToast;

import java.util.HashMap;

public class ShareHelper {

    /**
     * Platform names passed to ShareSDK.getPlatform in share to pick the target platform.
     */
    public static String QQ_NAME = QQ.NAME;
    public static String QZONE_NAME = QZone.NAME;
    public static String WECHAT_NAME = Wechat.NAME;
    public static String WECHATMOMENTS_NAME = WechatMoments.NAME;
    public static String SINAWEIBO_NAME = SinaWeibo.NAME;

    /**
     * Created lazily by getInstance; every caller shares its platform and HUD fields.
     */
    private static ShareHelper mInstance;
    private Platform platform;
    /**
     * Set only in share when a dialog is requested, and reset to null by cacelProgress and
     * closeProgress.
     */
    private SVProgressHUD svProgressHUD = null;

    /**
     * 获取ShareHelper 的单实例
     *
     * @return ShareHelper 的实例.
     */
    public static ShareHelper getInstance() {
        // Creates the single instance on the first call; later calls return the same object.
        if (mInstance == null) {
            mInstance = new ShareHelper();
        }
        return mInstance;
    }

    private ShareHelper() {

    }

    /**
     * 分享到微信好友
     *
     * @param context 当前上下文
     * @param url     连接
     * @param spArray 自己传递的数据内容
     */
    public void WechatShare(Context context, String url, String[] spArray) {
        // When offline, a short toast is shown and no share or HUD is started.
        if (!NetUtils.isConnected(context)) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
        } else {
            // A null url is replaced by a fixed default link before it goes into the params.
            if (url == null) {
                url = "http://y.qq.com/i/song.html?songid=XXX&source=mobileQQ#wechat_redirect";
            }
            Wechat.ShareParams spWechat = new Wechat.ShareParams();
            // Only the share type and url are set here; title, link, text and image come from
            // spArray in setShareContent.
            spWechat.setShareType(4);
            spWechat.setUrl(url);

            // Passes true so that share shows the HUD for this platform.
            setShareContent(context, spArray, spWechat, WECHAT_NAME, true);
        }

    }

    /**
     * 分享到微信朋友圈
     *
     * @param context 当前上下文
     * @param url     连接
     * @param spArray 自己传递的数据内容
     */
    public void WechatMomentsShare(Context context, String url, String[] spArray) {
        if (!NetUtils.isConnected(context)) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
        } else {
            if (url == null) {
                url = "http://y.qq.com/i/song.html?songid=XXX&source=mobileQQ#wechat_redirect";
            }
            WechatMoments.ShareParams spWechatMoments = new WechatMoments.ShareParams();
            spWechatMoments.setShareType(4);
            spWechatMoments.setUrl(url);

            setShareContent(context, spArray, spWechatMoments, WECHATMOMENTS_NAME, true);
        }
    }


    /**
     * 分享到QQ好友
     *
     * @param context 当前上下文
     * @param spArray 自己传递的数据内容
     */
    public void QQShare(Context context, String[] spArray) {
        if (!NetUtils.isConnected(context)) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
        } else {
            QQ.ShareParams spQQ = new QQ.ShareParams();
            // QQ passes false, so no HUD is created and the listener's outcome only clears the
            // field.
            setShareContent(context, spArray, spQQ, QQ_NAME, false);
        }
    }

    /**
     * 分享到QQ空间
     *
     * @param context 当前上下文
     * @param spArray 自己传递的数据内容
     */
    public void QZoneShare(Context context, String[] spArray) {
        // Goes straight to setShareContent without the connectivity check made by the three
        // methods above.
        QZone.ShareParams spQZone = new QZone.ShareParams();
        setShareContent(context, spArray, spQZone, QZONE_NAME, false);
    }

    /**
     * 分享到新浪微博
     *
     * @param context 当前上下文
     * @param spArray 自己传递的数据内容
     */
    public void SinaWeiboShare(Context context, String[] spArray) {
        SinaWeibo.ShareParams spSinaWeibo = new SinaWeibo.ShareParams();
        setShareContent(context, spArray, spSinaWeibo, SINAWEIBO_NAME, true);
    }

    /**
     * 配置分享到第三方的参数
     *
     * @param spArray 自己传递的数据内容
     */
    private void setShareContent(Context context, String[] spArray, Platform.ShareParams shareParams, String name, boolean isShowDialog) {
        // spArray must hold at least four entries, in the order title, title link, text, image
        // URL. A shorter array throws ArrayIndexOutOfBoundsException before anything is shared.
        shareParams.setTitle(spArray[0]);
        shareParams.setTitleUrl(spArray[1]); // 标题的超链接
        shareParams.setText(spArray[2]);
        shareParams.setImageUrl(spArray[3]);
        share(context, shareParams, name, isShowDialog);
    }

    /**
     * 实现分享到第三方
     *
     * @param sp   分享参数
     * @param name 平台名称
     */
    public void share(Context context, Platform.ShareParams sp, String name, boolean isShowDialog) {
        // platform.share is started before the HUD is created. The HUD is shown only when context
        // is non-null and isShowDialog is true.
        platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(otherShareListener);
        platform.share(sp);
        if (context != null && isShowDialog) {
            svProgressHUD = new SVProgressHUD(context);
            svProgressHUD.showWithStatus("正在拉取信息", SVProgressHUD.SVProgressHUDMaskType.Black);
        }
    }

    /**
     * One listener serves every platform, and each outcome maps to a type code for cacelProgress:
     * complete 1, error 0, cancel 2.
     */
    PlatformActionListener otherShareListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> res) {
            cacelProgress(1, "分享成功!");
        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            // 操作失败的处理代码
            Logger.e("---ShareHelper----otherShareListener--", "ShareListener-----onError: " + t.toString());
            cacelProgress(0, "分享失败!");
        }

        @Override
        public void onCancel(Platform plat, int action) {
            // 操作取消的处理代码
            cacelProgress(2, "取消分享!");
        }
    };


    /**
     * 根据结果类型更新loding圈：1 成功，0 失败，其他为提示
     */
    private void cacelProgress(int type, String msg) {
        // The HUD switches to a result state only if it is still showing. For example, a cancel
        // passes 2, which falls through to the info branch.
        if (svProgressHUD != null && svProgressHUD.isShowing()) {
            if (type == 1) {
                svProgressHUD.showSuccessWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
            } else if (type == 0) {
                svProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
            } else {
                svProgressHUD.showInfoWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
            }
        }
        // The field is cleared whether or not a HUD was showing, so a later callback finds nothing
        // to update.
        svProgressHUD = null;
    }

    /**
     * 关闭loding圈
     *
     * @return 如果成功，则返回true，否则返回false.
     */
    public boolean closeProgress() {
        // Returns true only when a showing HUD was dismissed; the field is cleared either way.
        boolean isClose = false;
        if (svProgressHUD != null && svProgressHUD.isShowing()) {
            svProgressHUD.dismiss();
            isClose = true;
        }
        svProgressHUD = null;
        return isClose;
    }

}
