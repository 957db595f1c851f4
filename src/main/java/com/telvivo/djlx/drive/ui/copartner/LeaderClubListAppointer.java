/*
 * Loads one page of the leader list for LeaderClubListFragment through
 * APIService.user_getLeaderList and hands the result to the fragment's respListData. The call is
 * registered with retrofitCallAdd before it is enqueued and removed when it completes. Both
 * callbacks clear the progress and loading states first, and every failure path passes null to
 * respListData.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.LeaderListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderClubListAppointer extends BaseAppointer<LeaderClubListFragment> {

    public LeaderClubListAppointer(LeaderClubListFragment view) {
        super(view);
    }

    /**
     * Sends provinceName under the key "name" and cityName under "city"; page and pageSize go as
     * decimal strings, so page 2 becomes "2".
     */
    public void user_getLeaderList(String provinceName, String cityName, int page, int pageSize) {
        Map<String, String> mapParams = Datas.paramsOf("name", provinceName,
                "city", cityName,
                "page", "" + page,
                "pageSize", "" + pageSize
        );
        Call<ApiResponseBody<LeaderListVo>> call = ServiceUtil.createService(APIService.class).user_getLeaderList(mapParams);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LeaderListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LeaderListVo>> call, Response<ApiResponseBody<LeaderListVo>> response) {
                // A canceled call stops here, before retrofitCallRemove or any call on the view.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A failed HTTP status passes null to respListData, as a failed load does, then
                // shows a toast.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LeaderListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                // ExceptionHandle maps the throwable to an ApiException, and its message is shown
                // in the error toast.
                ApiException apiEx = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiEx.getMessage());
            }
        });
    }
}
