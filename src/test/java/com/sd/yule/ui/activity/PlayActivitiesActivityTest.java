/*
 * Opens PlayActivitiesActivity from the play tab's entry 1 intent and checks its paged list. A
 * first page gives 20 rows, a second load reaches 32 and a third load adds nothing. count()
 * subtracts footer views so that only data rows are compared. The last step clicks the first row
 * and checks that the detail intent carries its id.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.adapter.FashionInfoAdapter;
import com.sd.yule.ui.activity.detail.PlayDetailAct;
import com.sd.yule.ui.fragment.main.ThirdFrg1Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Activities (PlayActivitiesActivity, 活动 on the play tab): the activities list (api.sina.cn, every
 * city's events, soonest first) in pages of 20, more on pulling up, an empty page past the end adding
 * nothing; a row opens PlayDetailAct.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivitiesActivityTest {

    /**
     * Data rows only: footer views are taken off the adapter count, and no adapter yet means 0.
     */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void pagesOfActivitiesOpenTheirDetail() throws Exception {
        Intent intent = ThirdFrg1Test.openEntry(1);
        final PlayActivitiesActivity activities = Robolectric.buildActivity(PlayActivitiesActivity.class, intent).setup().get();
        final ListView list = (ListView) activities.findViewById(R.id.refresh_lv);
        assertTrue(TestSupport.waitFor(() -> count(list) == 20, 10000));
        FashionInfoAdapter rows = (FashionInfoAdapter) list.getAdapter();
        assertEquals("北京 儿童剧《小王子》", rows.getItem(0).getTitle());
        assertEquals("上海 新年音乐会", rows.getItem(1).getTitle());

        // onLoad is called directly, as a pull-up would, to fetch the next page; 20 + 12 gives the
        // 32 awaited.
        activities.onLoad();
        assertTrue(TestSupport.waitFor(() -> count(list) == 32, 10000));
        activities.onLoad();
        // A short wait for a change that should not come; its result is ignored and the assertion
        // below checks the count stayed at 32.
        TestSupport.waitFor(() -> count(list) != 32, 1500);
        assertEquals("past the end", 32, count(list));

        // The first laid-out row is clicked; its detail intent must carry id 1.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activities).getNextStartedActivity();
        assertEquals(PlayDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
    }
}
