/*
 * Tests of the joke detail screen, built from an intent that may carry a FunnyEntity. open adds
 * the entity only when it is not null, and showsContent looks at the loading layout's children to
 * tell when the content is shown. The main test waits for the content and checks text trimming,
 * the picture and the hot comments. It then clicks praise, step and favourite twice each, checking
 * the counts and toasts. The second test opens with no entity and waits for the retry view.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.bean.FunnyEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Funny detail (FunnyDetailAct, started by the host with extra funny_entity): text and picture,
 * local praise / step / favourite, hot comments.
 */
@RunWith(RobolectricTestRunner.class)
public class FunnyDetailActTest {

    static FunnyDetailAct open(FunnyEntity entity) {
        Intent intent = new Intent(AccountSupport.app(), FunnyDetailAct.class);
        if (entity != null) {
            intent.putExtra(FunnyDetailAct.valueKey, entity);
        }
        return Robolectric.buildActivity(FunnyDetailAct.class, intent).setup().get();
    }

    static String text(FunnyDetailAct funny, int id) {
        return ((TextView) funny.findViewById(id)).getText().toString();
    }

    /** The loading layout shows its content: its loading, empty and error views are all hidden. */
    static boolean showsContent(ViewGroup loading) {
        // Starts at index 1, so child 0 is taken as the content; every later child must be GONE. A
        // layout with a single child counts as showing content.
        for (int i = 1; i < loading.getChildCount(); i++) {
            if (loading.getChildAt(i).getVisibility() != View.GONE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void funnyDetail() throws Exception {
        FunnyEntity joke = new FunnyEntity();
        // Leading spaces and a trailing newline, which are expected trimmed below.
        joke.setTitle("  早上出门忘了带钥匙，回家发现猫把门打开了。\n");
        joke.setPicUrl("http://backend.example/static/funny/1.png");
        joke.setPraises(12);
        joke.setSteps(3);
        FunnyDetailAct funny = open(joke);
        ViewGroup loading = funny.findViewById(R.id.loading_layout);
        assertTrue(TestSupport.waitFor(() -> showsContent(loading), 2000));
        assertEquals("早上出门忘了带钥匙，回家发现猫把门打开了。", text(funny, R.id.tv_detail_content));
        ImageView picture = funny.findViewById(R.id.iv_detail_images);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The picture can arrive after the view is shown, so this polls for up to 5000 ms.
        assertTrue(TestSupport.waitFor(() -> picture.getDrawable() != null, 5000));
        assertEquals(View.GONE, funny.findViewById(R.id.av_loading_view).getVisibility());

        // hot comments
        ListView hot = funny.findViewById(R.id.hot_comments_list);
        // Five hot comments: the no-comments text stays hidden and the more-comments row shows.
        assertEquals(5, hot.getAdapter().getCount());
        assertEquals(View.GONE, funny.findViewById(R.id.tv_no_hot_comments).getVisibility());
        assertEquals(View.VISIBLE, funny.findViewById(R.id.read_more_comments_rel).getVisibility());

        // praise and step count once each
        TextView praise = funny.findViewById(R.id.btn_praise);
        assertEquals("12", praise.getText().toString());
        praise.performClick();
        // One click adds 1, 12 to 13, and turns the text red.
        assertEquals("13", praise.getText().toString());
        assertEquals(funny.getResources().getColor(R.color.red), praise.getCurrentTextColor());
        praise.performClick();
        // A second click leaves 13 and only shows the already-praised toast.
        assertEquals("13", praise.getText().toString());
        assertEquals("已经赞过了", AccountSupport.toast());
        TextView step = funny.findViewById(R.id.btn_step);
        assertEquals("3", step.getText().toString());
        step.performClick();
        // Step works the same way: 3 becomes 4, then a toast on the second click.
        assertEquals("4", step.getText().toString());
        step.performClick();
        assertEquals("已经踩过了", AccountSupport.toast());

        // Favourite toggles: the first click saves it and the second removes it.
        funny.findViewById(R.id.btnCollection).performClick();
        assertEquals("收藏成功!", AccountSupport.toast());
        funny.findViewById(R.id.btnCollection).performClick();
        assertEquals("取消收藏!", AccountSupport.toast());
    }

    @Test
    public void withoutAnEntityTheEmptyPageShows() throws Exception {
        FunnyDetailAct funny = open(null);
        View retry = funny.findViewById(R.id.view_loading_layout_retry);
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(TestSupport.waitFor(retry::isShown, 2000));
        // Hot comments stay hidden when there is no entity.
        assertEquals(View.GONE, funny.findViewById(R.id.hot_comments_layout).getVisibility());
    }
}
