/*
 * Fetches one page of the user's collected goods and reports it to GoodCollectListFragment. Each
 * request is registered with the base appointer while in flight and removed when it ends. For any
 * call that was not canceled, the fragment's loading indicators are cleared, and respListData
 * receives either the result or null.
 */
package com.telvivo.djlx.drive.ui.mall;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.GoodListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodCollectListAppointer extends BaseAppointer<GoodCollectListFragment> {

	public GoodCollectListAppointer(GoodCollectListFragment view) {
		super(view);
	}

	public void user_collectGoods(String keyword ,int categoryId, int page, int pageSize){
		// A categoryId of 0 is sent as an empty string rather than "0". The page and pageSize
		// values are sent as strings.
		Map<String, String> params = Datas.paramsOf("name", keyword,
				"categoryId", categoryId == 0 ? "" : categoryId+"",
				"page", page+"", "pageSize", pageSize+"");
		APIService apiService = ServiceUtil.createService(APIService.class);
		Call<ApiResponseBody<GoodListVo>> call = apiService.user_collectGoods(params);
		retrofitCallAdd(call);

		call.enqueue(new Callback<ApiResponseBody<GoodListVo>>() {
			@Override
			public void onResponse(Call<ApiResponseBody<GoodListVo>> call, Response<ApiResponseBody<GoodListVo>> response) {
				// Canceled calls return before any view update or removal from the tracked calls.
				if (call.isCanceled()) {
					return;
				}
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleLoading();
				view.inVisibleAll();
				// On an HTTP error the message is shown and null is passed, as in onFailure.
				if (!response.isSuccessful()) {
					view.showToast(response.message());
					view.respListData(null);
					return;
				}
				view.respListData(response.body().getResult());
			}

			@Override
			public void onFailure(Call<ApiResponseBody<GoodListVo>> call, Throwable t) {
				if (call.isCanceled()) {
					return;
				}
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleLoading();
				view.inVisibleAll();
				view.respListData(null);
				// The throwable is mapped to an ApiException, and its message is shown as an error
				// toast. This happens after the list has already been given null.
				ApiException apiException = ExceptionHandle.handleException(t);
				view.showToastCustomWrong(apiException.getMessage());
			}
		});
	}



}
