package com.sd.yule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sd.yule.ui.activity.LabelActivity;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host: launcher SplashActivity, its countdown, then on the first
 * launch LabelActivity, whose 开始体验 opens MainAct; then a second launch: the splash with the ad, then MainAct.
 * Writes a screenshot of each screen it reaches, and of each of MainAct's four tabs, to target/screens/. Run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the screenshots' size, so that the host's own layout pass keeps it
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen(splash, "SplashActivity");
        Activity labels = Robolectric.buildActivity(LabelActivity.class, next(splash)).setup().get();
        TestSupport.waitFor(() -> false, 3000);
        screen(labels, labels.getClass().getSimpleName());
        labels.findViewById(R.id.btn_start).performClick();
        Activity main = Robolectric.buildActivity(MainAct.class, next(labels)).setup().get();
        TestSupport.waitFor(() -> false, 3000);
        screen(main, main.getClass().getSimpleName());
        String[] tabs = {"news", "film", "play", "me"};
        int[] ids = {R.id.main_tab_news, R.id.main_tab_film, R.id.main_tab_play, R.id.main_tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(ids[i]).performClick();
            TestSupport.waitFor(() -> false, 3000);
            screen(main, "MainAct-" + tabs[i]);
        }

        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> false, 3000);
        screen(again, "SplashActivity-later");
        main = Robolectric.buildActivity(MainAct.class, next(again)).setup().get();
        TestSupport.waitFor(() -> false, 3000);
        screen(main, "MainAct-later");
    }

    /** The screen the activity opens, as the host's looper runs (up to 10 s). */
    private static Intent next(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not open the next screen");
        }
        System.out.println(from.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
        return next;
    }

    private static void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // one frame, as the host runs its pre-draw pass (where the label tags put their text in place) before it draws
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " -> target/screens/" + name + ".png");
    }
}
