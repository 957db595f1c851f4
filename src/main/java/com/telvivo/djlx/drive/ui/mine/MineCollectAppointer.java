/*
 * Requests the signed-in user's profile for the favourites screen and drives the fragment's
 * loading state around the call. The call is registered with the base class before it is queued
 * and removed once a callback arrives. Both callbacks return at once if the call was cancelled, so
 * no view method runs from them after cancellation.
 */
package com.telvivo.djlx.drive.ui.mine;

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

/**
 * 我的收藏
 */
public class MineCollectAppointer extends BaseAppointer<MineCollectFragment> {

	public MineCollectAppointer(MineCollectFragment view) {
		super(view);
	}

	/**
	* 获取个人信息
	* token String Y 登录判断
	*/

	public void user_getPersonInfo() {
		view.visibleLoading();

		Map<String, String> paramsMap = Datas.paramsOf(
			"token", AccountUtil.getInstance().getToken());

		Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).
			user_getPersonInfo(paramsMap);

		retrofitCallAdd(call);
		call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
			@Override
			public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
				// A cancelled call skips every view update here, including dismissing the progress
				// indicator.
				if (call.isCanceled()) return;
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleAll();

				if (!response.isSuccessful()) {
					view.showToast(response.message());
				}
			}

			@Override
			public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
				if (call.isCanceled()) return;
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleAll();

				// The raw failure is converted to an ApiException, and its message is shown as the
				// error toast.
				ApiException exception = ExceptionHandle.handleException(t);
				view.showToastCustomWrong(exception.getMessage());
			}
		});
	}

}
