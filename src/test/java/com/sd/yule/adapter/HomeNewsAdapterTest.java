package com.sd.yule.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sd.yule.R;
import com.sd.yule.bean.NewsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the news feed (HomeNewsAdapter): after a recommended batch the rows below the "看到这里" marker
 * map one index back, for the comment count as for the read mark; a recycled three-picture row hides its
 * own video mark.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsAdapterTest {

    private ListView list;
    private HomeNewsAdapter adapter;

    @Before
    public void feed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        adapter = new HomeNewsAdapter(list, activity);
        // as in the feed, where the pull header comes first
        list.addHeaderView(new View(activity));
        list.setAdapter(adapter);
    }

    private static List<NewsEntity> news(int fromId, int count, int category, int video) {
        List<NewsEntity> rows = new ArrayList<NewsEntity>();
        for (int i = 0; i < count; i++) {
            NewsEntity n = new NewsEntity();
            n.setNewsId(fromId + i);
            n.setTitle("新闻" + (fromId + i));
            n.setSource("来源");
            n.setPublishTime("2026-12-16 09:00:00");
            n.setCommentNum(0);
            n.setNewsCategoryId(category);
            n.setIsLarger(0);
            n.setIsVideo(video);
            n.setPicOne("http://news-app.example/static/news/45_1.png");
            n.setPicTwo("http://news-app.example/static/news/44_2.png");
            n.setPicThr("http://news-app.example/static/news/44_3.png");
            rows.add(n);
        }
        return rows;
    }

    @Test
    public void commentOnTheLastRowBelowTheMarkerCountsOnThatRow() {
        adapter.setData(news(1, 3, 2, 0), true);
        adapter.setIsFirstLoad(false);
        adapter.setData(news(10, 2, 2, 0), true);
        // rows: 10, 11, marker, 1, 2, 3; list positions run one ahead (the pull header)
        assertEquals(6, adapter.getCount());
        assertEquals(1, adapter.getItemViewType(2));
        adapter.updateSingleRow(6, true);
        assertEquals(1, (int) adapter.getItem(5).getCommentNum());
        adapter.updateSingleRow(1, true);
        assertEquals(1, (int) adapter.getItem(0).getCommentNum());
        assertEquals(0, (int) adapter.getItem(3).getCommentNum());
    }

    @Test
    public void recycledThreePictureRowHidesItsVideoMark() {
        List<NewsEntity> rows = news(1, 1, 1, 1);
        rows.addAll(news(2, 1, 1, 0));
        adapter.setData(rows, true);
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ic_video1).getVisibility());
        row = adapter.getView(1, row, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ic_video1).getVisibility());
    }
}
