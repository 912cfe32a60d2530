/*
 * Builds the "mine" page: a header with the user's name and avatar, plus menu rows for messages,
 * favourites, comments, interest labels, about and settings. When the lazy view is created, it
 * subscribes to the user-info, theme and new-message managers, then inflates the layout and routes
 * every row's clicks to this fragment. Manager callbacks redraw parts of the page. User-info
 * changes reload the name and avatar, theme changes repaint the row backgrounds and header colour,
 * and new-message notices show the message dot. Most rows open their screen when logged in and the
 * login dialog otherwise; about and settings open without a login check.
 */
package com.sd.yule.ui.fragment.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.manager.HasNewMessageManager;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.manager.UserInfoManager;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.ui.activity.InterestingLabsAct;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.activity.MessagesActivity;
import com.sd.yule.ui.activity.SettingActivity;
import com.sd.yule.ui.activity.UserInfoActivity;
import com.sd.yule.ui.activity.detail.AboutActivity;
import com.sd.yule.ui.activity.detail.MyCommentsActivity;
import com.sd.yule.ui.activity.detail.MyFavoritesActivity;
import com.sd.yule.ui.fragment.lazybase.LazyFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description:我的
 */
public class FourthFrg extends LazyFragment implements View.OnClickListener, ThemeManager.IThemeListener,
                                                    UserInfoManager.IUserInfoListener, HasNewMessageManager.HasNewMsgListener{
    private View mHeaderView;
    private CircleImageView mUserAvatar;
    private TextView mUserName;

    private RelativeLayout mMsgCenter;
    /**
     * Shown by onDisplayNewMsg and set INVISIBLE, not GONE, when the message centre opens, so it
     * keeps its space and the row layout does not shift.
     */
    private TextView mNewMsgDot;
    private TextView mItemFavorite;// 我的收藏
    private TextView mItemComments;// 我的评论
    private TextView mItemLabs;// 我的偏好
    private TextView mItemAbout; // 关于优乐
    private TextView mItemSetting;

    /**
     * Only the lazy-load flag goes into the arguments, under the same literal key that
     * FirstTabFrg2 uses.
     */
    public static FourthFrg newInstance(boolean isLazyLoad) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        FourthFrg fragment = new FourthFrg();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Started in the lazy resume callback and ended in the lazy pause callback under the same
        // page name, so the analytics agent times this page.
        MobclickAgent.onPageStart("FrgMainFourth"); //自定义页面名称
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        MobclickAgent.onPageEnd("FrgMainFourth");
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // Registration runs once per lazy view creation, with this fragment as the listener for
        // all three managers.
        UserInfoManager.with(getActivity()).registerListener(this);

        ThemeManager.with(getActivity()).registerListener(this);
        HasNewMessageManager.with(getActivity()).registerListener(this);

        // setContentView must come before initViews, which looks up every view in this layout.
        setContentView(R.layout.st_ui_frg_mian_mine);
        initViews();
    }

    private void initViews() {
        Logger.e("------------------FourthFrg---------initViews");
        mHeaderView = findViewById(R.id.mine_header);
        mHeaderView.setOnClickListener(this);
        mUserAvatar = (CircleImageView) findViewById(R.id.user_avatar);
        mUserAvatar.setOnClickListener(this);
        mUserName = (TextView) findViewById(R.id.user_name);

        mMsgCenter = (RelativeLayout) findViewById(R.id.item_msg_center);
        mMsgCenter.setOnClickListener(this);
        mNewMsgDot = (TextView) findViewById(R.id.frg_main_mine_newmsg_dot);
        mItemFavorite = (TextView) findViewById(R.id.item_favorite);
        mItemFavorite.setOnClickListener(this);
        mItemComments = (TextView) findViewById(R.id.item_comments);
        mItemComments.setOnClickListener(this);
        mItemLabs = (TextView) findViewById(R.id.item_interested_lables);
        mItemLabs.setOnClickListener(this);
        mItemAbout =(TextView) findViewById(R.id.item_about);
        mItemAbout.setOnClickListener(this);
        mItemSetting = (TextView) findViewById(R.id.item_setting);
        mItemSetting.setOnClickListener(this);


        // Fills the header and paints the backgrounds once at start; afterwards the manager
        // callbacks repeat these two calls.
        setUserInfo();

        setItemBg();
    }

    @Override
    public void onDestroyViewLazy() {super.onDestroyViewLazy();}


    // 设置用户名和头像
    private void setUserInfo() {
        String userName = UserInfoManager.with(getActivity()).getUserName();
        // A null or empty name shows the not-logged-in text instead.
        if (!StringUtils.isNullEmpty(userName)) {
            mUserName.setText(userName);
        } else {
            mUserName.setText("未登录");
        }

        String avatarUrl = UserInfoManager.with(getActivity()).getUserAvatarUrl();
        if (!StringUtils.isNullEmpty(avatarUrl)) {
            // Loads the remote avatar at size 200 with the default avatar as placeholder. Without
            // a URL, the default bitmap is decoded and set directly.
            ImageLoader.loadImage(getActivity(), avatarUrl, 200, mUserAvatar, R.drawable.default_avatar);
        } else {
            mUserAvatar.setImageBitmap(ImageUtil.readBitMap(getActivity(), R.drawable.default_avatar));
        }
    }

    private void setItemBg() {
        // Skipped when not attached, because every step needs the activity as Context, including
        // fetching the theme colour.
        if (getActivity() != null) {
            setThemeBg(getActivity(), mMsgCenter, R.drawable.menu_list_bg_selector);
            setThemeBg(getActivity(), mItemFavorite, R.drawable.menu_list_bg_selector);
            setThemeBg(getActivity(), mItemComments, R.drawable.menu_list_bg_selector);
            setThemeBg(getActivity(), mItemLabs, R.drawable.menu_list_bg_selector);
            setThemeBg(getActivity(), mItemAbout, R.drawable.menu_list_bg_selector);
            setThemeBg(getActivity(), mItemSetting, R.drawable.menu_list_bg_selector);

            // The header takes the current theme colour as a plain colour, while the rows get the
            // press selector from setThemeBg.
            mHeaderView.setBackgroundColor(ThemeManager.with(getActivity()).getCurrentColor());
        }
    }

    /**
     * Changes visibility only when it differs from the requested state, so repeated calls leave
     * the view alone.
     */
    private void itemInterestLabsIsHide(boolean isHide) {
        if (isHide) {
            if (mItemLabs.getVisibility() == View.VISIBLE)
                mItemLabs.setVisibility(View.GONE);
        } else {
            if (mItemLabs.getVisibility() != View.VISIBLE)
                mItemLabs.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Avatar, header, messages, favourites, comments and labels check the login flag first and
        // open the login dialog when it is false.
        switch (v.getId()) {
            case R.id.user_avatar:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(UserInfoActivity.class);
                }
                else {openActivity(LoginDialogActivity.class);}
                break;
            case R.id.mine_header:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(UserInfoActivity.class);
                }
                else {openActivity(LoginDialogActivity.class);}

                break;
            case R.id.item_msg_center:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(MessagesActivity.class);
                    // Opening the message centre hides the dot locally and tells the manager to
                    // clear its tip, so the dot stays hidden until onDisplayNewMsg fires again.
                    mNewMsgDot.setVisibility(View.INVISIBLE);
                    HasNewMessageManager.with(getActivity()).hideNewMsgTips();
                }
                else {openActivity(LoginDialogActivity.class);}
                break;
            case R.id.item_favorite:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(MyFavoritesActivity.class);
                }
                else {openActivity(LoginDialogActivity.class);}
                break;
            case R.id.item_comments:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(MyCommentsActivity.class);
                }
                else {openActivity(LoginDialogActivity.class);}
                break;
            case R.id.item_interested_lables:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(InterestingLabsAct.class);
                }
                else {openActivity(LoginDialogActivity.class);}
                break;
            // About and settings are reachable without logging in.
            case R.id.item_about:
                openActivity(AboutActivity.class);
                break;
            case R.id.item_setting:
                openActivity(SettingActivity.class);
                break;

            default:
                break;
        }
    }


    @Override
    public void onInfoChange(boolean isLogout) {
        // Both login and logout simply re-read the name and avatar from the manager; isLogout is
        // not consulted.
        setUserInfo();
    }

    @Override
    public void onThemeChange(int color) {
        // The passed colour is not used; setItemBg reads the current colour from ThemeManager
        // again.
        setItemBg();
    }

    @Override
    public void onDisplayNewMsg() {
        mNewMsgDot.setVisibility(View.VISIBLE);
    }

    @TargetApi(16) public static void setThemeBg(Context ctx, View view, int drawableId) {
        ColorDrawable pressDrawable = new ColorDrawable(UIUtils.getColor(R.color.press_bg_color));
        StateListDrawable sDrawable = new StateListDrawable();
        sDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
        if(drawableId != 0){
            sDrawable.addState(new int[] {}, ctx.getResources().getDrawable(drawableId));
        }
        view.setBackground(sDrawable);
    }

}
