/*
 * Publishes a travel note from the picture fragment by first uploading the picked media, then
 * writing the URLs the server returns into the shared PublishTravelNoteBean, and only then posting
 * the note. Images go up together in one multipart request, and the note is posted right after it
 * succeeds. A video takes two steps: a cover frame is grabbed from it, the video is uploaded, the
 * frame is uploaded as an image, and that second success posts the note. Each upload shows a
 * non-cancellable horizontal progress dialog and reports login gaps, invalid tokens and errors
 * through the fragment. The bean is filled in across async callbacks, so its URL fields are
 * complete only when the final publish runs.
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
import com.telvivo.djlx.drive.fragment.PublishNotePicFragment;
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

/**
 * Presenter for PublishNotePicFragment: UI work goes through the inherited view reference, and
 * network results come back as the fragment's toasts, progress calls and visibility calls.
 */
public class PublishNotePicAppointer extends BaseAppointer<PublishNotePicFragment> {
    /**
     * Time in milliseconds of the last accepted doSubmitAll call, used by the double-click guard.
     * It starts at 0, so the first call always passes.
     */
    private long mCurrentTime;

    public PublishNotePicAppointer(PublishNotePicFragment view) {
        super(view);
    }

    /**
     * Entry point for submitting. With media present, bean.mediaType picks the path: 1 uploads
     * every picked image, 2 uploads only the first item as a video, and any other value does
     * nothing. A null or empty list skips uploads and publishes at once.
     */
    public void doSubmitAll(PublishTravelNoteBean bean, List<LocalMedia> obj) {
        if (System.currentTimeMillis() - mCurrentTime < 800) { //屏蔽多次点击
            return;
        }
        // The stamp is set only when a call is accepted. Clicks at 1000 ms and 1500 ms are 500
        // apart, so the second is dropped and the stamp stays 1000; a third click at 1850 is 850
        // after it and goes through.
        mCurrentTime = System.currentTimeMillis();

        if (obj == null || obj.size() == 0) {
            doPublishTravelNotes(bean);
            return;
        }

        if (bean.mediaType == 1) {
            uploadFilePic(bean, obj);

        } else if (bean.mediaType == 2) {
            uploadFileMp4(bean, obj.get(0));
        }

    }

    /**
     * Posts the note form built from the bean's current fields, so the upload callbacks must have
     * stored their URLs in images, coverImage or videos before calling. Both outcomes close the
     * progress and hide the loading and content views before reporting.
     */
    public void doPublishTravelNotes(PublishTravelNoteBean bean) {
        view.showProgress();

        // The bean's coverImage is sent under the server key indexImage. The bean's own indexImage
        // field is only used to pick the cover from the uploaded URLs. mediaType and type become
        // text through string concatenation.
        Map<String, String> params = Datas.paramsOf(
                "content", bean.content,
                "mediaType", bean.mediaType + "",
                "images", bean.images,
                "indexImage", bean.coverImage,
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

                        // A non-2xx HTTP status shows Retrofit's status message in a plain toast,
                        // and the body is not read.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        ApiResponseBody body = response.body();
                        // On success the server's message is shown as a success toast, and
                        // respAppendUpdate tells the fragment the note was published.
                        view.showToastCustomRight(body.getMessage());
                        view.respAppendUpdate();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // Network or response-processing failures reach onFailure and are turned
                        // by ExceptionHandle into an ApiException whose message is shown.
                        ApiException e = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }


    /*********************************************** 上传文件 *************************************************************/

    public void uploadFilePic(final PublishTravelNoteBean bean, List<LocalMedia> files) {
        // A logged-out user is sent to the login page and nothing is uploaded, since the request
        // below needs the account token.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // Same empty-list shortcut as doSubmitAll, for callers that reach this method directly.
        if (files == null || files.size()==0) {
            doPublishTravelNotes(bean);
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

        // The dialog is horizontal and cannot be cancelled, so the user stays on the page during
        // the upload. uploadProgress fills it, and onSuccess, onError and onFinish close it.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // One multipart POST carries all images under the repeated key file. Type 1 and
        // getUrlFileParam(1) select the image upload, and tag(this) ties the request to this
        // appointer.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", 1 + "")
                .addFileParams("file", list)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // The raw body is parsed with Gson; an empty body yields null and is
                        // reported as no remote path received.
                        RespUploadFileVo body = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (body == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }

                        // When the upload is ok, all returned URLs become images and the one
                        // chosen by bean.indexImage becomes coverImage, then the note is
                        // published. An invalid token broadcasts a logout event instead, and any
                        // other result shows the response message.
                        if (body.isOk()) {
                            bean.images =  body.getUrlJson();
                            bean.coverImage = body.getUrlJson(bean.indexImage);
                            doPublishTravelNotes(bean);
                        } else if (body.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(response.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction runs from 0 to 1. For example, 0.375 becomes 37.5, and the cast
                        // truncates it to 37 on the dialog's 0–100 scale.
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after success or error, so the dialog closes
                        // whatever the outcome.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        pdDialog.cancel();
                        // Transport errors are converted through ExceptionHandle, as the Retrofit
                        // failures in doPublishTravelNotes are.
                        view.showToastCustomWrong(ExceptionHandle.handleException(response.getException()).getMessage());
                    }
                });
    }


    //上传媒体文件
    public void uploadFileMp4(final PublishTravelNoteBean bean, LocalMedia localMedia) {
        // Same login gate as the image upload: without a session the login page opens and nothing
        // is sent.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        if (localMedia==null) {
            doPublishTravelNotes(bean);
            return;
        }

        // The upload and the cover extraction read the same path, so the cover frame comes from
        // the uploaded video.
        String mp4Path = PhotoPickUtil.getImageRealPath(localMedia);
        final File mMediaFile = new File(mp4Path);
        // The cover is extracted before any upload. If that fails, the method stops here, and the
        // only feedback is the toast raised inside getMp4ImgCover.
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
                            // An ok response with no data entries ends the chain here, so neither
                            // the cover upload nor the publish follows.
                            if (body.data==null || body.data.size()==0) {
                                return;
                            }
                            //返回的视频路径
                            bean.videos = body.getUrlJson();
                            // Second step: the cover frame captured before the video upload is
                            // sent as an image, and that callback publishes the note.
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

        // Login gate again, because this method is also reachable on its own and needs the token.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // Without a cover file, the note is published with whatever the bean already holds.
        if (picFile==null) {
            doPublishTravelNotes(bean);
            return;
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Single-file variant of the image upload in uploadFilePic, using the same type 1
        // endpoint.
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
                            // The returned URL list replaces bean.images, and the cover is again
                            // picked by bean.indexImage from those URLs. The note is then
                            // published with the video URLs stored by the previous step.
                            bean.images =  body.getUrlJson();
                            bean.coverImage = body.getUrlJson(bean.indexImage);
                            doPublishTravelNotes(bean);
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
     * ImageUtils.bitmapInFile. It returns that file, or null when any step throws, in which case
     * the exception message is shown as a toast.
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
                // release frees the retriever whether or not extraction succeeded; a failure there
                // is only logged.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return videoImageFile;
    }

}
