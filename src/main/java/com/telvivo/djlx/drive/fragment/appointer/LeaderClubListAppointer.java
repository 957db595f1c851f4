/*
 * Loads one page of leaders, filtered by name and city, and passes the LeaderListVo result to the
 * fragment's respListData. The callbacks clear the progress, loading and state views first. A
 * failure also sends null to respListData and then shows the handled error message.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.LeaderClubListFragment;
import com.telvivo.djlx.drive.model.LeaderListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderClubListAppointer extends BaseAppointer<LeaderClubListFragment> {

    public LeaderClubListAppointer(LeaderClubListFragment view) {
        super(view);
    }

    /**
     * 全部达人
     *
     * @param name      达人搜名称
     * @param city      城市
     * @param page      页码
     * @param pageSize  每页条数
     */
    public void user_getLeaderList(String name, String city, int page, int pageSize) {
        // The name and city are passed as given, and the page and page size are turned into
        // decimal strings.
        Map<String, String> params = Datas.paramsOf("name", name, "city", city, "page", page + "", "pageSize", pageSize + "");

        ServiceUtil.createService(APIService.class)
                .user_getLeaderList(params)
                .enqueue(new Callback<ApiResponseBody<LeaderListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<LeaderListVo>> call, Response<ApiResponseBody<LeaderListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // All state views are hidden before the status check, so both the success
                        // and error branches start from a cleared screen.
                        view.inVisibleAll();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<LeaderListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // Passing null lets the fragment's list handling run, for example to end a
                        // refresh or load-more, even though no data arrived. The toast comes after
                        // it.
                        view.respListData(null);

                        // ExceptionHandle maps the Throwable to an ApiException whose message is
                        // shown.
                        ApiException apiException = ExceptionHandle.handleException( t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }


}
