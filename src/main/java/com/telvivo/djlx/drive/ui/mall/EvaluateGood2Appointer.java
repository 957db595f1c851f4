/*
 * Runs the network calls for the multi-item goods review screen and reports each result back to
 * EvaluateGood2Fragment. The fragment first loads the goods order through user_getGoodsOrderInfo
 * to build its item views. Images can go through uploadFilePic, whose callback hands the uploaded
 * URL JSON back to the caller. Finally user_doActivityComment sends all item reviews in one
 * request. Both Retrofit calls are registered with the base appointer through retrofitCallAdd and
 * removed when they complete, while the image upload goes through OkGo with its own progress
 * dialog.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.ProgressDialog;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.GoodCommentAllBean;
import com.telvivo.djlx.drive.model.bean.GoodOrderInfoVo;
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

public class EvaluateGood2Appointer extends BaseAppointer<EvaluateGood2Fragment> {

    public EvaluateGood2Appointer(EvaluateGood2Fragment view) {
        super(view);
    }

    /**
     * 获取商品订单信息
     */
    public void user_getGoodsOrderInfo(int goodsOrderId) {
        // The loading view is hidden in onResponse. An HTTP error and onFailure swap it for the
        // no-data view instead.
        view.visibleLoading();

        // The order id is sent as a decimal string under the key "goodsOderId", together with the
        // current account token; e.g. id 42 becomes "42".
        Map<String, String> param = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "goodsOderId", goodsOrderId + "");
        Call<ApiResponseBody<GoodOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsOrderInfo(param);
        // Registering the call lets the base appointer track it while in flight; each callback
        // below removes it again once it completes.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodOrderInfoVo>> call, Response<ApiResponseBody<GoodOrderInfoVo>> response) {
                // A cancelled call returns at once, so no view method runs and the call is not
                // passed to retrofitCallRemove.
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // A non-2xx reply shows the no-data state and the HTTP message and leaves the item
                // list as it was. respGoodOrderInfo is never called.
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                // On a 2xx reply the result is handed over even when it is null; respGoodOrderInfo
                // then returns without touching the item list.
                view.respGoodOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodOrderInfoVo>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();

                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    /**
     * 增加评论
     */
    public void user_doActivityComment(GoodCommentAllBean data) {
        view.showProgress();

        // The reviews travel as one JSON string built by the fragment, with the order id and the
        // anonymity flag, 1 or 0, also sent as strings.
        Map<String, String> param = Datas.paramsOf(
                "goodsOrderId", data.goodsOrderId + "",
                "json", data.json,
                "isAnonymous", data.isAnonymous + ""
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doGoodsComment(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                // The screen stays open on any failure; only respActivityComment, reached on a 2xx
                // reply, closes it.
                view.inVisibleAll();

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
    public void uploadFilePic(List<LocalMedia> localMediaList, OnResponseCallback callback) {
        // Without a login the login page is opened and the callback is never called, so a caller
        // waiting on it stops there.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // A null or empty list completes at once with an empty string, synchronously, before any
        // dialog is shown or request is made.
        if (localMediaList == null || localMediaList.size() == 0) {
            callback.onResponse("");
            return;
        }
        List<File> fileImgs = new ArrayList<>();
        for (LocalMedia localMedia : localMediaList) {
            String imgPath = PhotoPickUtil.getImageRealPath(localMedia);
            File file = new File(imgPath);
            fileImgs.add(file);
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置对话框风格为水平进度条样式
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false); // 设置对话框的进度条显示状态
        pdDialog.setCancelable(false); // 是否支持返回键和搜索键取消
        pdDialog.show();

        // The literal 1 is passed to UpdateFileMgr.getUrlFileParam and is also sent as the "type"
        // field, alongside the token and the files in the multipart field "file".
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", fileImgs)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // A body that Gson cannot parse yields null and an error toast; in that
                        // case, as for a token failure or a server error message, the callback is
                        // not called.
                        RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (respUploadFileVo.isOk()) {
                            String strUrl = respUploadFileVo.getUrlJson();
                            // Only here does a successful upload reach the caller, which gets the
                            // server's URL JSON string as its single argument.
                            callback.onResponse(strUrl);
                        } else if (respUploadFileVo.isTokenInvalid()) {
                            //令牌失效，发送登出消息
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(respUploadFileVo.message);
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // OkGo reports progress as a fraction from 0 to 1; e.g. 0.375 becomes 37
                        // on the dialog's 0 to 100 bar after the int cast truncates.
                        pdDialog.setProgress((int) (progress.fraction * 100f));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cancelling again here closes the dialog on paths that end without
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
