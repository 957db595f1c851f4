/*
 * Sends feedback for FeedbackLogoffFragment, optionally with pictures attached. uploadFilePic
 * decides the path. A signed-out user is sent to the login page; with no pictures the text goes
 * out at once; otherwise every picture is uploaded first in a single multipart OkGo request under
 * a non-cancelable progress dialog. The upload response supplies the URL JSON that
 * user_userFeedback then posts through Retrofit, ending in respFeedback on the fragment.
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
import com.telvivo.djlx.drive.ui.fragment.FeedbackLogoffFragment;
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
 * Every request made here reports back to the FeedbackLogoffFragment held in the inherited view
 * field.
 */
public class FeedbackLogoffAppointer extends BaseAppointer<FeedbackLogoffFragment> {

    public FeedbackLogoffAppointer(FeedbackLogoffFragment view) {
        super(view);
    }

    /**
     * 意见反馈
     *
     * @param content
     * @param urlJson
     * @param phone
     */
    public void user_userFeedback(String content, String urlJson, String phone) {
        // Both callbacks dismiss this progress, so it never stays on screen after the request
        // ends.
        view.showProgress();
        // The images value is the URL JSON from a finished upload, or null when the user attached
        // nothing.
        Map<String, String> map = Datas.paramsOf("content", content, "images", urlJson, "contact", phone);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserFeedBack(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Once the call is canceled, neither callback removes it or updates the fragment.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // For a non-2xx status the toast carries the HTTP status message, and respFeedback
                // is not called.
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
                // ExceptionHandle maps the throwable to an ApiException, and its message becomes
                // the error toast.
                ApiException axeErr = ExceptionHandle.handleException(e);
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
        // Without a login nothing is uploaded or posted, and the user is sent to the login page
        // instead.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // With nothing picked, the upload step is skipped entirely and the text is posted with a
        // null images value.
        if (mediaList == null || mediaList.size() == 0) {
            user_userFeedback(content, null, phone);
            return;
        }

        List<File> files = new ArrayList<File>();
        // Picked media are converted to File objects through their resolved paths, in the same
        // order as mediaList.
        for (LocalMedia path : mediaList) {
            String realPath = PhotoPickUtil.getImageRealPath(path);
            files.add(new File(realPath));
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);// 设置进度条是否为不明确
        // Because the user cannot cancel the dialog, only the upload callbacks below close it.
        pdDialog.setCancelable(false);
        pdDialog.show();

        // The request carries the login token and type as form fields and sends all files under
        // the file key. Tagging it with this appointer lets OkGo cancel it by tag.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // An upload error closes the dialog and shows the message, and the feedback is
                // never posted.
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
                // onFinish runs after onSuccess or onError in OkGo, so closing the dialog here
                // covers every outcome.
                super.onFinish();
                pdDialog.cancel();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                String responseData = response.body();
                // The raw body is parsed with Gson. A null result, as Gson gives for an empty
                // body, is reported as having no remote paths.
                RespUploadFileVo respUploadFileVo = Gsons.get().fromJson(responseData, RespUploadFileVo.class);
                if (respUploadFileVo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                    return;
                }
                // An OK result posts the feedback with the returned URL JSON. A token-invalid
                // result sends a logout event, and anything else shows the server's message.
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
