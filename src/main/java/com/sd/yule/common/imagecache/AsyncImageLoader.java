/*
 * Downloads images into a FileCache on a pool of five threads, and separately saves given image
 * bytes, passing each target file to ToolForGe.updateAlbum. loadBitmap queues a LoadPhotoTask
 * unless one for the same URL is already in mTaskQueue. The task skips the download when the
 * URL-named cache file exists, otherwise calls loadBitmapFromNet, and then removes itself from the
 * queue. The save path (saveImageFromUrl, loadImageFromByte, getImageSuffixName) names files by
 * URL MD5 plus a detected suffix instead, so its files are apart from the download cache's names.
 * destroy must be the last call.
 */
package com.sd.yule.common.imagecache;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;

import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.widget.toast.AppToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
    /**
     * Static, so all instances share it and each constructor call replaces it; both write paths
     * pass it to updateAlbum.
     */
    private static Context context;
    /**
     * URLs whose task was submitted and has not finished; every access synchronizes on this list
     * because pool threads remove entries while callers add and search.
     */
    private List<LoadPhotoTask> mTaskQueue = new ArrayList<LoadPhotoTask>();
    private ExecutorService mExecutorService;
    private FileCache mFileCache;

    public AsyncImageLoader(Context context, FileCache cache) {
        this.context = context;
        this.mFileCache = cache;
        // Five worker threads, so at most five downloads run at once; later tasks wait in the
        // executor's queue.
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    public void loadBitmap(String url) {
        enquequeLoadPhoto(url);
    }

    private void enquequeLoadPhoto(String url) {
        // A request for a URL whose task is still pending or running is dropped; a null URL always
        // passes this check and gets a task.
        if (!isTaskExisted(url)) {
            LoadPhotoTask task = new LoadPhotoTask(url);
            synchronized (mTaskQueue) {
                // Added before submit, so a second call for the same URL sees it even if the task
                // has not started yet.
                mTaskQueue.add(task);
            }
            mExecutorService.submit(task);
        }
    }

    private boolean isTaskExisted(String url) {
        boolean result = false;
        if (url != null) {
            synchronized (mTaskQueue) {
                int count = mTaskQueue.size();
                for (int i = 0; i < count; i++) {
                    LoadPhotoTask task = mTaskQueue.get(i);
                    if (task != null && url.equals(task.getUrl())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void removeTask(LoadPhotoTask task) {
        synchronized (mTaskQueue) {
            mTaskQueue.remove(task);
        }
    }

    /**
     * Checks the URL-encoded name from FileCache.getFile(url); any exception while resolving it
     * counts as not existing.
     */
    public boolean fileIsExists(String url) {
        boolean exists = false;
        try {
            File f = mFileCache.getFile(url);
            if (f.exists()) {
                exists = true;
            }
        } catch (Exception e) {
        }
        return exists;
    }

    /**
     * Only builds the path; the file may not exist, so check fileIsExists first.
     */
    public String getImagePath(String url) {
        String imgPath = mFileCache.getFile(url).getPath();
        return imgPath;
    }

    /**
     * Nulls both fields, so nothing may be called on this instance afterwards; loadBitmap would
     * throw NullPointerException.
     */
    public void destroy() {
        mTaskQueue.clear();
        mTaskQueue = null;
        mExecutorService.shutdown();
        mExecutorService = null;
    }

    class LoadPhotoTask implements Runnable {
        private String url;

        LoadPhotoTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Every branch removes the task from mTaskQueue, so the URL can be queued again once
            // this run ends, whether or not the download worked.
            if (fileIsExists(this.url)) {
                removeTask(this);
            } else {
                // Passing null makes loadBitmapFromNet write to the same cache file fileIsExists
                // checks.
                loadBitmapFromNet(this.url, null);
                if (fileIsExists(this.url)) {
                    removeTask(this);
                } else {
                    removeTask(this);
                    if (fileIsExists(this.url)) {
                        Logger.e("AsyncImageLoader", "图片下载成功/图片已存在");
                    }
                }
            }
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * When file is null, the bytes go to the file fileIsExists and getImagePath look up. Errors are
     * printed and swallowed. The album update runs in finally, so it also runs
     * after a failed download.
     */
    public void loadBitmapFromNet(String url, File file) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        boolean written = false;
        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            // 30-second limits on connecting and on each read, so a stalled server can't hold a
            // pool thread indefinitely.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);

            is = conn.getInputStream();
            if (file == null) {
                // Reads the whole body into memory before the file is opened, so os stays null if
                // that read throws.
                byte[] fileByte = ImageUtil.inputStreamToByte(is);
                file = mFileCache.getFile(url);
                os = new FileOutputStream(file);
                os.write(fileByte);
            } else {
                os = new FileOutputStream(file);
                AsyncImageLoader.copyStream(is, os);
            }
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only a file that was opened for writing is deleted; failures before that (bad URL,
            // connection error) leave nothing to remove.
            if (!written && os != null) {
                file.delete();
            }
            ToolForGe.updateAlbum(context, file);
        }
    }

    /**
     * Reads up to 1024 bytes per call until read returns -1, writing exactly count bytes each
     * time; leaves both streams open and prints any exception instead of throwing, so the caller
     * sees no error.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            int count = 0;

            while ((count = is.read(bytes, 0, bytes.length)) != -1) {
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * An empty array only shows the failure toast and writes nothing. Otherwise the save-path
     * toast shows for 1500 at the top once the file holds all bytes, else the failure toast.
     */
    public void saveImageFromUrl(byte[] t, String url) {
        // A null array throws NullPointerException here.
        if (t.length <= 0) {
            AppToast.showCustomToast("保存图片失败!");
        } else {
            loadImageFromByte(t, url);
            // Recomputes the file loadImageFromByte wrote from the same bytes and URL; comparing
            // lengths catches a short write, e.g. 2048 input bytes need a 2048-byte file.
            File saved = getImageSuffixName(t, url);
            if (!saved.exists() || saved.length() != t.length) {
                AppToast.showCustomToast("保存图片失败!");
                return;
            }
            AppToast.showCustomToast("已保存至 "
                            + Environment.getExternalStorageDirectory()
                            + "/StarNews/downloads/images/",
                    1500,
                    Gravity.TOP);
        }
    }

    public void loadImageFromByte(byte[] byteArray, String url) {
        InputStream is = null;
        OutputStream os = null;
        // FileOutputStream truncates, so an existing file for this URL and type is overwritten.
        File file = getImageSuffixName(byteArray, url);

        try {
            is = new ByteArrayInputStream(byteArray);
            os = new FileOutputStream(file);
            AsyncImageLoader.copyStream(is, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            ToolForGe.updateAlbum(context, file);
        }
    }

    public File getImageSuffixName(byte[] byteArray, String url) {
        // Falls back to jpg when the type isn't recognized, e.g. URL u with unknown bytes maps to
        // MD5(u).jpg in the cache directory.
        String suffixTypeName = ImageUtil.getImageTypeName(byteArray);
        if (suffixTypeName == null) {
            suffixTypeName = "jpg";
        }
        File f = mFileCache.getFile(url, suffixTypeName);

        return f;
    }
}
