/*
 * Requests the logged-in user's profile for GoodSubImageTxtFragment, using the token held by
 * AccountUtil, and manages the loading views around the call. The response body is not passed to
 * the fragment: success only clears the loading state, and errors show a toast.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.GoodSubImageTxtFragment;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodSubImageTxtAppointer extends BaseAppointer<GoodSubImageTxtFragment> {
    public GoodSubImageTxtAppointer(GoodSubImageTxtFragment view) {
        super(view);
    }


    public void user_getPersonInfo(){
        // The full loading view is shown before the request; both callbacks clear it with
        // inVisibleAll, so it is removed on success, HTTP error and transport failure alike.
        view.visibleLoading();
        Map<String , String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class)
                .user_getPersonInfo(map)
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // No return is needed after the toast because nothing follows; the
                        // UserInfoBean result is not read on either branch.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
