package com.sd.yule.common.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that shows a title with every occurrence of the search keyword in another colour.
 */
public class SearchSpanTextView extends TextView {

    public SearchSpanTextView(Context context) {
        super(context);
    }

    public SearchSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets text, colouring each match of keyword (ignoring case) with color. An empty keyword
     * leaves the text plain.
     */
    public void matcherSearchTitle(String text, String keyword, int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        Matcher matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(text);
        while (matcher.find()) {
            span.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(span);
    }
}
