/*
 * Walks the topic screens, starting from the filmmaker profile's topic row. The first test checks
 * the topic title, post count and favourite toggle. It then follows a post's pictures to the photo
 * gallery and the post itself to its detail screen, where the nine-grid and reply box are checked;
 * picture lists are compared with the seed data in Constants. The second test opens the writing
 * screen, checks that empty content is refused, picks ten pictures to hit the nine-picture cap,
 * removes one through the preview and then posts. Picked paths live in the static
 * BitmapCompress.pathArray, which the writing screen and the preview share, so it is cleared
 * first.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.select.PreViewActivity;
import com.sd.yule.common.utils.BitmapCompress;
import com.sd.yule.support.db.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Topic (TopicActivity), a topic post (TopicDetailActivity with its nine-grid pictures and reply box) and writing
 * a post (TopicCommetsActivity with up to 9 picked pictures). The topic is the first commit's demo: FilmmakerActivity's
 * topic row opens it with no extras, which is the intent used here while that screen is not in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    /** The intent FilmmakerActivity's topic row sends: openActivity(TopicActivity.class). */
    /** As the user gets there: the film person's profile, its topic row. */
    private static TopicActivity openTopic() {
        // Opens the profile by name, taps its topic row and builds TopicActivity from the intent
        // that tap started.
        FilmmakerActivity maker = FilmmakerActivityTest.open("舒淇");
        maker.findViewById(R.id.item_topic_follow).performClick();
        Intent intent = shadowOf(maker).getNextStartedActivity();
        return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
    }

    @Test
    public void topicPostsAndFavourite() throws Exception {
        TopicActivity topic = openTopic();
        assertEquals("话题", ((TextView) topic.findViewById(R.id.headBar_title)).getText().toString());
        ListView posts = (ListView) topic.findViewById(R.id.lv_act_topic_list);
        assertEquals(16, posts.getAdapter().getCount());

        ImageButton favourite = (ImageButton) topic.findViewById(R.id.headBar_button_right1);
        // No login happens in this test before the favourite is toggled.
        favourite.performClick();
        assertEquals("收藏成功!", AccountSupport.toast());
        assertEquals(R.drawable.ic_detail_favorite_clicked, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        favourite.performClick();
        assertEquals("取消收藏!", AccountSupport.toast());

        // a post's pictures open the gallery, the post opens its detail
        View row = posts.getAdapter().getView(3, null, posts);
        // Row 3 is built through the adapter directly. The tap goes to the second view inside the
        // first child group of its multi-image container.
        ViewGroup pictures = (ViewGroup) row.findViewById(R.id.item_topic_list_multiimage);
        ((ViewGroup) pictures.getChildAt(0)).getChildAt(1).performClick();
        Intent gallery = shadowOf(topic).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets row 3's url list from Constants and position 1, the index of the tapped
        // picture.
        assertEquals(Constants.addNineGridLayoutData1().get(3), gallery.getStringArrayListExtra("urls"));
        assertEquals(1, gallery.getIntExtra("position", -1));

        // Clicking the same row as a list item opens the post's detail screen.
        posts.performItemClick(row, 3, 0);
        Intent post = shadowOf(topic).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, post).setup().get();
        assertEquals("姓名姓名", ((TextView) detail.findViewById(R.id.tv_topic_detail_header_user_name)).getText().toString());
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.topic_detail_header_ninegrid_layout);
        // Post 3's grid has three cells; tapping the third sends position 2.
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(2).performClick();
        gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra("position", -1));
        // Only the third url is compared, taken from the same seed entry.
        assertEquals(Constants.addNineGridLayoutData().get(3).get(2).getUrl(), gallery.getStringArrayListExtra("urls").get(2));

        // the reply box
        detail.findViewById(R.id.act_topic_detail_replyview).performClick();
        // The wait's result is not checked; if no box appears, getLatestDialog below returns null
        // and the next line fails.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 1000);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.tv_edit_dialog_edit)).setText("好帖");
        box.findViewById(R.id.tv_edit_dialog_send).performClick();
        // Success needs the box closed and a different dialog whose views include the text 发送成功!.
        assertTrue(TestSupport.waitFor(() -> !box.isShowing() && ShadowDialog.getLatestDialog() != box
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送成功!"), 2000));
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the argument exactly. A
     * leaf that is neither a TextView nor a ViewGroup returns false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void writePostWithUpToNinePictures() throws Exception {
        BitmapCompress.pathArray.clear(); // a new app: nothing picked on another screen
        // Ten pictures on the phone, one more than the cap.
        List<String> phone = FeedBackActivityTest.pictures(10);
        TopicActivity topic = openTopic();
        topic.findViewById(R.id.view_act_topic_writetopic).performClick();
        Intent write = shadowOf(topic).getNextStartedActivity();
        assertEquals(TopicCommetsActivity.class.getName(), write.getComponent().getClassName());
        TopicCommetsActivity post = Robolectric.buildActivity(TopicCommetsActivity.class, write).setup().get();

        post.findViewById(R.id.title_right_tv).performClick();
        // Posting with no text is refused with a toast.
        assertEquals("请输入内容!", AccountSupport.toast());

        GridView grid = (GridView) post.findViewById(R.id.gv_act_topic_comments_images);
        // Cell 0 of the still empty grid starts picking.
        grid.performItemClick(null, 0, 0);
        // Picking all ten keeps only the first nine paths, in pick order, and shows the limit
        // toast. The grid then holds ten cells.
        FeedBackActivityTest.pick(post, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        assertEquals("最多只能选择9张图片", AccountSupport.toast());
        assertEquals(phone.subList(0, 9), BitmapCompress.pathArray);
        assertEquals(10, grid.getAdapter().getCount());

        // the full grid's last cell opens the preview, whose delete hands the path back
        grid.performItemClick(null, 9, 9);
        Intent preview = shadowOf(post).getNextStartedActivity();
        PreViewActivity pre = Robolectric.buildActivity(PreViewActivity.class, preview).setup().get();
        // The preview opens on the ninth of nine.
        assertEquals("9/9", ((TextView) pre.findViewById(R.id.title_text)).getText().toString());
        pre.findViewById(R.id.title_right_tv).performClick();
        pre.onBackPressed();
        // The result is passed back to the writing screen by hand. After the delete, pathArray
        // holds the first eight paths.
        shadowOf(post).receiveResult(preview, shadowOf(pre).getResultCode(), shadowOf(pre).getResultIntent());
        assertEquals(phone.subList(0, 8), BitmapCompress.pathArray);

        ((EditText) post.findViewById(R.id.et_act_topic_comments_content)).setText("今天的话题");
        // With text entered and eight pictures, the post succeeds.
        post.findViewById(R.id.title_right_tv).performClick();
        assertEquals("评论成功!", AccountSupport.toast());
    }
}
