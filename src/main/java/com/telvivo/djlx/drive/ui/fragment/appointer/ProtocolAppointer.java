/*
 * Loads one item of system base information for ProtocolFragment, chosen by the type string.
 * app_getBaseInfo shows progress, sends type to getBaseInfo, and on a 2xx status logs the result
 * under the tag "current" before passing the same BaseInfoVo to respBaseInfoVo. Errors only
 * dismiss the progress and loading views and show a toast.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.ProtocolFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProtocolAppointer extends BaseAppointer<ProtocolFragment> {
    public ProtocolAppointer(ProtocolFragment sView) {
        super(sView);
    }

    /**
     * 获取系统基本信息
     */
    public void app_getBaseInfo(String type) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("type", type);
        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class).getBaseInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                // Only inVisibleLoading is called here, not the inVisibleAll used by the order
                // screens.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The result's toString is logged first, then the same object is read again from
                // the body for the view.
                LogUtil.D("current", response.body().getResult().toString());
                BaseInfoVo bean = response.body().getResult();
                view.respBaseInfoVo(bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // The raw Throwable message is shown directly, without ExceptionHandle, so the
                // text is whatever the network or parsing layer produced.
                view.showToast(t.getMessage());
            }
        });
    }
}
