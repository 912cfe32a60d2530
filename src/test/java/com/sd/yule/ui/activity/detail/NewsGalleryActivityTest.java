/*
 * Drives the picture-set screen end to end under Robolectric. Each test starts from a fresh device
 * and opens gallery 42 with the same intent the feed row builds. It then waits until the bottom
 * bar is visible and the comment info has arrived before asserting anything. The first test walks
 * the pager from the first picture, through the captions and n/N counter, to the recommendation
 * page past the last picture, saving a picture on the way and checking the intents for another
 * gallery and for the comments screen. The second test logs in, then toggles the favourite twice
 * and checks the result after each click. Shared helpers and seed lookups come from
 * NewsDetailActivityTest.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.data;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.drawable;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.fromFeed;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.list;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.next;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.saveSheet;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.common.imagecache.FileCache;
import com.sd.yule.common.photosgallery.HackyViewPager;
import com.sd.yule.main.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Picture set: swipe with captions and n/N, recommended galleries at the end, save a picture,
 * comments entry; favourite / unfavourite a gallery. Feed row -> NewsGalleryActivity; gallery 42
 * of the seed has 4 pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsGalleryActivityTest {

    /**
     * Seed gallery id used by both tests. With its four pictures on pager items 0 to 3, item 4 is
     * the page after the last picture.
     */
    static final int GALLERY = 42;

    @Before
    public void newApp() throws Exception {
        // Every test begins from NewsDetailActivityTest's fresh-device setup, so favourites and
        // started intents from one test don't meet the next.
        NewsDetailActivityTest.newDevice();
    }

    /** The gallery as a feed row opens it, shown once its detail has loaded. */
    static NewsGalleryActivity openGallery(int newsId) throws Exception {
        Intent intent = fromFeed(newsId);
        // Checks that the feed row routes this id to the gallery screen, so a routing change fails
        // here rather than in a later assertion.
        assertEquals(NewsGalleryActivity.class.getName(), intent.getComponent().getClassName());
        final NewsGalleryActivity gallery = Robolectric.buildActivity(NewsGalleryActivity.class, intent).setup().get();
        // Waits on both the bottom bar and newsCommenInfotBean, so the badge and comment checks
        // don't race the comment-info load.
        assertTrue("gallery loaded", waitFor(() -> gallery.findViewById(R.id.rl_news_detail_bottomView)
                .getVisibility() == View.VISIBLE && gallery.newsCommenInfotBean != null));
        return gallery;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(NewsGalleryActivity gallery, int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    @Test
    public void swipesSavesAndOpensComments() throws Exception {
        // the user has let the app write to storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is reported as mounted, so the save below can target it; the parent
        // directory is asserted later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final NewsGalleryActivity gallery = openGallery(GALLERY);
        assertEquals("图集:电影节红毯星光熠熠", text(gallery, R.id.tv_act_news_gallery_title));
        // The counter is one-based: pager item 0 shows 1/4.
        assertEquals("1/4", text(gallery, R.id.tv_act_news_gallery_curpos));
        assertEquals("电影节红毯星光熠熠(1/4):现场全景", text(gallery, R.id.tv_act_news_gallery_info));
        // The badge must equal the server's commentCount for this gallery, written as a plain
        // decimal string.
        assertEquals("" + data("news/hotcomments?id=" + GALLERY).getInt("commentCount"), gallery.badge.getText().toString());

        // save the picture shown: a long press, then 保存
        final ViewGroup pager = gallery.findViewById(R.id.view_pager);
        // Child 0 is the first picture's page. The long press is sent only once its pinch image
        // view is visible.
        assertTrue(waitFor(() -> pager.getChildAt(0).findViewById(R.id.gallery_item_pinch_image).getVisibility() == View.VISIBLE));
        pager.getChildAt(0).findViewById(R.id.gallery_item_pinch_image).performLongClick();
        // The save sheet is a dialog. The test waits until it exists and holds the save button
        // before saveSheet taps it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_download_image_save) != null));
        saveSheet();
        String url = "http://api.example/static/news/42_1.png";
        // FileCache maps the first picture's url plus the png extension to the file the save
        // writes, so the test finds it without restating the naming rule.
        final File saved = new FileCache(gallery).getFile(url, "png");
        // A length above zero means bytes were written, not just an empty file created.
        assertTrue(waitFor(() -> saved.length() > 0));
        // The file lands directly in the folder named by MyApplication.IMAGE_DOWNLOAD_PATH under
        // external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), MyApplication.IMAGE_DOWNLOAD_PATH),
                saved.getParentFile());
        // Only the prefix is compared, since the toast goes on to name the location.
        assertTrue(AccountSupport.toast().startsWith("已保存至 "));

        HackyViewPager viewPager = (HackyViewPager) pager;
        // The cast gives access to setCurrentItem. Counter and caption are asserted without a
        // wait, so they must update as soon as the page changes.
        viewPager.setCurrentItem(1);
        assertEquals("2/4", text(gallery, R.id.tv_act_news_gallery_curpos));
        assertEquals("电影节红毯星光熠熠(2/4):主创合影", text(gallery, R.id.tv_act_news_gallery_info));

        // Item 4 is one past the last picture, and the header title switches to 推荐图集.
        viewPager.setCurrentItem(4);
        assertEquals("推荐图集", ((TextView) gallery.findViewById(R.id.title_text)).getText().toString());
        // The grid is looked up through the pager and filled by a later load, so the test waits
        // for at least one cell.
        assertTrue(waitFor(() -> {
            GridView grid = pager.findViewById(R.id.item_news_gallery_grid);
            return grid != null && grid.getChildCount() > 0;
        }));
        GridView grid = pager.findViewById(R.id.item_news_gallery_grid);
        // One cell for each entry in the seed's randombypictures list.
        assertEquals(list("news/randombypictures").length(), grid.getAdapter().getCount());
        grid.getChildAt(0).performClick();
        // A recommendation opens another gallery screen rather than an article.
        assertEquals(NewsGalleryActivity.class.getName(), next(gallery).getComponent().getClassName());

        gallery.findViewById(R.id.iv_news_detail_comments).performClick();
        Intent comments = next(gallery);
        assertEquals(AllCommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The -1 default makes a missing News_Id extra fail the comparison instead of passing
        // silently.
        assertEquals(GALLERY, comments.getIntExtra("News_Id", -1));
    }

    @Test
    public void favouritesAndUnfavouritesAGallery() throws Exception {
        // Favouriting needs an account, and the status query below is built from this login's
        // token.
        AccountSupport.login(R.id.qq_login_btn);
        NewsGalleryActivity gallery = openGallery(GALLERY);
        ImageView favourite = gallery.findViewById(R.id.iv_news_detail_favorite);
        // Server query for this gallery's favourite state, with typeId 0 and the gallery id as
        // nmsId.
        String status = "news/collectionbylikestatus/" + AccountSupport.token() + "?typeId=0&nmsId=" + GALLERY;

        // Each click is checked three ways: the toast and icon at once, the server status after
        // polling, and the local favourite store.
        favourite.performClick();
        assertEquals("收藏成功", AccountSupport.toast());
        assertEquals(R.drawable.ic_white_news_favorite_clicked, drawable(favourite));
        assertTrue(waitFor(() -> data(status).getInt("collectionStatus") == 1));
        assertTrue(MyApplication.getNewsFavoriteDao().isCollected(GALLERY));

        // A second click on the same button reverses each of the three.
        favourite.performClick();
        assertEquals("取消收藏", AccountSupport.toast());
        assertEquals(R.drawable.ic_white_news_favorite_normal, drawable(favourite));
        assertTrue(waitFor(() -> data(status).getInt("collectionStatus") == 0));
        assertFalse(MyApplication.getNewsFavoriteDao().isCollected(GALLERY));
    }
}
