/*
 * Pages through a list of image paths with Glide and, when allowed, deletes the one shown. Every
 * exit (title back, system back, or deleting the last image) returns RESULT_OK with the deleted
 * paths in select_result. mImgList backs the pager adapter and mDelList records removals in order.
 * The title shows the 1-based page over the current count after each page change or deletion.
 */
package com.sd.yule.common.select;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sd.yule.R;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.ui.base.BaseFrgActivity;

import java.util.ArrayList;

/**
 * 已选图片的大图预览，可删除当前图片。
 * 参数 b：imglist 图片路径、position 初始位置、isFromPage 是否可删除；
 * 结果为 select_result（被删除的图片路径）。
 */
public class PreViewActivity extends BaseFrgActivity {

    private TitleBar mTitleBar;
    private ViewPager mViewPager;
    private PreViewAdapter mAdapter;
    private ArrayList<String> mImgList = new ArrayList<String>();
    /** 被删除的图片 */
    private ArrayList<String> mDelList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_preview);
        int position = 0;
        boolean isFromPage = false;
        Bundle b = getIntent().getBundleExtra("b");
        if (b != null) {
            ArrayList<String> list = b.getStringArrayList("imglist");
            if (list != null) {
                mImgList.addAll(list);
            }
            position = b.getInt("position", 0);
            isFromPage = b.getBoolean("isFromPage", false);
        }
        // 选满时传入的位置可能等于图片数
        position = Math.max(0, Math.min(position, mImgList.size() - 1));

        mTitleBar = findView(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finishWithResult();
            }
        });
        // The delete button exists only when isFromPage is true; otherwise mDelList stays empty.
        if (isFromPage) {
            mTitleBar.setRightViewText("删除");
            mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
                @Override
                public void onTitleRightClick() {
                    deleteCurrent();
                }
            });
        }

        mViewPager = findView(R.id.vp_act_preview);
        mAdapter = new PreViewAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // The clamped index is used here: with three images a passed 3 becomes 2, and with none it
        // becomes 0.
        mViewPager.setCurrentItem(position);
        // The title is also set directly so that it appears for the initial page; onPageSelected
        // updates it afterwards.
        updateTitle();
    }

    private void updateTitle() {
        // e.g. 2/5 on the second of five images.
        mTitleBar.setTitle((mViewPager.getCurrentItem() + 1) + "/" + mImgList.size());
    }

    private void deleteCurrent() {
        int position = mViewPager.getCurrentItem();
        // Guards an empty list, where current item 0 has no image.
        if (position >= mImgList.size()) {
            return;
        }
        // The removed path is recorded in order of deletion.
        mDelList.add(mImgList.remove(position));
        // Deleting the last remaining image closes the screen at once with the full deletion list.
        if (mImgList.isEmpty()) {
            finishWithResult();
            return;
        }
        // getItemPosition returns POSITION_NONE, so this rebuilds every page and the shifted paths
        // load into the visible pages.
        mAdapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", mDelList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PreViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The ImageView itself is the page key: isViewFromObject compares it by identity and
            // destroyItem removes it.
            ImageView imageView = new ImageView(PreViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(PreViewActivity.this).load(mImgList.get(position))
                    .error(R.drawable.default_error_imgbg).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除后重建全部页面
            return POSITION_NONE;
        }
    }
}
