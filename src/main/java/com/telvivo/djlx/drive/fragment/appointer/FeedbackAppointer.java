/*
 * Submits user feedback text and a contact, optionally with pictures. uploadFilePic requires a
 * login, then either sends the feedback with null images or first uploads every picked photo in
 * one OkGo multipart request with a progress dialog. Only after an ok upload does it pass the
 * returned URL JSON as images to user_userFeedback. user_userFeedback posts the three fields
 * through Retrofit and reports to the fragment via the inherited view field.
 */
package com.telvivo.djlx.drive.fragment.appointer;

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
import com.telvivo.djlx.drive.fragment.FeedbackFragment;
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

public class FeedbackAppointer extends BaseAppointer<FeedbackFragment> {

    public FeedbackAppointer(FeedbackFragment view) {
        super(view);
    }

    /**
     * Sends content, images and contact as given; images is null when no photos were picked. Both
     * callbacks clear progress and state views before respFeedback, a toast or the error message
     * is shown.
     */
    public void user_userFeedback(String content, String images, String contact) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("content", content, "images", images, "contact", contact);
        ServiceUtil.createService(APIService.class)
                .user_addUserFeedBack(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // Only HTTP 2xx counts as success here; the body is not inspected before
                        // respFeedback.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respFeedback();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // ExceptionHandle maps the throwable into an ApiException whose message
                        // becomes the toast.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * txt and phone are final so the upload callback can reuse them when it chains into
     * user_userFeedback.
     */
    public void uploadFilePic(final String txt, final String phone, List<LocalMedia> filePaths) {
        // Without a login it opens the login page and returns without sending.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // With no pictures the feedback goes out immediately, with null images.
        if (filePaths == null || filePaths.size() == 0) {
            user_userFeedback(txt, null, phone);
            return;
        }

        List<File> files = new ArrayList<>();
        // Each picked item becomes a File at the real path PhotoPickUtil resolves, in pick order.
        for (LocalMedia fPath : filePaths) {
            String realPath = PhotoPickUtil.getImageRealPath(fPath);
            files.add(new File(realPath));
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        // Cannot be dismissed by the user; the upload callbacks cancel it.
        pdDialog.setCancelable(false);
        pdDialog.show();

        // The request is tagged with this appointer for cancellation by tag. The token, type "1"
        // and all files go in one multipart post.
        OkGo
                .<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // A null or empty body makes Gson return null, which shows the
                        // missing-path toast and sends no feedback.
                        RespUploadFileVo resp = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (resp == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }

                        // Only an ok upload submits the feedback. An invalid token calls
                        // sendMsgLogout, and other results show the HTTP message.
                        if (resp.isOk()) {
                            String picJson = resp.getUrlJson();
                            user_userFeedback(txt, picJson, phone);
                        } else if (resp.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(response.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // Scales the 0–1 fraction to 0–100; for example, 0.82 becomes 82.
                        pdDialog.setProgress((int) (100 * progress.fraction));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Called after success or error, so the dialog always ends up closed.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        pdDialog.cancel();
                        // Converts OkGo's stored exception into an ApiException for the toast.
                        ApiException ex = ExceptionHandle.handleException(response.getException());
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

}
