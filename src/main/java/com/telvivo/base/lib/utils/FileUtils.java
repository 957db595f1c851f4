/*
 * Deletes a file or a whole directory tree.
 */
package com.telvivo.base.lib.utils;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件；目录连同其中的内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles() is null for a plain file, so only directories recurse; children go first
        // because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
