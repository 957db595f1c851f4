/*
 * Sends a traveller's after-sale (refund) application for an activity order, and loads the order
 * and after-sale data the apply screen shows. submitRefund is the entry point. If the request
 * carries picked images, uploadFilePic first uploads any that are not yet on the server, writes a
 * JSON list of their remote records into addBean.pictures, and only then calls
 * user_doSaleServiceActivityOrder. With no images, the form is submitted straight away. Every
 * request carries the account token, runs asynchronously and reports back only through the
 * fragment's view methods, clearing progress and loading states before acting on the result.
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
import com.telvivo.djlx.drive.fragment.RefundTravelApplyFragment;
import com.telvivo.djlx.drive.model.RefundTravelAddBean;
import com.telvivo.djlx.drive.model.RespUploadFileVo;
import com.telvivo.djlx.drive.model.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.TravelRefundInfoVo;
import com.telvivo.djlx.drive.model.TravelSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.UploadFileVo;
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

public class RefundTravelApplyAppointer extends BaseAppointer<RefundTravelApplyFragment> {

    public RefundTravelApplyAppointer(RefundTravelApplyFragment fragment) {
        super(fragment);
    }

    /** 申请售后 */
    public void submitRefund(RefundTravelAddBean addBean) {
        // A null request is ignored and the user gets no feedback.
        if (addBean == null) {
            return;
        }
        List<LocalMedia> mediaList = addBean.mediaList;
        // A non-empty mediaList must be uploaded before the form is sent, because the form carries
        // only the pictures JSON and not the files.
        if (mediaList != null && mediaList.size() != 0) {
            uploadFilePic(addBean);
        } else {
            user_doSaleServiceActivityOrder(addBean);
        }
    }

    /** 申请售后 */
    public void user_doSaleServiceActivityOrder(RefundTravelAddBean addBean) {
        view.showProgress();
        // Datas.paramsOf takes alternating key and value arguments. Ids become text by string
        // concatenation. A saleServiceId of 0 is sent as an empty string, while for example 57 is
        // sent as "57". pictures holds whatever uploadFilePic put there, or its earlier value when
        // no images were picked.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "activityOrderId", "" + addBean.activityOrderId,
                "bedFee", addBean.bedFee,
                "orderBuyerIds", addBean.orderBuyerIds,
                "pictures", addBean.pictures,
                "refundReason", addBean.refundReason,
                "remark", addBean.remark,
                "saleServiceId", addBean.saleServiceId == 0 ? "" : "" + addBean.saleServiceId,
                "type", "" + addBean.type);
        ServiceUtil.createService(APIService.class).user_doSaleServiceActivityOrder(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Progress and all content states are cleared on both outcomes before the result
                // is shown.
                view.dismissProgress();
                view.inVisibleAll();
                // isSuccessful covers only HTTP 2xx. Other statuses show the HTTP reason phrase
                // instead of a server message.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.showToast(response.body().getMessage());
                // Tells the fragment that the application was accepted, after the server's message
                // has been shown.
                view.respSaleServiceActivity();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                // ExceptionHandle turns the raw network or parsing throwable into an ApiException,
                // whose message is shown to the user.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    public void uploadFilePic(RefundTravelAddBean addBean) {
        // A logged-out user is sent to the login page and nothing is uploaded or submitted.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        final List<LocalMedia> mediaList = addBean.mediaList;
        // Handles a direct call with no images the same way submitRefund does, by submitting the
        // form without an upload.
        if (mediaList == null || mediaList.size() == 0) {
            user_doSaleServiceActivityOrder(addBean);
            return;
        }

        //跳过已经上传成功的
        final List<File> files = new ArrayList<>();
        // A media item with a non-empty arg0 already holds its JSON record from an earlier upload.
        // Only items with an empty arg0 have their real file path collected for sending.
        for (LocalMedia localMedia : mediaList) {
            if (!TextUtils.isEmpty(localMedia.getArg0())) {
                continue;
            }
            String path = PhotoPickUtil.getImageRealPath(localMedia);
            files.add(new File(path));
        }

        // When every item was uploaded before, no request is made. The stored records are parsed
        // back in list order and serialized into pictures.
        if (files.size() == 0) {
            RespUploadFileVo respUploadFileVo = new RespUploadFileVo();
            respUploadFileVo.data = new ArrayList<>();
            for (LocalMedia localMedia : mediaList) {
                UploadFileVo uploadFileVo = new UploadFileVo();
                respUploadFileVo.data.add(uploadFileVo.parseJson(localMedia.getArg0()));
            }
            String urlJson = respUploadFileVo.getUrlJson();
            addBean.pictures = urlJson;
            user_doSaleServiceActivityOrder(addBean);
            return;
        }

        final ProgressDialog pdDialog;
        // A horizontal, non-cancelable dialog shows the upload percentage and blocks the screen
        // until a callback closes it.
        pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // All new files go in one multipart post under the repeated "file" field, with type "1".
        // The request is tagged with this presenter so OkGo can cancel it by tag.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // The body is parsed with Gson. A null result, such as from an empty body,
                        // ends with a toast and no submission.
                        RespUploadFileVo serverResp = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (serverResp == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (serverResp.isOk()) {
                            List<UploadFileVo> urlList = serverResp.data;

                            // index walks urlList while the loop walks mediaList, so the pictures
                            // JSON keeps the user's order. For media [A uploaded earlier, B new, C
                            // new] and urlList [u1, u2], the result is [A's stored record, u1,
                            // u2]. If the server returns fewer records than there were new files,
                            // the surplus new items are left out.
                            int index = 0;
                            final RespUploadFileVo respUploadFileVo = new RespUploadFileVo();
                            respUploadFileVo.data = new ArrayList<>();
                            for (LocalMedia localMedia : mediaList) {
                                if (!TextUtils.isEmpty(localMedia.getArg0())) {
                                    UploadFileVo uploadFileVo = new UploadFileVo();
                                    respUploadFileVo.data.add(uploadFileVo.parseJson(localMedia.getArg0()));
                                } else {
                                    if (urlList != null && urlList.size() > index) {
                                        respUploadFileVo.data.add(urlList.get(index));
                                        index++;
                                    }
                                }
                            }
                            String urlJson = respUploadFileVo.getUrlJson();
                            addBean.pictures = urlJson;
                            // The form is submitted only after a successful upload. Every other
                            // outcome leaves the application unsent.
                            user_doSaleServiceActivityOrder(addBean);
                        } else if (serverResp.isTokenInvalid()) {
                            // An invalid token broadcasts a logout event instead of showing an
                            // error.
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(response.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and is scaled to the dialog's 0–100 range, so
                        // 0.375 shows as 37.
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onSuccess and onError also cancel the dialog, so it closes on whichever
                        // path ends the request.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        pdDialog.cancel();
                    }
                });
    }

    /** 活动订单基本信息 */
    public void user_getActivityOrderInfo(int activityOrderId) {
        // Shows the page-level loading state rather than the modal progress used by the submit
        // call.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "activityOrderId", "" + activityOrderId);
        ServiceUtil.createService(APIService.class).user_getActivityOrderInfo(params).enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // getResult carries the typed TravelOrderInfoVo, which the fragment uses to fill
                // its order section.
                view.respActivityOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                // A network failure switches the screen to its no-data state. A non-2xx response
                // only shows a toast.
                view.visibleNoData();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /** 获取售后所需信息 */
    public void user_getSaleServiceNeedInfo(int orderId) {
        // Uses the page-level loading state. The fragment gets a TravelRefundInfoVo on success.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "orderId", "" + orderId);
        ServiceUtil.createService(APIService.class).user_getSaleServiceNeedInfo(params).enqueue(new Callback<ApiResponseBody<TravelRefundInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelRefundInfoVo>> call, Response<ApiResponseBody<TravelRefundInfoVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respTravelRefundInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelRefundInfoVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                // On failure the fragment receives null, so respTravelRefundInfo must handle a
                // missing result.
                view.respTravelRefundInfo(null);
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    public void user_getActivitySaleServiceOrderInfo(int saleServiceId) {
        // Uses the modal progress indicator. saleServiceId is sent as-is, so 0 goes out as "0",
        // unlike in the submit call.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "saleServiceId", "" + saleServiceId);
        ServiceUtil.createService(APIService.class).user_getActivitySaleServiceOrderInfo(params).enqueue(new Callback<ApiResponseBody<TravelSaleServiceInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Response<ApiResponseBody<TravelSaleServiceInfoVo>> response) {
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
                view.dismissProgress();
                // Unlike the order-info call, a failure here leaves the content hidden without
                // switching to the no-data state.
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
}
