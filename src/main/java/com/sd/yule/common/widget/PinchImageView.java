/*
 * Shows an image through two matrices: baseMatrix fits the drawable centred in the padded area,
 * and outerMatrix adds the user's zoom and pan. A pinch or a double tap calls zoomTo, a drag when
 * zoomed moves outerMatrix, and each change passes through fixBounds and applyMatrix, which sets
 * the product as the image matrix. Any new drawable or new size resets the zoom and rebuilds the
 * fit. Parent interception is blocked while zoomed or multi-touch and is released again when a
 * horizontal drag hits an edge.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动、双击放大/还原的图片。图片先按 FIT_CENTER 放进 View；
 * 单击、长按交给 setOnClickListener / setOnLongClickListener 设置的监听。
 */
public class PinchImageView extends ImageView {

    /**
     * zoomTo clamps every scale to the range 1 to MAX_SCALE, counted relative to the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * 图片适配 View 的矩阵
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * 用户缩放、拖动叠加的矩阵
     */
    private final Matrix outerMatrix = new Matrix();
    /**
     * Reused buffer holding baseMatrix followed by outerMatrix; it is rebuilt before each use.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF tempRect = new RectF();
    private final float[] values = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The call goes to super directly because this class's own setScaleType override ignores
        // all values.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report taps, long presses,
                // double taps and scrolls for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 rather than 1 absorbs float error after zooming back. Above it, a double
                // tap restores the fit; otherwise it zooms to 2x around the tap point.
                zoomTo(getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored during a pinch and when not zoomed, so at fit size the parent
                // receives the gesture.
                if (scaleDetector.isInProgress() || getScale() <= 1.01f) {
                    return false;
                }
                RectF before = getDisplayRect();
                // The distance is the previous position minus the new one, so the image moves by
                // its negation.
                outerMatrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                RectF after = getDisplayRect();
                // 已经拖到左右边缘时，把事件让给外层（如 ViewPager）去翻页
                ViewParent parent = getParent();
                if (parent != null && before != null && after != null && Math.abs(distanceX) > Math.abs(distanceY)
                        && before.left == after.left) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 只用 MATRIX
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The detector is still null when the ImageView constructor sets a drawable from XML,
        // before this class's fields exist.
        if (scaleDetector == null) {
            // ImageView 的构造函数里设置 src 时本类还没初始化完，尺寸确定后 onSizeChanged 会再算
            return;
        }
        outerMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (scaleDetector == null) {
            return;
        }
        outerMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (scaleDetector == null) {
            return;
        }
        outerMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change drops the user's zoom, because the fit depends on the view size.
        outerMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // When zoomed, the parent must not take a drag from the start, or panning would turn into
        // paging.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getScale() > 1.01f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed once a drawable is set, so ordinary click handling in super
        // never runs; taps come only from the gesture detector.
        return true;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, a zero-sized area or an image with no intrinsic size, the previous
        // matrix stays as it is.
        if (d == null || viewW <= 0 || viewH <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 400x200 image in an 800x800 area scales by 2 to 800x400 and is offset 200
        // down to centre it. ImageView applies the padding offset itself when drawing.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /**
     * Reading MSCALE_X is enough because outerMatrix only ever gets uniform scales and
     * translations.
     */
    private float getScale() {
        outerMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, scale));
        // Example: at scale 3, a pinch factor of 1.5 asks for 4.5, which is clamped to 4, so the
        // matrix is scaled by 4/3 around the focus.
        float factor = target / getScale();
        outerMatrix.postScale(factor, factor, focusX, focusY);
        fixBounds();
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(outerMatrix);
        tempRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(tempRect);
        // A copy is returned because tempRect is reused, and onScroll holds two results at the
        // same time.
        return new RectF(tempRect);
    }

    /**
     * 图片比 View 小的方向居中，比 View 大的方向不留空边
     */
    private void fixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Example: in a 800 wide area, an image 1000 wide with left at 50 is moved by -50; one 600
        // wide with left 0 is moved by 100 to centre it.
        if (rect.width() <= viewW) {
            dx = (viewW - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewW) {
            dx = viewW - rect.right;
        }
        if (rect.height() <= viewH) {
            dy = (viewH - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewH) {
            dy = viewH - rect.bottom;
        }
        outerMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(outerMatrix);
        setImageMatrix(drawMatrix);
    }
}
