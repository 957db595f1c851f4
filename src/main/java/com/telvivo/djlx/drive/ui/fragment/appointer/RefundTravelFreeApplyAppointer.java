/*
 * Runs the refund application screen. It fetches order, refundable-amount and after-sale details
 * for the fragment, and it submits the refund request itself. Submission starts in submitRefund,
 * which either posts the request at once or first uploads any newly picked proof images with OkGo.
 * In the second case it posts the request only after turning the upload results into the pictures
 * JSON. Each Retrofit call is registered with retrofitCallAdd before enqueue and removed in the
 * callback that handles it; callbacks for cancelled calls return before touching the view. Results
 * reach the fragment through its resp* methods, and failures are shown as toasts.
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
import com.telvivo.djlx.drive.ui.travel.RefundTravelFreeApplyFragment;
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

public class RefundTravelFreeApplyAppointer extends BaseAppointer<RefundTravelFreeApplyFragment> {

    public RefundTravelFreeApplyAppointer(RefundTravelFreeApplyFragment fragment) {
        super(fragment);
    }

    /**
     * Entry point for submitting a refund, and a null bean is ignored. With no picked media the
     * request goes out at once, carrying whatever pictures value the bean already holds. Otherwise
     * uploadFilePic fills in pictures first and then sends the same request.
     */
    public void submitRefund(RefundTravelAddBean addBean){
        if(addBean == null){
            return;
        }
        List<LocalMedia> mediaList = addBean.mediaList;
        if(mediaList == null || mediaList.size() == 0){
            user_doSaleServiceActivityOrder(addBean);
        }else{
            uploadFilePic(addBean);
        }

    }

    /**
     * 申请退款
     */
    public void user_doSaleServiceActivityOrder(RefundTravelAddBean addBean){
        // The progress shown here is dismissed in both callbacks, so every path that reaches the
        // network clears it again.
        view.showProgress();
        // Numbers become strings by concatenation with "". A saleServiceId of 0 is sent as an
        // empty string, and a nonzero id such as 57 is sent as "57". The pictures value is the
        // JSON set by uploadFilePic, or the bean's own value when no media was picked.
        Map<String,String> map = Datas.paramsOf(
                "activityOrderId",""+addBean.activityOrderId,
                "bedFee",addBean.bedFee,
                "orderBuyerIds",addBean.orderBuyerIds,
                "pictures",addBean.pictures,
                "refundReason",addBean.refundReason,
                "remark",addBean.remark,
                "saleServiceId",addBean.saleServiceId==0 ? "":""+addBean.saleServiceId,
                "type",""+addBean.type
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doSaleServiceActivityOrder(map);
        // The call is registered before enqueue and removed only in the callback that handles it,
        // so each add has a matching remove unless the call is cancelled.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A cancelled call returns here without removing itself and without touching the
                // view.
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // Only an HTTP-level success reaches respSaleServiceActivity, with the body's
                // message as the toast. A non-2xx response shows the HTTP status message instead.
                if (response.isSuccessful()) {
                    view.showToast( response.body().getMessage());
                    view.respSaleServiceActivity();
                }else{
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // The raw Throwable is mapped to an ApiException so the user sees its message
                // rather than the exception text.
                ApiException exception = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 上传凭证
     */
    public void uploadFilePic(RefundTravelAddBean addBean) {
        // Uploading needs a logged-in account. Without one, the login page is opened and nothing
        // is uploaded or submitted.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        List<LocalMedia> mediaList = addBean.mediaList;
        // This repeats the empty check from submitRefund, so calling this method directly with no
        // media still submits the request.
        if(mediaList == null || mediaList.size() == 0){
            user_doSaleServiceActivityOrder(addBean);
            return;
        }
        List<File> fileList = new ArrayList<>();
        // An item with a non-empty arg0 already holds a stored upload result as JSON. Only items
        // without one are resolved to real file paths and queued for upload.
        for(LocalMedia media : mediaList){
            if(!TextUtils.isEmpty(media.getArg0())){
                //已上传的，跳过
                continue;
            }
            String realFilePath = PhotoPickUtil.getImageRealPath(media);
            fileList.add(new File(realFilePath));
        }
        // When every item was uploaded earlier, no upload request is made. The pictures JSON is
        // rebuilt from each item's stored arg0 in list order, and the refund is submitted.
        if(fileList.size() == 0){
            //只有已经上传的
            RespUploadFileVo resultVo = new RespUploadFileVo();
            resultVo.data = new ArrayList<>();
            for (LocalMedia localMedia : mediaList) {
                //已上传
                UploadFileVo vo = new UploadFileVo();
                resultVo.data.add(vo.parseJson(localMedia.getArg0()));
            }
            addBean.pictures = resultVo.getUrlJson();
            user_doSaleServiceActivityOrder(addBean);
            return;
        }
        // This dialog cannot be dismissed by the user and shows percentage progress. It is
        // cancelled in onSuccess, onError and onFinish.
        ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);//是否模糊
        pdDialog.setCancelable(false);
        pdDialog.show();

        // All new files go in one multipart post under the "file" key, together with the token and
        // type "1". The request is tagged with this presenter.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", fileList)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // A body that cannot be parsed yields null. The user then sees an error
                        // toast and no refund is submitted.
                        RespUploadFileVo resultData = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if(resultData == null){
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        // Merges the stored and new results back into mediaList order. Index
                        // advances only over items that were uploaded now. For example, media [A
                        // stored, B new, C new] uploads [B, C], the server returns [b, c], and the
                        // merged list is [A, b, c]. If the server returns fewer entries than files
                        // sent, the trailing new items are left out of pictures.
                        if (resultData.isOk()) {
                            List<UploadFileVo> data = resultData.data;
                            int index = 0;
                            RespUploadFileVo resultVo = new RespUploadFileVo();
                            resultVo.data = new ArrayList<>();
                            for (LocalMedia localMedia : mediaList) {
                                if(!TextUtils.isEmpty(localMedia.getArg0())){
                                    //已上传
                                    UploadFileVo vo = new UploadFileVo();
                                    resultVo.data.add(vo.parseJson(localMedia.getArg0()));
                                    continue;
                                }
                                //重中之重，，要保持顺序
                                if(data != null && data.size()>index){
                                    resultVo.data.add(data.get(index));
                                    index ++;
                                }
                            }
                            // The submission shows its own progress, while the upload dialog is
                            // cancelled at the top of onSuccess.
                            addBean.pictures = resultVo.getUrlJson();
                            user_doSaleServiceActivityOrder(addBean);
                            return;
                        }
                        // A rejected token broadcasts a logout event instead of showing the server
                        // message.
                        if(resultData.isTokenInvalid()){
                            EventBusSend.sendMsgLogout();
                            return;
                        }
                        view.showToastCustomWrong(resultData.message);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // The fraction 0..1 is scaled to a percentage and truncated. For example,
                        // 0.456 becomes 45.6 and then 45.
                        float ff = progress.fraction * 100;
                        pdDialog.setProgress((int) ff);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // The HTTP message is shown here. Nothing is submitted on this path, so
                        // the bean keeps its previous pictures value.
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }
                });

    }

    /**
     * 获取订单详情
     */
    public void user_getActivityOrderInfo(int activityOrderId){
        // Uses the inline loading state rather than a progress dialog. An HTTP error switches the
        // page to its no-data state.
        view.visibleLoading();
        Map<String,String> map = Datas.paramsOf(
                "token",AccountUtil.getInstance().getToken(),
                "activityOrderId",""+activityOrderId
        );
        Call<ApiResponseBody<TravelOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivityOrderInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (response.isSuccessful()) {
                    view.respActivityOrderInfo(response.body().getResult());
                }else{
                    view.visibleNoData();
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable throwable) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                ApiException exception = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 获取可退款信息
     */
    public void user_getSaleServiceNeedInfo(int orderId){
        // Asks for the refundable details of an order, shown through the inline loading state.
        view.visibleLoading();
        Map<String,String> map = Datas.paramsOf(
                "token",AccountUtil.getInstance().getToken(),
                "orderId",""+orderId
        );
        Call<ApiResponseBody<TravelRefundInfoVo>> call = ServiceUtil.createService(APIService.class).user_getSaleServiceNeedInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelRefundInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelRefundInfoVo>> call, Response<ApiResponseBody<TravelRefundInfoVo>> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (response.isSuccessful()) {
                    view.respTravelRefundInfo(response.body().getResult());
                }else{
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelRefundInfoVo>> call, Throwable throwable) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // On a network failure the view receives null, so respTravelRefundInfo must cope
                // with missing info. An HTTP error only shows a toast and does not call it.
                view.respTravelRefundInfo(null);
                ApiException exception = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 获取售后详情
     */
    public void user_getActivitySaleServiceOrderInfo(int saleServiceId){
        // Shows a progress dialog rather than the loading state. Neither failure path switches the
        // page to no-data.
        view.showProgress();
        Map<String,String> map = Datas.paramsOf(
                "token",AccountUtil.getInstance().getToken(),
                "saleServiceId",""+saleServiceId
        );
        Call<ApiResponseBody<TravelSaleServiceInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivitySaleServiceOrderInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelSaleServiceInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Response<ApiResponseBody<TravelSaleServiceInfoVo>> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (response.isSuccessful()) {
                    view.respActivitySaleService(response.body().getResult());
                }else{
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Throwable throwable) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
}
