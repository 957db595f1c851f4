/*
 * Publishes a travel note with media: it uploads the picked images, or a video plus a cover frame
 * taken from it, writes the returned URLs into a PublishTravelNoteBean, and then posts the note.
 * In the image path, doSubmitAll (throttled to one call per 800 ms) calls uploadFilePic, whose
 * success calls doPublishTravelNotes. In the video path, uploadFileMp4 first grabs a cover with
 * getMp4ImgCover, uploads the video as kind 2 and stores its URL in videos, then uploadFileImage
 * uploads the cover as kind 1 and publishes. The bean is shared along each chain, and each step
 * reads fields the step before it wrote, so the calls must run in this order. Each upload shows
 * its own non-cancellable progress dialog and reports failures to the fragment as toasts.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.ImageUtils;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.PublishNoteLiveFragment;
import com.telvivo.djlx.drive.model.PublishTravelNoteBean;
import com.telvivo.djlx.drive.model.RespUploadFileVo;
import com.telvivo.djlx.drive.network.APIService;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishNoteLiveAppointer extends BaseAppointer<PublishNoteLiveFragment> {
    public PublishNoteLiveAppointer(PublishNoteLiveFragment view) {
        super(view);
    }

    /**
     * Time in milliseconds of the last accepted doSubmitAll call. It starts at 0, so the first
     * call always passes the throttle.
     */
    private long mCurrentTime;

    public void doSubmitAll(PublishTravelNoteBean bean, List<LocalMedia> images) {

        long currentMills = System.currentTimeMillis();
        // Drops repeated taps that come within 800 ms. For example, with the last accepted call at
        // 10000, a call at 10500 (gap 500) is ignored and one at 10900 (gap 900) goes through.
        if (currentMills - mCurrentTime < 800) {
            return;
        }
        mCurrentTime = System.currentTimeMillis();

        // A non-empty list starts the image upload; the note itself is published only later, from
        // the upload's success callback.
        if (images == null || images.size() == 0) {
        } else {
            uploadFilePic(bean, images);
        }
    }

    /**
     * Posts the note with the bean's fields as strings. The int fields are turned into text by
     * concatenation, and coverImage is sent under the key indexImage.
     */
    public void doPublishTravelNotes(PublishTravelNoteBean bean) {
        view.showProgress();
        Map<String, String> paramMap = Datas.paramsOf(
                "content", bean.content,
                "mediaType", "" + bean.mediaType,
                "videos", bean.videos,
                "images", bean.images,
                "indexImage", bean.coverImage,
                "type", "" + bean.type
        );
        ServiceUtil.createService(APIService.class).doPublishTravelNotes(paramMap).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // On a 2xx reply the server's own message is shown as a success toast before the
                // fragment is told to refresh.
                view.showToastCustomRight(response.body().getMessage());
                view.respAppendUpdate();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * The login check comes before the empty-list check, so a user who is not logged in is sent to
     * the login page even with nothing to upload.
     */
    public void uploadFilePic(PublishTravelNoteBean bean, List<LocalMedia> result) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if (result == null || result.size() == 0) {
            return;
        }
        List<File> fileList = new ArrayList<>();
        // Each picked item is resolved to its real path, and all the files go in one multipart
        // request under the same "file" key.
        for (LocalMedia localMedia : result) {
            String picPath = PhotoPickUtil.getImageRealPath(localMedia);
            fileList.add(new File(picPath));
        }
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());

        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);// 设置进度条是否为不明确
        pdDialog.setCancelable(false);// 设置进度条是否可以按退回键取消

        pdDialog.show();

        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))//
                .tag(this)//
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")// 1 图片  2视频
                .addFileParams("file", fileList)//多文件上传
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo respUploadFileVo = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        // Unlike the avatar upload in the profile screen, a body that cannot be
                        // parsed here shows an error toast instead of ending with no message.
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }

                        if (respUploadFileVo.isOk()) {
                            // images receives the URL JSON for all the uploaded files, and
                            // coverImage receives the result of the overload given
                            // bean.indexImage. Both are set before publishing, which reads them.
                            bean.images = respUploadFileVo.getUrlJson();
                            bean.coverImage = respUploadFileVo.getUrlJson(bean.indexImage);
                            doPublishTravelNotes(bean);
                        } else if (respUploadFileVo.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(response.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // Same scaling as the other uploads: the 0–1 fraction becomes a truncated
                        // percent for the bar.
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
                        pdDialog.cancel();
                        view.showToastCustomWrong(ExceptionHandle.handleException(response.getException()).getMessage());
                    }
                });
    }

    /**
     * With no video picked, the note is published at once with the bean as it stands. With a
     * video, the cover frame is extracted before any network call.
     */
    public void uploadFileMp4(PublishTravelNoteBean bean, LocalMedia result) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if (result == null) {
            doPublishTravelNotes(bean);
            return;
        }

        String videoPath = PhotoPickUtil.getImageRealPath(result);
        File file = new File(videoPath);
        // A null cover (extraction failed, and getMp4ImgCover has already shown a toast) ends the
        // method before the dialog or any upload.
        File videoImageFile = getMp4ImgCover(videoPath);


        if (videoImageFile == null) {
            return;
        }


        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());

        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
        pdDialog.setTitle("媒体文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);// 设置进度条是否为不明确
        pdDialog.setCancelable(false);// 设置进度条是否可以按退回键取消

        pdDialog.show();

        // Kind 2 upload: both the URL and the type field use 2, and the single video file goes
        // through params("file", file), not addFileParams.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(2))//
                .tag(this)//
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "2")// 1 图片  2视频

                .params("file", file)//
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo respUploadFileVo = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }

                        if (respUploadFileVo.isOk()) {
                            // An OK reply with no data entries stops the chain here, so neither
                            // the cover upload nor the publish happens.
                            if (respUploadFileVo.data == null || respUploadFileVo.data.size() == 0) {
                                return;
                            }
                            // Only videos is set from this reply; images and coverImage are filled
                            // in later by the cover upload.
                            bean.videos = respUploadFileVo.getUrlJson();

                            // 视频上传成功后再上传封面图
                            uploadFileImage(bean, videoImageFile);
                        } else if (respUploadFileVo.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(response.message());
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
                        pdDialog.cancel();
                        view.showToastCustomWrong(ExceptionHandle.handleException(response.getException()).getMessage());
                    }
                });
    }

    /**
     * Used as the second step of the video path. A null file skips the upload and publishes with
     * whatever the bean already holds.
     */
    public void uploadFileImage(PublishTravelNoteBean bean, File imageFile) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if (imageFile == null) {
            doPublishTravelNotes(bean);
            return;
        }
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());

        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);// 设置进度条是否为不明确
        pdDialog.setCancelable(false);// 设置进度条是否可以按退回键取消

        pdDialog.show();

        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))//
                .tag(this)//
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")// 1 图片  2视频

                .params("file", imageFile)//
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo respUploadFileVo = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }

                        if (respUploadFileVo.isOk()) {
                            // images and coverImage are set from the cover-upload reply, in the
                            // same way as the image path, and then the note is published, which
                            // ends the video chain.
                            bean.images = respUploadFileVo.getUrlJson();
                            bean.coverImage = respUploadFileVo.getUrlJson(bean.indexImage);
                            doPublishTravelNotes(bean);
                        } else if (respUploadFileVo.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(response.message());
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
                        pdDialog.cancel();
                        view.showToastCustomWrong(ExceptionHandle.handleException(response.getException()).getMessage());
                    }
                });
    }

    /**
     * Reads a representative frame of the video with MediaMetadataRetriever, writes it to a file
     * through ImageUtils and returns that file, or null on any failure.
     */
    public File getMp4ImgCover(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            Bitmap bitmap = media.getFrameAtTime();
            // 读取时长失败时抛出异常，不生成封面
            Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // ImageUtils writes the bitmap out and returns the path of the file, which is wrapped
            // in a File for the upload.
            String currentCoverImg = ImageUtils.bitmapInFile(view.getBaseActivity(), bitmap);
            return new File(currentCoverImg);
        } catch (Exception e) {
            view.showToast(e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            // Release runs on both the success and the failure path. Its own exceptions are
            // ignored so they cannot replace the value being returned.
            try {
                media.release();
            } catch (Exception ignored) {
            }
        }
    }
}
