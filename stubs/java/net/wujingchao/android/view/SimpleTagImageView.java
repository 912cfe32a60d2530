// Stand-in for the SimpleTagImageView library (net.wujingchao.android.view, not served by any
// registry): an ImageView that draws a small text tag over its top-left corner.
package net.wujingchao.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * The library draws a diagonal corner ribbon set up by XML attributes. This stub ignores the
 * AttributeSet and draws a plain rectangle, transparent until setTagBackgroundColor, with no tag
 * for empty or null text.
 */
public class SimpleTagImageView extends ImageView {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tagText = "";

    public SimpleTagImageView(Context context) {
        super(context);
        init();
    }

    public SimpleTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleTagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        backgroundPaint.setColor(Color.TRANSPARENT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setTagText(String text) {
        tagText = text == null ? "" : text;
        invalidate();
    }

    public void setTagBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tagText.length() == 0) {
            return;
        }
        float pad = 4 * getResources().getDisplayMetrics().density;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float width = textPaint.measureText(tagText) + pad * 2;
        float height = fm.descent - fm.ascent + pad;
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        canvas.drawText(tagText, pad, pad / 2 - fm.ascent, textPaint);
    }
}
