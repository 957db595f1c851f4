/*
 * Backs the goods after-sale detail screen with four Retrofit requests: load the after-sale
 * record, cancel it, attach a return shipment's carrier and tracking number, and read the server
 * time. Each call is asynchronous and independent of the others. A result reaches the fragment
 * through a matching resp* method, while non-2xx replies and transport failures end in a toast.
 * The first three clear the fragment's progress and hide its content indicators before reacting.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.RefundGoodDetailFragment;
import com.telvivo.djlx.drive.model.GoodSaleServiceInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundGoodDetailAppointer extends BaseAppointer<RefundGoodDetailFragment> {

    public RefundGoodDetailAppointer(RefundGoodDetailFragment baseView) {
        super(baseView);
    }

    //获取售后服务单详情
    public void user_getGoodsOrderSaleServiceInfo(int saleServiceId) {
        // Shows the loading state while the record loads. On a transport failure the screen falls
        // back to its no-data state, while a non-2xx reply only toasts the reason phrase.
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

    public void user_cancelSaleServiceGoods(int saleServiceId) {
        // Cancels the after-sale record behind the progress indicator rather than the loading
        // state. respCancelSaleServiceGoods fires only on a 2xx reply.
        view.showProgress();

        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId + "");

        ServiceUtil.createService(APIService.class)
                .user_cancelSaleServiceGoods(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respCancelSaleServiceGoods();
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

    public void user_addGoodsOrderPostNum(int saleServiceId, String postCompany, String postNumber) {
        view.showProgress();

        // The carrier name and tracking number go into the request as given, alongside the token
        // and the record id.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId + "",
                "postCompany", postCompany,
                "postNumber", postNumber);

        ServiceUtil.createService(APIService.class)
                .user_addGoodsOrderPostNum(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // respAddGoodsOrderPost runs only after a 2xx reply; both kinds of failure
                        // end in a toast alone.
                        view.respAddGoodsOrderPost();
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

    //获取服务器时间
    public void getServeDate() {
        // Asks the server for its current time. No indicator is shown or cleared, so only errors
        // are visible to the user.
        Map<String, String> params = Datas.paramsOf(
                "location", "1");
        ServiceUtil.createService(APIService.class)
                .getServeDate(params)
                .enqueue(new Callback<ApiResponseBody>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The untyped result object is converted with toString before it reaches
                        // respServeDate, so the fragment receives the server time in whatever text
                        // form that object prints.
                        Object object = response.body().getResult();
                        view.respServeDate(object.toString());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        // Transport failures only show a toast, and respServeDate is not called in
                        // this case.
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

}
