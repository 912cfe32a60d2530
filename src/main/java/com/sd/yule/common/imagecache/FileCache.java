/*
 * Maps image URLs to files inside one cache directory, which the constructor creates if missing.
 * getFile(url) names a file by the lowercased URL-encoded URL, adding .jpg when ImageUtil.isImage
 * rejects the URL; getFile(url, suffix) uses the URL's MD5 plus the given suffix. The two are
 * separate naming schemes, so a file saved under one is not found through the other.
 */
package com.sd.yule.common.imagecache;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.main.MyApplication;

import java.io.File;
import java.net.URLEncoder;

/**
 * 本地的缓存管理
 */
public class FileCache {

    private File mCacheDir;

    public FileCache(Context context) {
        this(context, null);
    }

    public FileCache(Context context, String filename) {
        if (filename == null) {
            mCacheDir = StorageUtils.getOwnCacheDirectory(context,
                    MyApplication.IMAGE_DOWNLOAD_PATH);
        } else {
            mCacheDir = StorageUtils.getOwnCacheDirectory(context,
                    filename);
        }

        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        String filename = getUrlFileName(url);
        File f = new File(mCacheDir, filename);
        return f;
    }

    public String getUrlFileName(String url) {
        String filename = URLEncoder.encode(url);
        filename = filename.toLowerCase();
        if (!ImageUtil.isImage(url)) {
            filename = filename + ".jpg";
        }
        return filename;
    }

    public File getFile(String url, String suffixTypeName) {
        String filename = StringUtils.generateMD5(url) + "." + suffixTypeName;
        File f = new File(mCacheDir, filename);
        return f;
    }

    public File getCacheFile() {
        return mCacheDir;
    }

    /**
     * Deletes only direct entries; File.delete fails on non-empty subdirectories, so those remain.
     * A null listing (missing or unreadable directory) returns at once.
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            f.delete();
        }
    }

}
