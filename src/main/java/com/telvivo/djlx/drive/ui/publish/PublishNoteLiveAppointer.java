/*
 * Uploads picked media to the file server and then publishes a post built from the returned URLs.
 * For pictures, doSubmitAll ignores taps that come too close together and passes the list to
 * uploadFilePic, whose result fills mItem before doPublishTravelNotes sends the form. For video,
 * uploadFileMp4 first grabs a frame as a cover image through getMp4ImgCover, uploads the video,
 * then uploadFileImage uploads the cover, and that step publishes. Uploads use OkGo multipart
 * requests with a blocking progress dialog, while publishing uses a tracked Retrofit call. mItem
 * is mutated across these asynchronous steps, and mCurrentTime is the only state kept between
 * calls.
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
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.ImageUtils;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.PublishTravelNoteBean;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频 图文 发布
 */

public class PublishNoteLiveAppointer extends BaseAppointer<PublishNoteLiveFragment> {

    /**
     * Time in ms of the last accepted doSubmitAll call; it starts at 0, so the first call always
     * passes.
     */
    private long mCurrentTime;

    public PublishNoteLiveAppointer(PublishNoteLiveFragment view) {
        super(view);
    }

    public void doSubmitAll(PublishTravelNoteBean mItem, List<LocalMedia> mediaList) {
        // Taps closer than 800 ms are dropped: a tap accepted at t=1000 blocks one at t=1500 (500
        // < 800), while one at t=1900 passes (900). The stored time changes only when a tap is
        // accepted.
        if (System.currentTimeMillis() - mCurrentTime < 800) {
            return;
        }
        mCurrentTime = System.currentTimeMillis();

        // A null or empty list means nothing is uploaded and nothing is published; this method
        // never takes the video path.
        if (mediaList != null && mediaList.size() != 0) {
            uploadFilePic(mItem, mediaList);
        }
    }

    /**
     * 发布游记
     */
    public void doPublishTravelNotes(PublishTravelNoteBean mItem) {
        // Dismissed again in both callbacks, except when the call was canceled.
        view.showProgress();

        // The cover URL is sent under the key "indexImage", and the numeric mediaType and type are
        // sent as strings.
        Map<String, String> map = Datas.paramsOf(
                "content", mItem.content
                , "mediaType", mItem.mediaType + ""
                , "videos", mItem.videos
                , "images", mItem.images
                , "indexImage", mItem.coverImage
                , "type", mItem.type + ""
                , "activityIds", mItem.activityIds

        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class)
                .doPublishTravelNotes(map);
        retrofitCallAdd(call);

        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // The loading and content views are hidden on both success and failure, before the
                // response is checked.
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.showToastCustomRight("上传成功，请等待人工审核……");
                // Called only after an HTTP success, following the pending-review toast.
                view.respAppendUpdate();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 上传图片组
     */
    public void uploadFilePic(PublishTravelNoteBean mItem, List<LocalMedia> mediaList) {
        // Without a login the login page opens and nothing is uploaded or published.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if (mediaList == null || mediaList.size() == 0) {
            return;
        }
        // Every picked item becomes one File in list order, and all of them go up under the single
        // multipart field "file".
        List<File> files = new ArrayList<>();
        for (LocalMedia localMedia : mediaList) {
            String picPath = PhotoPickUtil.getImageRealPath(localMedia);
            File file = new File(picPath);
            files.add(file);
        }

        // The dialog is non-cancelable, so the user cannot dismiss it while the upload runs. It is
        // cancelled in onSuccess, onError and onFinish, so cancel can run more than once for a
        // single request.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Endpoint 1 with type "1" is used for images; tag(this) marks the request with this
        // appointer.
        PostRequest<String> postRequest = OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                // Gson returns null for an empty body, and a body that is not JSON is taken as null
                // too, so this catches a reply with no usable content.
                if (respUploadFileVo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                    return;
                }
                if (respUploadFileVo.isOk()) {
                    // images gets the JSON of all uploaded URLs, and coverImage is picked from the
                    // same response using mItem.indexImage; publishing starts only after both are
                    // set.
                    mItem.images = respUploadFileVo.getUrlJson();
                    mItem.coverImage = respUploadFileVo.getUrlJson(mItem.indexImage);
                    doPublishTravelNotes(mItem);
                } else {
                    // An invalid token sends a logout event instead of showing the server message.
                    if (respUploadFileVo.isTokenInvalid()) {
                        EventBusSend.sendMsgLogout();
                    } else {
                        view.showToastCustomWrong(respUploadFileVo.message);
                    }
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                // The fraction is scaled to a percentage and truncated by the int cast, so 0.375
                // becomes 37.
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
     * 上传单个视频Id
     */
    public void uploadFileMp4(PublishTravelNoteBean mItem, LocalMedia localMedia) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // With no video, the post is published right away using whatever mItem already holds.
        if (localMedia == null) {
            doPublishTravelNotes(mItem);
            return;
        }

        String videoPath = PhotoPickUtil.getImageRealPath(localMedia);
        File file = new File(videoPath);

        //截取mp4缩略图
        File videoImageFile = getMp4ImgCover(videoPath);
        // The frame is taken before any dialog appears, so a failed grab leaves no progress UI
        // behind.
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

        // Endpoint 2 with type "2" is used for the single video file.
        PostRequest<String> postRequest = OkGo.<String>post(UpdateFileMgr.getUrlFileParam(2))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "2")
                .params("file", file);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (respUploadFileVo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                    return;
                }
                if (respUploadFileVo.isOk()) {
                    // Success with no data returns silently: the dialog is already cancelled, no
                    // toast is shown and nothing is published.
                    if (respUploadFileVo.data == null || respUploadFileVo.data.size() == 0) {
                        return;
                    }
                    mItem.videos = respUploadFileVo.getUrlJson();
                    // The cover upload runs next, and that step does the publishing, so the video
                    // URL must be stored in mItem first.
                    uploadFileImage(mItem, videoImageFile);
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

    /**
     * 上传图片id
     */
    public void uploadFileImage(PublishTravelNoteBean mItem, File file) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // A null cover file skips the image upload and publishes right away.
        if (file == null) {
            doPublishTravelNotes(mItem);
            return;
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        PostRequest<String> postRequest = OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .params("file", file);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (respUploadFileVo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                    return;
                }
                if (respUploadFileVo.isOk()) {
                    // In the video chain, images and coverImage both come from this single cover
                    // upload, replacing any values mItem held before.
                    mItem.images = respUploadFileVo.getUrlJson();
                    mItem.coverImage = respUploadFileVo.getUrlJson(mItem.indexImage);
                    doPublishTravelNotes(mItem);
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

    //-----------------------------------视频截图处理---------------------------------------

    /**
     * 获取mp4 视频缩略图
     */
    public File getMp4ImgCover(String videoPath) {
        File file = null;
        // The retriever is released in the finally block whether the frame grab succeeds or fails.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Called with no time argument, this returns a representative frame chosen by the
            // platform rather than one at a fixed position.
            Bitmap b = retriever.getFrameAtTime();
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration leaves second at 0. Any exception here returns null, which
            // stops uploadFileMp4.
            int second = time == null ? 0 : Integer.parseInt(time);

            // The frame is written to a file through ImageUtils, and that path becomes the cover
            // File to upload.
            String filePath = ImageUtils.bitmapInFile(view.getBaseActivity(), b);
            file = new File(filePath);
            return file;
        } catch (Exception e) {
            // The failure is shown as a toast here, so callers that get null do not show one of
            // their own.
            view.showToast(e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            // Errors from release are caught and printed, so they cannot replace the value already
            // returned from the try or catch block.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
