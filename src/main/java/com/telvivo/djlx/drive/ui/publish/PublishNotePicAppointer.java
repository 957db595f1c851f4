/*
 * Publishes a travel note for PublishNotePicFragment, uploading any selected media first and then
 * posting the note fields. With no media it publishes directly. With mediaType 1 it uploads all
 * selected images in one request. With mediaType 2 it uploads the first selected video, then a
 * frame taken from that video as an image, and only then publishes. Each upload's success handler
 * writes the returned URLs into the shared PublishTravelNoteBean and calls the next step, so the
 * bean carries state across the chain. Progress appears in a horizontal, non-cancelable dialog,
 * results and errors reach the view as toasts, and an invalid token sends a logout message
 * instead.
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

public class PublishNotePicAppointer extends BaseAppointer<PublishNotePicFragment> {
    public PublishNotePicAppointer(PublishNotePicFragment view) {
        super(view);
    }

    /**
     * Time in ms of the last accepted doSubmitAll call; it starts at 0, so the first call always
     * passes the 800 ms check.
     */
    private long mCurrentTime;

    public void doSubmitAll(PublishTravelNoteBean bean, List<LocalMedia> selectList) {
        // Ignores a call made within 800 ms of the last accepted one. For calls at 10,000 and
        // 10,500 ms, the second sees 500 < 800 and returns without updating the time, so a third
        // call at 10,900 (900 since the first) goes through.
        if(System.currentTimeMillis() - mCurrentTime < 800){
            return;
        }
        mCurrentTime = System.currentTimeMillis();
        // A null or empty selection skips uploading entirely; with media present, a mediaType
        // other than 1 or 2 does nothing.
        if(selectList == null || selectList.size() == 0){
            doPublishTravelNotes(bean);
        }else {
            // mediaType: 1 = images, 2 = video
            if(bean.mediaType == 1){
                uploadFilePic(bean, selectList);
            }else if(bean.mediaType == 2){
                // Only the first selected item is uploaded as the video.
                uploadFileMp4(bean, selectList.get(0));
            }
        }
    }
    /**
     * Final step of every upload chain: sends the bean's fields as a form map, with numeric fields
     * turned into strings. Success is judged by the HTTP status only.
     */
    public void doPublishTravelNotes(PublishTravelNoteBean bean) {
        view.showProgress();

        Map<String, String> param = Datas.paramsOf(
                "title", bean.title,
                "content", bean.content,
                "mediaType", bean.mediaType + "",
                "images", bean.images,
                "indexImage", bean.coverImage,
                "type", bean.type + "",
                "latitude", bean.latitude,
                "longitude", bean.longitude,
                "publishLocation", bean.publishLocation,
                "topicIds", bean.topicIds,
                "activityIds", bean.activityIds
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).doPublishTravelNotes(param);
        // Registered here and removed in both callbacks before the view is touched; a cancelled
        // call returns early, so it causes no UI update.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Loading states are cleared before the status check, so they go away on success
                // and on an HTTP error alike.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.showToastCustomRight("上传成功，请等待人工审核……");
                view.respAppendUpdate();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Converts the throwable into an ApiException whose message becomes the error
                // toast.
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
    /**
     * Uploads every selected image in one multipart request with type 1, then publishes. When not
     * logged in it opens the login page and sends nothing. Because it can also be called directly,
     * it repeats the empty-selection fallback.
     */
    public void uploadFilePic(PublishTravelNoteBean bean, List<LocalMedia> selectList) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        if(selectList == null || selectList.size() == 0){
            doPublishTravelNotes(bean);
            return;
        }

        List<File> fileList = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            LocalMedia media = selectList.get(i);
            // Files are added in selection order, and the list goes under the single file key in
            // that order.
            String realPath = PhotoPickUtil.getImageRealPath(media);

            File file = new File(realPath);
            fileList.add(file);
        }

        // The dialog is not cancelable, so the user waits until onFinish or onError closes it.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        String url = UpdateFileMgr.getUrlFileParam(1);
        PostRequest<String> request = OkGo.<String>post(url).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", 1+"")
                .addFileParams("file", fileList);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                // A body that fails to parse gives null and a fixed error toast, and nothing is
                // published.
                RespUploadFileVo vo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (vo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                } else {
                    if (vo.isOk()) {
                        bean.images = vo.getUrlJson();
                        // images gets the full URL list; coverImage is derived from the same
                        // response, with bean.indexImage as the argument.
                        bean.coverImage = vo.getUrlJson(bean.indexImage);

                        // 发布旅游笔记
                        doPublishTravelNotes(bean);
                    } else if (vo.isTokenInvalid()) {
                        // An invalid token posts a logout event instead of an error toast, and the
                        // note is not published.
                        EventBusSend.sendMsgLogout();
                    } else {
                        view.showToastCustomWrong(vo.message);
                    }
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                // fraction runs from 0 to 1 and is scaled to the dialog's default 0 to 100 range;
                // for example, 0.374 becomes 37 after truncation.
                pdDialog.setProgress((int) (progress.fraction * 100));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Called after success and after error alike, so the dialog closes however the
                // request ends.
                pdDialog.cancel();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                pdDialog.cancel();
                view.showToastCustomWrong(response.message());
            }
        });
    }


    /**
     * First step of the video path: extracts a cover frame, uploads the video with type 2, then
     * hands the frame to uploadFileImage, which publishes. It requires login in the same way as
     * uploadFilePic.
     */
    public void uploadFileMp4(PublishTravelNoteBean bean, LocalMedia media) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if(media == null){
            doPublishTravelNotes(bean);
            return;
        }

        String realPath = PhotoPickUtil.getImageRealPath(media);

        final File videoFile = new File(realPath);
        // The frame is taken before any upload. If extraction fails, the method stops here with no
        // upload and no publish, after getMp4ImgCover has shown its error.
        final File videoImageFile = getMp4ImgCover(realPath);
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

        String url = UpdateFileMgr.getUrlFileParam(2);
        PostRequest<String> request = OkGo.<String>post(url).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", 2+"")
                .params("file", videoFile);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                RespUploadFileVo vo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (vo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                } else {
                    if (vo.isOk()) {
                        // An ok response with no data ends the chain silently: no frame upload and
                        // no publish.
                        if(vo.data == null || vo.data.size() == 0){
                            return;
                        }
                        bean.videos = vo.getUrlJson();
                        // bean.videos is set before chaining, so the bean holds it for the rest of
                        // the chain.
                        uploadFileImage(bean, videoImageFile);

                    } else if (vo.isTokenInvalid()) {
                        EventBusSend.sendMsgLogout();
                    } else {
                        view.showToastCustomWrong(vo.message);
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
                pdDialog.cancel();
                view.showToastCustomWrong(response.message());
            }
        });
    }

    /**
     * Second step of the video path: uploads the extracted frame as one image with type 1 and
     * publishes on success. The response fills images and coverImage the same way as in
     * uploadFilePic. A null file publishes without uploading.
     */
    public void uploadFileImage(PublishTravelNoteBean bean, File imageFile) {

        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if(imageFile == null){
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

        String url = UpdateFileMgr.getUrlFileParam(1);
        PostRequest<String> request = OkGo.<String>post(url).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", 1+"")
                .params("file", imageFile);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                RespUploadFileVo vo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (vo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                } else {
                    if (vo.isOk()) {
                        bean.images = vo.getUrlJson();
                        bean.coverImage = vo.getUrlJson(bean.indexImage);

                        // 发布旅游笔记
                        doPublishTravelNotes(bean);
                    } else if (vo.isTokenInvalid()) {
                        EventBusSend.sendMsgLogout();
                    } else {
                        view.showToastCustomWrong(vo.message);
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
                pdDialog.cancel();
                view.showToastCustomWrong(response.message());
            }
        });
    }


    /**
     * Takes a frame with getFrameAtTime() called without a time, writes it to a file through
     * ImageUtils, and returns that file. Any exception from setting the source, reading the frame,
     * parsing metadata or writing the file is shown as a toast and gives null, which uploadFileMp4
     * treats as a stop.
     */
    public File getMp4ImgCover(String mp4Path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件地址转换
            retriever.setDataSource(mp4Path);
            //获得第一帧图片
            Bitmap bitmap = retriever.getFrameAtTime();
            //获得视频的总长度 long
            String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int duration = Integer.parseInt(s);

            String imagePath = ImageUtils.bitmapInFile(view.getBaseActivity(), bitmap);
            return new File(imagePath);
        } catch (Exception e) {
            view.showToast(e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Released in finally, so the retriever is freed on success and on failure; an
                // exception during release is swallowed so it cannot replace the returned value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
