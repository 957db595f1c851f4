/*
 * Fetches one page of the partner list over Retrofit and hands the outcome back to
 * PartnerListFragment. Each request builds a string parameter map, registers the Call with the
 * base class through retrofitCallAdd, and then enqueues it. Both callbacks return early on a
 * cancelled call; otherwise they untrack it and clear the progress and loading views. The
 * callbacks that run always end with respListData, given either the result or null, so the
 * fragment closes its paging state on success, HTTP error and network failure alike.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.PartnerListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerListAppointer extends BaseAppointer<PartnerListFragment> {

    public PartnerListAppointer(PartnerListFragment view) {
        super(view);
    }

    /**
     * 合作伙伴列表
     */
    public void user_getPartnerList(String name, String city, int page, int pageSize) {
        // The map holds only strings, so page and pageSize are sent as text, for example page 2
        // and pageSize 30 become "2" and "30"; name and city are passed as the fragment holds
        // them, and city can be null.
        Map<String, String> stringStringMap = Datas.paramsOf(
                "name", name,
                "city", city,
                "page", page + "",
                "pageSize", pageSize + ""
        );
        APIService apiService = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<PartnerListVo>> call = apiService.user_getPartnerList(stringStringMap);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerListVo>> call, Response<ApiResponseBody<PartnerListVo>> response) {
                // A cancelled call stops here, before any view method runs, so nothing updates the
                // fragment once its request has been cancelled.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx status passes null to respListData, as a failed load does, then shows
                // the status message.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                // getResult may still be null for a 2xx body, and respListData handles that the
                // same way as a failed load.
                PartnerListVo resultVo = response.body().getResult();
                view.respListData(resultVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);

                // The Throwable is mapped to an ApiException only to get a message for the error
                // toast.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

}
