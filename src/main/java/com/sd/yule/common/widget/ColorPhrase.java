/*
 * Colours a text by splitting it at a head and a tail separator character in a single pass. format
 * walks the pattern, collects characters into a segment and flushes it each time the inner/outer
 * state flips; appendSegment then adds that segment with a colour span, or a clickable span for
 * inner text when a listener is set. Separators do not nest: a head character inside inner text,
 * or a tail character outside it, is kept as plain text. Colours, separators and the listener are
 * read when format runs, so set them first.
 */
package com.sd.yule.common.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * 给一段文字上色：分隔符（默认 "{}"）之间的部分用 innerColor，其余用 outerColor，分隔符本身去掉。
 * 例如 "{A :}  hi" 得到 "A :  hi"，其中 "A :" 为 innerColor。
 * 设置了 OnTextClickListener 时，分隔符内的文字可以点击（TextView 需设置 LinkMovementMethod）。
 */
public class ColorPhrase {

    private final String pattern;
    private char separatorHead = '{';
    private char separatorTail = '}';
    private int innerColor = 0xFFE84E40;
    private int outerColor = 0xFF333333;
    private OnTextClickListener onTextClickListener;

    private ColorPhrase(String pattern) {
        // A null pattern becomes empty, and format then returns an empty builder.
        this.pattern = pattern == null ? "" : pattern;
    }

    public static ColorPhrase from(String pattern) {
        return new ColorPhrase(pattern);
    }

    /**
     * @param separator 两个字符，第一个开始，第二个结束，例如 "{}"、"[]"
     */
    public ColorPhrase withSeparator(String separator) {
        // Needs at least two characters, or charAt throws; characters after the second are
        // ignored. Using the same character twice, as in "||", still works because the inner state
        // decides which role it plays.
        separatorHead = separator.charAt(0);
        separatorTail = separator.charAt(1);
        return this;
    }

    public ColorPhrase innerColor(int color) {
        innerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        outerColor = color;
        return this;
    }

    /**
     * Returns void, so it cannot be chained with the builder calls.
     */
    public void setOnTextClickListener(OnTextClickListener listener) {
        onTextClickListener = listener;
    }

    public CharSequence format() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        StringBuilder segment = new StringBuilder();
        boolean inner = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // Example: "a{b}c{d" flushes "a" as outer, "b" as inner and "c" as outer, and the
            // closing call below adds "d" as inner.
            if (!inner && c == separatorHead) {
                appendSegment(builder, segment.toString(), false);
                segment.setLength(0);
                inner = true;
            } else if (inner && c == separatorTail) {
                appendSegment(builder, segment.toString(), true);
                segment.setLength(0);
                inner = false;
            } else {
                segment.append(c);
            }
        }
        // 没有闭合的分隔符：剩下的文字按内部文字处理
        appendSegment(builder, segment.toString(), inner);
        return builder;
    }

    private void appendSegment(SpannableStringBuilder builder, final String text, boolean inner) {
        // Empty segments add nothing, so "{}" or separators at the very start produce no spans.
        if (text.length() == 0) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (inner && onTextClickListener != null) {
            // The listener and colour are copied into the span when it is built, so changing them
            // afterwards does not affect an already formatted text.
            final OnTextClickListener listener = onTextClickListener;
            final int color = innerColor;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.textClicked(text);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    // The clickable text keeps innerColor and loses the underline ClickableSpan
                    // would otherwise draw.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(inner ? innerColor : outerColor), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The returned boolean is not used by the span's onClick.
     */
    public interface OnTextClickListener {
        /**
         * @param clickedText 被点击的分隔符内文字
         */
        boolean textClicked(String clickedText);
    }
}
