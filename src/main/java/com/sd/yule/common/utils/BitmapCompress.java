/*
 * Keeps a shared, public, static list of selected image paths and a counter, and decodes an image
 * file downscaled by a power of two.
 */
package com.sd.yule.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片路径及图片压缩
 */
public class BitmapCompress {
    /** 边长上限(px) */
    private static final int MAX_SIDE = 1000;

    /** 已选图片的路径 */
    public static List<String> pathArray = new ArrayList<String>();
    public static int max = 0;

    /**
     * 按 2 的倍数采样解码，直到宽高都不超过 1000px
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        try {
            // A bounds-only pass reads outWidth and outHeight without allocating pixels. The
            // stream is then reopened because this read consumed it.
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int i = 0;
        // Example: 3000 × 2000 halves to 1500 × 1000, still over 1000, then to 750 × 500, so i = 2
        // and inSampleSize = 4.
        while ((options.outWidth >> i) > MAX_SIDE || (options.outHeight >> i) > MAX_SIDE) {
            i++;
        }
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        in = new BufferedInputStream(new FileInputStream(new File(path)));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
