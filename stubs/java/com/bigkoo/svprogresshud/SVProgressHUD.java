// Stand-in for the svprogresshud library (not served by any registry): a progress / result HUD
// shown as a small dialog over the window. The mask type decides whether the window behind is
// dimmed (Black) or left as it is (Clear); touches behind are blocked either way. Success, error
// and info results replace the spinner with a mark and close themselves after a moment.
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    /**
     * This stub has only the Black and Clear mask types. The library's enum also has others, such
     * as None and Gradient.
     */
    public enum SVProgressHUDMaskType {
        Black, Clear
    }

    private static final int RESULT_DURATION = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private Dialog dialog;
    private LinearLayout box;
    private ProgressBar progressBar;
    private TextView markView;
    private TextView statusView;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, null, maskType, false, 0);
    }

    public void showSuccessWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, "✓", maskType, false, RESULT_DURATION);
    }

    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, "✕", maskType, false, RESULT_DURATION);
    }

    public void showInfoWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, "!", maskType, false, RESULT_DURATION);
    }

    /**
     * A success on a white box, closed after duration ms.
     */
    public void showWhiteSuccessWithStatus(String status, SVProgressHUDMaskType maskType, int duration) {
        show(status, "✓", maskType, true, duration);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void show(String status, String mark, SVProgressHUDMaskType maskType, boolean white, int duration) {
        handler.removeCallbacks(dismissRunnable);
        if (dialog == null) {
            createDialog();
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(8));
        background.setColor(white ? Color.WHITE : 0xCC000000);
        box.setBackground(background);
        int textColor = white ? 0xFF333333 : Color.WHITE;

        progressBar.setVisibility(mark == null ? View.VISIBLE : View.GONE);
        markView.setVisibility(mark == null ? View.GONE : View.VISIBLE);
        markView.setText(mark);
        markView.setTextColor(textColor);
        statusView.setVisibility(status == null || status.length() == 0 ? View.GONE : View.VISIBLE);
        statusView.setText(status);
        statusView.setTextColor(textColor);

        Window window = dialog.getWindow();
        if (maskType == SVProgressHUDMaskType.Black) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (duration > 0) {
            handler.postDelayed(dismissRunnable, duration);
        }
    }

    private void createDialog() {
        // The HUD is a Dialog in this stub, while the library adds its own view to the activity's
        // content view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth(dp(100));
        box.setMinimumHeight(dp(100));
        box.setPadding(dp(16), dp(16), dp(16), dp(16));

        progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        markView = new TextView(context);
        markView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        markView.setGravity(Gravity.CENTER);
        box.addView(markView);

        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(0, dp(8), 0, 0);
        box.addView(statusView);

        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
