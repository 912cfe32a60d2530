/*
 * Shows a transparent progress overlay with an optional image and a message, then closes it after
 * a delay with a final text or image. getInstance keeps one shared HUD per context. show drops
 * that instance when the Activity is finishing, and dismiss drops it, so the next getInstance
 * builds a fresh one. The dismissWith methods set the text and image, wrap the optional
 * OnDialogDismiss in a dismiss listener, then call dismissHUD. dismissHUD waits durationTime
 * milliseconds off the main thread before dismissing and resetting the views.
 */
package com.sd.yule.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.UIUtils;

public class ProgressHUD extends Dialog {

    /**
     * The delay in milliseconds before dismissHUD closes the HUD. Only dismissWithImage changes
     * it, so dismissWithMessage waits for whatever value was set last.
     */
    private int durationTime = 600;
    TextView tvMessage;
    ImageView ivProgressSpinner;
    OnDialogDismiss onDialogDismiss;

    public OnDialogDismiss getOnDialogDismiss() {
        return onDialogDismiss;
    }

    public void setOnDialogDismiss(OnDialogDismiss onDialogDismiss) {
        this.onDialogDismiss = onDialogDismiss;
    }

    /**
     * The single instance keeps the Context it was created with until it is dismissed. A
     * getInstance call with a different context builds a new dialog for that context.
     */
    static ProgressHUD instance;

    public static ProgressHUD getInstance(Context context) {
        if (instance == null || instance.context != context)
            instance = new ProgressHUD(context);

        return instance;
    }

    Context context;
    View view;

    public ProgressHUD(Context context) {
        super(context, R.style.translate_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        this.context = context;
        view = getLayoutInflater().inflate(R.layout.st_ui_dialog_progress_hud,
                null);
        tvMessage = (TextView) view.findViewById(R.id.tv_dialog_pregress_hud_message);
        ivProgressSpinner = (ImageView) view.findViewById(R.id.iv_dialog_pregress_hud_image);
        // An id of 0 hides the image view, so a new HUD starts showing only its message.
        setSpinnerImage(0);
        setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(UIUtils.getColor(R.color.transparent));

    }

    public void setSpinnerInvisible() {
        ivProgressSpinner.setVisibility(View.INVISIBLE);
    }

    /**
     * A zero id hides the image with GONE so it takes no space. Any other id loads that resource
     * through ImageUtil and makes it visible.
     */
    public void setSpinnerImage(int idImage) {
        if (idImage != 0) {

            ivProgressSpinner.setVisibility(View.VISIBLE);
            ivProgressSpinner.setImageBitmap(ImageUtil.readBitMap(context, idImage));
        } else {

            ivProgressSpinner.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {

        tvMessage.setText(message);
    }

    @Override
    public void show() {

        // The cast needs an Activity context. If that Activity is finishing, nothing is shown and
        // the shared instance is dropped.
        if (!((Activity) context).isFinishing()) {
            super.show();
        } else {
            instance = null;
        }
    }

    public void dismissWithMessage() {
        tvMessage.setText("成功");
        if (onDialogDismiss != null) {
            // Installed only when a callback is set. It replaces any earlier dismiss listener, so
            // the callback fires once when the delayed dismiss happens.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onDialogDismiss.onDismiss();

                }
            });

        }
        dismissHUD();
    }

    public void dismissWithMessage(String message) {
        if (message != null) {

            tvMessage.setText(message);

        } else {

            tvMessage.setText("");

        }
        if (onDialogDismiss != null) {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onDialogDismiss.onDismiss();

                }
            });

        }
        dismissHUD();
    }

    public void dismissWithImage(String message, int idImage) {

        dismissWithImage(message, idImage, 0);
    }

    public void dismissWithImage(String message, int idImage, int time) {
        if (message != null) {

            tvMessage.setText(message);

        } else {

            tvMessage.setText("");

        }
        setSpinnerImage(idImage);
        // A positive time is used as given and anything else gives 600: time 1500 keeps the HUD up
        // for 1500 ms, and time 0 for 600 ms. The value then stays for later dismiss calls.
        if (time > 0) {

            durationTime = time;

        } else {

            durationTime = 600;

        }
        if (onDialogDismiss != null) {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onDialogDismiss.onDismiss();

                }
            });

        }
        dismissHUD();
    }

    protected void reset() {
        ivProgressSpinner.setVisibility(View.VISIBLE);
        // The image view is made visible again with the last image it held, and the default text
        // is restored for reuse.
        tvMessage.setText("Loading ...");
    }

    protected void dismissHUD() {

        // The sleep runs in doInBackground so the main thread is not blocked. onPostExecute then
        // dismisses and resets on the main thread.
        AsyncTask<String, Integer, Long> task = new AsyncTask<String, Integer, Long>() {
            @Override
            protected Long doInBackground(String... params) {
                SystemClock.sleep(durationTime);
                return null;
            }

            @Override
            protected void onPostExecute(Long result) {
                super.onPostExecute(result);
                dismiss();
                reset();
            }
        };

        task.execute();
    }

    @Override
    public void dismiss() {

        // Dismissing is skipped when the context is null or its Activity is already destroyed.
        // Either way the shared instance lets go of this HUD and its Activity.
        if (instance == this)
            instance = null;
        // isDestroyed exists only from API 17, so older versions dismiss whenever the context is
        // non-null.
        if (context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) context).isDestroyed())) {
            super.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public interface OnDialogDismiss {
        void onDismiss();
    }

}
