/*
 * Exposes shared image files to WeChat and QQ through a FileProvider whose authority is the
 * application package name plus a fixed ".umeng.fileprovider" suffix.
 */
package com.telvivo.djlx.drive.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * 分享图片给微信、QQ 用的文件 Provider（路径见 res/xml/umeng_file_paths.xml）
 */
public class UmengFileProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getApplicationContext().getPackageName() + ".umeng.fileprovider";
    }
}
