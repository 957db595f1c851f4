/*
 * Drives the refund-application screen by sending its requests and passing each result back to the
 * fragment. submitRefund sends the refund form straight away when no pictures are attached.
 * Otherwise uploadFilePic uploads only the pictures that have not been uploaded yet. It then
 * merges the server's answers with the earlier uploads, in the list's original order, into
 * addBean.pictures and calls user_doSaleServiceActivityOrder. The remaining methods are separate
 * lookups (order details, the information a refund needs, sale-service order details) whose
 * results reach the fragment through its resp* methods.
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
import com.telvivo.djlx.drive.fragment.RefundTravelFreeApplyFragment;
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

/**
 * Every outcome, including errors, is reported through the fragment held as view by BaseAppointer;
 * the methods return nothing.
 */
public class RefundTravelFreeApplyAppointer extends BaseAppointer<RefundTravelFreeApplyFragment> {
    public RefundTravelFreeApplyAppointer(RefundTravelFreeApplyFragment baseView) {
        super(baseView);
    }

    public void submitRefund(RefundTravelAddBean addBean) {
        // A null form is dropped silently, with no toast and no progress shown.
        if (addBean == null) {
            return;
        }
        // With no attached media the request goes out directly and skips the login check that
        // uploadFilePic makes first.
        if (addBean.mediaList == null || addBean.mediaList.size() == 0) {
            user_doSaleServiceActivityOrder(addBean);
        } else {
            uploadFilePic(addBean);
        }
    }

    /**
     * 申请退费
     */
    public void user_doSaleServiceActivityOrder(RefundTravelAddBean addBean) {

        view.showProgress();
        // Numeric fields are turned into strings with "" + value; saleServiceId 0 is sent as an
        // empty string, so 0 gives "" and 42 gives "42". pictures holds whatever the upload step
        // stored, or the bean's own value when nothing was uploaded.
        Map<String, String> paramsMap = Datas.paramsOf(
                "activityOrderId", "" + addBean.activityOrderId
                , "bedFee", addBean.bedFee
                , "orderBuyerIds", addBean.orderBuyerIds
                , "pictures", addBean.pictures
                , "refundReason", addBean.refundReason   //退款原因
                , "remark", addBean.remark  //备注

                , "saleServiceId", addBean.saleServiceId == 0 ? "" : "" + addBean.saleServiceId
                , "type", "" + addBean.type

        );
        ServiceUtil.createService(APIService.class)
                .user_doSaleServiceActivityOrder(paramsMap)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        // The view is reset before the success check, so it is cleared whether the
                        // call succeeds or not.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // On success the server's message is shown first, then the fragment is
                        // told the application went through.
                        view.showToast(response.body().getMessage());
                        view.respSaleServiceActivity();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // ExceptionHandle turns the raw throwable into an ApiException whose
                        // message is what the user sees.
                        ApiException exception = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(exception.getMessage());
                    }
                });
    }


    /**
     * 上传图片
     */
    public void uploadFilePic(final RefundTravelAddBean addBean) {
        // Without a login the user is sent to the login page and this submission is abandoned; the
        // caller has to submit again afterwards.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        final List<LocalMedia> mediaList = addBean.mediaList;
        if (mediaList == null || mediaList.size() == 0) {
            user_doSaleServiceActivityOrder(addBean);
            return;
        }

        // A media item with a non-empty arg0 already carries the JSON of an earlier upload result,
        // so only items with an empty arg0 are collected as files to send.
        List<File> files = new ArrayList<>();
        for (LocalMedia media : mediaList) {
            if (!TextUtils.isEmpty(media.getArg0())) {
                //已经上传
                continue;
            }
            String savePath = PhotoPickUtil.getImageRealPath(media);
            files.add(new File(savePath));
        }
        // Every picture was uploaded before, so the picture list is rebuilt from the stored arg0
        // JSON and the form is sent without any network upload.
        if (files.size() == 0) {
            //都是已经上传的
            RespUploadFileVo fileVo = new RespUploadFileVo();
            fileVo.data = new ArrayList<>();
            for (LocalMedia media : mediaList) {
                UploadFileVo uploadFileVo = new UploadFileVo();
                fileVo.data.add(uploadFileVo.parseJson(media.getArg0()));
            }

            // getUrlJson serialises the rebuilt list into the string sent as the pictures
            // parameter.
            addBean.pictures = fileVo.getUrlJson();
            user_doSaleServiceActivityOrder(addBean);


            return;
        }


        // The dialog cannot be dismissed by the user, so it stays up until one of the callbacks
        // cancels it. Its horizontal bar is driven by uploadProgress.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();
        // All new files go in one multipart POST under the "file" key, together with the login
        // token and type "1". Tagging the request with this appointer lets OkGo find it by that
        // tag.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // The body is parsed with Gson; a null result means the body held no JSON
                        // object, so no remote paths are available and nothing is submitted.
                        RespUploadFileVo respVo = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (respVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (respVo.isOk()) {
                            List<UploadFileVo> respData = respVo.data;
                            // Walks mediaList in its original order. Earlier uploads come from
                            // arg0, and each new picture takes the next entry of respData in turn.
                            // This relies on the server answering in the order the files were
                            // sent. Example: media [A uploaded, B new, C new] with respData [b, c]
                            // gives [A, b, c]. If respData is shorter, the unmatched new pictures
                            // are left out.
                            int index = 0;
                            RespUploadFileVo fileVo = new RespUploadFileVo();
                            fileVo.data = new ArrayList<UploadFileVo>();
                            for (LocalMedia media : mediaList) {
                                if (!TextUtils.isEmpty(media.getArg0())) {
                                    //已经上传
                                    UploadFileVo uploadFileVo = new UploadFileVo();
                                    fileVo.data.add(uploadFileVo.parseJson(media.getArg0()));
                                } else {
                                    if (respData != null && respData.size() > index) {
                                        fileVo.data.add(respData.get(index));
                                        index++;
                                    }
                                }
                            }
                            addBean.pictures = fileVo.getUrlJson();
                            user_doSaleServiceActivityOrder(addBean);

                        } else if (respVo.isTokenInvalid()) {
                            // An expired token posts a logout event instead of submitting the
                            // form.
                            EventBusSend.sendMsgLogout();

                        } else {
                            // Any other server status shows the HTTP response message rather than
                            // a field of the parsed body.
                            view.showToastCustomWrong(response.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        //回调上传进度
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish when the request ends, so the dialog is closed here
                        // as well as in onSuccess and onError.
                        super.onFinish();
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // A failed upload only shows a toast; the refund form is not submitted.
                        pdDialog.cancel();
                        view.showToastCustomWrong("图片上传失败");
                    }
                });
    }

    /**
     * 预约订单明细
     */
    public void user_getActivityOrderInfo(int activityOrderId) {
        // Loads the order being refunded. On failure the fragment switches to its no-data state as
        // well as showing the error.
        view.visibleLoading();
        Map<String, String> paramsMap = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "activityOrderId", "" + activityOrderId);
        ServiceUtil.createService(APIService.class)
                .user_getActivityOrderInfo(paramsMap)
                .enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The unwrapped result goes to the fragment as it is, with no null check
                        // here.
                        view.respActivityOrderInfo(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        ApiException exception = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(exception.getMessage());
                    }
                });
    }

    /**
     * 售后需要的信息
     */
    public void user_getSaleServiceNeedInfo(final int orderId) {
        // On failure respTravelRefundInfo is still called, with null, so the fragment must handle
        // missing refund information.
        view.visibleLoading();
        Map<String, String> paramsMap = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "orderId", "" + orderId);
        ServiceUtil.createService(APIService.class)
                .user_getSaleServiceNeedInfo(paramsMap)
                .enqueue(new Callback<ApiResponseBody<TravelRefundInfoVo>>() {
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
                        view.respTravelRefundInfo(null);
                        ApiException exception = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(exception.getMessage());
                    }
                });
    }

    /**
     * 售后单详情
     */
    public void user_getActivitySaleServiceOrderInfo(int saleServiceId) {
        // Uses the progress indicator rather than visibleLoading; on failure only a toast is
        // shown, with no no-data state.
        view.showProgress();
        Map<String, String> paramsMap = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "saleServiceId", "" + saleServiceId);
        ServiceUtil.createService(APIService.class)
                .user_getActivitySaleServiceOrderInfo(paramsMap)
                .enqueue(new Callback<ApiResponseBody<TravelSaleServiceInfoVo>>() {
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
                        view.inVisibleAll();
                        ApiException exception = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(exception.getMessage());
                    }
                });
    }
}
