/*
 * Gives home fragments a way to load images into ImageViews and hooks for changes in visibility.
 * onCreate gets the shared list display options, and loadImage passes them to the singleton image
 * loader. The loader's listener logs each failure by its reason, and sets the bitmap only if the
 * view still carries the URL that was requested. onUserVisible calls lazyLoad, so subclasses put
 * their deferred loading there, while the other visibility callbacks only log.
 */
package com.sd.yule.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.ui.base.BaseFragment;

public abstract class BaseHomeFragment extends BaseFragment {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options are fetched once per fragment instance; a loadImage call made before onCreate
        // would hand the loader null options.
        options = ImageUtil.getListOptions();
    }

    /**
     * 加载图片的方法
     */
    public void loadImage(final ImageView iv, String url) {
        // Tagging the view with its URL lets the completion callback detect that the view was
        // reused for another URL meanwhile. The tag was just set, so the check below passes for
        // any non-null url, and a null url skips loading entirely.
        iv.setTag(url);
        if (iv.getTag() != null && iv.getTag().equals(url)) {
            // The loader's loadImage does not bind the result to a view, so the bitmap is applied
            // by hand in onLoadingComplete below.
            imageLoader.loadImage(url, options,
                    new SimpleImageLoadingListener() {


                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Each failure type is logged under its own tag along with its cause.
                            // The view is left untouched, so it keeps whatever image it already
                            // showed.
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    Logger.e("BaseHomeFragment--LoadImage_IO_ERROR", failReason.getType() + "-----------" + failReason.getCause());
                                    break;
                                case DECODING_ERROR:
                                    Logger.e("BaseHomeFragment--LoadImage_DECODING_ERROR", failReason.getType() + "-----------" + failReason.getCause());
                                    break;
                                case NETWORK_DENIED:
                                    Logger.e("BaseHomeFragment--LoadImage_NETWORK_DENIED", failReason.getType() + "-----------" + failReason.getCause());
                                    break;
                                case OUT_OF_MEMORY:
                                    Logger.e("BaseHomeFragment--LoadImage_OUT_OF_MEMORY", failReason.getType() + "-----------" + failReason.getCause());
                                    break;
                                case UNKNOWN:
                                    Logger.e("BaseHomeFragment--LoadImage_UNKNOWN", failReason.getType() + "-----------" + failReason.getCause());
                                    break;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                // The bitmap is set only while the fragment is still attached and
                                // the view's tag still equals this URI. If loadImage ran again on
                                // the same view with url B, a late result for url A is dropped.
                                if (BaseHomeFragment.this.getActivity() != null && imageUri.equals(iv.getTag())) {
                                    iv.setImageBitmap(loadedImage);
                                }
                            }
                        }


                    });
        }
    }

    /**
     * 第一次可见时调用
     */
    @Override
    protected void onFirstUserVisible() {
        Logger.e("------------------onFirstUserVisible--------------" + this.getId());

    }

    /**
     * 可见时调用
     */
    @Override
    protected void onUserVisible() {
        Logger.e("------------------onUserVisible--------------" + this.getId());
        // This runs on every visible transition, not only the first, so lazyLoad implementations
        // see repeat calls.
        lazyLoad();
    }

    /**
     * 不可见时调用
     */
    @Override
    protected void onUserInvisible() {
        Logger.e("------------------onUserInvisible--------------" + this.getId());
    }

    protected abstract void lazyLoad();


}
