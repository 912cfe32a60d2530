/*
 * Opens CommonListActivity with each pageId and checks the title, the rows and what a row tap
 * starts. open() passes the pageId extra. filled() waits until the list has an adapter and
 * laid-out child rows, because the tests click and read those child views. A tap on a page 3 row
 * starts WebViewActivity3 with title and url extras, while a tap on a page 1 row starts nothing.
 * Pages 0 and 2 get a title but never get an adapter.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.ui.activity.common.WebViewActivity3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Common lists (CommonListActivity, started by the host with extra pageId): 1 书闻, 3 预告.花絮.音乐
 * (a tap opens WebViewActivity3), 4 赞过的人; pages 0 and 2 stay empty as the code leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonListActivityTest {

    static CommonListActivity open(int pageId) {
        Intent intent = new Intent(AccountSupport.app(), CommonListActivity.class).putExtra("pageId", pageId);
        return Robolectric.buildActivity(CommonListActivity.class, intent).setup().get();
    }

    static String title(CommonListActivity list) {
        return ((TextView) list.findViewById(R.id.title_text)).getText().toString();
    }

    /**
     * Asserts within 3 s that the adapter is set and at least one row is laid out; getChildAt
     * would return null before then.
     */
    static ListView filled(CommonListActivity list) throws Exception {
        ListView rows = list.findViewById(R.id.common_list);
        assertTrue(TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0, 3000));
        return rows;
    }

    @Test
    public void commonLists() throws Exception {
        CommonListActivity books = open(1);
        assertEquals("书闻", title(books));
        ListView news = filled(books);
        assertEquals(10, news.getAdapter().getCount());
        assertEquals(100, ((NewsEntity) news.getAdapter().getItem(0)).getNewsId());
        // Tapping a news row starts no activity.
        news.performItemClick(news.getChildAt(0), 0, 0);
        assertNull(shadowOf(books).getNextStartedActivity());

        CommonListActivity trailers = open(3);
        assertEquals("预告.花絮.音乐", title(trailers));
        ListView videos = filled(trailers);
        assertEquals(4, videos.getAdapter().getCount());
        assertEquals("聊斋", ((TextView) videos.getChildAt(1).findViewById(R.id.tv_item_tv_operation_title)).getText().toString());
        // Taps the second row, position 1, whose title was checked just above.
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        Intent web = shadowOf(trailers).getNextStartedActivity();
        assertEquals(WebViewActivity3.class.getName(), web.getComponent().getClassName());
        assertEquals("详情", web.getStringExtra("title"));
        assertEquals("http://v.baidu.com/movie/120391.htm?frp=browse", web.getStringExtra("url"));

        CommonListActivity praisers = open(4);
        assertEquals("赞过的人", title(praisers));
        ListView people = filled(praisers);
        assertEquals(18, people.getAdapter().getCount());
        assertEquals("昵称昵称昵称", ((TextView) people.getChildAt(0).findViewById(R.id.tv_item_praise_name)).getText().toString());
    }

    @Test
    public void favouritesAndFilmNewsPagesStayEmpty() throws Exception {
        CommonListActivity favourites = open(0);
        CommonListActivity filmNews = open(2);
        // Always false, so this only lets 300 ms pass, time in which a late load would have set an
        // adapter; the result is ignored.
        TestSupport.waitFor(() -> false, 300);
        assertEquals("收藏", title(favourites));
        assertEquals("电影资讯", title(filmNews));
        assertNull(((ListView) favourites.findViewById(R.id.common_list)).getAdapter());
        assertNull(((ListView) filmNews.findViewById(R.id.common_list)).getAdapter());
    }
}
