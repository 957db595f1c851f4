/*
 * Publishes a travel note that carries either a video or images. In the video path, doSubmitAll
 * compresses the picked video on a background thread, checks the size of the result, takes a cover
 * frame from the original file, uploads the cover and then the video as separate OkGo multipart
 * posts, and finally sends the note fields through Retrofit. The other entry points upload images,
 * a cover and video in one request, or a single cover image, and then publish in the same way.
 * Each step passes its result on through an OnResponseCallback, so a failed step shows a toast and
 * stops the chain. The presenter shares a click timestamp and the compressed output path across
 * calls; temporary files are deleted after a publish and on destroy.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.FileUtils;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.ImageUtils;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.PublishTravelNoteBean;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every upload method checks the login state first. When the user is logged out, it opens the
 * login page and returns without calling its callback or publishing anything.
 */
public class PublishNoteVideoAppointer extends BaseAppointer<PublishNoteVideoFragment> {

    public PublishNoteVideoAppointer(PublishNoteVideoFragment view) {
        super(view);

    }

    /**
     * The compressed videos and cached cover files are only needed while a publish is in progress,
     * so they are deleted when the presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 删除输出路径的视频
        deleteCompressVideo();
    }

    /**
     * Holds the time of the last accepted doSubmitAll call, in milliseconds. It starts at 0, so
     * the first call always goes through.
     */
    private long mCurrentTime;

    /**
     * Requires mMediaAll to hold at least one item, and only the first one is used as the video.
     * The steps run strictly one after another, because each one starts inside the previous step's
     * success callback: compress, size check, cover upload, video upload, publish, then cleanup.
     */
    public void doSubmitAll(final PublishTravelNoteBean bean, final List<LocalMedia> mMediaAll) {

        // 防止点击后弹出两个弹框
        if (System.currentTimeMillis() - mCurrentTime < 800) {
            // For example, a second tap 500 ms after an accepted one gives 500 < 800 and is
            // dropped. A tap 900 ms later starts a new submission.
            return;
        }
        mCurrentTime = System.currentTimeMillis();

        LocalMedia localMedia = mMediaAll.get(0);
        long duration = localMedia.getDuration();
        // The conversion truncates toward zero, so a clip of 65,400 ms is sent as a duration of 65
        // seconds.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        bean.duration = seconds;

        // The cover frame is read from this original path rather than from the compressed output,
        // so the cover keeps the source resolution.
        final String pathLocal = PhotoPickUtil.getImageRealPath(localMedia);

        // The callback runs on the UI thread. It receives either the compressed file path or, if
        // compression threw an exception, the original path.
        compressVideo(pathLocal, new OnResponseCallback() {
            @Override
            public void onResponse(Object... arg) {
                // Because compression can fall back to the original file, the size check below may
                // be applied to the uncompressed video.
                String compressPath = arg[0].toString();
                // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. File.length() returns 0 for a
                // missing file, so such a file passes this check.
                final File mp4File = new File(compressPath);

                // 视频超过50M不上传
                if (mp4File.length() > 50 * 1024 * 1024) {
                    view.showToast("视频过大，请先剪辑适当大小的媒体！");
                    return;
                }

                // 先上传 mp4对应封面
                File mp4ImgFile = getMp4ImgCover(pathLocal);
                // getMp4ImgCover has already shown the error toast when it returns null, so this
                // only stops the chain.
                if (mp4ImgFile == null) {
                    return;
                }

                // The cover URL is uploaded first so that bean.coverImage is set before the video
                // upload finishes and the note is published.
                uploadFilePic(mp4ImgFile, new OnResponseCallback() {
                    @Override
                    public void onResponse(Object... arg) {
                        // arg[0] is whatever getUrlJson() returned for the single-image upload. It
                        // is stored without changes as the note's cover.
                        final String coverImage = arg[0].toString();
                        bean.coverImage = coverImage;

                        // 再上传 mp4文件
                        uploadFileMp4(mp4File, new OnResponseCallback() {
                            @Override
                            public void onResponse(Object... arg) {
                                // The video URL from uploadFileMp4 is only delivered when the
                                // server returned a non-empty data list.
                                final String videos = arg[0].toString();
                                bean.videos = videos;

                                // 上传 信息
                                user_doPublishArticle(bean);

                                // 删除输出路径的视频
                                deleteCompressVideo();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends every note field as form parameters. The arguments alternate key and value, and
     * numeric fields are turned into strings by appending "". The view's loading state is cleared
     * in both Retrofit callbacks, except when the call was cancelled.
     */
    public void user_doPublishArticle(final PublishTravelNoteBean bean) {
        view.showProgress();
        // 上传信息到服务器
        Map<String, String> params = Datas.paramsOf(
                "title", bean.title,
                "content", bean.content,
                "mediaType", bean.mediaType + "",
                "indexImage", bean.coverImage,
                "duration", bean.duration + "",// 单位秒
                "videos", bean.videos,
                "type", bean.type + "",
                "latitude", bean.latitude,
                "longitude", bean.longitude,
                "publishLocation", bean.publishLocation,
                "topicIds", bean.topicIds,
                "activityIds", bean.activityIds
        );

        // The call is registered before enqueueing and removed in both callbacks. A cancelled call
        // returns early and skips all view updates.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).doPublishTravelNotes(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Only the HTTP status decides success here; the response body is not read.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The server reviews notes before they appear, which is why the success message
                // tells the user to wait for manual review.
                view.showToastCustomRight("上传成功，请等待人工审核……");
                view.respPublishArticle();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // ExceptionHandle turns the Throwable into an ApiException, whose message is shown
                // to the user.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Uploads a single image with type 1 to the image endpoint. On success, callBack receives
     * getUrlJson() of the parsed response. A null file returns silently, which leaves the caller's
     * chain stopped.
     */
    public void uploadFilePic(final File file, final OnResponseCallback callBack) {
        if (AccountUtil.getInstance().hasLogin() == false) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if (file == null) {
            return;
        }
        // The dialog cannot be dismissed by the user, so it stays on screen until onSuccess,
        // onError or onFinish cancels it.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 创建水平进度条
        pdDialog.setTitle("图片文件");    // 标题
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);               // 设置此 ProgressDialog 的进度条是否不明确
        pdDialog.setCancelable(false);                 // 设置 点击其他地方不能取消进度条
        pdDialog.show();

        // The request is tagged with this presenter, so OkGo can cancel it by tag. The file is
        // sent as the multipart part named "file".
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .params("file", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // onFinish runs after onSuccess or onError and cancels the dialog again.
                        // Cancelling a dialog that is already dismissed has no effect, so every
                        // path ends with the dialog closed.
                        pdDialog.cancel();
                        // A body that does not parse into RespUploadFileVo gives null here and is
                        // reported as a missing remote path.
                        RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (respUploadFileVo.isOk()) {
                            if (callBack != null) {
                                callBack.onResponse(respUploadFileVo.getUrlJson());
                            }
                        } else {
                            // When the token is invalid, a logout event is sent and no message
                            // toast is shown.
                            if (respUploadFileVo.isTokenInvalid()) {
                                EventBusSend.sendMsgLogout();
                            } else {
                                view.showToast(respUploadFileVo.message);
                            }
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction ranges from 0 to 1, and the cast truncates, so 0.437 is shown
                        // as 43.
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }
                });
    }

    // 上传mp4视频
    public void uploadFileMp4(final File file, final OnResponseCallback callBack) {
        if (AccountUtil.getInstance().hasLogin() == false) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if (file == null) {
            return;
        }
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 创建水平进度条
        pdDialog.setTitle("媒体文件");    // 标题
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);               // 设置此 ProgressDialog 的进度条是否不明确
        pdDialog.setCancelable(false);                 // 设置 点击其他地方不能取消进度条
        pdDialog.show();

        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(2))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "2")
                .params("file", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (respUploadFileVo.isOk()) {
                            // If data is missing or empty, the method returns without a toast or a
                            // callback, so doSubmitAll never publishes the note.
                            if (respUploadFileVo.data == null) {
                                return;
                            }
                            if (respUploadFileVo.data.size() == 0) {
                                return;
                            }
                            if (callBack != null) {
                                callBack.onResponse(respUploadFileVo.getUrlJson());
                            }
                        } else {
                            if (respUploadFileVo.isTokenInvalid()) {
                                EventBusSend.sendMsgLogout();
                            } else {
                                view.showToast(respUploadFileVo.message);
                            }
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }
                });
    }

    // 上传图片
    public void uploadFilePic(final PublishTravelNoteBean bean, final List<LocalMedia> mMediaAll) {
        if (AccountUtil.getInstance().hasLogin() == false) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        if (mMediaAll == null || mMediaAll.size() == 0) {
            user_doPublishArticle(bean);
            return;
        }

        // The order of the selection is kept in the request, because the files are added in the
        // same order as mMediaAll.
        final List<File> files = new ArrayList<>();
        for (LocalMedia localMedia : mMediaAll) {
            String imgPath = PhotoPickUtil.getImageRealPath(localMedia);

            File file = new File(imgPath);
            files.add(file);
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 创建水平进度条
        pdDialog.setTitle("图片文件");    // 标题
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);               // 设置此 ProgressDialog 的进度条是否不明确
        pdDialog.setCancelable(false);                 // 设置 点击其他地方不能取消进度条
        pdDialog.show();

        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        // Unlike the single-file uploads, a server rejection here uses the
                        // error-styled toast. The early return keeps a failed upload from
                        // publishing.
                        if (!respUploadFileVo.isOk()) {
                            if (respUploadFileVo.isTokenInvalid()) {
                                EventBusSend.sendMsgLogout();
                            } else {
                                view.showToastCustomWrong(respUploadFileVo.message);
                            }
                            return;
                        }
                        bean.images = respUploadFileVo.getUrlJson();
                        user_doPublishArticle(bean);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }
                });
    }

    // 上传封面和视频
    public void uploadFileMp4(final PublishTravelNoteBean bean, final LocalMedia localMedia) {
        if (AccountUtil.getInstance().hasLogin() == false) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        if (localMedia == null) {
            user_doPublishArticle(bean);
            return;
        }

        // 视频时长，单位秒
        long duration = localMedia.getDuration();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        bean.duration = seconds;

        final List<File> files = new ArrayList<>();

        String videoPath = PhotoPickUtil.getImageRealPath(localMedia);
        File videoFile = new File(videoPath);
        // The cover comes from the uncompressed source video, and this path performs no
        // compression at all.
        File imgFile = getMp4ImgCover(videoPath);
        // A failed cover extraction has already shown a toast, so returning here cancels the whole
        // publish.
        if (imgFile == null) {
            return;
        }

        // The cover is added before the video, but the server's response order is not relied on;
        // the mediaType check below decides which URL is which.
        files.add(imgFile);
        files.add(videoFile);

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 创建水平进度条
        pdDialog.setTitle("媒体文件");    // 标题
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);               // 设置此 ProgressDialog 的进度条是否不明确
        pdDialog.setCancelable(false);                 // 设置 点击其他地方不能取消进度条
        pdDialog.show();

        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(2))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "2")
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (respUploadFileVo.isOk()) {
                            if (respUploadFileVo.data == null) {
                                return;
                            }
                            if (respUploadFileVo.data.size() == 0) {
                                return;
                            }

                            List<UploadFileVo> listVo = respUploadFileVo.data;
                            // At least two entries are needed, one for the cover and one for the
                            // video. A shorter list stops the publish without a message.
                            if (listVo.size() < 2) {
                                return;
                            }

                            // 按第一个返回文件的类型区分封面和视频
                            UploadFileVo uploadFileVo = listVo.get(0);
                            // If the first returned entry has mediaType 1, index 0 is the cover
                            // and index 1 is the video. Any other mediaType swaps the two indices.
                            if (uploadFileVo.mediaType == 1) {
                                bean.coverImage = respUploadFileVo.getUrlJson(0);
                                bean.videos = respUploadFileVo.getUrlJson(1);
                            } else {
                                bean.videos = respUploadFileVo.getUrlJson(0);
                                bean.coverImage = respUploadFileVo.getUrlJson(1);
                            }

                            user_doPublishArticle(bean);
                        } else {
                            if (respUploadFileVo.isTokenInvalid()) {
                                EventBusSend.sendMsgLogout();
                            } else {
                                view.showToast(respUploadFileVo.message);
                            }
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }
                });
    }

    /**
     * Uploads one cover image, stores its URL in bean.coverImage and publishes. A null file
     * publishes the note with no cover upload.
     */
    public void uploadFileImage(final PublishTravelNoteBean bean, File mImgFile) {
        if (AccountUtil.getInstance().hasLogin() == false) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if (mImgFile == null) {
            user_doPublishArticle(bean);
            return;
        }

        final File file = mImgFile;
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 创建水平进度条
        pdDialog.setTitle("图片文件");    // 标题
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);               // 设置此 ProgressDialog 的进度条是否不明确
        pdDialog.setCancelable(false);                 // 设置 点击其他地方不能取消进度条
        pdDialog.show();

        // This uses the same type 1 image request as the other single-image upload, but it
        // publishes directly instead of handing the URL to a callback.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .params("file", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (respUploadFileVo.isOk()) {
                            bean.coverImage = respUploadFileVo.getUrlJson();
                            user_doPublishArticle(bean);
                        } else {
                            if (respUploadFileVo.isTokenInvalid()) {
                                EventBusSend.sendMsgLogout();
                            } else {
                                view.showToastCustomWrong(respUploadFileVo.message);
                            }
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }
                });
    }

    // region 方法
    public File getMp4ImgCover(String videoPath) {
        // 获取视频帧
        MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
        try {
            mMetadataRetriever.setDataSource(videoPath);
            // getFrameAtTime() with no argument lets the platform pick a representative frame, and
            // it can return null when no frame can be decoded.
            Bitmap bitmap = mMetadataRetriever.getFrameAtTime(); // 获取第一帧图片

            // 获取视频总长度
            String METADATA_KEY_DURATION = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long mTotalDuration = METADATA_KEY_DURATION == null ? 0 : Integer.parseInt(METADATA_KEY_DURATION);

            // 保存到本地文件中
            String bitmapPath = ImageUtils.bitmapInFile(view.getBaseActivity(), bitmap);
            // The frame is written through ImageUtils.bitmapInFile, and the returned path becomes
            // the cover file handed to the upload methods.
            return new File(bitmapPath);
        } catch (Exception e) {
            view.showToast(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released on both the success path and the failure path. Any
                // exception from release is ignored, so it cannot replace the returned value.
                mMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Deletes the whole compression output directory and the bitmapInFile directory, not just the
     * latest file. It also resets the shared output path so that an old path is not reused.
     */
    public void deleteCompressVideo() {
        // 删除输出路径的视频
        File compressFiles = view.getBaseActivity().getExternalFilesDir("TempVideoCompress");
        FileUtils.deleteFile(compressFiles);

        // 删除 缓存临时封面文件
        File bitmapFiles = view.getBaseActivity().getExternalFilesDir("bitmapInFile");
        FileUtils.deleteFile(bitmapFiles);

        // This must be cleared together with the files, because the path would otherwise point to
        // a deleted file.
        videoOutCompressPath = null;
    }

    /**
     * This path is written on the compression thread and read on the UI thread when the callback
     * runs. It is set again on every compression and cleared by deleteCompressVideo.
     */
    String videoOutCompressPath;

    /**
     * Re-encodes the video on a new thread to a fixed bitrate and a reduced frame size, updating a
     * dialog as it goes. It then calls back on the UI thread with the output path, or with the
     * original path if anything threw an exception.
     */
    private void compressVideo(final String videoPath, final OnResponseCallback callback) {
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 创建水平进度条
        pdDialog.setTitle("压缩视频");    // 标题
        pdDialog.setMessage("视频正在校验中……");
        pdDialog.setIndeterminate(false);               // 设置此 ProgressDialog 的进度条是否不明确
        pdDialog.setCancelable(false);                 // 设置 点击其他地方不能取消进度条
        pdDialog.show();

        LogUtil.D("VideoProcessor: ", "begin");
        // process() blocks until encoding is done, so it runs on a plain thread to keep the UI
        // thread responsive. All view and dialog updates are posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    retr.setDataSource(videoPath);

                    // A missing metadata value makes parseInt throw. That lands in the catch
                    // block, and the original file is used unchanged.
                    int originWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int originHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int bitrate = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

                    LogUtil.D("VideoProcessor: ", "originWidth=" + originWidth + " originHeight==" + originHeight + " bitrate==" + bitrate);
                    // The output name includes the current time in milliseconds, so each
                    // compression writes a new file in the TempVideoCompress directory.
                    videoOutCompressPath = getVideoOutCompressPath(videoPath);

                    // The longer side decides the scale, so portrait and landscape videos of the
                    // same resolution are scaled the same way.
                    int size = originWidth > originHeight ? originWidth : originHeight;
                    int scale = 2;

                    // For example, 3840x2160 is divided by 6 to give 640x360, and 1920x1080 is
                    // divided by 3 to give the same size.
                    if (size >= 3840) {// 4k
                        scale = 6;
                    } else if (size >= 1920) {// 1080p
                        scale = 3;
                    } else if (size < 1280 && size < 1024) {// 低分辨率不缩放
                        scale = 1;
                    }

                    // Integer division truncates, so 1366x768 at scale 2 becomes 683x384.
                    int outWidth = originWidth / scale;
                    int outHeight = originHeight / scale;

                    // The target bitrate is always 700,000 bits per second; the source bitrate
                    // read above is only logged.
                    VideoProcessor
                            .processor(view.getBaseActivity())
                            .input(videoPath)//要编辑的视频地址 mp4
                            .bitrate(700000)//视频转码的比特率
                            .outWidth(outWidth)
                            .outHeight(outHeight)
                            .output(videoOutCompressPath)//保存地址
                            .progressListener(new VideoProgressListener() {
                                @Override
                                public void onProgress(float progress) {
                                    // progress ranges from 0 to 1 and is turned into the whole
                                    // percent that the horizontal dialog expects.
                                    final int mProgress = (int) (progress * 100);
                                    view.getBaseActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.D("VideoProcessor: ", "onProgress = " + mProgress);
                                            pdDialog.setProgress(mProgress);
                                            // Completion is signalled once process() returns,
                                            // not from the reported progress.
                                        }
                                    });
                                }
                            })
                            .process();

                    // This is only reached after process() returns without an exception. At that
                    // point the output file is complete and can be size-checked and uploaded.
                    view.getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdDialog.cancel();
                            if (callback != null) {
                                callback.onResponse(videoOutCompressPath);
                            }
                            LogUtil.D("VideoProcessor: ", "end");
                        }
                    });

                } catch (Exception e) {
                    // Any failure, whether in metadata reading or in encoding, falls back to
                    // uploading the original video, so the size check in doSubmitAll then applies
                    // to the source file.
                    e.printStackTrace();
                    view.getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdDialog.cancel();
                            if (callback != null) {
                                // 压缩失败，使用原文件
                                callback.onResponse(videoPath);
                            }
                        }
                    });
                } finally {
                    try {
                        // The retriever is released whether compression succeeded or failed. Any
                        // exception from release is swallowed so that it cannot skip the callback
                        // that has already been posted.
                        retr.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    /**
     * Builds a path of the form compress + current milliseconds + time.mp4 inside the app's
     * TempVideoCompress external directory, which deleteCompressVideo later deletes as a whole.
     */
    private String getVideoOutCompressPath(String videoPath) {
        return view.getBaseActivity().getExternalFilesDir("TempVideoCompress").getAbsolutePath() + File.separator +
                "compress" + System.currentTimeMillis() + "time.mp4";
    }
    // endregion 方法
}
