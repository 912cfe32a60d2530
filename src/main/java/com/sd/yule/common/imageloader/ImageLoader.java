/*
 * Wraps Glide calls that load a URL, file or drawable resource as a bitmap into an ImageView. Each
 * load uses one resource id as both placeholder and error image. Most overloads override the
 * decode size and center-crop; the single-size overloads pass size as both width and height, and
 * the Anim variants add a fade-in. loadImageWithBigPic crops from the top instead, and the pause
 * and resume methods control the loads tied to a context.
 */
package com.sd.yule.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sd.yule.R;
import com.sd.yule.common.utils.CropTransformation;

import java.io.File;

public class ImageLoader {

    /**
     * Package-private, so only this package can create the instance that the non-static methods
     * need.
     */
    ImageLoader() {
    }

    public void loadImageWithBigPic(Context context, String url,
                                    ImageView imageView, int width, int height) {
        loadImageWithBigPic(context, url, imageView, width, height,
                R.drawable.default_news_list_pic);
    }

    /**
     * 加载大图并从顶部裁剪
     *
     * @param url
     * @param imageView
     */
    public void loadImageWithBigPic(Context context, String url,
                                    ImageView imageView, int width, int height, int placeHolder) {
        // Crops to width by height keeping the top edge rather than the centre, with no size
        // override, and fades in once loaded.
        Glide.with(context).load(url).asBitmap().error(placeHolder)
                .placeholder(placeHolder)
                .transform(new CropTransformation(context, width, height, CropTransformation.CropType.TOP))
                .animate(R.anim.abc_fade_in)
                .into(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, File file, int size,
                                 ImageView imageview, int placeholder) {
        // Delegates with size as both dimensions, e.g. size 120 decodes at 120 by 120.
        loadImage(context, file, size, size, imageview, placeholder);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param file
     * @param size
     * @param height
     * @param imageview
     * @param placeholder
     */
    public static void loadImage(Context context, File file, int size,
                                 int height, final ImageView imageview, int placeholder) {
        // override sets the decode size; centerCrop then fills that box, trimming overflow equally
        // from both sides.
        Glide.with(context).load(file).asBitmap().override(size, height)
                .error(placeholder).placeholder(placeholder).centerCrop()
                .into(imageview);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param size
     * @param imageview
     * @param placeholder
     */
    public static void loadImage(Context context, String url, int size,
                                 ImageView imageview, int placeholder) {
        loadImage(context, url, size, size, imageview, placeholder);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param resourceId
     * @param height
     * @param size
     * @param imageview
     * @param placeholder
     */
    public static void loadImage(Context context, Integer resourceId, int size,
                                 int height, final ImageView imageview, int placeholder) {
        // Same chain as the URL version, but the source is a drawable resource id.
        Glide.with(context).load(resourceId).asBitmap().override(size, height)
                .error(placeholder).placeholder(placeholder).centerCrop()
                .into(imageview);
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, String url, int size,
                                 int height, final ImageView imageview, int placeholder) {

        Glide.with(context).load(url).asBitmap().override(size, height)
                .error(placeholder).placeholder(placeholder).centerCrop()
                .into(imageview);
    }

    public static void loadImage(Context context, String url, int width,
                                 int height, final ImageView imageview, int placeholder,
                                 int animate) {

        // Takes the caller's animation resource instead of the fade-in the Anim methods use.
        Glide.with(context).load(url).asBitmap().animate(animate)
                .override(width, height).error(placeholder)
                .placeholder(placeholder).centerCrop()
                .into(imageview);
    }

    /**
     * load图片并添加动画
     *
     * @param context
     * @param file
     * @param size
     * @param imageview
     * @param placeholder
     */
    public static void loadImageWithAnim(Context context, File file, int size,
                                         ImageView imageview, int placeholder) {


        // Square override of size by size from a local file, with fade-in.
        Glide.with(context).load(file).asBitmap()
                .animate(R.anim.abc_fade_in).override(size, size)
                .error(placeholder).placeholder(placeholder).centerCrop()
                .into(imageview);
    }

    /**
     * load图片并添加动画
     *
     * @param context
     * @param url
     * @param target
     * @param errorImgResId
     */
    public static void loadImageWithAnim(Context context, String url,
                                         ImageView target, int errorImgResId) {

        // No override, so Glide sizes the bitmap from the target view's own dimensions.
        Glide.with(context).load(url).asBitmap().animate(R.anim.abc_fade_in)
                .error(errorImgResId).placeholder(errorImgResId).centerCrop()
                .into(target);
    }

    /**
     * load图片并添加动画
     *
     * @param context
     * @param url
     * @param size
     * @param imageview
     * @param placeholder
     */
    public static void loadImageWithAnim(Context context, String url, int size,
                                         ImageView imageview, int placeholder) {
        // Delegates with size as both width and height.
        loadImageWithAnim(context, url, size, size, imageview, placeholder);
    }

    /**
     * 填充图片
     *
     * @param context
     * @param url
     * @param width
     * @param height
     * @param imageview
     * @param placeholder
     */
    public static void loadImageWithAnim(Context context, String url,
                                         int width, int height, final ImageView imageview, int placeholder) {
        Glide.with(context).load(url).asBitmap().animate(R.anim.abc_fade_in)
                .override(width, height).error(placeholder)
                .placeholder(placeholder).centerCrop()
                .into(imageview);
    }

    /**
     * 暂停加载
     *
     * @param context
     */
    public void glidePauseRequests(Context context) {
        // Affects only requests of this context's Glide request manager; they stay paused until
        // glideResumeRequests is called with the same context.
        Glide.with(context).pauseRequests();
    }

    /**
     * 恢复加载
     *
     * @param context
     */

    public void glideResumeRequests(Context context) {
        // Restarts the requests paused for this context.
        Glide.with(context).resumeRequests();

    }
}
