/*
 * Deletes a single file, or a whole directory tree, given its path.
 */
package com.sd.yule.common.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除文件，或递归删除目录
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    /**
     * Returns false for a path that does not exist. Child results are ignored; a child that cannot
     * be deleted only shows up as the parent's delete returning false, because a non-empty
     * directory cannot be removed.
     */
    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
