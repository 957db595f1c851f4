/*
 * Fetches the current user's personal info for the trip schedule screen. user_getPersonInfo shows
 * the loading view, sends the account token through a Retrofit call registered with the base
 * class, and, on reply or failure, hides progress and every state view on TrapSubScheduleFragment.
 * It shows a toast only when the reply is unsuccessful or the call fails.
 */
package com.telvivo.djlx.drive.ui.travel;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class  TrapSubScheduleAppointer extends BaseAppointer<TrapSubScheduleFragment> {

	public TrapSubScheduleAppointer(TrapSubScheduleFragment view) {
		super(view);
	}

	public void user_getPersonInfo() {
		view.visibleLoading();
		Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());

		Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(map);
		retrofitCallAdd(call);
		call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
			@Override
			public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
				// A cancelled call returns before it removes itself or touches the fragment, so no
				// view update follows cancellation.
				if (call.isCanceled()) {
					return;
				}
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleAll();
				if (!response.isSuccessful()) {
					view.showToast(response.message());
					return;
				}
			}

			@Override
			public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
				if (call.isCanceled()) {
					return;
				}
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleAll();
				// Failures are mapped through ExceptionHandle, so the toast shows its message
				// rather than the raw throwable.
				ApiException apiException = ExceptionHandle.handleException(t);
				view.showToastCustomWrong(apiException.getMessage());
			}
		});
	}
}
