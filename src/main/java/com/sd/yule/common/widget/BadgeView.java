/*
 * The badge is a TextView added to the overlay of the target's parent rather than to any layout,
 * so it must size and position itself. show attaches it once, makes it visible and places it; a
 * layout-change listener on the target re-places it whenever the target moves or resizes. hide
 * only sets GONE, leaving the badge attached. The target must already have a ViewGroup parent when
 * show is called, or nothing is attached and placement is skipped.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sd.yule.common.utils.DensityUtils;

/**
 * 叠在目标 View 一角的数字角标。角标画在目标父布局的 overlay 上，不改动原有布局；
 * 位置取值：1 左上，2 右上，3 左下，4 右下，5 居中。
 */
public class BadgeView extends TextView implements View.OnLayoutChangeListener {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Its left, top, right and bottom are in the parent's coordinates, the same space the overlay
     * uses.
     */
    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private final GradientDrawable background = new GradientDrawable();
    /**
     * Guards against adding the badge to the overlay, and registering the layout listener, a
     * second time.
     */
    private boolean attached;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        int padH = DensityUtils.dp2px(context, 4);
        setPadding(padH, 0, padH, 0);
        setTextColor(Color.WHITE);
        background.setColor(Color.RED);
        background.setCornerRadius(DensityUtils.dp2px(context, 8));
        setBackgroundDrawable(background);
        setVisibility(View.GONE);
    }

    /**
     * Values other than 1–5 fall through to the top-right default in placeBadge.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        placeBadge();
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void show() {
        attach();
        setVisibility(View.VISIBLE);
        placeBadge();
    }

    public void hide() {
        setVisibility(View.GONE);
        // Overlay content is drawn as part of the parent, so the parent is invalidated rather than
        // this view.
        invalidateHost();
    }

    private void attach() {
        // Without a ViewGroup parent, attached stays false, so a later show tries again.
        if (attached || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(this);
        attached = true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        placeBadge();
    }

    /**
     * overlay 里的 View 不参与布局，这里自己量、自己摆
     */
    private void placeBadge() {
        if (!attached) {
            return;
        }
        // Unspecified specs measure the text at its natural size.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Width is at least the height, so a single digit gives a round badge: measured 20×30
        // becomes 30×30, with 8dp corners.
        int w = Math.max(getMeasuredWidth(), getMeasuredHeight());
        int h = getMeasuredHeight();
        int l;
        int t;
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                l = target.getLeft();
                t = target.getTop();
                break;
            case POSITION_BOTTOM_LEFT:
                l = target.getLeft();
                t = target.getBottom() - h;
                break;
            case POSITION_BOTTOM_RIGHT:
                l = target.getRight() - w;
                t = target.getBottom() - h;
                break;
            case POSITION_CENTER:
                // Example: target spanning 100–200 with a 30-wide badge gives l = (100 + 200 - 30)
                // / 2 = 135.
                l = (target.getLeft() + target.getRight() - w) / 2;
                t = (target.getTop() + target.getBottom() - h) / 2;
                break;
            case POSITION_TOP_RIGHT:
            default:
                l = target.getRight() - w;
                t = target.getTop();
                break;
        }
        layout(l, t, l + w, t + h);
        invalidateHost();
    }

    private void invalidateHost() {
        if (target.getParent() instanceof View) {
            ((View) target.getParent()).invalidate();
        }
    }
}
