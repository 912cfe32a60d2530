/*
 * Builds Toast subclasses whose views are inflated from app layouts: image plus text, text only,
 * or image only. Each factory fills the layout's views, sets a background colour when one is asked
 * for, picks the gravity with zero offsets and applies the duration. The caller then shows the
 * result, as AppToast does.
 */
package com.sd.yule.common.widget.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.yule.R;
import com.sd.yule.common.utils.UIUtils;

public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }

    /**
     * ARGB background used whenever no background colour resource id is given.
     */
    private static final int DEFAULT_BG_COLOR = 0xb3000000; // 提示框背景色

    /**
     * @param showTime 显示时长
     * @param txtColor 字体颜色
     * @param bgColor  背景颜色
     */
    public static CustomToast makeImgAndTextToast(Context context, Drawable drawable,
                                                  CharSequence text, int showTime, int txtColor,int bgColor) {
        // Colours are resource ids resolved through UIUtils.getColor, with 0 meaning not set. A
        // bgColor of 0 applies the default background and leaves the text colour as inflated, even
        // if txtColor is set. A nonzero bgColor with txtColor 0 falls back to item_title_color.
        CustomToast result = new CustomToast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.st_ui_toast_imgandtxt, null);
        View curView = v.findViewById(R.id.id_tips_custom_toast_view);
        ImageView img = (ImageView) v.findViewById(R.id.id_tips_custom_toast_icon);
        img.setImageDrawable(drawable);
        TextView tv = (TextView) v.findViewById(R.id.id_tips_custom_toast_msg);
        tv.setText(text);
        if(bgColor != 0){
            curView.setBackgroundColor(UIUtils.getColor(bgColor));
            if(txtColor != 0){
                tv.setTextColor(UIUtils.getColor(txtColor));
            }else{
                tv.setTextColor(UIUtils.getColor(R.color.item_title_color));
            }
        }else{
            curView.setBackgroundColor(DEFAULT_BG_COLOR);
        }
        result.setView(v);
        // This factory takes no gravity parameter, so it always centres vertically.
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(showTime);
        return result;
    }

    /**
     * A grivaty of 0 means not set and falls back to Gravity.CENTER_VERTICAL; any other value is
     * passed to setGravity as is.
     */
    public static CustomToast makeTextToast(Context context, CharSequence text, int showTime, int grivaty) {
        CustomToast result = new CustomToast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.st_ui_toast_txt, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_ui_toast_txt_msg);
        tv.setText(text);
        result.setView(v);
        if (grivaty != 0) {
            result.setGravity(grivaty, 0, 0);
        } else {
            result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        }
        result.setDuration(showTime);
        return result;
    }

    /**
     * Reuses the image-and-text layout but leaves its message view as inflated. The drawable is
     * set as the icon's background rather than its image, and the icon is made visible. Gravity
     * and background follow the same zero-means-default rules as the other factories.
     */
    public static CustomToast makeImgToast(Context context, Drawable drawable, int showTime,int grivaty,int bgColor) {
        CustomToast result = new CustomToast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.st_ui_toast_imgandtxt, null);
        View curView = v.findViewById(R.id.id_tips_custom_toast_view);
        if(bgColor != 0){
            curView.setBackgroundColor(UIUtils.getColor(bgColor));
        }else{
            curView.setBackgroundColor(DEFAULT_BG_COLOR);
        }
        ImageView img = (ImageView) v.findViewById(R.id.id_tips_custom_toast_icon);
        img.setBackgroundDrawable(drawable);
        img.setVisibility(View.VISIBLE);
        result.setView(v);
        if (grivaty != 0) {
            result.setGravity(grivaty, 0, 0);
        } else {
            result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        }
        result.setDuration(showTime);
        return result;
    }
}
