/*
 * Submits a trip evaluation for an activity order, uploading any picked photos first.
 * uploadFilePic is the entry point. It requires a logged-in account, then takes one of two paths.
 * With no photos it sends the comment directly. Otherwise it uploads every photo in one multipart
 * OkGo request behind a horizontal progress dialog, and on success writes the returned URL JSON
 * into comment.images before calling user_doActivityComment. user_doActivityComment flattens the
 * TravelCommentBean into string form fields, posts them through Retrofit and reports the result to
 * the fragment held in the inherited view field.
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
import com.telvivo.djlx.drive.fragment.EvaluateVisitFragment;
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

public class EvaluateVisitAppointer extends BaseAppointer<EvaluateVisitFragment> {

    public EvaluateVisitAppointer(EvaluateVisitFragment view) {
        super(view);
    }

    /**
     * Shows the fragment's progress, then sends the comment asynchronously. Numeric fields become
     * strings by appending "", so a carStar of 4 is sent as "4". Both callbacks dismiss the
     * progress and hide the fragment's state views before reporting anything. This form includes
     * leaderContent, which the free variant leaves out.
     */
    public void user_doActivityComment(TravelCommentBean comment) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("activityOrderId", comment.activityOrderId + "",
                "carStar", comment.carStar + "",
                "content", comment.content,
                "leaderContent", comment.leaderContent,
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
                        view.dismissProgress();
                        view.inVisibleAll();
                        // isSuccessful is true only for HTTP 2xx. Any other status shows the HTTP
                        // message as a toast and skips respActivityComment. A 2xx reply reaches
                        // respActivityComment without its body being read.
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
                        // Network or conversion failures are mapped by ExceptionHandle into an
                        // ApiException, and its message is shown.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Mutates comment.images when the upload succeeds. filePaths may be null or empty, which skips
     * the upload entirely.
     */
    public void uploadFilePic(TravelCommentBean comment, List<LocalMedia> filePaths) {
        // Without a login it opens the login page and sends nothing.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        if (filePaths == null || filePaths.size() == 0) {
            user_doActivityComment(comment);
            return;
        }
        List<File> files = new ArrayList<>();
        // Resolves each picked media item to a real file path through PhotoPickUtil, keeping the
        // pick order.
        for (LocalMedia fPath : filePaths) {
            String realPath = PhotoPickUtil.getImageRealPath(fPath);
            files.add(new File(realPath));
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        // Not cancelable, so the back key cannot close it; only the upload callbacks below close
        // it.
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Tagging with this appointer lets OkGo cancel the request by that tag. The form field
        // type "1" goes with the same 1 passed to getUrlFileParam.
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
                        // Gson returns null for a null or empty body. That case is reported as a
                        // missing remote path and the comment is not sent.
                        RespUploadFileVo resp = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (resp == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }

                        // Only an ok upload continues to the comment request. An invalid token
                        // calls sendMsgLogout instead, and any other result shows the HTTP
                        // message, so the comment stays unsent.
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
                        // fraction runs from 0 to 1 and is scaled to the dialog's 0–100 range; for
                        // example, 0.375 becomes 37 after the int cast truncates it.
                        pdDialog.setProgress((int) (100 * progress.fraction));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after onSuccess or onError, so the dialog is closed
                        // on both paths even though onSuccess already cancelled it.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        pdDialog.cancel();
                        // getException carries OkGo's failure, which is mapped and shown the same
                        // way as the Retrofit failures above.
                        ApiException ex = ExceptionHandle.handleException(response.getException());
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

}
