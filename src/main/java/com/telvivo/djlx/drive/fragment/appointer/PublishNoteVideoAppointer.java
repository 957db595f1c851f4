/*
 * Publishes an article-style travel note from the video fragment by uploading the picked media,
 * writing the returned URLs into the shared PublishTravelNoteBean, and then posting title,
 * duration, cover and video fields. For a video, its length in seconds is stored and a cover frame
 * is extracted. The video is then uploaded, the frame goes up as an image, and that last success
 * posts the note. Picked images go up in one multipart request, and their URLs are stored as
 * videos before posting. Each upload shows a non-cancellable progress dialog, and login gaps,
 * invalid tokens and errors are reported through the fragment.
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
import com.telvivo.djlx.drive.fragment.PublishNoteVideoFragment;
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
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for PublishNoteVideoFragment: UI work goes through the inherited view reference, and
 * results come back as the fragment's toasts, progress calls and respPublishArticle.
 */
public class PublishNoteVideoAppointer extends BaseAppointer<PublishNoteVideoFragment> {
    /**
     * Time in milliseconds of the last accepted doSubmitAll call, used by the double-click guard.
     * It starts at 0, so the first call always passes.
     */
    private long mCurrentTime;

    public PublishNoteVideoAppointer(PublishNoteVideoFragment view) {
        super(view);
    }

    /**
     * Entry point for submitting. With media present, mediaType 1 uploads every picked image, 2
     * uploads only the first item as a video, and any other value does nothing. A null or empty
     * list posts the article directly.
     */
    public void doSubmitAll(PublishTravelNoteBean bean, List<LocalMedia> obj) {
        if (System.currentTimeMillis() - mCurrentTime < 800) { //屏蔽多次点击
            return;
        }
        // The stamp moves only on accepted calls. Clicks at 2000 ms and 2700 ms are 700 apart, so
        // the second is dropped; a click at 2900 is 900 after the stamp and passes.
        mCurrentTime = System.currentTimeMillis();

        if (obj == null || obj.size() == 0) {
            user_doPublishArticle(bean);
            return;
        }

        if (bean.mediaType == 1) {
            uploadFilePic(bean, obj);

        } else if (bean.mediaType == 2) {
            uploadFileMp4(bean, obj.get(0));
        }

    }

    /**
     * Posts the article from the bean's current fields, so the URLs must already be stored by the
     * upload callbacks. Both outcomes close the progress and hide the loading and content views
     * first.
     */
    public void user_doPublishArticle(PublishTravelNoteBean bean) {
        view.showProgress();

        // Unlike the picture flow, this form adds title and duration and has no images key, so
        // uploaded URLs reach the server only through videos and indexImage, which carries
        // coverImage.
        Map<String, String> params = Datas.paramsOf(
                "title", bean.title,
                "content", bean.content,
                "mediaType", bean.mediaType + "",
                "indexImage", bean.coverImage,
                "duration", bean.duration + "",
                "videos", bean.videos,
                "type", bean.type + ""
        );

        ServiceUtil.createService(APIService.class).doPublishTravelNotes(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // A non-2xx status shows Retrofit's status message and stops; the body is
                        // never read on this path.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // Success only signals respPublishArticle, and no toast is shown here.
                        view.respPublishArticle();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // Network or response-processing failures are turned by ExceptionHandle
                        // into an ApiException whose message is shown.
                        ApiException e = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }


    /*********************************************** 上传文件 *************************************************************/

    public void uploadFilePic(final PublishTravelNoteBean bean, List<LocalMedia> files) {
        // A logged-out user is sent to login and nothing is uploaded, since the request needs the
        // account token.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // Same empty-list shortcut as doSubmitAll, for direct callers.
        if (files == null || files.size()==0) {
            user_doPublishArticle(bean);
            return;
        }

        // Each picked item is resolved to a real file path, and the files are added in picking
        // order.
        List<File> list = new ArrayList<>();
        for (LocalMedia localMedia : files) {
            String picPath = PhotoPickUtil.getImageRealPath(localMedia);
            File uploadFile = new File(picPath);
            list.add(uploadFile);
        }

        // The dialog is horizontal and cannot be cancelled, so the page stays put during the
        // upload. uploadProgress fills it, and the success, error and finish callbacks close it.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // One multipart POST sends all images under the repeated key file, on the type 1 image
        // endpoint.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", 1 + "")
                .addFileParams("file", list)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // Gson parses the raw body; an empty body yields null and is reported as
                        // no remote path received.
                        RespUploadFileVo body = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (body == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }

                        // When the upload is ok, all returned image URLs are stored in
                        // bean.videos, which is the field this form sends, and the article is
                        // posted at once. An invalid token broadcasts logout instead, and anything
                        // else shows the response message.
                        if (body.isOk()) {
                            bean.videos =  body.getUrlJson();
                            user_doPublishArticle(bean);
                        } else if (body.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(response.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction runs from 0 to 1, and the cast truncates. For example, 0.999
                        // gives 99.9, shown as 99, so the bar reads 100 only at exactly 1.0.
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after success or error, so the dialog closes in
                        // either case.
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

    //上传媒体文件
    public void uploadFileMp4(final PublishTravelNoteBean bean, LocalMedia localMedia) {

        // Login gate: without a session the login page opens and nothing is extracted or sent.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // A null item posts the article directly. Otherwise, the picker's duration is stored next
        // in whole seconds, truncated: 65,400 ms becomes 65.
        if (localMedia==null) {
            user_doPublishArticle(bean);
            return;
        }

        //视频时长
        bean.duration = TimeUnit.MILLISECONDS.toSeconds(localMedia.getDuration());

        // The same path feeds both the upload and the cover extraction, so the frame comes from
        // the uploaded video.
        String mp4Path = PhotoPickUtil.getImageRealPath(localMedia);
        final File mMediaFile = new File(mp4Path);
        // The cover is extracted before uploading. If it fails, nothing is sent, and the toast
        // raised in getMp4ImgCover is the only feedback.
        final File videoImageFile = getMp4ImgCover(mp4Path);
        if (videoImageFile == null) {
            return;
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("媒体文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Video upload: type 2 and getUrlFileParam(2), with a single file under the key file.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(2))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", 2 + "")
                .params("file", mMediaFile)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo body = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (body == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }

                        if (body.isOk()) {
                            // An ok response with empty data ends the chain here, so neither the
                            // cover upload nor the publish follows.
                            if (body.data==null || body.data.size()==0) {
                                return;
                            }
                            //返回的视频路径
                            bean.videos = body.getUrlJson();
                            // Second step: the returned video URL is now in bean.videos, and the
                            // frame file captured earlier is uploaded as the cover.
                            uploadFileImage(bean, videoImageFile);
                        } else if (body.isTokenInvalid()) {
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

    //上传图片
    public void uploadFileImage(final PublishTravelNoteBean bean, File picFile) {

        // Login gate again, because this method is public and needs the token.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // Without a cover file, the article is posted with the fields already in the bean.
        if (picFile==null) {
            user_doPublishArticle(bean);
            return;
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Single-file upload on the image endpoint, type 1.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", 1 + "")
                .params("file", picFile)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo body = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (body == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (body.isOk()) {
                            // The uploaded frame's URL becomes coverImage, which is sent as
                            // indexImage, and the article is posted with the video URL stored by
                            // uploadFileMp4.
                            bean.coverImage = body.getUrlJson();
                            user_doPublishArticle(bean);

                        } else if (body.isTokenInvalid()) {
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
     * Grabs a frame from the video at the given path and writes it to a file through
     * ImageUtils.bitmapInFile. It returns that file, or null when any step throws, after showing
     * the exception message as a toast.
     */
    public File getMp4ImgCover(String mMediaFile) {

        File videoImageFile = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws for an unreadable path, which leads to the catch and a null
            // return.
            mediaMetadataRetriever.setDataSource(mMediaFile);
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
            Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            //转为File类
            String videoImagePath = ImageUtils.bitmapInFile(view.getBaseActivity(), bitmap);
            videoImageFile = new File(videoImagePath);

        } catch (Exception e) {
            view.showToast(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // release frees the retriever on both paths; a failure there is dropped without
                // logging.
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }

        return videoImageFile;
    }

}
