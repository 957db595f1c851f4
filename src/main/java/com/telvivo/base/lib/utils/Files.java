/*
 * Converts a path to a File and looks up the MIME type of a Uri.
 */
package com.telvivo.base.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class Files {

    /**
     * 路径转文件，接受 file:// 开头的路径
     */
    public static File getFile(String path) {
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        return new File(path);
    }

    public static String getMimeType(Context context, Uri uri) {
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        // Generic binary type when neither lookup finds one.
        return type == null ? "application/octet-stream" : type;
    }
}
