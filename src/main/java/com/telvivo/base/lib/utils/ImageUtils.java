/*
 * Writes a Bitmap to a JPEG named by the current time in milliseconds, under app-specific storage,
 * and returns its absolute path.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 把图片存成 JPEG 文件（应用外部文件目录 bitmapInFile 下），返回文件路径
     */
    public static String bitmapInFile(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir("bitmapInFile");
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files dir is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "bitmapInFile");
        }
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // Write failures surface as an unchecked exception instead of a returned path.
            throw new IllegalStateException("cannot write " + file, e);
        }
        return file.getAbsolutePath();
    }
}
