/*
 * Stores string values as one file per key under the app cache directory. put writes a header line
 * of save time and lifetime followed by the value. getAsString parses that header, drops expired
 * or malformed files and returns the rest. getAsJSONObject builds on it. get hands out one shared
 * instance, rebuilt only when the context's cache directory differs.
 */
package com.sd.yule.support.http;

import android.content.Context;

import com.sd.yule.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存：每个键一个文件（文件名为键的MD5），放在 getCacheDir()/ACache 下。
 * 文件首行是保存时间（毫秒）和有效期（秒，-1 为永久），其后是内容。
 */
public class ACache {
    private static final int NO_EXPIRY = -1;
    private static ACache mInstance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // A different cache directory replaces the shared instance.
        if (mInstance == null || !mInstance.cacheDir.equals(dir)) {
            mInstance = new ACache(dir);
        }
        return mInstance;
    }

    /**
     * 保存字符串
     *
     * @param saveSeconds 有效时间（秒）
     */
    public void put(String key, String value, int saveSeconds) {
        // The directory may not exist before the first write; its result is not checked.
        cacheDir.mkdirs();
        // Saved at time 5000 ms with 60 seconds, the value expires once the clock passes 65000 ms.
        String content = System.currentTimeMillis() + " " + saveSeconds + "\n" + value;
        // Replaces any earlier value for the same key.
        try (OutputStream out = new FileOutputStream(getFile(key))) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存字符串，永久有效
     */
    public void put(String key, String value) {
        put(key, value, NO_EXPIRY);
    }

    /**
     * 读取字符串，没有或已过期时返回null（过期的同时删除）
     */
    public String getAsString(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        String content = read(file);
        if (content == null) {
            return null;
        }
        int lineEnd = content.indexOf('\n');
        // A file with no newline has no header and is deleted as malformed.
        if (lineEnd < 0) {
            file.delete();
            return null;
        }
        String[] head = content.substring(0, lineEnd).split(" ");
        try {
            long saveTime = Long.parseLong(head[0]);
            int saveSeconds = Integer.parseInt(head[1]);
            // The multiplication by 1000L is done in long, so large lifetimes do not overflow int.
            if (saveSeconds != NO_EXPIRY && System.currentTimeMillis() > saveTime + saveSeconds * 1000L) {
                file.delete();
                return null;
            }
        } catch (RuntimeException e) {
            file.delete();
            return null;
        }
        // Only the first newline is the header boundary, so the value itself may contain newlines.
        return content.substring(lineEnd + 1);
    }

    /**
     * 读取JSONObject，没有、已过期或不是JSON时返回null
     */
    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        // false when the file did not exist or could not be deleted.
        return getFile(key).delete();
    }

    private File getFile(String key) {
        // Hashing turns any key into a valid file name of fixed length.
        return new File(cacheDir, StringUtils.generateMD5(key));
    }

    private static String read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
