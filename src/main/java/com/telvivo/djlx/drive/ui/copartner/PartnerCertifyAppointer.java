/*
 * Sends the Retrofit requests for PartnerCertifyFragment and reports results back through its view
 * methods. Each call is registered with retrofitCallAdd before enqueue and removed when it
 * completes. A canceled call returns before it touches the view. Both callbacks clear progress and
 * loading states before they branch on success or failure.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.PartnerInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerCertifyAppointer extends BaseAppointer<PartnerCertifyFragment> {

	public PartnerCertifyAppointer(PartnerCertifyFragment view) {
		super(view);
	}

	/**
	 * Sends the id as a string parameter, so an id of 0 is sent as "0". A successful result goes
	 * to respPartnerInfo, and failures show the no-data state.
	 */
	public void user_getPartnerInfo(int partnerId) {
		Map<String, String> paramsMap = Datas.paramsOf("partnerId", "" + partnerId);
		Call<ApiResponseBody<PartnerInfoVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerInfo
				(paramsMap);
		retrofitCallAdd(call);
		call.enqueue(new Callback<ApiResponseBody<PartnerInfoVo>>() {
			@Override
			public void onResponse(Call<ApiResponseBody<PartnerInfoVo>> call, Response<ApiResponseBody<PartnerInfoVo>> response) {
				// Checked before removal and before any view call, so a canceled request leaves
				// the view as it is.
				if (call.isCanceled()) {
					return;
				}
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleAll();
				// For a non-2xx status, the no-data state and the HTTP status message as a toast are
				// shown and no data is passed on. The body is read only after this check.
				if (!response.isSuccessful()) {
					view.visibleNoData();
					view.showToast(response.message());
					return;
				}
				// The result is passed on even when it is null, and respPartnerInfo ignores a null
				// result.
				PartnerInfoVo vo = response.body().getResult();
				view.respPartnerInfo(vo);
			}

			@Override
			public void onFailure(Call<ApiResponseBody<PartnerInfoVo>> call, Throwable t) {
				if (call.isCanceled()) {
					return;
				}
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleAll();
				// The network-failure path shows the no-data state, as the HTTP-error path above does.
				view.visibleNoData();
				ApiException exception = ExceptionHandle.handleException(t);
				view.showToastCustomWrong(exception.getMessage());
			}
		});
	}

	/**
	 * Shows the loading state, then sends the stored account token. A successful response only
	 * clears the progress and loading states and passes nothing on.
	 */
	public void user_getPersonInfo() {
		view.visibleLoading();
		Map<String, String> paramsMap = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
		Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo
				(paramsMap);
		retrofitCallAdd(call);
		call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
			@Override
			public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
				if (call.isCanceled()) {
					return;
				}
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleAll();
				// Unlike user_getPartnerInfo, an HTTP error here only shows a toast and does not
				// show the no-data state.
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
				// ExceptionHandle turns the throwable into an ApiException whose message is shown
				// in the custom error toast.
				ApiException exception = ExceptionHandle.handleException(t);
				view.showToastCustomWrong(exception.getMessage());
			}
		});
	}
}
