/*
 * Submits an after-sale or refund request for a goods order, and loads the order and after-sale
 * records that RefundGoodApplyFragment shows. submitRefund picks the path. With no picked media it
 * posts the form straight away. Otherwise uploadFilePic uploads, through OkGo, only the pictures
 * not yet on the server. It then merges the returned entries with the earlier ones in mediaList
 * order, stores them as JSON in addBean.pictures and posts the form. The two loaders each send the
 * account token and one id, then pass the result to the fragment or show its no-data state.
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
import com.telvivo.djlx.drive.model.bean.GoodOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.GoodSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.bean.RefundGoodAddBean;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.fragment.RefundGoodApplyFragment;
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

public class RefundGoodApplyAppointer extends BaseAppointer<RefundGoodApplyFragment> {

    public RefundGoodApplyAppointer(RefundGoodApplyFragment view) {
        super(view);
    }
    /**
     * 退款申请
     */
    public void submitRefund(RefundGoodAddBean addBean){
        // A null bean is ignored without feedback; uploadFilePic repeats the empty-media check
        // below.
        if(addBean==null){
            return;
        }
        if(addBean.mediaList==null||addBean.mediaList.size()==0){
            user_doSaleServiceActivityOrder(addBean);
        }else{
            uploadFilePic(addBean);
        }
    }



    /**
     * Posts the after-sale form from addBean. When media exist, its pictures field must already
     * hold the URL JSON built by uploadFilePic. A saleServiceId of 0 is sent as an empty string,
     * so 0 becomes "" while 15 becomes "15". On success the server's message is shown as a toast
     * and respSaleServiceGood is called. Both failure paths only dismiss the progress and show a
     * toast.
     */
    public void user_doSaleServiceActivityOrder(RefundGoodAddBean addBean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf
                ("goodsOrderId",addBean.goodsOrderId+""
                ,"pictures",addBean.pictures
                ,"refundReason", addBean.refundReason
                ,"goodsOrderListIds", addBean.goodsOrderListIds
                ,"remark", addBean.remark
                ,"saleServiceId", addBean.saleServiceId==0?"":addBean.saleServiceId+""
                ,"type", addBean.type+"");

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doSaleServiceGoodsOrder(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.showToast(response.body().getMessage());
                view.respSaleServiceGood();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Requires a logged-in account; otherwise it opens the login page and nothing is uploaded or
     * submitted. The upload sends only media whose arg0 is empty, then rebuilds the full list so
     * the entries keep the order of mediaList.
     */
    public void uploadFilePic(final RefundGoodAddBean addBean) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        final List<LocalMedia> mediaList = addBean.mediaList;

        // With no media the form is posted at once, and pictures is left as it is.
        if (mediaList == null || mediaList.size() == 0) {
            user_doSaleServiceActivityOrder(addBean);

            return;
        }

        List<File> files = new ArrayList<>();

        // Media with arg0 set were uploaded before; only the rest need uploading
        for (LocalMedia media : mediaList) {
            if (!TextUtils.isEmpty(media.getArg0())) {
                continue;
            }
            // Files are collected in mediaList order, skipping media that already have arg0. The
            // index-based merge in onSuccess relies on this order.
            String imageRealPath = PhotoPickUtil.getImageRealPath(media);
            files.add(new File(imageRealPath));
        }

        // If every media item already has arg0, nothing is uploaded. Each arg0 JSON is parsed back
        // into an UploadFileVo, and the list is serialized straight into pictures.
        if (files.size() == 0) {
            RespUploadFileVo emptyResp = new RespUploadFileVo();
            emptyResp.data = new ArrayList<>();
            for (LocalMedia media : mediaList) {
                UploadFileVo uploadFileVo = new UploadFileVo();
                emptyResp.data.add(uploadFileVo.parseJson(media.getArg0()));
            }
            addBean.pictures = emptyResp.getUrlJson();
            user_doSaleServiceActivityOrder(addBean);
            return;
        }

        // The horizontal dialog cannot be cancelled by the user, so it blocks the screen until the
        // upload ends. uploadProgress moves it from 0 to 100.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // The upload goes through OkGo, not Retrofit, so retrofitCallAdd does not track it. It is
        // tagged with this appointer and sends the token, type "1" and every pending file under
        // the same "file" field.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files)
                .execute(new StringCallback() {

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction runs from 0 to 1, so a fraction of 0.42 sets the progress to
                        // 42.
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog is also cancelled here, besides in onSuccess and onError.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // The body is parsed with the shared Gson instance. A null result, for
                        // example from an empty body, ends here with a toast and nothing is
                        // submitted.
                        RespUploadFileVo uploadFile = Gsons.get().fromJson(response.body(),
                                RespUploadFileVo.class);
                        if (uploadFile == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (uploadFile.isOk()) {
                            List<UploadFileVo> netList = uploadFile.data;
                            RespUploadFileVo result = new RespUploadFileVo();
                            result.data = new ArrayList<>();
                            // index steps through netList, which holds only the newly uploaded
                            // files in upload order. Example: media A (arg0 set), B and C (no
                            // arg0) with netList [b, c] give [A, b, c]. If netList is shorter than
                            // the new media, the extra media are left out of pictures.
                            int index = 0;
                            for (LocalMedia itemMedia : mediaList) {
                                if (!TextUtils.isEmpty(itemMedia.getArg0())) {
                                    UploadFileVo uploadFileVo = new UploadFileVo();
                                    result.data.add(uploadFileVo.parseJson(itemMedia.getArg0()));
                                    continue;
                                }
                                if (netList != null && netList.size() > index) {
                                    result.data.add(netList.get(index));
                                    ++index;
                                }
                            }
                            addBean.pictures = result.getUrlJson();
                            user_doSaleServiceActivityOrder(addBean);
                        } else if (uploadFile.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(uploadFile.message);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }
                });

    }

    /**
     *  根据订单orderId获取订单信息
     */
    public void user_getGoodsOrderInfo(int orderId) {
        view.visibleLoading();
        // The order id is sent under the key goodsOderId, together with the account token.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsOderId", orderId+"");
        Call<ApiResponseBody<GoodOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsOrderInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodOrderInfoVo>> call, Response<ApiResponseBody<GoodOrderInfoVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Both failure paths end with visibleNoData, so the screen shows its empty state
                // rather than partial content.
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                view.respGoodOrderInfo(response.body().getResult());
            }
            @Override
            public void onFailure(Call<ApiResponseBody<GoodOrderInfoVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    /**
     *  根据售后saleServiceId获取售后信息
     */
    public void user_getGoodsOrderSaleServiceInfo(int saleServiceId) {
        // Works the same way as the order loader, keyed by saleServiceId; the result goes to
        // respGoodSaleService.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId+"");
        Call<ApiResponseBody<GoodSaleServiceInfoVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsOrderSaleServiceInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodSaleServiceInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodSaleServiceInfoVo>> call, Response<ApiResponseBody<GoodSaleServiceInfoVo>> response) {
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
                view.respGoodSaleService(response.body().getResult());
            }
            @Override
            public void onFailure(Call<ApiResponseBody<GoodSaleServiceInfoVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }



}
