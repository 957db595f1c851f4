/*
 * Declares a FileProvider subclass whose authority string is the application package name plus a
 * fixed suffix.
 */
package com.telvivo.base.lib.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

public class LibbaseFileProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getApplicationContext().getPackageName() + ".libbase.fileProvider";
    }

}
