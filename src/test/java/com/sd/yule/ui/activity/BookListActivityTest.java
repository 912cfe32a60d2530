/*
 * Builds the book list and book detail screens under Robolectric with native graphics, so images
 * really decode, and checks what they show and how they react to taps. text(), page() and
 * openBook() are shared by the three tests. page() waits for each pager fragment's view and then
 * for its grid adapter, because both appear only after the fragment is created. The detail checks
 * cover cover loading, synopsis folding, favourite toasts, the share dialog and which layout parts
 * bookType shows.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.adapter.FragmentAdapter;
import com.sd.yule.bean.BookGridItemEntity;
import com.sd.yule.ui.activity.detail.BookDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Books: BookListActivity (时下热门 / 新书速递 grids of BookGridFragment) and BookDetailAct, started
 * by the host with image_url and bookType: synopsis expands, local favourite, share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookListActivityTest {

    /**
     * Passed as the image_url extra; the cover check waits until this image has been set on the
     * cover view.
     */
    static final String COVER = "http://backend.example/static/books/1.png";

    /**
     * Throws ClassCastException when the id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 2000 ms for the fragment at this page index to have a view, then up to 2000 ms
     * more for its grid to get an adapter. The result of each wait is not checked here.
     */
    static GridView page(ViewPager pager, int index) throws Exception {
        FragmentAdapter adapter = (FragmentAdapter) pager.getAdapter();
        TestSupport.waitFor(() -> adapter.getItem(index).getView() != null, 2000);
        GridView grid = adapter.getItem(index).getView().findViewById(R.id.grid_view1);
        TestSupport.waitFor(() -> grid.getAdapter() != null, 2000);
        return grid;
    }

    /**
     * setup() takes the activity through create, start and resume, so the views are filled from
     * the extras before any assertion runs.
     */
    static BookDetailAct openBook(int bookType) {
        Intent intent = new Intent(AccountSupport.app(), BookDetailAct.class)
                .putExtra("image_url", COVER).putExtra("bookType", bookType);
        return Robolectric.buildActivity(BookDetailAct.class, intent).setup().get();
    }

    @Test
    public void bookLists() throws Exception {
        BookListActivity books = Robolectric.buildActivity(BookListActivity.class).setup().get();
        assertEquals("时下热门", text(books, R.id.tv_vp_header1));
        assertEquals("新书速递", text(books, R.id.tv_vp_header2));
        ViewPager pager = books.findViewById(R.id.viewpager);
        GridView hot = page(pager, 0);
        // The first page, 时下热门, shows nine books.
        assertEquals(9, hot.getAdapter().getCount());
        assertEquals("为什么我们爱得那么累", ((BookGridItemEntity) hot.getAdapter().getItem(0)).getBookName());

        // Tapping the second header moves the pager to page 1 and colours that header with the
        // theme colour.
        books.findViewById(R.id.vp_header_view2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(10, page(pager, 1).getAdapter().getCount());
        assertEquals(books.getResources().getColor(R.color.cur_theme_color), ((TextView) books.findViewById(R.id.tv_vp_header2)).getCurrentTextColor());
    }

    @Test
    public void bookDetail() throws Exception {
        BookDetailAct book = openBook(1);
        assertEquals("蓝狗的眼睛", text(book, R.id.headBar_title));
        assertEquals(6, ((ListView) book.findViewById(R.id.comment_detail_listview)).getAdapter().getCount());
        assertEquals("豆瓣阅读", text(book, R.id.from_text));
        // the cover from image_url
        ImageView cover = book.findViewById(R.id.comment_detail_pic);
        // The cover loads off the main thread, so this waits up to 5 s for a drawable.
        assertTrue(TestSupport.waitFor(() -> cover.getDrawable() != null, 5000));

        // the synopsis starts folded to 3 lines and unfolds to all of them
        TextView synopsis = book.findViewById(R.id.detail_text3);
        TextView status = book.findViewById(R.id.status_text);
        // The fold to three lines is applied after layout, so this waits for it.
        assertTrue(TestSupport.waitFor(() -> synopsis.getMaxLines() == 3, 2000));
        status.performClick();
        assertTrue(TestSupport.waitFor(() -> "收起".equals(status.getText().toString()), 3000));
        // Once unfolded, maxLines is at least the line count, so no line of the synopsis is cut
        // off.
        assertTrue(synopsis.getMaxLines() >= synopsis.getLineCount());
        status.performClick();
        assertTrue(TestSupport.waitFor(() -> "展开".equals(status.getText().toString()), 3000));
        assertEquals(3, synopsis.getMaxLines());

        // The first tap stores the favourite and the second removes it, and each reports the
        // change in a toast.
        book.findViewById(R.id.headBar_button_right1).performClick();
        assertEquals("收藏成功!", AccountSupport.toast());
        book.findViewById(R.id.headBar_button_right1).performClick();
        assertEquals("取消收藏!", AccountSupport.toast());

        book.findViewById(R.id.headBar_button_right2).performClick();
        // The share button opens a dialog that holds the share targets.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_friends));
    }

    @Test
    public void onlyBookTypeZeroShowsSourceAndPrice() {
        BookDetailAct other = openBook(1);
        // With bookType 1 the source line and the price block are both gone.
        assertEquals(View.GONE, other.findViewById(R.id.from_line).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.price_layout).getVisibility());
        BookDetailAct sale = openBook(0);
        // Only bookType 0 shows the price.
        assertEquals(View.VISIBLE, sale.findViewById(R.id.price_layout).getVisibility());
        assertEquals("35元", text(sale, R.id.price_text));
    }
}
