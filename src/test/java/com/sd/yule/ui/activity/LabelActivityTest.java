/*
 * Follows the first launch from the splash to LabelActivity and from there to MainAct. The main
 * looper is advanced three seconds so the splash's delayed start runs. The label groups load in
 * the background, so the test waits for all five before reading a group's row. It checks that tags
 * select independently, that back is consumed and that the start button opens MainAct and closes
 * the screen.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.widget.flowlayout.FlowTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * First-run labels (LabelActivity, which the splash opens on the first launch): the label groups from
 * interest/getlabletypelist, each a multi-select set of tags; several are selected; back does nothing; the
 * start button opens MainAct.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {

    @Test
    public void groupsSelectAndStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the tasks the splash posts within the next three seconds, including the one that
        // starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent first = shadowOf(splash).getNextStartedActivity();
        assertEquals(LabelActivity.class.getName(), first.getComponent().getClassName());
        // On a first launch the splash opens LabelActivity and finishes itself.
        assertTrue(splash.isFinishing());
        final LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, first).setup().get();
        final ListView groups = (ListView) labels.findViewById(R.id.act_label_listview);
        assertTrue(TestSupport.waitFor(() -> groups.getAdapter().getCount() == 5, 10000));

        // A fresh row view for the first group, built from the adapter whatever is on screen.
        View film = groups.getAdapter().getView(0, null, groups);
        assertEquals("电影", ((TextView) film.findViewById(R.id.item_act_label_title)).getText().toString());
        FlowTagLayout tags = (FlowTagLayout) film.findViewById(R.id.item_act_label_flow_layout);
        assertEquals(8, tags.getChildCount());
        assertEquals("动作", ((TextView) tags.getChildAt(0)).getText().toString());
        // Two tags tapped stay selected together while the untouched tag between them does not, so
        // each tag selects on its own.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        assertTrue(tags.getChildAt(0).isSelected());
        assertTrue(tags.getChildAt(2).isSelected());
        assertFalse(tags.getChildAt(1).isSelected());

        // onKeyDown returns true for back, consuming it, and the activity does not finish.
        assertTrue(labels.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(labels.isFinishing());
        // The start button starts MainAct and finishes the label screen.
        labels.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(labels).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(labels.isFinishing());
    }
}
