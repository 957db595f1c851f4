/*
 * Submits user feedback for FeedbackFragment: free text, a contact value and optional images.
 * uploadFilePic is the entry point. It sends the user to login when not signed in and posts the
 * text straight away when no images were picked. Otherwise it uploads all picked images in one
 * multipart OkGo request while a horizontal progress dialog shows the progress. Only after the
 * upload reports success does it call user_userFeedback with the returned URL JSON, which posts
 * the feedback through Retrofit and notifies the fragment through respFeedback.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import android.app.ProgressDialog;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.fragment.FeedbackFragment;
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
 * 用户反馈
 */
public class FeedbackAppointer extends BaseAppointer<FeedbackFragment> {

    public FeedbackAppointer(FeedbackFragment view) {
        super(view);
    }

    /**
     * 用户反馈
     *
     * @param content
     * @param urlJson
     * @param phone
     */
    public void user_userFeedback(String content, String urlJson, String phone) {
        // The progress shown here is cleared in both callbacks, including on an HTTP error status.
        view.showProgress();
        // urlJson is sent as the images parameter and is null when no pictures were chosen.
        Map<String, String> map = Datas.paramsOf("content", content, "images", urlJson, "contact", phone);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserFeedBack(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // A non-2xx HTTP status shows the status message and skips respFeedback, so the
                // fragment is told of completion only on success.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respFeedback();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException axeErr = ExceptionHandle.handleException(e);
                // The throwable is converted by ExceptionHandle first, so the toast shows the
                // ApiException message.
                view.showToastCustomWrong(axeErr.getMessage());
            }
        });
    }

    /**
     * 上传图片
     *
     * @param content
     * @param phone
     * @param mediaList
     */
    public void uploadFilePic(String content, String phone, List<LocalMedia> mediaList) {
        // Login is checked before anything else, so a signed-out user neither uploads images nor
        // submits text.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // Null and empty lists are treated alike: the feedback is posted at once with a null
        // images value.
        if (mediaList == null || mediaList.size() == 0) {
            user_userFeedback(content, null, phone);
            return;
        }

        List<File> files = new ArrayList<File>();
        // Each picked item is resolved to a file path and wrapped as a File, and the files keep
        // the order of mediaList.
        for (LocalMedia path : mediaList) {
            String realPath = PhotoPickUtil.getImageRealPath(path);
            files.add(new File(realPath));
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);// 设置进度条是否为不明确
        // The dialog cannot be dismissed by the user, so it stays up until an upload callback
        // cancels it.
        pdDialog.setCancelable(false);
        pdDialog.show();

        // The request is tagged with this appointer so OkGo can cancel it by that tag. The token
        // and type are sent as form fields, and every file is sent under the same file key.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // Shows the failure message and closes the dialog, and no feedback is submitted.
                super.onError(response);
                view.showToastCustomWrong(response.message());
                pdDialog.cancel();
            }

            // 文件上传回调
            @Override
            public void uploadProgress(Progress progress) {
                // progress.fraction     完成的进度 [0-1]
                pdDialog.setProgress((int) (progress.fraction * 100));
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after success or error, so the dialog is closed on every
                // path even if cancel has already run.
                super.onFinish();
                pdDialog.cancel();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                String responseData = response.body();
                RespUploadFileVo respUploadFileVo = Gsons.get().fromJson(responseData, RespUploadFileVo.class);
                // A null parse result, which Gson returns for an empty body, leaves no remote URLs
                // to attach, so submission stops with an error toast.
                if (respUploadFileVo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                    return;
                }
                // Only an OK upload result leads to the feedback post. A token-invalid result
                // broadcasts a logout event instead, and any other result shows the server's
                // message.
                if (respUploadFileVo.isOk()) {
                    user_userFeedback(content, respUploadFileVo.getUrlJson(), phone);
                } else if (respUploadFileVo.isTokenInvalid()) {
                    EventBusSend.sendMsgLogout();
                } else {
                    view.showToastCustomWrong(respUploadFileVo.message);
                }
            }
        });
    }
}
