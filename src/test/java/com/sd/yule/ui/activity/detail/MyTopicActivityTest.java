package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.fragment.main.SecondTabFrg1Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My topics (MyTopicActivity, started from the host's intent, as nothing in the app opens it): 关注 shows the
 * followed topics, the topics of interest and the hot posts, whose load-more adds pages up to the fourth and whose
 * post opens its detail; 推荐 shows the recommended topic groups.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTopicActivityTest {

    /** A list of one of the two pages, once its rows are in (the pages load after 500 ms). */
    private static ViewGroup loaded(MyTopicActivity host, int id) throws Exception {
        assertTrue(TestSupport.waitFor(() -> host.findViewById(id) != null
                && ((ViewGroup) host.findViewById(id)).getChildCount() > 0, 5000));
        return (ViewGroup) host.findViewById(id);
    }

    private static String text(ViewGroup list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void followedAndRecommendedTopicsAndHotPosts() throws Exception {
        MyTopicActivity host = Robolectric.buildActivity(MyTopicActivity.class, new Intent()).setup().get();
        assertEquals("我的话题", ((TextView) host.findViewById(R.id.title_text)).getText().toString());
        ViewPager pager = (ViewPager) host.findViewById(R.id.vp_common_show);
        assertEquals("关注", pager.getAdapter().getPageTitle(0));
        assertEquals("推荐", pager.getAdapter().getPageTitle(1));

        ViewGroup mine = loaded(host, R.id.lv_frg_my_topic1_followed_list);
        assertEquals(3, mine.getChildCount());
        assertEquals("古天乐", text(mine, 0, R.id.tv_item_my_follow_title));
        ViewGroup interest = loaded(host, R.id.lv_frg_my_topic1_interest_list);
        assertEquals(3, interest.getChildCount());
        assertEquals("满岛光", text(interest, 0, R.id.tv_item_topic_follow_title));

        // 热门帖子: 16 posts, then 10 more at each end of the page for pages 2 to 4
        ListView posts = (ListView) host.findViewById(R.id.lv_frg_my_topic1_posts);
        assertEquals(16, posts.getAdapter().getCount());
        ScrollView scroll = (ScrollView) host.findViewById(R.id.sc_frg_my_topic1_scroll);
        for (int rows = 26; rows <= 46; rows += 10) {
            SecondTabFrg1Test.scrollToEnd(scroll);
            assertEquals(rows, posts.getAdapter().getCount());
        }
        SecondTabFrg1Test.scrollToEnd(scroll);
        assertEquals(46, posts.getAdapter().getCount());

        posts.performItemClick(posts.getAdapter().getView(2, null, posts), 2, 0);
        Intent post = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(2, post.getIntExtra("topic_id", -1));

        pager.setCurrentItem(1);
        ViewGroup groups = loaded(host, R.id.lv_frg_my_topic_recommed_list);
        assertEquals(4, groups.getChildCount());
        assertEquals("民谣部落", text(groups, 0, R.id.tv_section_name));
        assertEquals("二次元聚集地", text(groups, 1, R.id.tv_section_name));
    }
}
