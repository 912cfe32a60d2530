/*
 * Draws a scrollable list of adapter items as a wheel, with the row nearest the middle drawn in
 * the dark paint between two lines. Touch drags change totalScrollY directly. A fling or a release
 * starts a task on a single-thread scheduled executor every 10 ms. The running task is kept in
 * future and cancelled before any new one starts, so at most one runs at a time. Tasks reach the
 * view only through the main-looper handler. The selected index is derived from initPosition plus
 * whole rows scrolled, either wrapped or clamped depending on isLoop.
 */
package com.sd.yule.common.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sd.yule.common.widget.pickerview.adapter.WheelAdapter;
import com.sd.yule.common.widget.pickerview.listener.OnItemSelectedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择器。滚动位置是 totalScrollY（像素，向上滚为正），行高 = 1.4 × maxTextHeight；
 * 惯性滚动（InertiaTimerTask）和回正（SmoothScrollTimerTask）在后台定时执行，通过 handler 回到主线程：
 * 1000 重绘，2000 回正到最近一项，3000 通知选中项。
 */
public class WheelView extends View {

    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SCROLL_LOOP = 2000;
    static final int MSG_SELECTED_ITEM = 3000;

    private static final float LINE_SPACING = 1.4F;
    /**
     * The measured height shows 7 rows. onDraw paints 9 rows (k from -4 to 4) so that the partly
     * visible rows at the edges are filled.
     */
    private static final int VISIBLE_ITEMS = 7;

    /**
     * When true, indices wrap around the item count; when false, they are clamped or skipped.
     */
    boolean isLoop = true;
    int maxTextHeight;
    int totalScrollY;
    /**
     * Item index shown in the middle when totalScrollY is 0.
     */
    int initPosition;

    /**
     * Bound to the main looper because invalidate, smoothScroll and the listener must run on the
     * UI thread, while the timer tasks run on the executor thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SCROLL_LOOP:
                    smoothScroll();
                    break;
                case MSG_SELECTED_ITEM:
                    if (onItemSelectedListener != null) {
                        // The index is computed when the message is handled, from the scroll
                        // position at that moment.
                        onItemSelectedListener.onItemSelected(getCurrentIndex());
                    }
                    break;
            }
        }
    };

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Created with one core thread that times out after 60 s idle, so no thread stays alive while
     * the wheel is still.
     */
    private final ScheduledExecutorService executor = newExecutor();
    private ScheduledFuture<?> future;
    private GestureDetector gestureDetector;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 sp converted to pixels for this screen's density.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(0xFFA8A8A8);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(0xFF2A2A2A);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // For example, ascent -40 and descent 10 give 50, which makes a row 70 px high.
        maxTextHeight = (int) Math.ceil(fm.descent - fm.ascent);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // Starts at once and repeats every 10 ms. Returning true lets onTouchEvent see the
                // fling and skip the snap on release.
                future = executor.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY),
                        0, 10, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Resets to showing initPosition in the middle.
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) may interrupt the task. Clearing future lets the next task replace it.
            future.cancel(true);
            future = null;
        }
    }

    private float itemHeight() {
        return LINE_SPACING * maxTextHeight;
    }

    private static ScheduledExecutorService newExecutor() {
        ScheduledThreadPoolExecutor e = new ScheduledThreadPoolExecutor(1);
        e.setKeepAliveTime(60, TimeUnit.SECONDS);
        e.allowCoreThreadTimeOut(true);
        return e;
    }

    private int getCurrentIndex() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // With initPosition 2, rows 70 px and totalScrollY 100, 100/70 rounds to 1, giving index
        // 3. In loop mode with 5 items, -1 wraps to ((-1%5)+5)%5 = 4.
        int index = initPosition + Math.round(totalScrollY / itemHeight());
        if (isLoop) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        return index;
    }

    /**
     * 回正：滚到离当前位置最近的一项
     */
    private void smoothScroll() {
        cancelFuture();
        float h = itemHeight();
        // Distance past the last row boundary, kept in [0, h) even for negative scroll. With h 70
        // and totalScrollY -30 it is 40, which is more than half a row, so offset is +30 and the
        // wheel moves forward to 0. With totalScrollY 100 it is 30, so offset is -30 and the wheel
        // moves back to 70.
        float mOffset = ((totalScrollY % h) + h) % h;
        int offset = Math.round(mOffset > h / 2 ? h - mOffset : -mOffset);
        future = executor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Seven rows of 70 px ask for 490 px; resolveSize then applies the parent's limit.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float h = itemHeight();
        // floor, not truncation, so negative scroll also leaves offset in [0, h). For -30 with h
        // 70, change is -1 and offset is 40.
        int change = (int) Math.floor(totalScrollY / h);
        float offset = totalScrollY - change * h;
        float centerY = getHeight() / 2f;
        // Moves y from the row's centre to the text baseline so the text sits vertically centred.
        float baseline = -(paintCenter.descent() + paintCenter.ascent()) / 2;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = initPosition + change + k;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // In non-loop mode, rows before the first item or after the last are left blank.
                continue;
            }
            float y = centerY + k * h - offset;
            // Only the row within half a row of the centre gets the dark paint.
            Paint paint = Math.abs(y - centerY) < h / 2 ? paintCenter : paintOuter;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y + baseline, paint);
        }
        float half = h / 2;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, paintOuter);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, paintOuter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked before the switch so that ACTION_UP already knows whether this gesture was a
        // fling.
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any inertia or snap in progress.
                cancelFuture();
                previousY = event.getRawY();
                if (getParent() != null) {
                    // Keeps scrolling parents from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, which matches upward scroll being
                // positive.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    float h = itemHeight();
                    // Keeps the first and last items from passing the centre. With initPosition 2,
                    // 5 items and h 70, the range is [-140, 140].
                    int top = (int) (-initPosition * h);
                    int bottom = (int) ((getItemsCount() - 1 - initPosition) * h);
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!fling) {
                    // A plain release snaps to the nearest row. After a fling the inertia task is
                    // already running.
                    smoothScroll();
                }
                break;
        }
        return true;
    }
}
