// Part of the OkGo 3.x replacement (com.lzy.okgo): callback that saves the response body to a file
// and reports the download progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A null destFileName or destFileDir is used as is here, while OkGo falls back to a file
        // name taken from the response or url and to a default download folder.
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // 按整百分比通知，避免主线程被大量消息占满
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent != lastPercent && percent >= 0) {
                    lastPercent = percent;
                    postProgress(done, total);
                }
            }
        }
        if (total <= 0) {
            postProgress(1, 1);
        }
        return file;
    }

    private void postProgress(long done, long total) {
        final Progress progress = new Progress(done, total);
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
