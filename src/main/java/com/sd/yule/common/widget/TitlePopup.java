/*
 * Shows a small popup holding a single tappable text item, placed above its anchor view with its
 * right edge near the anchor's right edge, and reports a tap to the registered listener. The
 * constructor sets up touch behaviour and content, and show recomputes the position on each call.
 * The click handler dismisses the popup before notifying, always with position 1.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.utils.DensityUtils;

public class TitlePopup extends PopupWindow {
    protected final int LIST_PADDING = 10;
    private Context mContext;
    private OnItemOnClickListener mItemOnClickListener;
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mIsDirty;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int popupGravity = Gravity.NO_GRAVITY;
    private TextView comment;

    public TitlePopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TitlePopup(Context context, int width, int height) {
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // A non-null background lets the outside-touch setting dismiss the popup when the user
        // touches outside it.
        setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.commont_report_popu, null);
        setContentView(view);
        comment = (TextView) view.findViewById(R.id.popu_comment);
        comment.setOnClickListener(onclick);
    }

    /**
     * 显示弹出列表
     */
    public void show(View c) {
        c.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + c.getWidth(),
                mLocation[1] + c.getHeight());
        if (mIsDirty) {
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With the default WRAP_CONTENT (-2) width or height, the negative value falls back to the
        // measured content size.
        int popupWidth = getWidth() >= 0 ? getWidth() : content.getMeasuredWidth();
        int popupHeight = getHeight() >= 0 ? getHeight() : content.getMeasuredHeight();
        // The right edges line up and the popup then shifts left by 8dp, with its bottom on the
        // anchor's top. Example: for an anchor at x=600 with width 100, a popup width of 300 and
        // 8dp=24px, x = 600 - 200 - 24 = 376, so the popup ends at 676, 24px left of the anchor's
        // right edge at 700.
        showAtLocation(c, Gravity.NO_GRAVITY, mLocation[0] - (popupWidth - c.getWidth()) - DensityUtils.dp2px(mContext, 8),
                mLocation[1] - popupHeight);
    }


    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            switch (v.getId()) {
                case R.id.popu_comment:
                    // setItemOnClickListener needs to have been called before the item is tapped;
                    // 1 is the only position ever sent.
                    mItemOnClickListener.onItemClick(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置按钮监听
     *
     * @param onItemOnClickListener
     */
    public void setItemOnClickListener(
            OnItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * 响应列表的点击事件
     */
    public interface OnItemOnClickListener {
        void onItemClick(int position);
    }
}
