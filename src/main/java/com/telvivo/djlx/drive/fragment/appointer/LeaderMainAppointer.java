/*
 * Fetches one leader's detail by id and passes the LeaderDetailVo result to respLeaderDetail. Both
 * callbacks dismiss the progress and hide all state views. A failure also shows the no-data state
 * along with the handled error message.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.LeaderMainFragment;
import com.telvivo.djlx.drive.model.LeaderDetailVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderMainAppointer extends BaseAppointer<LeaderMainFragment> {

    public LeaderMainAppointer(LeaderMainFragment view) {
        super(view);
    }

    /**
     *  达人主页详情
     *
     * @param leaderId  达人id
     */
    public void user_leaderDetail(int leaderId) {
        // The integer id is sent as its decimal text, for example 42 becomes "42".
        Map<String, String> params = Datas.paramsOf("leaderId", leaderId + "");

        ServiceUtil.createService(APIService.class)
                .user_leaderDetail(params)
                .enqueue(new Callback<ApiResponseBody<LeaderDetailVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<LeaderDetailVo>> call, Response<ApiResponseBody<LeaderDetailVo>> response) {
                        view.dismissProgress();
                        // Only inVisibleAll is called here, not inVisibleLoading.
                        view.inVisibleAll();
                        // A non-2xx status shows the status message and leaves the page without
                        // detail data. Unlike onFailure, it does not show the no-data state.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respLeaderDetail(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<LeaderDetailVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // The no-data state is shown before the toast, so the page shows an empty
                        // placeholder behind the error message.
                        view.visibleNoData();

                        ApiException apiException = ExceptionHandle.handleException( t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
