/*
 * Prepares an image file for upload in two decode passes: bounds only, then a downsampled decode
 * re-encoded as JPEG at quality 90. Undecodable files come back as raw bytes.
 */
package com.telvivo.base.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Images {

    /**
     * 读取图片并按 maxWidth x maxHeight 缩小后压成 JPEG 字节；不是图片的文件原样读出
     */
    public static byte[] getFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved size still reaches either limit. For 4000x3000 with
        // limits 1000x1000: 2000 ≥ 1000 gives 2, 1000 ≥ 1000 gives 4, then 500 and 375 stop, so
        // the decoded image is 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file is not a decodable image; its bytes are then returned unchanged.
        if (bitmap == null) {
            return readBytes(new File(path));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Frees the pixel memory at once, since the bitmap is not used after compressing.
        bitmap.recycle();
        return out.toByteArray();
    }

    private static byte[] readBytes(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            // Empty array, not null, when the file cannot be read.
            return new byte[0];
        }
    }
}
