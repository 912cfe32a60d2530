/*
 * Image helpers for decoding resources, resizing, downsampling through a JPEG round trip and
 * detecting formats from header bytes. Also provides one shared Universal Image Loader option set
 * for list images. getType reads magic bytes and getImageTypeName maps its codes to file-type
 * names. isImage judges only by the suffix of a URL's path and never looks at content.
 */
package com.sd.yule.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sd.yule.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtil {
    /**
     * Only TYPE_GIF is public; callers that need the other formats can use the names from
     * getImageTypeName.
     */
    public static final int TYPE_GIF = 1;
    private static final int TYPE_PNG = 2;
    private static final int TYPE_JPG = 3;
    private static final int TYPE_BMP = 4;
    private static final int TYPE_UNKNOWN = 0;

    /**
     * Compared against the lowercased path, so entries must stay lowercase.
     */
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /**
     * Built lazily on first use and then shared. getListOptions is synchronized, so concurrent
     * first calls still create a single instance.
     */
    private static DisplayImageOptions listOptions;

    /**
     * 列表图片共用的 UIL 配置(加载中、空地址、失败时显示默认图)
     */
    public static synchronized DisplayImageOptions getListOptions() {
        if (listOptions == null) {
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. IN_SAMPLE_INT
            // downsamples by integer factors while decoding.
            listOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_news_list_pic)
                    .showImageForEmptyUri(R.drawable.default_news_list_pic)
                    .showImageOnFail(R.drawable.default_news_list_pic)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return listOptions;
    }

    /**
     * 以省内存的方式读取资源图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 halves the decoded memory compared with ARGB_8888, at the cost of transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            // XML 图形(shape 等)无法直接解码，画到位图上
            Drawable drawable = context.getResources().getDrawable(resId);
            // Drawables without an intrinsic size, such as a plain color shape, report -1, so a
            // 100x100 canvas is used instead.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
            // This path uses ARGB_8888, unlike the decode path, so drawn shapes keep their
            // transparency.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap resizeBitmap(float width, float height, Bitmap bitmap) {
        // Sizes are clamped to at least 1 because createScaledBitmap rejects 0, and fractions are
        // truncated: 0.7 becomes 1 and 120.9 becomes 120.
        int w = Math.max(1, (int) width);
        int h = Math.max(1, (int) height);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 压缩后按采样率重新解码，使图片不超过指定宽高(内存不足时使用)
     */
    public static Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The bitmap is re-encoded as JPEG at quality 100 so it can be decoded again with a sample
        // size; JPEG has no alpha channel.
        image.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] data = os.toByteArray();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opts);
        int sample = 1;
        // With a zero or negative limit the sample stays 1 and the full size is decoded.
        if (pixelW > 0 && pixelH > 0) {
            // Doubles the sample while the next halving still meets both limits, then doubles once
            // more if either side still exceeds its limit. For example, 4000x3000 with limits
            // 1000x1000 gives sample 2 from the loop; 2000 > 1000, so the sample becomes 4 and the
            // decoded size is 1000x750.
            while (opts.outWidth / (sample * 2) >= pixelW && opts.outHeight / (sample * 2) >= pixelH) {
                sample *= 2;
            }
            if (opts.outWidth / sample > pixelW || opts.outHeight / sample > pixelH) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opts);
    }

    /**
     * 地址(忽略参数)以图片后缀结尾
     */
    public static boolean isImage(String url) {
        if (url == null) {
            return false;
        }
        String path = url.toLowerCase();
        // The query is cut off, so "a.jpg?w=100" still counts as an image.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        for (String suffix : IMAGE_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads to end of stream in 1 KB chunks. The stream is not closed here; that stays with the
     * caller.
     */
    public static byte[] inputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * 根据文件头判断图片类型
     */
    public static int getType(byte[] data) {
        // Fewer than 4 bytes is unknown. GIF requires "GIF8", PNG requires the byte 0x89 then
        // "PNG", and JPEG and BMP check only two bytes.
        if (data == null || data.length < 4) {
            return TYPE_UNKNOWN;
        }
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8') {
            return TYPE_GIF;
        }
        // & 0xff reads the signed Java byte as unsigned, so it can equal 0x89 or 0xFF.
        if ((data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return TYPE_PNG;
        }
        if ((data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8) {
            return TYPE_JPG;
        }
        if (data[0] == 'B' && data[1] == 'M') {
            return TYPE_BMP;
        }
        return TYPE_UNKNOWN;
    }

    /**
     * @return "gif"、"png"、"jpg"、"bmp"，无法识别时为 null
     */
    public static String getImageTypeName(byte[] data) {
        switch (getType(data)) {
            case TYPE_GIF:
                return "gif";
            case TYPE_PNG:
                return "png";
            case TYPE_JPG:
                return "jpg";
            case TYPE_BMP:
                return "bmp";
            default:
                return null;
        }
    }
}
