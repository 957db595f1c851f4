/*
 * Runs the network calls for the single review screen, EvaluateGoodFragment. uploadFilePic uploads
 * the picked images through OkGo, stores the returned URL JSON in the review bean, and then calls
 * user_doActivityComment. That method posts the text, images, star rating and anonymity flag
 * through Retrofit. With no images the comment is posted directly, and on an upload failure it is
 * not posted at all.
 */
package com.telvivo.djlx.drive.ui.mall;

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
import com.telvivo.djlx.drive.model.bean.GoodCommentBean;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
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

public class EvaluateGoodAppointer extends BaseAppointer<EvaluateGoodFragment> {

    public EvaluateGoodAppointer(EvaluateGoodFragment view) {
        super(view);
    }

    /**
     * 增加评论
     */
    public void user_doActivityComment(GoodCommentBean data) {
        view.showProgress();

        // All fields go as strings; images holds the uploaded URL JSON, or whatever the bean held
        // when no images were picked, and star is taken from the bean, e.g. 4 becomes "4".
        Map<String, String> param = Datas.paramsOf(
                "goodsOrderId", data.goodsOrderId + "",
                "content", data.content,
                "images", data.images,
                "isAnonymous", data.isAnonymous + "",
                "star", data.star + ""
        );
        // Uses the same endpoint as the multi-item screen, but with separate fields instead of one
        // JSON list.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doGoodsComment(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A cancelled call leaves the view untouched and is not passed to
                // retrofitCallRemove.
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // A non-2xx reply only shows the HTTP message; the screen stays open and
                // respActivityComment is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respActivityComment();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    // 本地文件上传至服务器
    public void uploadFilePic(final GoodCommentBean data, List<LocalMedia> localMediaList) {
        // Without a login the login page is opened and nothing is uploaded or posted.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        if (localMediaList == null || localMediaList.size() == 0) {
            user_doActivityComment(data);
            return;
        }
        List<File> fileImgs = new ArrayList<>();
        for (LocalMedia localMedia : localMediaList) {
            String imgPath = PhotoPickUtil.getImageRealPath(localMedia);
            File file = new File(imgPath);
            fileImgs.add(file);
        }

        // A non-cancellable horizontal dialog stays up until one of the callbacks below cancels
        // it.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置对话框风格为水平进度条样式
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false); // 设置对话框的进度条显示状态
        pdDialog.setCancelable(false); // 是否支持返回键和搜索键取消
        pdDialog.show();

        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", fileImgs)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // An unparsable body yields null; that, a token failure and a server error
                        // each end the flow without posting the comment.
                        RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (respUploadFileVo.isOk()) {
                            String strUrl = respUploadFileVo.getUrlJson();
                            // The bean is changed in place, so the caller's object now carries the
                            // uploaded URL JSON.
                            data.images = strUrl;
                            // After the upload dialog is cancelled, user_doActivityComment shows
                            // its own progress view for the post.
                            user_doActivityComment(data);
                        } else if (respUploadFileVo.isTokenInvalid()) {
                            //令牌失效，发送登出消息
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(respUploadFileVo.message);
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // The fraction from 0 to 1 becomes a whole percent, e.g. 0.82 shows as 82.
                        pdDialog.setProgress((int) (progress.fraction * 100f));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cancelling here too closes the dialog when the flow ends without
                        // onSuccess.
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
}
