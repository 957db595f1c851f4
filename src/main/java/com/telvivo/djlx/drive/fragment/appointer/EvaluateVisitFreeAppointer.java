/*
 * Sends an evaluation for an activity order, first uploading picked photos when there are any.
 * uploadFilePic checks the login, then either submits straight away or posts all photo files in
 * one OkGo multipart request with a progress dialog. A successful upload stores the returned URL
 * JSON in comment.images and chains into user_doActivityComment. That method turns the bean's
 * fields into string parameters and sends them via Retrofit. Results and errors flow back through
 * the inherited view field as progress, toast and callback calls.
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
import com.telvivo.djlx.drive.fragment.EvaluateVisitFreeFragment;
import com.telvivo.djlx.drive.model.RespUploadFileVo;
import com.telvivo.djlx.drive.model.TravelCommentBean;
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

public class EvaluateVisitFreeAppointer extends BaseAppointer<EvaluateVisitFreeFragment> {

    public EvaluateVisitFreeAppointer(EvaluateVisitFreeFragment view) {
        super(view);
    }

    /**
     * Form fields are the order id, the star ratings, content, images and isAnonymous, each
     * converted to a string; a hotelStar of 5 becomes "5". leaderContent is not part of this form.
     */
    public void user_doActivityComment(TravelCommentBean comment) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("activityOrderId", comment.activityOrderId + "",
                "carStar", comment.carStar + "",
                "content", comment.content,
                "foodStar", comment.foodStar + "",
                "guideStar", comment.guideStar + "",
                "hotelStar", comment.hotelStar + "",
                "images", comment.images,
                "isAnonymous", comment.isAnonymous + "",
                "leaderServiceStar", comment.leaderServiceStar + "",
                "routeStar", comment.routeStar + "",
                "serviceStar", comment.serviceStar + "");
        ServiceUtil.createService(APIService.class)
                .user_doActivityComment(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // Progress and state views are cleared before the status is checked, so
                        // they close on every reply.
                        view.dismissProgress();
                        view.inVisibleAll();
                        // A non-2xx status shows the HTTP message and stops. A 2xx reply calls
                        // respActivityComment without reading the body.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respActivityComment();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // Failures with no HTTP reply, such as connection errors, are turned into
                        // an ApiException whose message is shown.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * comment is passed through and has its images field overwritten after a good upload. A null
     * or empty filePaths skips uploading.
     */
    public void uploadFilePic(TravelCommentBean comment, List<LocalMedia> filePaths) {
        // A user who is not logged in is sent to the login page, and nothing is submitted.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        if (filePaths == null || filePaths.size() == 0) {
            user_doActivityComment(comment);
            return;
        }

        List<File> files = new ArrayList<>();
        // Each LocalMedia is turned into a File from the path PhotoPickUtil resolves, in the order
        // picked.
        for (LocalMedia fPath : filePaths) {
            String realPath = PhotoPickUtil.getImageRealPath(fPath);
            files.add(new File(realPath));
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        // The user cannot dismiss the dialog; it stays until a callback cancels it.
        pdDialog.setCancelable(false);
        pdDialog.show();

        // The token and type "1" go as form fields, and every file is sent under the same "file"
        // key.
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
                        // Gson yields null when the body is null or empty; in that case only the
                        // missing-path toast is shown.
                        RespUploadFileVo resp = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (resp == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }

                        // Only an ok result moves on to the comment request. An invalid token goes
                        // to sendMsgLogout, and other results show the HTTP message.
                        if (resp.isOk()) {
                            comment.images = resp.getUrlJson();
                            user_doActivityComment(comment);
                        } else if (resp.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(response.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // For example, a fraction of 0.5 sets the bar to 50.
                        pdDialog.setProgress((int) (100 * progress.fraction));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after either onSuccess or onError, so the dialog is closed on both
                        // outcomes.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        pdDialog.cancel();
                        // The exception stored on the OkGo response is mapped into an ApiException
                        // for the toast.
                        ApiException ex = ExceptionHandle.handleException(response.getException());
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

}
