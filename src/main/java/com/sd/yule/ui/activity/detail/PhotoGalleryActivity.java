/*
 * Shows a list of image URLs, passed in through toGallery's intent extras, as a full-screen pager.
 * The adapter is given mHandler and posts two message codes to it: 200 toggles the page counter,
 * and 201 opens a save popup. Confirming the popup downloads the current image's bytes and saves
 * them through asyncImageLoader. pageSelected keeps currentIndex and the counter text in step with
 * the pager, and onDestroy cancels the adapter's pending requests.
 */
package com.sd.yule.ui.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.NewsGalleryAdapter;
import com.sd.yule.common.imagecache.AsyncImageLoader;
import com.sd.yule.common.imagecache.FileCache;
import com.sd.yule.common.photosgallery.GifRequest;
import com.sd.yule.common.photosgallery.HackyViewPager;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.ImageDownloadPopupWindow;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.base.BaseFrgActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 图片浏览：全屏左右滑动、双指缩放，支持GIF；单击显示/隐藏页码，长按保存图片
 */
public class PhotoGalleryActivity extends BaseFrgActivity {

    /**
     * Intent extra keys written by toGallery and read back in onCreate.
     */
    private static final String KEY_URLS = "urls";
    private static final String KEY_POSITION = "position";

    private HackyViewPager mViewPager;
    private TextView tvCurPos; // 当前页码
    private NewsGalleryAdapter galleryPagerAdapter;
    private List<String> imageUrls;
    /**
     * Index of the page on screen. The save action reads imageUrls at this index.
     */
    private int currentIndex = 0;
    private AsyncImageLoader asyncImageLoader;

    /**
     * Built without a Looper argument while the activity is being constructed, so it handles
     * messages on the main thread and may touch views. It is passed to the adapter in onCreate.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:// 显示或隐藏页码
                    tvCurPos.setVisibility(tvCurPos.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    break;
                case 201:// 保存当前图片
                    new ImageDownloadPopupWindow(PhotoGalleryActivity.this,
                            new ImageDownloadPopupWindow.SaveSelectedListener() {
                                @Override
                                public void onSaveLinstener() {
                                    // The URL is read when the user confirms the save, so it uses
                                    // currentIndex at that moment.
                                    saveCurrentPhotos(imageUrls.get(currentIndex));
                                }
                            });
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Opens at the first image.
     */
    public static void toGallery(Context cxt, String[] urls) {
        toGallery(cxt, 0, urls);
    }

    public static void toGallery(Context cxt, int position, String[] urls) {
        toGallery(cxt, position, Arrays.asList(urls));
    }

    public static void toGallery(Context cxt, int position, List<String> urls) {
        Intent intent = new Intent(cxt, PhotoGalleryActivity.class);
        // The URLs are copied into an ArrayList because putStringArrayListExtra accepts only that
        // type, which Arrays.asList does not return.
        intent.putStringArrayListExtra(KEY_URLS, new ArrayList<String>(urls));
        intent.putExtra(KEY_POSITION, position);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.applyKitKatTranslucency(this, UIUtils.getColor(R.color.black));
        setContentView(R.layout.st_ui_act_photo_gallery);
        imageUrls = getIntent().getStringArrayListExtra(KEY_URLS);
        asyncImageLoader = new AsyncImageLoader(this, new FileCache(this));

        tvCurPos = findView(R.id.tv_act_photo_gallery_curpos);
        mViewPager = findView(R.id.view_pager);
        galleryPagerAdapter = new NewsGalleryAdapter(this, mHandler, false);
        mViewPager.setAdapter(galleryPagerAdapter);
        galleryPagerAdapter.setArrayData(imageUrls);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }
        });
        // ViewPager clamps an out-of-range position into the valid page range.
        mViewPager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0));
        // Setting the item before any page change may not fire onPageSelected, for example when
        // the position is 0, so the counter is filled in directly.
        pageSelected(mViewPager.getCurrentItem());
    }

    private void pageSelected(int position) {
        currentIndex = position;
        // One-based display. Example: position 2 of 5 URLs shows "3/5".
        tvCurPos.setText((position + 1) + "/" + imageUrls.size());
    }

    /**
     * 保存图片到SD卡
     */
    private void saveCurrentPhotos(final String url) {
        new KJHttp().doRequest(new GifRequest(url, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Any download failure shows the network-unusable toast.
                AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
            }

            @Override
            public void onSuccess(byte[] t) {
                // An empty body is ignored: nothing is saved and no message is shown.
                if (t.length != 0) {
                    asyncImageLoader.saveImageFromUrl(t, url);
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the adapter's outstanding image requests once the activity is destroyed.
        galleryPagerAdapter.cacelRequest();
    }
}
