package com.sd.yule.support.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sd.yule.bean.NewsEntity;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.http.json.NewsListJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The news tables of StarNews.db (DBHelper's schema). The news feed (kept in the database, rows marked read) rests on:
 * saved batches read back newest batch first and in list order, in pages of 20 with the rest on the last page, a news
 * already kept is left out of a batch, and online only rows of the last 48 hours are counted; read marks are kept once per news and shown on the list rows.
 * Favouriting an article rests on: a favourite is kept once per news, -1 never, and is removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDaosTest {

    private static final long HOUR = 60 * 60 * 1000L;

    /** The list table of this test alone (MyApplication's helper keeps the first test's file). */
    private final NewsListDataDao list = new NewsListDataDao(new DBHelper(RuntimeEnvironment.getApplication()));

    private static NewsEntity news(int id, long refreshTime) {
        NewsEntity news = new NewsEntity();
        news.setNewsId(id);
        news.setTitle("新闻" + id);
        news.setRefreshTime(refreshTime);
        return news;
    }

    private static List<NewsEntity> batch(int firstId, int count, long refreshTime) {
        List<NewsEntity> batch = new ArrayList<NewsEntity>();
        for (int i = 0; i < count; i++) {
            batch.add(news(firstId + i, refreshTime));
        }
        return batch;
    }

    private static List<Integer> ids(List<NewsEntity> rows) {
        List<Integer> ids = new ArrayList<Integer>();
        for (NewsEntity row : rows) {
            ids.add(row.getNewsId());
        }
        return ids;
    }

    @Test
    public void savedBatchesReadBackNewestBatchFirstInListOrder() {
        long now = System.currentTimeMillis();
        NewsEntity gallery = news(1, now - 1000);
        gallery.setSource("新浪娱乐");
        gallery.setCommentNum(12);
        gallery.setPublishTime("2016-03-21");
        gallery.setNewsCategoryId(1);
        gallery.setIsLarger(1);
        gallery.setPicsCount(8);
        gallery.setPicOne("http://app.example/p1.jpg");
        gallery.setPicTwo("http://app.example/p2.jpg");
        gallery.setPicThr("http://app.example/p3.jpg");
        list.saveListData(Arrays.asList(gallery, news(2, now - 1000), news(3, now - 1000)));
        list.saveListData(batch(11, 2, now));

        assertEquals(1, list.queryAllPage(true));
        List<NewsEntity> page = list.queryPageData(1);
        assertEquals(Arrays.asList(11, 12, 1, 2, 3), ids(page));

        NewsEntity read = page.get(2);
        assertEquals("新闻1", read.getTitle());
        assertEquals("新浪娱乐", read.getSource());
        assertEquals(12, read.getCommentNum().intValue());
        assertEquals("2016-03-21", read.getPublishTime());
        assertEquals(1, read.getNewsCategoryId());
        assertEquals(1, read.getIsLarger().intValue());
        assertEquals(8, read.getPicsCount());
        assertEquals("http://app.example/p3.jpg", read.getPicThr());
    }

    /** A recommended batch that holds a news already kept saves the rest and drops that one from the batch shown. */
    @Test
    public void aBatchWithAKeptNewsSavesTheRestAndDropsIt() {
        long now = System.currentTimeMillis();
        list.saveListData(batch(1, 2, now - 1000));
        List<NewsEntity> recommended = batch(2, 3, now);
        assertTrue(list.saveListData(recommended));

        assertEquals(Arrays.asList(3, 4), ids(recommended));
        list.queryAllPage(true);
        assertEquals(Arrays.asList(3, 4, 1, 2), ids(list.queryPageData(1)));
    }

    @Test
    public void pagesOfTwentyWithTheRestOnTheLastAndNoneBeyond() {
        list.saveListData(batch(100, 45, System.currentTimeMillis()));

        assertEquals(3, list.queryAllPage(true));
        assertEquals(20, list.queryPageData(1).size());
        assertEquals(120, list.queryPageData(2).get(0).getNewsId());
        assertEquals(Arrays.asList(140, 141, 142, 143, 144), ids(list.queryPageData(3)));
        assertNull(list.queryPageData(4));
    }

    @Test
    public void onlineOnlyRowsOfTheLastTwoDaysAreCounted() {
        long now = System.currentTimeMillis();
        list.saveListData(batch(1, 25, now));
        list.saveListData(batch(101, 25, now - 49 * HOUR));

        assertEquals(2, list.queryAllPage(true));
        assertEquals("the last online page holds the rest", 5, list.queryPageData(2).size());
        assertEquals(3, list.queryAllPage(false));
    }

    @Test
    public void favouriteIsKeptOncePerNewsAndRemoved() {
        NewsFavoriteDao favourites = MyApplication.getNewsFavoriteDao();
        favourites.insertCollectItem(700001);
        favourites.insertCollectItem(700001);
        favourites.insertCollectItem(-1);
        assertTrue(favourites.isCollected(700001));
        assertFalse(favourites.isCollected(700002));
        assertFalse(favourites.isCollected(-1));

        favourites.deleteCollectItem(700001);
        assertFalse(favourites.isCollected(700001));
    }

    @Test
    public void readMarksAreKeptOncePerNewsAndShownOnTheRows() {
        NewsReadDataDao reads = MyApplication.getNewsReadDao();
        assertTrue(reads.readNews(800001));
        assertTrue(reads.readNews(800001));
        assertFalse(reads.readNews(-1));
        List<Integer> read = reads.getNewsReadList();
        assertEquals(1, Collections.frequency(read, 800001));
        assertFalse(read.contains(-1));

        List<NewsEntity> rows = Arrays.asList(news(800001, 0), news(800002, 0));
        rows.get(1).setReadStatus(1);
        NewsListJson.setReadStatusNewsList(rows);
        assertEquals(1, rows.get(0).getReadStatus());
        assertEquals(0, rows.get(1).getReadStatus());
    }
}
