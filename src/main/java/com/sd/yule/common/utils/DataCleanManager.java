/*
 * Measures and empties the app's cache storage: the internal cache dir, the external cache dir
 * when external storage is mounted, and the image loader's own cache directory. getCacheDirs turns
 * these candidates into a deduplicated list and drops any directory nested inside another
 * candidate. This keeps getTotalCacheSize from counting the same files twice and keeps
 * clearAllCache from walking them twice. Size is summed recursively and formatted in 1024-based
 * units; clearing deletes each directory's children but keeps the directories themselves.
 */
package com.sd.yule.common.utils;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sd.yule.main.MyApplication;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存统计与清理：内部缓存目录(含 ACache、Glide)、外部缓存目录和图片缓存目录
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如 "0B"、"512B"、"1.25MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : getCacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    /**
     * 清空各缓存目录的内容，全部删除成功返回 true
     */
    public static boolean clearAllCache(Context context) {
        boolean success = true;
        for (File dir : getCacheDirs(context)) {
            // Only the children are deleted, so each cache directory itself stays in place. A null
            // listing (not a directory, or unreadable) is skipped and does not change the result.
            File[] children = dir.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                // &= keeps going after a failure, so the remaining entries are still deleted, but
                // the result is false if any single delete failed.
                success &= deleteDir(child);
            }
        }
        return success;
    }

    /**
     * 互不包含的缓存目录
     */
    private static List<File> getCacheDirs(Context context) {
        List<File> candidates = new ArrayList<File>();
        candidates.add(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            candidates.add(context.getExternalCacheDir());
        }
        candidates.add(StorageUtils.getOwnCacheDirectory(context, MyApplication.IMAGE_UNIVERS_LOADER_PATH));

        List<File> dirs = new ArrayList<File>();
        for (File dir : candidates) {
            if (dir == null || !dir.exists()) {
                continue;
            }
            boolean nested = false;
            for (File other : candidates) {
                // A candidate inside another candidate is dropped because the outer directory's
                // walk already covers it. For example, an image dir under the internal cache dir
                // is left out.
                if (other != null && other != dir && isInside(dir, other)) {
                    nested = true;
                    break;
                }
            }
            // contains compares File paths, so a candidate with the same absolute path as one
            // already added is listed once; isInside does not catch that case because equal paths
            // do not count as inside.
            if (!nested && !dirs.contains(dir.getAbsoluteFile())) {
                dirs.add(dir.getAbsoluteFile());
            }
        }
        return dirs;
    }

    /** dir 位于 parent 之内(不含相同目录) */
    private static boolean isInside(File dir, File parent) {
        String path = dir.getAbsolutePath();
        String parentPath = parent.getAbsolutePath();
        // Appending the separator stops a sibling with a shared prefix from matching: /x/cache2 is
        // not inside /x/cache, and /x/cache is not inside itself.
        return path.startsWith(parentPath + File.separator);
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be removed, returning false and
     * leaving the rest. The directory is deleted last because File.delete fails on a non-empty
     * directory.
     */
    private static boolean deleteDir(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * When called on a plain file, listFiles returns null and the file's own length is counted; an
     * unreadable directory counts as 0.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * Each unit step divides by 1024, and values are rounded half-up to two decimals. For example,
     * 1,310,720 bytes gives 1280 KB, then 1.25 MB, printed as "1.25MB". Below 1024 bytes the whole
     * number is printed with "B".
     */
    private static String getFormatSize(double size) {
        if (size < 1024) {
            return (long) size + "B";
        }
        double kb = size / 1024;
        if (kb < 1024) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double gb = mb / 1024;
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
