/*
 * Requests the score settings list with type "3" for DialogLoginFirstActivity and passes the
 * result to the activity's respAdvertisement. Unlike the other appointers, its callbacks never
 * touch progress or loading views, and failures use the plain showToast.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.ScoreVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.activity.DialogLoginFirstActivity;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogLoginFirstAppointer extends BaseAppointer<DialogLoginFirstActivity> {

    public DialogLoginFirstAppointer(DialogLoginFirstActivity view) {
        super(view);
    }

    public void getScoreSetting() {
        // The type is sent as the literal string "3".
        Map<String, String> params = Datas.paramsOf("type", "3");
        Call<ApiResponseBody<List<ScoreVo>>> call = ServiceUtil.createService(APIService.class).getScoreSetting(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<ScoreVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ScoreVo>>> call, Response<ApiResponseBody<List<ScoreVo>>> response) {
                // A cancelled call returns without unregistering it or updating the activity.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                if (!response.isSuccessful()) {
                    // A non-2xx HTTP status shows Retrofit's status message and skips
                    // respAdvertisement.
                    view.showToast(response.message());
                    return;
                }
                // The result list, which may be null, goes to respAdvertisement unchanged.
                view.respAdvertisement(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ScoreVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                ApiException exception = ExceptionHandle.handleException(t);
                // Failure messages use plain showToast, the same as the HTTP error path above.
                view.showToast(exception.getMessage());
            }
        });
    }

}
