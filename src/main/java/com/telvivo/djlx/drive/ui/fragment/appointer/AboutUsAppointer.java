/*
 * Loads the about-us text for AboutFragment. app_getBaseInfo shows progress and requests base info
 * of type "2". When the request completes it hides the progress and loading views, then shows
 * either the returned text or an error toast.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.AboutFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsAppointer extends BaseAppointer<AboutFragment> {
    public AboutUsAppointer(AboutFragment view) {
        super(view);
    }

    public void app_getBaseInfo() {
        view.showProgress();
        Map<String, String> paramsOf = Datas.paramsOf("type", "2");
        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class).getBaseInfo(paramsOf);
        // Registering the call with the base class pairs with retrofitCallRemove in both
        // callbacks. A canceled call returns before removal and before any view update.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A non-2xx status ends here with its status message as a toast. A 2xx response
                // goes on to read result.text from the body.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ApiResponseBody<BaseInfoVo> body = response.body();
                BaseInfoVo result = body.getResult();
                view.respBaseInfo(result.text);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A network or conversion failure shows the exception's message.
                view.showToast(t.getMessage());
            }
        });
    }

}
