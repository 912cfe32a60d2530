/*
 * Keeps one process-wide ThemeManager that reads the title bar color from resources and holds weak
 * references to theme listeners. Callers get it through with(), which pins the application context
 * of the first caller. registerListener prunes cleared references while it scans, so the list
 * shrinks as pages are collected.
 */
package com.sd.yule.common.manager;

import android.content.Context;

import com.sd.yule.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
    /**
     * Created lazily in with(). It is never reset, so it lives as long as the process.
     */
    private static ThemeManager self;
    private Context mContext;
    /** 每个 TitleBar 都会注册，用弱引用避免持有已关闭的页面 */
    private List<WeakReference<IThemeListener>> mListeners = new ArrayList<WeakReference<IThemeListener>>();

    private ThemeManager(Context context) {
        mContext = context;
    }

    /**
     * One shared instance; it keeps the application context of the first caller.
     */
    public static ThemeManager with(Context ctx) {
        // Only the first call builds the instance. Later calls ignore their Context argument and
        // return the same object.
        if (null == self) {
            self = new ThemeManager(ctx.getApplicationContext());
        }
        return self;
    }

    /**
     * 当前主题色(颜色值，不是资源 id)
     */
    public int getCurrentColor() {
        // Looks the color up on each call, so the result is the resolved color int for
        // R.color.title_bar_color and not the resource id.
        return mContext.getResources().getColor(R.color.title_bar_color);
    }

    public void registerListener(IThemeListener listener) {
        // Scans from the end so that remove(i) only shifts entries already checked. A forward loop
        // would skip the element after each removed one.
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            IThemeListener l = mListeners.get(i).get();
            if (l == null) {
                mListeners.remove(i);
            } else if (l == listener) {
                // A listener already registered is not added again. Note that this return also
                // skips pruning of entries before index i.
                return;
            }
        }
        // Wrapped weakly so this long-lived singleton does not keep a closed page's listener in
        // memory.
        mListeners.add(new WeakReference<IThemeListener>(listener));
    }

    public interface IThemeListener {
        void onThemeChange(int color);
    }
}
