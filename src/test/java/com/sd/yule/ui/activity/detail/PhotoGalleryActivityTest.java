/*
 * Checks that an article's image bridge opens the photo gallery on the chosen picture. The test
 * opens article 44 and fetches the object registered on its WebView under imagelistner. It calls
 * openImage by reflection, as page script would, with three comma-joined urls and index 1. The
 * started gallery must hold three pages, sit on the second, show a one-based counter that follows
 * swipes, and finally show the picture's image view.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.openArticle;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.started;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * PhotoGalleryActivity shows the given pictures at the given position: feed row -> article -> a tap
 * on its second picture, which the page's script hands to the "imagelistner" bridge with all the
 * page's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {

    @Before
    public void newApp() throws Exception {
        NewsDetailActivityTest.newDevice();
    }

    @Test
    public void showsThePicturesAtThePosition() throws Exception {
        NewsDetailActivity article = openArticle(44);
        Object bridge = shadowOf((WebView) article.findViewById(R.id.detail_webView)).getJavascriptInterface("imagelistner");
        // Reflection is used because the bridge's class can't be named here. The method must take
        // a String and an int.
        Method openImage = bridge.getClass().getMethod("openImage", String.class, int.class);
        // The WebView exposes only methods carrying JavascriptInterface to page script, so the
        // annotation is part of what is tested.
        assertNotNull("the page's script may call it", openImage.getAnnotation(android.webkit.JavascriptInterface.class));
        String[] urls = {"http://newsapp.example/static/news/44_1.png", "http://newsapp.example/static/news/44_2.png",
                "http://newsapp.example/static/news/44_3.png"};
        // The urls travel as one comma-separated string; index 1 selects the second picture.
        openImage.invoke(bridge, String.join(",", urls), 1);

        final PhotoGalleryActivity photos = started(article, PhotoGalleryActivity.class);
        ViewPager pager = photos.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TextView position = photos.findViewById(R.id.tv_act_photo_gallery_curpos);
        // Pager index 1 shows as 2/3: the counter adds one to the position.
        assertEquals("2/3", position.getText().toString());
        pager.setCurrentItem(2);
        // After the swipe to the last index the counter reads 3/3 with no wait, so it updates on
        // the page change itself.
        assertEquals("3/3", position.getText().toString());
        // The picture loads later, so the test polls until the pinch image view is visible.
        assertTrue(waitFor(() -> pager.findViewById(R.id.gallery_item_pinch_image).getVisibility() == View.VISIBLE));
    }
}
