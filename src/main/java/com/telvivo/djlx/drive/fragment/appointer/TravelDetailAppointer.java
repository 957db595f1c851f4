/*
 * Serves an activity detail screen. It loads the detail by id, toggles the activity's favourite
 * state, and records a detail-page visit, sending each outcome to the fragment held as `view`. The
 * favourite toggle needs a logged-in account and sends the login page otherwise. The visit record
 * is skipped without notice for logged-out users. The favourite request sends the opposite of the
 * current isLike value and, on success, reports that same opposite value to the fragment together
 * with the TextView to update.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.TravelDetailFragment;
import com.telvivo.djlx.drive.model.TravelDetailVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelDetailAppointer extends BaseAppointer<TravelDetailFragment> {

    public TravelDetailAppointer(TravelDetailFragment view) {
        super(view);
    }

    /** 获取详情信息 */
    public void user_activityDetail(int activityId) {
        // This method shows no progress itself; its callbacks dismiss whatever progress the
        // fragment is showing.
        Map<String, String> map = Datas.paramsOf("activityId", activityId+"");
        ServiceUtil.createService(APIService.class)
                .user_activityDetail(map)
                .enqueue(new Callback<ApiResponseBody<TravelDetailVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<TravelDetailVo>> call, Response<ApiResponseBody<TravelDetailVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respActivityDetail(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<TravelDetailVo>> call, Throwable t_) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // A transport failure also shows the no-data view. An HTTP error status
                        // above only shows a toast and leaves the view empty.
                        view.visibleNoData();
                        ApiException e = ExceptionHandle.handleException(t_);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }

    /** 新增收藏 */
    public void user_addUserLike(final TravelDetailVo result, final TextView tv_collect) {
        // When no account is logged in, the login page opens and no request is sent.
        if(!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // The new state is the opposite of the current one: isLike 1 sends "0", and any other
        // value, such as 0, sends "1". type "3" goes with every favourite request.
        Map<String, String> map = Datas.paramsOf("id", result.activityId+"",
                "isLike", result.isLike == 1?"0":"1",
                "type", "3");
        ServiceUtil.createService(APIService.class)
                .user_addUserLike(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The new state is worked out again from result.isLike, which this class
                        // does not change, so the value reported matches the one sent; e.g. isLike
                        // 1 gives 0.
                        view.respAddUserLike(result.isLike == 1?0:1, tv_collect);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t_) {
                        view.dismissProgress();
                        ApiException e = ExceptionHandle.handleException(t_);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }

    /** 新增热门详情页记录（旅游为例） */
    public void user_addStatisticPage(int id, String recommendCode) {
        // Visit records are sent only for logged-in users; for others the method returns without
        // notice.
        if(!AccountUtil.getInstance().hasLogin()) return;

        // channelType "1" and pageType "4" are fixed; objectId is the shown item's id and
        // recommendCode is passed through as given.
        Map<String, String> map = Datas.paramsOf("channelType", "1",
                "pageType", "4",
                "objectId", id+"",
                "recommendCode", recommendCode);
        ServiceUtil.createService(APIService.class)
                .user_addStatisticPage(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // The reply has no data to use. Only an HTTP error status shows a toast,
                        // and a transport failure only dismisses progress.
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t_) {
                        view.dismissProgress();
                    }
                });
    }



}
