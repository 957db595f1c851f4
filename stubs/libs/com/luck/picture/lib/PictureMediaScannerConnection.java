// Replacement for the PictureSelector 2.x surface: asks the media scanner to scan one file and
// tells the listener on the main thread when it is done.
package com.luck.picture.lib;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class PictureMediaScannerConnection {

    public interface ScanListener {
        void onScanFinish();
    }

    public PictureMediaScannerConnection(Context context, String path, final ScanListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String p, Uri uri) {
                        if (listener != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onScanFinish();
                                }
                            });
                        }
                    }
                });
    }
}
