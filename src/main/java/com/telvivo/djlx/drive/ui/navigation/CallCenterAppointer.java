/*
 * Requests base info with type "17" for the user's chosen city and hands the result to
 * CallCenterActivity. Progress is shown before the request. On any reply or failure that is not
 * cancelled, the call is removed from the base appointer's list and progress is dismissed. A
 * cancelled call returns at once, so its progress is not dismissed here.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallCenterAppointer extends BaseAppointer<CallCenterActivity> {
    public CallCenterAppointer(CallCenterActivity view) {
        super(view);
    }

    public void app_getBaseInfo(){
        this.view.showProgress();
        AMapLocationVO opt_location = AccountUtil.getInstance().getOptLocation();

        // If no chosen location is stored, the city parameter is sent as an empty string instead
        // of failing.
        Map<String, String> params = Datas.paramsOf("type", "17","city", opt_location==null?"":opt_location.poiCity);
        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class).getBaseInfo(params);
        // The base appointer holds the call from here until a non-cancelled callback removes it.
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (response.isSuccessful()) {

                    // Only the HTTP status is checked; the result inside the body goes to the
                    // activity as is, and the activity ignores null.
                    BaseInfoVo result = response.body().getResult();

                    view.respBaseInfo(result);
                } else {
                    // An HTTP error shows the response's status message, and a transport failure
                    // below shows the throwable's message.
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
