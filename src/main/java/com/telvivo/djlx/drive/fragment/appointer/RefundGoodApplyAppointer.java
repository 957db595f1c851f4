/*
 * Drives the goods refund application screen: it loads the order and any existing after-sale
 * record, uploads the chosen photos and submits the refund form. submitRefund picks the path. With
 * no media it goes straight to the form request; otherwise it goes through uploadFilePic. That
 * method uploads, with OkGo, only the items not yet uploaded, then merges the returned entries
 * with earlier ones in the original order. It stores the result in addBean.pictures and then calls
 * the submit request.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.app.ProgressDialog;
import android.text.TextUtils;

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
import com.telvivo.djlx.drive.fragment.RefundGoodApplyFragment;
import com.telvivo.djlx.drive.model.GoodOrderInfoVo;
import com.telvivo.djlx.drive.model.GoodSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.RefundGoodAddBean;
import com.telvivo.djlx.drive.model.RespUploadFileVo;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.network.APIService;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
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

public class RefundGoodApplyAppointer extends BaseAppointer<RefundGoodApplyFragment> {

    public RefundGoodApplyAppointer(RefundGoodApplyFragment baseView) {
        super(baseView);
    }

    /**
     * Entry point for submitting. A null bean is ignored, a null or empty mediaList submits the
     * form at once, and any attached media first goes through the upload step.
     */
    public void submitRefund(RefundGoodAddBean addBean) {
        if (addBean == null) return;

        if (addBean.mediaList == null || addBean.mediaList.size() == 0) {
            user_doSaleServiceActivityOrder(addBean);
        } else {
            uploadFilePic(addBean);
        }
    }

    //上传图片信息后，提交参数
    public void user_doSaleServiceActivityOrder(RefundGoodAddBean addBean) {
        // Submits whatever addBean.pictures holds, so after an upload it must already contain the
        // merged picture JSON built by uploadFilePic.
        view.showProgress();

        // goodsOrderId and type are sent as decimal strings. A saleServiceId of 0 is sent as an
        // empty string, while a value such as 15 is sent as "15".
        Map<String, String> params = Datas.paramsOf(
                "goodsOrderId", addBean.goodsOrderId + "",
                "pictures", addBean.pictures,
                "refundReason", addBean.refundReason,
                "remark", addBean.remark,
                "saleServiceId", addBean.saleServiceId == 0 ? "" : addBean.saleServiceId + "",
                "type", addBean.type + "");

        ServiceUtil.createService(APIService.class)
                .user_doSaleServiceGoodsOrder(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleAll();

                        // A non-2xx status only shows the reason phrase. respSaleServiceGood runs
                        // only after a 2xx reply, following a toast of the server's message.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.showToast(response.body().getMessage());
                        view.respSaleServiceGood();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    //上传图片
    @SuppressWarnings("unchecked")
    public void uploadFilePic(RefundGoodAddBean addBean) {
        // Uploading needs the login token, so a logged-out user is sent to the login page, and
        // neither the upload nor the form submit happens.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        List<LocalMedia> mediaList = addBean.mediaList;
        if (mediaList == null || mediaList.size() == 0) {
            user_doSaleServiceActivityOrder(addBean);
            return;
        }

        List<File> files = new ArrayList<>();
        for (LocalMedia lm : mediaList) {
            // Items with a non-empty arg0 are skipped here, because the merge steps below read
            // arg0 as the JSON of an earlier upload. Only the remaining items become files to
            // send.
            if (!TextUtils.isEmpty(lm.getArg0())) continue;

            String filePath = PhotoPickUtil.getImageRealPath(lm);
            files.add(new File(filePath));
        }
        // When every item already has arg0, nothing is uploaded. Each arg0 is parsed into an
        // UploadFileVo, the list is turned into the pictures JSON, and the form is submitted
        // directly.
        if (files.size() == 0) {
            RespUploadFileVo data = new RespUploadFileVo();
            data.data = new ArrayList<>();

            for (LocalMedia lm : mediaList) {
                UploadFileVo fileVo = new UploadFileVo();

                data.data.add(fileVo.parseJson(lm.getArg0()));
            }

            addBean.pictures = data.getUrlJson();
            user_doSaleServiceActivityOrder(addBean);
            return;
        }

        // A horizontal, non-cancelable progress dialog shows the upload percentage. It is
        // cancelled in onSuccess, onError and onFinish.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Builds a multipart POST to the upload URL with the token, type "1", and all pending
        // files under the single "file" field. tag(this) labels the request with this appointer
        // inside OkGo.
        PostRequest request = (PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this))
                .params("token", AccountUtil.getInstance().getToken()))
                .params("type", "1"))
                .addFileParams("file", files);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();

                // The body is parsed with Gson. A null result shows an error toast and stops
                // without submitting.
                RespUploadFileVo data = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                if (data == null) {
                    view.showToastCustomWrong("未获取远程路径");
                    return;
                }

                if (data.isOk()) {
                    // urlList holds the server's entries for the files just sent, and the merge
                    // below matches them to those files by position.
                    List urlList = data.data;

                    //用于循环的计数，只针对未上传过的图片的index计数
                    int index = 0;
                    RespUploadFileVo respData = new RespUploadFileVo();
                    respData.data = new ArrayList<>();

                    for (LocalMedia lm : mediaList) {
                        //遍历匹配是否上传过
                        if (!TextUtils.isEmpty(lm.getArg0())) {
                            UploadFileVo uploadFile = new UploadFileVo();
                            respData.data.add(uploadFile.parseJson(lm.getArg0()));
                        } else {
                            // Each not-yet-uploaded item takes the next server entry in turn. For
                            // example, with mediaList [A uploaded, B, C] and urlList [u0, u1], the
                            // result is [A parsed, u0, u1]. If urlList is shorter than the number
                            // of new items, the extra items get no entry.
                            if (urlList != null && urlList.size() > index) {
                                ((List) respData.data).add(urlList.get(index));
                                index++;
                            }
                        }
                    }

                    addBean.pictures = respData.getUrlJson();
                    user_doSaleServiceActivityOrder(addBean);
                } else if (data.isTokenInvalid()) {
                    EventBusSend.sendMsgLogout();
                } else {
                    view.showToastCustomWrong(response.message());
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                // fraction runs from 0 to 1 and is scaled to the dialog's 0 to 100 range. The cast
                // truncates, so 0.456 shows as 45.
                pdDialog.setProgress((int) (progress.fraction * 100));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs when the request ends, so the dialog closes whatever the outcome.
                pdDialog.cancel();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                pdDialog.cancel();
                // The OkGo response carries the underlying exception, which ExceptionHandle maps
                // to a message for the error toast.
                ApiException apiException = ExceptionHandle.handleException(response.getException());
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    //获取订单信息
    public void user_getGoodsOrderInfo(int goodsOderId) {
        // The order id goes out under the key goodsOderId, exactly as written, together with the
        // account token.
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "goodsOderId", goodsOderId + "");

        ServiceUtil.createService(APIService.class)
                .user_getGoodsOrderInfo(params)
                .enqueue(new Callback<ApiResponseBody<GoodOrderInfoVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<GoodOrderInfoVo>> call, Response<ApiResponseBody<GoodOrderInfoVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respGoodOrderInfo(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<GoodOrderInfoVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // A transport failure also switches the screen to its no-data state. A
                        // non-2xx reply, by contrast, only shows the reason phrase.
                        view.visibleNoData();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });

    }

    //获取售后服务单详情
    public void user_getGoodsOrderSaleServiceInfo(int saleServiceId) {
        // Loads an existing after-sale record the same way as the order load: the result goes to
        // respGoodSaleService, and a transport failure shows the no-data state.
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId + "");

        ServiceUtil.createService(APIService.class)
                .user_getGoodsOrderSaleServiceInfo(params)
                .enqueue(new Callback<ApiResponseBody<GoodSaleServiceInfoVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<GoodSaleServiceInfoVo>> call, Response<ApiResponseBody<GoodSaleServiceInfoVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respGoodSaleService(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<GoodSaleServiceInfoVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });

    }
}
