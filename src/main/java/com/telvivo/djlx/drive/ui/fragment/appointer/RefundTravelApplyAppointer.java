/*
 * Drives the travel refund application screen: it submits a refund request and loads the order,
 * refund-need and existing after-sale data that the fragment shows. submitRefund picks the path:
 * with picked media it goes through uploadFilePic, which uploads only media that have no stored
 * arg0, merges the returned and stored entries in picked order into the bean's pictures JSON, and
 * then calls user_doSaleServiceActivityOrder; without media it submits at once. Each Retrofit call
 * is registered with retrofitCallAdd before enqueue and removed in its callback. A canceled call
 * returns before any view update. Results reach the fragment through its resp* methods, and errors
 * reach it as toasts.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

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
import com.telvivo.djlx.drive.model.bean.RefundTravelAddBean;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.bean.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.TravelRefundInfoVo;
import com.telvivo.djlx.drive.model.bean.TravelSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.travel.RefundTravelApplyFragment;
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

public class RefundTravelApplyAppointer extends BaseAppointer<RefundTravelApplyFragment> {

    public RefundTravelApplyAppointer(RefundTravelApplyFragment view) {
        super(view);
    }


    /**
     * Entry point for the submit action. A null bean is ignored with no feedback. A non-empty
     * mediaList routes through the upload first. A null or empty list submits directly with
     * whatever pictures value the bean already holds.
     */
    public void submitRefund(RefundTravelAddBean travelAddBean) {
        if (travelAddBean == null) return;
        if (travelAddBean.mediaList != null && travelAddBean.mediaList.size() != 0) {
            uploadFilePic(travelAddBean);
        } else {
            user_doSaleServiceActivityOrder(travelAddBean);
        }
    }


    /**
     * Sends the refund form as string params. Numbers become text by concatenation, and a
     * saleServiceId of 0 is sent as an empty string (0 becomes "", 42 becomes "42"). This is the
     * final step of both submit paths, so by the time upload runs it, pictures has already been
     * filled from the upload.
     */
    public void user_doSaleServiceActivityOrder(RefundTravelAddBean travelAddBean) {
        // The progress shown here is dismissed in both callbacks, but not when the call was
        // canceled.
        view.showProgress();

        Map<String, String> params = Datas.paramsOf("activityOrderId", travelAddBean.activityOrderId + "",
                "bedFee", travelAddBean.bedFee,
                "orderBuyerIds", travelAddBean.orderBuyerIds,
                "pictures", travelAddBean.pictures,
                "refundReason", travelAddBean.refundReason,
                "remark", travelAddBean.remark,
                "saleServiceId", travelAddBean.saleServiceId == 0 ? "" : "" + travelAddBean.saleServiceId,
                "type", travelAddBean.type + ""
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doSaleServiceActivityOrder(params);
        // Registering the call lets the base class track it, and both callbacks remove it again
        // once they run.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A canceled call leaves the view alone and skips the removal below.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // A non-2xx response shows only the HTTP message, and the fragment's success hook
                // is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // On success the server's message is shown before the fragment is told the
                // submission went through.
                view.showToast(response.body().getMessage());
                view.respSaleServiceActivity();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // ExceptionHandle turns the raw throwable into an ApiException, and its message is
                // what the user sees.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Needs a logged-in account. Without one it opens the login page and returns, and the refund
     * is not submitted. The empty-list check repeats the one in submitRefund because this method
     * is public and can be called directly.
     */
    public void uploadFilePic(RefundTravelAddBean travelAddBean) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        final List<LocalMedia> picList = travelAddBean.mediaList;
        if (picList == null || picList.size() == 0) {
            user_doSaleServiceActivityOrder(travelAddBean);
            return;
        }

        List<File> fileList = new ArrayList<>();

        // Media with a stored arg0 were uploaded earlier; only new files are sent
        for (LocalMedia media : picList) {
            if (!TextUtils.isEmpty(media.getArg0())) continue;
            // Each new media item is resolved to a real file path for the multipart upload.
            String path = PhotoPickUtil.getImageRealPath(media);
            fileList.add(new File(path));
        }

        // Every picked item already has arg0, so no upload is needed. The entry list is rebuilt
        // from each stored arg0 JSON in picked order. For example, three items that all have arg0
        // give three entries, and then the form is submitted.
        if (fileList.size() == 0) {
            RespUploadFileVo uploadFileVo = new RespUploadFileVo();
            uploadFileVo.data = new ArrayList<>();
            for (LocalMedia media : picList) {
                UploadFileVo fileVo = new UploadFileVo();
                uploadFileVo.data.add(fileVo.parseJson(media.getArg0()));
            }

            // getUrlJson turns the collected entries into the string sent as the pictures param.
            travelAddBean.pictures = uploadFileVo.getUrlJson();
            user_doSaleServiceActivityOrder(travelAddBean);
            return;
        }

        // A horizontal, non-cancelable dialog shows upload percent. onSuccess, onError and
        // onFinish each cancel it, so it closes whatever the outcome.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Multipart POST to the URL from UpdateFileMgr.getUrlFileParam(1). It carries the token
        // and type "1", and all new files go under the one "file" key. The request is tagged with
        // this presenter.
        PostRequest postRequest = OkGo
                .<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", fileList);

        postRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                // A body that does not parse as RespUploadFileVo shows an error, and the form is
                // not submitted.
                RespUploadFileVo uploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);

                if (uploadFileVo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                    return;
                }

                // Worked merge: with picked items A (has arg0), B (new) and C (new), and a
                // response of [b, c], the loop adds A's parsed entry, then b at index 0, then c at
                // index 1. If the response has fewer entries than there are new files, the items
                // beyond its length add nothing.
                if (uploadFileVo.isOk()) {
                    List<UploadFileVo> fileVoList = uploadFileVo.data;
                    RespUploadFileVo uploadFileVo2 = new RespUploadFileVo();
                    uploadFileVo2.data = new ArrayList<>();
                    int index = 0;
                    // Keep the original order: earlier uploads from arg0, new ones from the response
                    for (LocalMedia media : picList) {
                        if (!TextUtils.isEmpty(media.getArg0())) {
                            UploadFileVo fileVo = new UploadFileVo();
                            uploadFileVo2.data.add(fileVo.parseJson(media.getArg0()));
                            continue;
                        }
                        if (fileVoList != null && fileVoList.size() > index) {
                            uploadFileVo2.data.add(fileVoList.get(index));
                            index++;
                        }
                    }

                    travelAddBean.pictures = uploadFileVo2.getUrlJson();
                    user_doSaleServiceActivityOrder(travelAddBean);


                } else {
                    // An invalid token broadcasts a logout event and returns without a toast. Any
                    // other non-ok result shows the server message.
                    if (uploadFileVo.isTokenInvalid()) {
                        EventBusSend.sendMsgLogout();
                        return;
                    }
                    view.showToastCustomWrong(uploadFileVo.message);
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                // fraction runs from 0 to 1 and is scaled to the dialog's 0 to 100 range. For
                // example, 0.375 becomes 37.5, which the int cast truncates to 37.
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
                // A transport or HTTP error shows its message, and nothing is submitted.
                view.showToastCustomWrong(response.message());
                pdDialog.cancel();
            }
        });
    }

    /**
     * 活动订单详情
     */
    public void user_getActivityOrderInfo(int activityOrderId) {
        // Uses the loading state rather than the progress dialog. The no-data placeholder replaces
        // the content on both an HTTP error and a network failure.
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "activityOrderId", "" + activityOrderId
        );

        Call<ApiResponseBody<TravelOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivityOrderInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                // The parsed result goes to the fragment as is, with no check on it here.
                view.respActivityOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }


    /**
     * Loads the data the fragment needs to build the refund form for the given order.
     */
    public void user_getSaleServiceNeedInfo(int orderId) {
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "orderId", "" + orderId
        );

        Call<ApiResponseBody<TravelRefundInfoVo>> call = ServiceUtil.createService(APIService.class).user_getSaleServiceNeedInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelRefundInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelRefundInfoVo>> call, Response<ApiResponseBody<TravelRefundInfoVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // An HTTP error shows only a toast, and respTravelRefundInfo is not called on this
                // path.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respTravelRefundInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelRefundInfoVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // A network failure passes null to the fragment, so the fragment must handle a
                // missing refund info object.
                view.respTravelRefundInfo(null);

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Shows the progress dialog rather than the loading view, although the callbacks also hide the
     * loading view. Neither error path shows the no-data placeholder here.
     */
    public void user_getActivitySaleServiceOrderInfo(int saleServiceId) {
        view.showProgress();

        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "saleServiceId", "" + saleServiceId
        );

        Call<ApiResponseBody<TravelSaleServiceInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivitySaleServiceOrderInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelSaleServiceInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Response<ApiResponseBody<TravelSaleServiceInfoVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respActivitySaleService(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }


}
