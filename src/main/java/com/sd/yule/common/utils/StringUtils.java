/*
 * Converts between string lists and comma-separated strings, and hashes text to MD5 hex. Joining
 * skips null and empty items and splitting drops empty pieces, so a round trip removes empties but
 * keeps order. An item that contains a comma comes back as two items.
 */
package com.sd.yule.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串工具。列表与字符串之间以 "," 分隔
 */
public class StringUtils {
    private static final String SEPARATOR = ",";

    /**
     * A string of only spaces is not treated as empty.
     */
    public static boolean isNullEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 列表转字符串，跳过 null 和空项
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String item : list) {
                if (isNullEmpty(item)) {
                    continue;
                }
                // The separator goes only between kept items: ["a", null, "", "b"] gives "a,b".
                if (sb.length() > 0) {
                    sb.append(SEPARATOR);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static String listToString(String[] array) {
        if (array == null) {
            return "";
        }
        return listToString(Arrays.asList(array));
    }

    /**
     * 字符串转数组，空字符串得到空数组
     */
    public static String[] strToArray(String str) {
        List<String> list = strToList(str);
        return list.toArray(new String[list.size()]);
    }

    public static List<String> strToList(String str) {
        List<String> list = new ArrayList<String>();
        if (isNullEmpty(str)) {
            return list;
        }
        // split reads SEPARATOR as a regex, which is fine for a comma. For example, "a,,b," gives
        // ["a", "b"].
        for (String item : str.split(SEPARATOR)) {
            if (!isNullEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String generateMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes makes non-ASCII input give the same digest on every device.
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // & 0xff reads the byte as unsigned. Values below 16 get a leading zero, so each
                // byte becomes two characters and the result is 32 characters long.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // rethrown unchecked instead of being declared.
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
