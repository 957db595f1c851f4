// Part of the OkGo 3.x replacement (com.lzy.okgo): POST request, sent as a form, or as multipart
// when files are added; reports the upload progress.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    /** 按加入顺序保存的 {名, 文件}。 */
    private final List<Object[]> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        files.add(new Object[]{key, file});
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> fileList) {
        if (fileList != null) {
            for (File f : fileList) {
                files.add(new Object[]{key, f});
            }
        }
        return this;
    }

    @Override
    protected okhttp3.Request.Builder buildRequest(AbsCallback<T> callback) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) {
                form.add(p[0], p[1]);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) {
                multi.addFormDataPart(p[0], p[1]);
            }
            for (Object[] f : files) {
                File file = (File) f[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multi.addFormDataPart((String) f[0], file.getName(), RequestBody.create(mediaType, file));
            }
            body = multi.build();
        }
        return new okhttp3.Request.Builder().url(url).post(new ProgressBody(body, callback));
    }

    /** 包装请求体，写出时统计字节数并通知上传进度。 */
    private class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final AbsCallback<T> callback;

        ProgressBody(RequestBody delegate, AbsCallback<T> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long done;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    // 按整百分比通知，避免主线程被大量消息占满
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // Progress goes out once for each new whole percent of the body written,
                    // whereas OkGo itself spaces its progress callbacks by elapsed time.
                    if (percent != lastPercent && percent >= 0) {
                        lastPercent = percent;
                        postUploadProgress(callback, done, total);
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
