/*
 * Draws a rounded-rectangle button with centered text and optional left and right images, and
 * switches between a normal and a pressed set of colors and images on touch. The XML constructor
 * resolves every attribute with fallbacks. The measure methods size the view from padding, text
 * width and scaled image widths. onDraw paints background, border, images and text from the
 * "current" fields. Touches go to a GestureDetector: onDown copies the pressed values into the
 * current fields, a single tap calls the stored click listener, and ACTION_UP or ACTION_CANCEL
 * copies the normal values back. One Paint is shared by measuring, image sizing and drawing, so
 * each user sets the text size and style it needs before reading metrics.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sd.yule.R;
import com.sd.yule.main.MyApplication;

/**
 * Fields without Normal or Pressed in their name (textColor, backgroundColor, borderColor,
 * drawableLeftBitmap, drawableRightBitmap) are what onDraw reads. The touch handlers overwrite
 * them from the Normal or Pressed fields and then call invalidate.
 */
public class UIButton extends View implements GestureDetector.OnGestureListener {
    //按钮的文本 属性
    private String text;
    /**
     * Size in pixels from a dimension attribute; it defaults to 18dp and also sets the default
     * image height.
     */
    private int textSize;
    private int textColor;
    private int textNormalColor;
    private int textPressedColor;

    //按钮的背景颜色 属性
    private int backgroundColor;
    private int backgroundNormalColor;
    private int backgroundPressedColor;

    //按钮的前置Drawable属性
    private int drawableNormalLeft;
    private int drawablePressedLeft;
    /**
     * Bitmap drawn on the left right now; the Normal and Pressed bitmaps below are caches filled
     * on first use, and the pressed one may be the same object as the normal one.
     */
    private Bitmap drawableLeftBitmap;
    private Bitmap drawableNormalLeftBitmap;
    private Bitmap drawablePressedLeftBitmap;
    //按钮的后置Drawable属性
    private int drawableNormalRight;
    private int drawablePressedRight;
    private Bitmap drawableRightBitmap;
    private Bitmap drawableNormalRightBitmap;
    private Bitmap drawablePressedRightBitmap;

    //按钮的Drawable 的padding属性
    private int drawableLeftPadding;
    /**
     * Gap in pixels between an image and the text, default 2dp; it only counts when that image
     * exists.
     */
    private int drawableRightPadding;



    //按钮的Drawable 的大小(高度) 属性
    private int drawableLeftHeight;
    /**
     * A value of 0 means the image height is derived as 0.7 times the text height.
     */
    private int drawableRightHeight;


    //按钮里边文本 边界 属性padding
    private int padding;
    /**
     * Per-side padding only affects the measured size; drawing centers the content in whatever
     * size the view gets.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    //按钮的圆角 属性
    private int cornerRadius;

    //按钮的边框 属性
    private int border;
    private int borderColor; // 这个是实时使用的borderColor
    /**
     * Used in place of borderColor while a press is in progress.
     */
    private int borderPressedColor;
    private int borderNormalColor;

    /**
     * Shared by every measuring and drawing method, so each one sets text size and style itself
     * rather than relying on a previous caller.
     */
    private Paint paint = new Paint();

    /**
     * Reused on every draw instead of allocating a new rect per frame.
     */
    private RectF rectF = new RectF();

    /**
     * Only text is set here, so every other field keeps its Java default of 0 or null: text size,
     * colors, padding and border are all zero and no images are drawn.
     */
    public UIButton(Context context) {
        super(context);
        text = "";
    }

    //读取XML属性集合，设置各个属性
    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        //读取XML属性集合
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.uibutton);

        text = arr.getString(0);
        // A missing text attribute becomes an empty string, which measureText and drawText accept.
        text = text == null ? "" : text.trim();

        textSize = (int) arr.getDimension(1, dip2px(getContext(), 18));

        textNormalColor = arr.getColor(2, 0);
        // Colors are tried first as a color value, then as a resource reference. Because 0 marks
        // "unset", an explicit fully transparent black also falls through to the default.
        if(textNormalColor == 0 && arr.getResourceId(2, 0) != 0) textNormalColor = getResources().getColor(arr.getResourceId(2, 0));
        // Default dark gray when no normal text color is given.
        textNormalColor = textNormalColor == 0 ? 0xff1e1e1e : textNormalColor;

        textPressedColor = arr.getColor(3, 0);
        if(textPressedColor == 0 && arr.getResourceId(3, 0) != 0) textPressedColor = getResources().getColor(arr.getResourceId(3, 0));
        // Pressed text keeps the normal color unless one is set, and the other pressed colors fall
        // back the same way.
        textPressedColor = textPressedColor == 0 ? textNormalColor : textPressedColor;

        backgroundNormalColor = arr.getColor(4, 0);
        if(backgroundNormalColor == 0 && arr.getResourceId(4, 0) != 0) backgroundNormalColor = getResources().getColor(arr.getResourceId(4, 0));
        // Default background is fully transparent.
        backgroundNormalColor = backgroundNormalColor == 0 ? 0x00ffffff : backgroundNormalColor;

        backgroundPressedColor = arr.getColor(5, 0);
        if(backgroundPressedColor == 0 && arr.getResourceId(5, 0) != 0) backgroundPressedColor = getResources().getColor(arr.getResourceId(5, 0));
        backgroundPressedColor = backgroundPressedColor == 0 ? backgroundNormalColor : backgroundPressedColor;

        drawableNormalLeft = arr.getResourceId(6, 0);

        drawablePressedLeft = arr.getResourceId(7, 0);

        drawableLeftPadding = (int)arr.getDimension(8, dip2px(getContext(), 2));

        // Left as 0 when absent, which makes the bitmap getters derive a height from the text.
        drawableLeftHeight= (int)arr.getDimension(9, 0);

        drawableNormalRight = arr.getResourceId(10, 0);

        drawablePressedRight = arr.getResourceId(11, 0);

        drawableRightPadding = (int)arr.getDimension(12, dip2px(getContext(), 2));

        drawableRightHeight = (int)arr.getDimension(13, 0);

        padding = (int)arr.getDimension(14, 0);
        // Each side falls back to the shared padding attribute, and a result of 0 is then replaced
        // by a dp default below.
        paddingLeft = (int)arr.getDimension(15, padding);
        paddingTop = (int)arr.getDimension(16, padding);
        paddingRight = (int)arr.getDimension(17, padding);
        paddingBottom = (int)arr.getDimension(18, padding);
        // For example, at density 2.0 a missing left padding becomes dip2px(14) = 28 px and a
        // missing top padding becomes 16 px. An explicit 0 cannot be kept.
        paddingLeft = paddingLeft == 0 ? dip2px(getContext(), 14) : paddingLeft;
        paddingTop = paddingTop == 0 ? dip2px(getContext(), 8) : paddingTop;
        paddingRight = paddingRight == 0 ? dip2px(getContext(), 14) : paddingRight;
        paddingBottom = paddingBottom == 0 ? dip2px(getContext(), 8) : paddingBottom;

        // Corner radius defaults to 5dp.
        cornerRadius = (int) arr.getDimension(19, dip2px(getContext(), 5));

        // The border default is 1 raw pixel, not dp; a value of 0 skips the border stroke in
        // drawBackgroundAndBorder.
        border = (int) arr.getDimension(20, 1);

        borderNormalColor = arr.getColor(21, 0);
        if(borderNormalColor == 0 && arr.getResourceId(21, 0) != 0) borderNormalColor = getResources().getColor(arr.getResourceId(21, 0));
        borderNormalColor = borderNormalColor == 0 ? 0xffcccccc : borderNormalColor;

        borderPressedColor = arr.getColor(22, 0);
        if(borderPressedColor == 0 && arr.getResourceId(22, 0) != 0) borderPressedColor = getResources().getColor(arr.getResourceId(22, 0));
        borderPressedColor = borderPressedColor == 0 ? borderNormalColor : borderPressedColor;

        // The view starts in the normal state.
        textColor = textNormalColor;
        backgroundColor = backgroundNormalColor;
        borderColor = borderNormalColor;

        // Decodes the normal images now, so the first draw has them and the pressed getters can
        // reuse them when no pressed image is set.
        drawableLeftBitmap = getDrawableNormalLeftBitmap();

        drawableRightBitmap = getDrawableNormalRightBitmap();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both axes follow the same rule: an exact spec wins, otherwise the content-based size is
        // used, capped by AT_MOST.
        int defaultWidth = measureWidth(widthMeasureSpec);
        int defaultHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(defaultWidth, defaultHeight);

    }

    /**
     * 调用onMeasure()时若MeasureSpec为EXACTLY，则直接返回specSize，当调用onMeasure()时若为
     * UNSPECIFIED或者AT_MOST。则用getDefaultWidth()得到的宽度与specSize比较得出。若MODE为
     * AT_MOST，则返回较小的那个。而getDefaultWidth()得到的宽度是由内容和各种padding所决定。故得到如下代码
     * 
     * @param widthMeasureSpec
     * @return defaultWidth
     */
    private int measureWidth(int widthMeasureSpec) {
        // Example: AT_MOST with specSize 100 and content width 150 gives 100; UNSPECIFIED gives
        // 150.
        int defaultWidth = 0;
        int width = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                defaultWidth = specSize;
                break;
            default:
                width = getDefaultWidth();
                defaultWidth = width;
                if (mode == MeasureSpec.AT_MOST) {
                    defaultWidth = Math.min(width, specSize);
                }
                break;
        }
        return defaultWidth;
    }

    /**
     * 调用onMeasure()方法时若MeasureSpec为EXACTLY，则直接返回specSize，否则用
     * getDefaultHeight()方法得到一个默认的高度。若MODE为AT_MOST，则返回较小的那个。 而getDefaultHeight()
     * 方法得到的高度是由内容和各种padding所决定的。由此有如下代码。
     * 
     * @param heightMeasureSpec
     * @return
     */
    private int measureHeight(int heightMeasureSpec) {
        int defaultHeight = 0;
        int height = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                defaultHeight = specSize;
                break;
            default:
                height = getDefaultHeight();
                defaultHeight = height;
                if (specMode == MeasureSpec.AT_MOST) {
                    defaultHeight = Math.min(height, specSize);
                }
                break;
        }
        return defaultHeight;
    }

    /**
     * 默认宽度由内容和各种padding所决定。 内容包括drawableLeft 、textWidth、drawableRight
     * padding包括padding_left、padding_right、 drawablePaddingLeft、 drawablePdddingRight
     * 
     * @return defaultWidth
     */
    private int getDefaultWidth() {
        // Sums the same parts drawDrawableAndText lays out, but uses the normal images, so the
        // measured width does not change while pressed.
        int defaultWidth = paddingLeft + paddingRight;
        if (drawableNormalLeft != 0) {
            Bitmap bitmapLeft = getDrawableNormalLeftBitmap();
            defaultWidth += bitmapLeft.getWidth();
            defaultWidth += drawableLeftPadding;
        }
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        // Sets the same typeface as drawing so the measured text width matches what is drawn.
        paint.setTypeface( MyApplication.getInstance().getTypeface() ); //使用Typeface

        int txtWidth = (int) paint.measureText(text);

        defaultWidth += txtWidth;
        if (drawableNormalRight != 0) {
            Bitmap bitmapRight = getDrawableNormalRightBitmap();
            defaultWidth += bitmapRight.getWidth();
            defaultWidth += drawableRightPadding;
        }
        return defaultWidth;
    }

    /**
     * 由内容和各种padding所决定。 内容：由文本大小决定 padding:padding、paddingTop、paddingBottom
     * padingBtm的高度。别的padding无效。
     * 
     * @return defaultHeight
     */
    private int getDefaultHeight() {

        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // The ascent is negative, so bottom minus ascent is the full line height from the top of
        // the tallest glyph to the lowest descent.
        int txtHeight = fm.bottom - fm.ascent;
        int defaultHeight = paddingTop + txtHeight + paddingBottom;

        return defaultHeight;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackgroundAndBorder(canvas);
        drawDrawableAndText(canvas);
    }

    /**
     * Backgrounds and borders are drawn on a rect inset by 1 px. A stroke is centered on its path,
     * so an edge-aligned 1 px border would be half clipped.
     */
    private void drawBackgroundAndBorder(Canvas canvas) {

        // 四周各内缩1像素
        rectF.left = 1;
        rectF.top = 1;
        rectF.bottom = getHeight() - 1;
        rectF.right = getWidth() - 1;

        paint.setAntiAlias(true); // 设置抗锯齿

        // 画背景
        paint.setColor(backgroundColor);
        // The fill relies on the shared paint style being FILL. drawDrawableAndText and the
        // measuring code set it, which undoes the STROKE set below on the previous draw.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // 画边框
        if (border != 0) {
            // Only reached when border is non-zero; the stroke uses the current border color,
            // which depends on the press state.
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(border);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * 水平居中依次绘制左Drawable、文本和右Drawable。
     * 
     * @param canvas
     */
    private void drawDrawableAndText(Canvas canvas) {

        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);


        paint.setTypeface( MyApplication.getInstance().getTypeface() ); //使用Typeface


        // Adds up image widths, their gaps and the text width, matching getDefaultWidth but using
        // the current bitmaps.
        int usedTotelWidth = 0; // 所有内容的宽度
        if (drawableLeftBitmap != null) {
            usedTotelWidth += drawableLeftBitmap.getWidth();
            usedTotelWidth += drawableLeftPadding;
        }
        int txtWidth = (int) paint.measureText(text);
        usedTotelWidth += txtWidth;
        if (drawableRightBitmap != null) {
            usedTotelWidth += drawableRightBitmap.getWidth();
            usedTotelWidth += drawableRightPadding;
        }

        // Example: view width 200 and content width 120 give left = 100 - 60 + 1 = 41; the content
        // then spans 41 to 161.
        int left = (getWidth() / 2) - (usedTotelWidth / 2) + 1; // 居中绘制内容(Drawable和Text)的起点坐标，在画Drawable和Text的时候需要实时更改left的值

        if (drawableLeftBitmap != null) {
            // Each image is vertically centered on its own height, independent of the text
            // baseline.
            canvas.drawBitmap(drawableLeftBitmap, left, getHeight() / 2 - drawableLeftBitmap.getHeight() / 2, null);
            left += drawableLeftBitmap.getWidth();
            left += drawableLeftPadding;
        }

        paint.setColor(textColor);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int txtHeight = fm.bottom - fm.ascent;
        // The baseline is placed so the text line is centered. Example: height 60, line height 30
        // and ascent -24 give (60 - 30) / 2 + 24 = 39.
        canvas.drawText(text, left, (getHeight() - txtHeight) / 2 - fm.ascent, paint);

        left += txtWidth;

        if (drawableRightBitmap != null) {
            // The gap is added before the right image because left currently sits at the end of
            // the text.
            left += drawableRightPadding;
            canvas.drawBitmap(drawableRightBitmap, left, getHeight() / 2 - drawableRightBitmap.getHeight() / 2, null);
        }

    }

    /**
     * Decodes and scales the image once, then returns the cached bitmap. The pressed getter may
     * reuse this object when no pressed image is set.
     */
    private Bitmap getDrawableNormalLeftBitmap() {
        Bitmap bitmap = null;

        if (drawableNormalLeftBitmap != null) {
            bitmap = drawableNormalLeftBitmap;
        } else {
            // drawable的高度值，未设置时取文字高度的0.7倍
            int drawableHeight = drawableLeftHeight;
            if (drawableHeight == 0) {
                paint.setTextSize(textSize);
                paint.setStyle(Paint.Style.FILL);
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Example: a line height of 30 px gives an image height of (int) 21.0 = 21 px.
                drawableHeight = (int) ((fm.bottom - fm.ascent) * 0.7);
            }

            // A null decode result passes through resizeBitmap_height as null, and the image is
            // then skipped in drawing.
            bitmap = BitmapFactory.decodeResource(getResources(), drawableNormalLeft);
            bitmap = resizeBitmap_height(bitmap, drawableHeight);

            drawableNormalLeftBitmap = bitmap; // 将bitmap保存到变量中，避免重复解析
        }

        return bitmap;
    }

    private Bitmap getDrawablePressedLeftBitmap() {
        Bitmap bitmap = null;

        if (drawablePressedLeftBitmap != null) {
            bitmap = drawablePressedLeftBitmap;
        } else {
            if (drawablePressedLeft == 0) { // 如果没有为这个Drawable设置Pressed时的Drawable，则直接将NormalBitmap设置为PressedBitmap
                // Reuses whatever normal bitmap is cached at that moment; the constructor fills it
                // first, so this is the decoded normal image.
                drawablePressedLeftBitmap = drawableNormalLeftBitmap;
                bitmap = drawablePressedLeftBitmap;
            } else {

                // drawable的高度值，未设置时取文字高度的0.7倍
                int drawableHeight = drawableLeftHeight;
                if (drawableHeight == 0) {
                    paint.setTextSize(textSize);
                    paint.setStyle(Paint.Style.FILL);
                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                    drawableHeight = (int) ((fm.bottom - fm.ascent) * 0.7);
                }

                // Scaled to the same height rule as the normal image, so swapping images on press
                // keeps the content height.
                bitmap = BitmapFactory.decodeResource(getResources(), drawablePressedLeft);
                bitmap = resizeBitmap_height(bitmap, drawableHeight);

                drawablePressedLeftBitmap = bitmap;
            }
        }

        return bitmap;
    }

    /**
     * Same caching and sizing as the left getter, using the right-side resource and height.
     */
    private Bitmap getDrawableNormalRightBitmap() {
        Bitmap bitmap = null;

        if (drawableNormalRightBitmap != null) {
            bitmap = drawableNormalRightBitmap;
        } else {

            // drawable的高度值，未设置时取文字高度的0.7倍
            int drawableHeight = drawableRightHeight;
            if (drawableHeight == 0) {
                paint.setTextSize(textSize);
                paint.setStyle(Paint.Style.FILL);
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                drawableHeight = (int) ((fm.bottom - fm.ascent) * 0.7);
            }

            bitmap = BitmapFactory.decodeResource(getResources(), drawableNormalRight);
            bitmap = resizeBitmap_height(bitmap, drawableHeight);

            drawableNormalRightBitmap = bitmap; // 将bitmap保存到变量中，避免重复解析
        }

        return bitmap;
    }

    /**
     * Mirrors getDrawablePressedLeftBitmap for the right side.
     */
    private Bitmap getDrawablePressedRightBitmap() {
        Bitmap bitmap = null;

        if (drawablePressedRightBitmap != null) {
            bitmap = drawablePressedRightBitmap;
        } else {
            if (drawablePressedRight == 0) { // 如果没为这个Drawable设置Pressed时的Drawable，则直接将NormalBitmap指定为PressedBitmap
                drawablePressedRightBitmap = drawableNormalRightBitmap;
                bitmap = drawablePressedRightBitmap;
            } else {

                // drawable的高度值，未设置时取文字高度的0.7倍
                int drawableHeight = drawableRightHeight;
                if (drawableHeight == 0) {
                    paint.setTextSize(textSize);
                    paint.setStyle(Paint.Style.FILL);
                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                    drawableHeight = (int) ((fm.bottom - fm.ascent) * 0.7);
                }

                bitmap = BitmapFactory.decodeResource(getResources(), drawablePressedRight);
                bitmap = resizeBitmap_height(bitmap, drawableHeight);

                drawablePressedRightBitmap = bitmap;
            }
        }
        return bitmap;
    }

    /**
     * 将parameter: bitmap的高度放大/缩小到指定的 parameter: h
     * <p>
     * (高度根据h正确的缩放，宽度相应改变，但是宽高比不变)
     * 
     * @param bitmap
     * @param h
     *            指定的高度
     */
    public static Bitmap resizeBitmap_height(Bitmap bitmap, int h) {
        // Scales both axes by h / height, so the aspect ratio holds. Example: a 64x48 bitmap with
        // h = 24 gives scale 0.5 and a 32x24 result. A null input returns null.
        Bitmap resizeBitmap = null;
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // The float cast keeps the fraction; integer division would give 0 for any downscale.
            float scale = (float) h / bitmapHeight;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // 得到新的图片
            resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        }

        return resizeBitmap;

    }

    /**
     * 
     * 根据手机的分辨率dp单位转为像素px
     * 
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel. Example: density 1.5 and 5dp give 7.5 + 0.5 = 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 
     * OnClickListener、GestureDetector下面代码需要 为组装的组件本身设置监听事件
     * 
     */
    private OnClickListener onClickListener;
    /**
     * Field initializers run before the constructor body, so the detector exists for any touch;
     * this object acts as its listener.
     */
    private GestureDetector mGestureDetector = new GestureDetector(this);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The detector runs first, so on a tap the click listener fires from onSingleTapUp
            // before the normal look is restored below.
            mGestureDetector.onTouchEvent(event);
            // Any ACTION_UP or ACTION_CANCEL restores the normal look, whether the touch ends inside
            // or outside the view.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                upEventHandler((int) event.getX(), (int) event.getY());
            }

        } catch (Exception e) {
            // Exceptions from the handlers or the listener are printed and swallowed, and the
            // event still counts as handled.
            e.printStackTrace();
        }
        // Returning true for every event keeps the whole gesture coming to this view after the
        // down.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Switches to the pressed look as soon as the finger goes down; returning true lets the
        // detector go on to report a tap.
        downEventHandler();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The detector calls this only for an up it still treats as a tap, so a drag out of the
        // tap region produces no click.
        clickEventHandler();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Scrolls and flings are ignored; the look still resets on the final ACTION_UP or
        // ACTION_CANCEL.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The listener is kept here and also passed to View, so performClick reaches it; touch clicks
     * arrive only through onSingleTapUp.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        super.setOnClickListener(onClickListener);
    }

    /**
     * Copies the pressed colors into the fields onDraw reads and loads or reuses the pressed
     * images, then requests a redraw.
     */
    private void downEventHandler() {
        textColor = textPressedColor;
        backgroundColor = backgroundPressedColor;
        borderColor = borderPressedColor;

        drawableLeftBitmap = getDrawablePressedLeftBitmap();

        drawableRightBitmap = getDrawablePressedRightBitmap();
        invalidate();
    }

    /**
     * Restores the normal colors and the cached normal images; the coordinates are accepted but
     * not used.
     */
    private void upEventHandler(int x, int y) {
        textColor = textNormalColor;
        backgroundColor = backgroundNormalColor;
        borderColor = borderNormalColor;

        drawableLeftBitmap = getDrawableNormalLeftBitmap();
        drawableRightBitmap = getDrawableNormalRightBitmap();
        invalidate();
    }

    private void clickEventHandler() {
        // Does nothing when no listener was set, so taps still show the press feedback.
        if (onClickListener != null)
            onClickListener.onClick(this);
    }

}
