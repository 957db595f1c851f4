/*
 * Short-toast helper that does nothing when the context is null.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;
import android.widget.Toast;

public class Msgs {

    public static void shortToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Uses the application context so the toast does not hold on to the caller's context.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
