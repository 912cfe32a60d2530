/*
 * Provides a themed title bar by inflating a layout that holds a left image and text, a centred
 * title, a right image and text, and a bottom divider, and keeps its background in step with
 * ThemeManager's colour. mLeftView and mRightView record which child is currently active on each
 * side. The text and image setters update them, and the background and listener setters act on
 * whichever view they point to. Setters should therefore run before setOnBackListener or
 * setOnRightListener, because a click listener stays on the view that was active when it was
 * attached. Some methods take raw colour ints and others take resource ids.
 */
package com.sd.yule.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;

/**
 * 自定义的title_bar
 */
public class TitleBar extends FrameLayout implements ThemeManager.IThemeListener {
    Context context;
    private ImageView mLeftImageView;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    private ImageView mRightImageView;
    private TextView mTitleText;
    private RelativeLayout mTitleBar;
    private View mBottomLine;

    /**
     * Null means no active view on that side; the listener setters check this to decide whether to
     * attach anything.
     */
    private View mLeftView = null;
    private View mRightView = null;


    public TitleBar(Context context) {
        super(context);
        this.context = context;
        this.init();
    }


    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    /**
     * TargetApi is needed because View.setBackground exists only from API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        // 获得头
        mTitleBar = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.st_title, null);
        mLeftImageView = (ImageView) mTitleBar.findViewById(R.id.title_left_iv);
        mLeftTextView = (TextView) mTitleBar.findViewById(R.id.title_left_tv);
        /**
         * 标题文字
         */
        mTitleText = (TextView) mTitleBar.findViewById(R.id.title_text);
        /**
         * 右边View
         */
        mRightImageView = (ImageView) mTitleBar.findViewById(R.id.title_right_iv);
        mRightTextView = (TextView) mTitleBar.findViewById(R.id.title_right_tv);

        UIUtils.setNewFileSizeText(context, mLeftTextView, 14);
        UIUtils.setNewFileSizeText(context, mRightTextView, 14);
        mBottomLine = mTitleBar.findViewById(R.id.divider_line);
        /**
         * 标题栏高度
         */
        int height = (int) getContext().getResources().getDimension(R.dimen.title_height);
        // The bar always fills the parent's width at the fixed title_height dimension, whatever
        // height the inflated layout declares.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        addView(mTitleBar, params);
        // Both image views start INVISIBLE and become visible only through an image setter or the
        // default arrow shown by setOnBackListener.
        mLeftImageView.setVisibility(View.INVISIBLE);
        mRightImageView.setVisibility(View.INVISIBLE);

        mTitleBar.setBackgroundColor(ThemeManager.with(getContext()).getCurrentColor());
        // Each side control gets the dark_selector press background. Any setter that clears
        // backgrounds removes it on that side, and nothing here restores it.
        mLeftImageView.setBackground(getContext().getResources().getDrawable(R.drawable.dark_selector));
        mLeftTextView.setBackground(getContext().getResources().getDrawable(R.drawable.dark_selector));
        mRightImageView.setBackground(getContext().getResources().getDrawable(R.drawable.dark_selector));
        mRightTextView.setBackground(getContext().getResources().getDrawable(R.drawable.dark_selector));
        // Registered here so that onThemeChange repaints the bar whenever the theme colour
        // changes.
        ThemeManager.with(getContext()).registerListener(this);
    }

    public void setLeftViewText(String content) {
        setLeftViewText(content, 0);
    }

    /**
     * color is a raw colour int, and 0 keeps the current text colour. Null or empty text hides the
     * left text with GONE and clears mLeftView, but unlike the right-hand setters it leaves the
     * left image's visibility alone.
     */
    public void setLeftViewText(String content, int color) {
        if (!StringUtils.isNullEmpty(content)) {
            mLeftTextView.setVisibility(View.VISIBLE);
            mLeftTextView.setText(content);
            if (color != 0) {
                mLeftTextView.setTextColor(color);
            }
            mLeftView = mLeftTextView;
        } else {
            mLeftTextView.setVisibility(View.GONE);
            mLeftView = null;
        }
    }

    /**
     * Both colour arguments are resource ids. Only when both are non-zero does it clear the left
     * backgrounds and give the text a colour state list built by UIUtils.createColorStateList from
     * the normal and pressed colours.
     */
    public void setLeftViewText(String content, int idNormalColor, int idPressColor) {
        if (!StringUtils.isNullEmpty(content)) {
            mLeftTextView.setVisibility(View.VISIBLE);
            mLeftTextView.setText(content);
            if (idNormalColor != 0 && idPressColor != 0) {
                setLeftViewBackground(null);
                mLeftTextView.setTextColor(UIUtils.createColorStateList(UIUtils.getColor(idNormalColor),
                        UIUtils.getColor(idPressColor), UIUtils.getColor(idPressColor), UIUtils.getColor(idNormalColor)));
            }
            mLeftView = mLeftTextView;
        } else {
            mLeftTextView.setVisibility(View.GONE);
            mLeftView = null;
        }
    }

    public void setRightViewText(String content) {
        setRightViewText(content, 0);
    }

    /**
     * Showing right text hides the right image with GONE, so only one right control takes space.
     * Empty text uses INVISIBLE instead, which keeps the slot's space.
     */
    public void setRightViewText(String content, int color) {
        if (!StringUtils.isNullEmpty(content)) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightImageView.setVisibility(View.GONE);
            mRightTextView.setText(content);
            if (color != 0) {
                mRightTextView.setTextColor(color);
            }
            mRightView = mRightTextView;
        } else {
            mRightTextView.setVisibility(View.INVISIBLE);
            mRightView = null;
        }
    }

    public void setRightViewText(String content, int idNormalColor, int idPressColor) {
        if (!StringUtils.isNullEmpty(content)) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightImageView.setVisibility(View.GONE);
            mRightTextView.setText(content);
            if (idNormalColor != 0 && idPressColor != 0) {
                setRightViewBackground(null);
                mRightTextView.setTextColor(UIUtils.createColorStateList(UIUtils.getColor(idNormalColor),
                        UIUtils.getColor(idPressColor), UIUtils.getColor(idPressColor), UIUtils.getColor(idNormalColor)));
            }
            mRightView = mRightTextView;
        } else {
            mRightTextView.setVisibility(View.INVISIBLE);
            mRightView = null;
        }
    }


    /**
     * Acts only when a right view is active and the right text is actually shown; isShown also
     * checks ancestors, so call this after setRightViewText and once the bar is attached. Failures
     * are logged, not thrown.
     */
    public void setRightViewDrawLeft(int resId) {
        try {
            if (mRightView != null && mRightTextView.isShown()) {
                UIUtils.setDrawableLeft(mRightTextView, resId);
            }
        } catch (Exception e) {
            Logger.e("(Class)TitleBar", "setRightViewDrawLeft exception = " + e);
        }
    }

    public void setRightViewDrawRight(int resId) {
        try {
            if (mRightView != null && mRightTextView.isShown()) {
                UIUtils.setDrawableRight(mRightTextView, resId, 10);
            }
        } catch (Exception e) {
            Logger.e("(Class)TitleBar", "setRightViewDrawLeft exception = " + e);
        }
    }

    /**
     * resId 0 hides the image with INVISIBLE and clears mRightView. Any other value shows the
     * image and hides the right text with GONE.
     */
    public void setRightViewImage(int resId) {
        if (resId != 0) {
            mRightImageView.setVisibility(View.VISIBLE);
            mRightTextView.setVisibility(View.GONE);
            mRightImageView.setImageResource(resId);
            mRightView = mRightImageView;
        } else {
            mRightImageView.setVisibility(View.INVISIBLE);
            mRightView = null;
        }
    }

    /**
     * Leaves both right controls INVISIBLE and mRightView null, so a later setOnRightListener
     * attaches nothing.
     */
    public void hideRightView() {
        setRightViewImage(0);
        setRightViewText(null);
    }

    /**
     * Needs both drawable ids non-zero. It removes the selector background from both right
     * controls, and ToolForGe.setPressImage sets up the normal and pressed images.
     */
    public void setRightViewImage(int idNormal, int idPress) {
        if (idNormal != 0 && idPress != 0) {
            mRightImageView.setVisibility(View.VISIBLE);
            setRightViewBackground(null);
            mRightTextView.setVisibility(View.GONE);
            ToolForGe.setPressImage(mRightImageView, idNormal, idPress);
            mRightView = mRightImageView;
        } else {
            mRightImageView.setVisibility(View.INVISIBLE);
            mRightView = null;
        }
    }

    public void setLeftViewImage(int idNormal, int idPress) {
        if (idNormal != 0 && idPress != 0) {
            mLeftImageView.setVisibility(View.VISIBLE);
            setLeftViewBackground(null);
            mLeftTextView.setVisibility(View.GONE);
            ToolForGe.setPressImage(mLeftImageView, idNormal, idPress);
            mLeftView = mLeftImageView;
        } else {
            mLeftImageView.setVisibility(View.INVISIBLE);
            mLeftView = null;
        }
    }

    /**
     * Applies one visibility to both right controls without touching mRightView, so the active
     * view is still remembered when the controls are shown again.
     */
    public void setRightViewVisibility(int mVisible) {
        if (mRightTextView != null) {
            mRightTextView.setVisibility(mVisible);
        }
        if (mRightImageView != null) {
            mRightImageView.setVisibility(mVisible);
        }
    }

    /**
     * Always strips the backgrounds from both left controls first, so passing null just removes
     * them. A non-null drawable goes only onto the active left view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setLeftViewBackground(Drawable leftBackground) {
        mLeftImageView.setBackground(null);
        mLeftTextView.setBackground(null);
        if (mLeftView != null && leftBackground != null) {
            mLeftView.setBackground(leftBackground);
        }
    }

    /**
     * 设置右边背景
     *
     * @param rightBackground
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setRightViewBackground(Drawable rightBackground) {
        mRightImageView.setBackground(null);
        mRightTextView.setBackground(null);
        if (mRightView != null && rightBackground != null) {
            mRightView.setBackground(rightBackground);
        }
    }

    public void setOnBackListener(final ITitleBackListener listener) {
        setOnBackListener(listener, 0);
    }

    /**
     * With no active left view, it shows a default back arrow on the image view: white for
     * backStyle 0 and black for any other value. A left text or image set earlier is kept and
     * receives the listener instead. A null listener still shows the arrow.
     */
    public void setOnBackListener(final ITitleBackListener listener, int backStyle) {
        if (mLeftView == null) {
            mLeftImageView.setVisibility(View.VISIBLE);
            setLeftViewBackground(null);
            if (backStyle == 0) {
                ToolForGe.setPressImage(mLeftImageView, R.drawable.white_back_normal, R.drawable.white_back_press);
            } else {
                ToolForGe.setPressImage(mLeftImageView, R.drawable.black_back_normal, R.drawable.black_back_pressed);
            }
            mLeftView = mLeftImageView;
        }
        if (mLeftView != null && listener != null) {
            mLeftView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onTitleBackClick();
                }
            });
        }
    }


    public void setOnRightListener(final ITitleRightListener listener) {
        // Attaches nothing when no right view is active or the listener is null, so call it after
        // a right text or image setter.
        if (mRightView != null && mRightView != null && listener != null) {
            mRightView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onTitleRightClick();
                }
            });
        }
    }


    /**
     * 设置标题栏文本颜色
     *
     * @param text
     * @param color
     */
    public void setTitle(String text, int color) {
        // color is a raw colour int passed to setTextColor, not a resource id. Null text skips
        // both the text and the colour.
        if (text != null) {
            mTitleText.setText(text);
            mTitleText.setTextColor(color);
        }
    }

    /**
     * 设置标题栏
     *
     * @param text
     */
    public void setTitle(String text) {
        if (text != null) {
            mTitleText.setText(text);
        }
    }

    public void setBottomLineGone() {
        mBottomLine.setVisibility(View.GONE);
    }

    public void setBottomLine() {
        setBottomLine(0);
    }

    /**
     * idColor is a colour resource id; 0 selects title_bar_bottom_line_color.
     */
    public void setBottomLine(int idColor) {
        mBottomLine.setVisibility(View.VISIBLE);
        if (idColor != 0) {
            mBottomLine.setBackgroundColor(UIUtils.getColor(idColor));
        } else {
            mBottomLine.setBackgroundColor(UIUtils.getColor(R.color.title_bar_bottom_line_color));
        }
    }

    public interface ITitleBackListener {
        void onTitleBackClick();
    }

    public interface ITitleRightListener {
        void onTitleRightClick();
    }

    /**
     * Receives a raw colour int from ThemeManager, unlike setTitleBarBackgroundColor, which takes
     * a resource id.
     */
    @Override
    public void onThemeChange(int color) {
        /**
         * 标题栏背景颜色
         */
        mTitleBar.setBackgroundColor(color);
    }

    /**
     * 设置标题颜色背景
     *
     * @param color R.color.xxx id
     */
    public void setTitleBarBackgroundColor(int color) {
        mTitleBar.setBackgroundColor(UIUtils.getColor(color));
    }
}
