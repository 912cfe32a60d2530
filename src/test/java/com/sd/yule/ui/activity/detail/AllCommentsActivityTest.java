/*
 * Checks a gallery's all-comments screen against the backend. The gallery opens the screen for a
 * result and the screen loads a first page of 20. It loads the rest through the last child of its
 * scroll view. A comment written there goes to the top of the list and into the server count, and
 * on back the result is handed to the gallery by hand so its badge shows the new total. Expected
 * totals are read from the server at the start of the test, so the checks follow whatever the seed
 * holds.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.data;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.waitFor;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.write;
import static com.sd.yule.ui.activity.detail.NewsGalleryActivityTest.GALLERY;
import static com.sd.yule.ui.activity.detail.NewsGalleryActivityTest.openGallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * All comments of a gallery (feed row -> NewsGalleryActivity -> 写评论 -> AllCommentsActivity): the
 * editor opens at once, pages of 20 with the hot comments above, and the number written goes back to
 * the gallery's count.
 */
@RunWith(RobolectricTestRunner.class)
public class AllCommentsActivityTest {

    @Before
    public void newApp() throws Exception {
        NewsDetailActivityTest.newDevice();
    }

    @Test
    public void pagesWritesAndReturnsTheCount() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        final NewsGalleryActivity gallery = openGallery(GALLERY);
        // The total is read before anything is written, so the later checks are simply count and
        // count + 1.
        final int count = data("news/hotcomments?id=" + GALLERY).getInt("commentCount");
        gallery.findViewById(R.id.tv_news_detail_write_comments).performClick();
        // The screen may be started after a delay, so the queue is peeked until an intent appears
        // and only then consumed.
        assertTrue(waitFor(() -> shadowOf(gallery).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult forResult = shadowOf(gallery).getNextStartedActivityForResult();
        // The gallery must start the screen with the request code 20167 exactly.
        assertEquals(20167, forResult.requestCode);
        Intent open = forResult.intent;
        final AllCommentsActivity comments = Robolectric.buildActivity(AllCommentsActivity.class, open).setup().get();

        final ListView all = comments.findViewById(R.id.lv_act_allcomments_all_comments_list);
        ListView hot = comments.findViewById(R.id.lv_act_allcomments_hot_comments_list);
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 20));
        // The hot list mirrors the gallery's own hot-comment data, so the two sizes must match.
        assertEquals(gallery.mHotCommentsData.size(), hot.getAdapter().getCount());
        ViewGroup content = (ViewGroup) comments.mScrollView.getChildAt(0);
        // The last child of the scroll view's content acts as the load-more control; after one
        // click the list must reach the full server count.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(waitFor(() -> all.getAdapter().getCount() == count));

        write("每一张都想要原图");
        assertTrue(waitFor(() -> all.getAdapter().getCount() == count + 1));
        // Position 0 is the newest comment, and getView is called with no recycled view, so the
        // row is built fresh from the adapter's data.
        assertEquals("每一张都想要原图", ((TextView) all.getAdapter().getView(0, null, all)
                .findViewById(R.id.comment_release_content)).getText().toString());
        // The server's count rises by exactly one, so one tap sends one comment.
        assertEquals(count + 1, data("news/hotcomments?id=" + GALLERY).getInt("commentCount"));

        comments.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
        // Robolectric does not deliver results between activities, so the result intent is passed
        // to the gallery by hand; only then can its badge show count + 1.
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        assertEquals("" + (count + 1), gallery.badge.getText().toString());
    }
}
