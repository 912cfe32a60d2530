/*
 * Shows a centered, non-cancelable tip dialog with one OK button and reports the close through
 * OnDialogDismiss. showDialog inflates the tip layout and has Builder.listDialog wrap it in a
 * second LocationTipsDialog sized to the screen width. It shows that inner dialog and then styles
 * and wires the OK button. The instance the caller builds keeps the callback and the inner dialog
 * reference. Every constructor casts its Context to Activity, so a non-Activity context fails with
 * ClassCastException.
 */
package com.sd.yule.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.utils.ABShape;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.UIUtils;

public class LocationTipsDialog extends Dialog {
    Activity mContext;

    public LocationTipsDialog(Context context) {
        super(context);
        this.mContext = (Activity)context;
    }

    private View dialogView;
    private TextView btnOk;
    OnDialogDismiss onDialogDismiss;
    /**
     * The dialog that showDialog actually displays; it is kept here so the OK listener can close
     * it.
     */
    private LocationTipsDialog loginDialog;

    public LocationTipsDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = (Activity) context;
    }

    protected LocationTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = (Activity) context;
    }

    public void setOnDialogDismiss(OnDialogDismiss onDialogDismiss) {
        this.onDialogDismiss = onDialogDismiss;
    }

    /**
     * Each call builds and shows a new inner dialog and overwrites loginDialog, so the OK listener
     * closes the most recent one.
     */
    public void showDialog() {
        LocationTipsDialog.Builder builder = new LocationTipsDialog.Builder(mContext);
        dialogView = getLayoutInflater().inflate(R.layout.st_user_location_dialog, null);
        btnOk = (TextView) dialogView.findViewById(R.id.iv_login_dialog_ok);
        loginDialog = builder.listDialog(dialogView);
        loginDialog.show();
        int idNormalColor = R.color.white;
        int idPressColor = R.color.comment_hint_color;
        // setBackground exists from API 16. Older versions set the same corner-shape drawable in
        // the theme color through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnOk.setBackground(ABShape.generateCornerShapeDrawable(UIUtils.getColor(R.color.cur_theme_color), 0,
                    0, 10, 10));
        } else {
            btnOk.setBackgroundDrawable(ABShape.generateCornerShapeDrawable(UIUtils.getColor(R.color.cur_theme_color), 0
                    , 0, 10, 10));
        }
        btnOk.setTextColor(UIUtils.createColorStateList(UIUtils.getColor(idNormalColor), UIUtils.getColor(idPressColor), UIUtils.getColor(idPressColor), UIUtils.getColor(idNormalColor)));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs only if the inner dialog was still showing, so a second click
                // after it closed does nothing.
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                    if (onDialogDismiss != null) {
                        onDialogDismiss.onDismiss();
                    }
                }
            }
        });
    }


    public static class Builder {
        private Context mContext;
        private String mTitle;
        private LayoutInflater mInflater;


        public Builder(Context context) {
            mContext = context;
            if (mInflater == null)
                mInflater = LayoutInflater.from(mContext);
        }

        public Builder setTitle(int id) {
            mTitle = mContext.getText(id).toString();
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }


        public Builder setContentView(View v) {

            return this;
        }

        /**
         * Builds the dialog in the dialog style without showing it; showDialog calls show on the
         * result.
         */
        public LocationTipsDialog listDialog(View view) {
            final LocationTipsDialog dialog = new LocationTipsDialog(mContext, R.style.dialog);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            // The width is 69% of the screen width, cut to an int: a 1080-pixel screen gives (int)
            // 745.2 = 745 pixels, with the height wrapping its content.
            dialogWindow.setLayout((int) (ScreenUtils.getScreenWidth(mContext)*(0.69)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dialogWindow.setGravity(Gravity.CENTER);
            dialog.setContentView(view);
            // Not cancelable, so the back key and outside touches do not close it; only the OK
            // button dismisses it.
            dialog.setCancelable(false);
            return dialog;
        }

    }

    public interface OnDialogDismiss {
        void onDismiss();
    }

}
