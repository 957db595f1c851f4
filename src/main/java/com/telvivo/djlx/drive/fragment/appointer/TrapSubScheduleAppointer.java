/*
 * Asks the server for the signed-in user's profile on behalf of TrapSubScheduleFragment.
 * user_getPersonInfo calls visibleLoading and then enqueues an asynchronous request carrying the
 * AccountUtil token. Both callbacks call dismissProgress and inVisibleAll before anything else.
 * After that the fragment hears only about errors, as toasts.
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
import com.telvivo.djlx.drive.fragment.TrapSubScheduleFragment;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrapSubScheduleAppointer extends BaseAppointer<TrapSubScheduleFragment> {

    public TrapSubScheduleAppointer(TrapSubScheduleFragment view) {
        super(view);
    }

    public void user_getPersonInfo() { // 获取个人信息
        view.visibleLoading();
        // The token is read from the AccountUtil singleton at call time; this presenter keeps no
        // copy.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());

        ServiceUtil.createService(APIService.class)
                .user_getPersonInfo(params)
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // A non-2xx status shows the HTTP status message. A 2xx response ends here
                        // with nothing passed to the view.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();

                        // Transport or conversion failures become an ApiException, whose message
                        // is shown as an error toast.
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
