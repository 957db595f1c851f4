/*
 * Presenter for TravelCollectListFragment that handles a paged ActivityCollectVo request and a
 * city check. user_collectActivity requests one page and passes the result to respListData. It
 * also passes null to respListData on a transport failure, so the fragment gets a callback on that
 * path too. judgeCityIsOpen shows progress, sends the city and returns the JudgeCityVo together
 * with the city it asked about. Both requests run asynchronously, so results arrive in completion
 * order, not call order.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TravelCollectListFragment;
import com.telvivo.djlx.drive.model.ActivityCollectVo;
import com.telvivo.djlx.drive.model.JudgeCityVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelCollectListAppointer extends BaseAppointer<TravelCollectListFragment> {

    public TravelCollectListAppointer(TravelCollectListFragment view) {
        super(view);
    }

    /**
     * page and pageSize go out as decimal strings, so page 3 and pageSize 20 become "3" and "20".
     * No progress is shown here, though each callback still calls dismissProgress.
     */
    public void user_collectActivity(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("page", page + "",
                "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class)
                .user_collectActivity(params)
                .enqueue(new Callback<ApiResponseBody<ActivityCollectVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<ActivityCollectVo>> call, Response<ApiResponseBody<ActivityCollectVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // A non-2xx status only shows a toast and returns, so respListData is not
                        // called on this path, unlike onFailure below.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<ActivityCollectVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // null marks a failed page for the fragment and is delivered before the
                        // error toast.
                        view.respListData(null);

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * city is final so the callback can pass it to respJudgeCityIsOpen alongside the server's
     * answer.
     */
    public void judgeCityIsOpen(final String city) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("city", city);
        ServiceUtil.createService(APIService.class)
                .judgeCityIsOpen(params)
                .enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call, Response<ApiResponseBody<JudgeCityVo>> response) {
                        // Neither callback of this request calls inVisibleAll, unlike the list
                        // request above.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respJudgeCityIsOpen(city, response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t) {
                        // A transport failure shows no toast; the view is switched to its no-data
                        // state instead.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.visibleNoData();
                    }
                });
    }


}
