/*
 * Static helpers that show either a plain Android Toast or a CustomToast. Every overload passes
 * through showToastSafe or showCustomToastSafe, which display at once on the main thread or post
 * the work there through UIUtils, so callers may be on any thread. The display step skips an
 * Activity that is finishing and falls back to UIUtils.getContext() when no Context is given. It
 * also cancels the last toast of the same kind, kept in the static toast or customToast field, so
 * a new one replaces it instead of queuing behind it.
 */
package com.sd.yule.common.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.sd.yule.R;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;

public class AppToast {
    protected static final String TAG = "AppToast";

    /**
     * Holds the last CustomToast shown, so the next custom call can cancel it; it is touched only
     * from the main-thread display step.
     */
    public static CustomToast customToast;

    /**
     * Holds the last plain Toast shown, so the next plain call can cancel it.
     */
    public static Toast toast;

    /**
     * 无网络显示
     */
    public static final int No_Net_Duration = 1200;

    /**
     * Throws from the constructor because all members are static.
     */
    private AppToast() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Overloads without a Context pass null, which later resolves to UIUtils.getContext(). The
     * resource-id forms look up the string on the calling thread before any posting.
     */
    public static void showShortToast(String content) {
        showToastSafe(null, content, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int content_id) {
        showToastSafe(null, UIUtils.getString(content_id), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String content) {
        showToastSafe(null, content, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int content_id) {
        showToastSafe(null, UIUtils.getString(content_id), Toast.LENGTH_LONG);
    }

    public static void showToast(String content, int duration) {
        showToastSafe(null, content, duration);
    }

    public static void showToast(int content_id, int duration) {
        showToastSafe(null, UIUtils.getString(content_id), duration);
    }


    public static void showShortToast(final Context context, String content) {
        showToastSafe(context, content, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(final Context context, int content_id) {
        showToastSafe(context, UIUtils.getString(content_id), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final Context context, String content) {
        showToastSafe(context, content, Toast.LENGTH_LONG);
    }

    public static void showLongToast(final Context context, int content_id) {
        showToastSafe(context, UIUtils.getString(content_id), Toast.LENGTH_LONG);
    }

    public static void showToast(final Context context, String content, int duration) {
        showToastSafe(context, content, duration);
    }

    public static void showToast(final Context context, int content_id,
                                 int duration) {
        showToastSafe( context, UIUtils.getString(content_id),duration);
    }

    /**
     * Either branch ends in showToastText, so the cancel-and-replace of the shared toast field
     * runs only on the main thread.
     */
    public static void showToastSafe(final Context context, final String content,
                                     final int duration) {
        if (UIUtils.isRunInMainThread()) {
            showToastText(context, content, duration);
        } else {
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    showToastText(context, content, duration);
                }
            });
        }
    }
    /**
     * Returns true only for an Activity that is finishing. A null Context gives false. Any other
     * Context fails the cast, is caught and logged, and also gives false, so application contexts
     * still show toasts.
     */
    private static boolean ActivityIsFinished(Context context) {
        boolean isFinished = false;
        if (context != null) {
            Activity activity = null;

            try {
                activity = (Activity) context;
            } catch (Exception e) {
                e.printStackTrace();
                activity = null;
            }

            if (activity != null && activity.isFinishing()) {
                isFinished = true;
            }
        }

        return isFinished;
    }

    /**
     * Cancels the previous Toast before making a new one, so quick repeated calls show the latest
     * text without waiting.
     */
    private static void showToastText(Context context, CharSequence content,
                                      int duration) {
        if (!ActivityIsFinished(context)) {
            if (context == null) {
                context = UIUtils.getContext();
            }

            if (context != null) {

                if (toast != null) {
                    toast.cancel();
                }

                toast = Toast.makeText(context, content, duration);
                toast.show();
            }
        }
    }


    /**
     * These overloads pass 0 for both colours and, unless a gravity is given, 0 for gravity, which
     * CustomToast reads as centre-vertical placement.
     */
    public static void showCustomToast(String content) {
        showCustomToast(content, Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(String content, int duration) {
        showCustomToast(content, duration, 0);
    }

    public static void showCustomToast(int content_id, int duration) {
        showCustomToast(UIUtils.getString(content_id), duration, 0);
    }

    public static void showCustomToast(String content, int duration,int grivaty) {
        showCustomToastSafe(null, null, content, duration, 0, 0, grivaty);
    }


    public static void showCustomToast(Drawable icon, String content) {
        showCustomToast(icon, content, Toast.LENGTH_SHORT);
    }

    /**
     * The icon forms use white text on dialog_bg_color and pass 0 gravity, which the
     * image-and-text path ignores.
     */
    public static void showCustomToast(Drawable icon, String content,
                                       int duration) {
        showCustomToastSafe(null, icon, content, duration, R.color.white, R.color.dialog_bg_color,0);
    }

    public static void showCustomToast(Context context, String content) {
        showCustomToast(context, content, Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(Context context, String content,
                                       int duration) {
        showCustomToast(context, content, duration,0);
    }

    public static void showCustomToast(Context context, int content_id,
                                       int duration) {
        showCustomToast(context, UIUtils.getString(content_id), duration,0);
    }

    public static void showCustomToast(Context context, String content,
                                       int duration,int grivaty) {
        showCustomToastSafe(context, null, content, duration, 0, 0,grivaty);
    }

    public static void showCustomToast(Context context, Drawable icon,
                                       String content) {
        showCustomToast(context, icon, content, Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(Context context, Drawable icon,
                                       String content, int duration) {
        showCustomToastSafe(context, icon, content, duration, R.color.white, R.color.dialog_bg_color,0);
    }

    /**
     * Hops to the main thread the same way showToastSafe does, so customToast is read and replaced
     * only there.
     */
    public static void showCustomToastSafe(final Context context, final Drawable icon,
                                           final String content, final int duration, final int textColor,
                                           final int bgColor,final int grivaty) {
        if (UIUtils.isRunInMainThread()) {
            showCustomToastStr(context, icon, content, duration, textColor, bgColor,grivaty);
        } else {
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    showCustomToastStr(context, icon, content, duration, textColor, bgColor,grivaty);
                }
            });
        }
    }

    /**
     * toast提示框
     */
    private static void showCustomToastStr(Context context, Drawable icon,
                                           String text, int duration, int textColor, int bgColor,int grivaty) {
        // The previous customToast is cancelled even when the new text is empty, in which case
        // nothing new is shown.
        if (!ActivityIsFinished(context)) {
            if (context == null) {
                context = UIUtils.getContext();
            }

            if (context != null) {

                if (customToast != null) {
                    customToast.cancel();
                }

                // Without an icon, the text layout is used and gravity applies; with an icon, the
                // image-and-text layout is used with the colours instead.
                if (icon == null) {
                    if (!StringUtils.isNullEmpty(text)) {
                        customToast = CustomToast.makeTextToast(
                                context, text, duration, grivaty);
                        customToast.show();
                    }
                } else {
                    if (!StringUtils.isNullEmpty(text)) {
                        customToast = CustomToast.makeImgAndTextToast(
                                context, icon, text, duration, textColor, bgColor);
                        customToast.show();
                    }
                }
            }
        }
    }
}
