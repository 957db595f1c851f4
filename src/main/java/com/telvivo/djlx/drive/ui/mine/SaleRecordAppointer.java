/*
 * Sends two network requests for the sale-record screen through Retrofit and reports the results
 * back to the owning SaleRecordFragment. Each request is registered with retrofitCallAdd before it
 * is enqueued and removed again in its callback. Callbacks for a cancelled call return at once
 * without touching the view. The list request hands its result, or null on any failure, to
 * respListData, so the fragment can end paging and show the empty state. The follow request only
 * hides progress and reports errors.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.SaleRecordListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaleRecordAppointer extends BaseAppointer<SaleRecordFragment> {
    public SaleRecordAppointer(SaleRecordFragment view) {
        super(view);
    }

    //user/getSaleRecordList 用户中心 销售记录列表
    public void user_getSaleRecordList(String keywords, int page, int pageSize) {
        // Page and size go out as decimal strings, so page 2 is sent as "2".
        Map<String, String> map = Datas.paramsOf(
                "keywords", keywords,
                "page", page + "",
                "pageSize", pageSize + ""
        );
        Call<ApiResponseBody<SaleRecordListVo>> call = ServiceUtil.createService(APIService.class).user_getSaleRecordList(map);
        // The call stays tracked by the base class until one of the two callbacks removes it.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<SaleRecordListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SaleRecordListVo>> call, Response<ApiResponseBody<SaleRecordListVo>> response) {
                // A cancelled call leaves the view untouched, so nothing is drawn for a request
                // that was dropped.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error still calls respListData with null, so the fragment ends its
                // refresh state before the toast appears.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                // Only the HTTP status is checked; the result inside the body is passed on as it
                // is.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SaleRecordListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // As with an HTTP error, null lets page 1 switch to the empty view while later
                // pages keep their rows.
                view.respListData(null);
                // The throwable is mapped to an ApiException whose message goes into the error
                // toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    //user/focusOrNot       关注不关注第三方
    public void user_focusOrNot(int userId, final TextView textView) {
        // 检测是否登录功能
        if (!AccountUtil.getInstance().hasLogin()) {
            // Without a login the request is not sent and no progress is shown; the login page
            // opens instead.
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> map = Datas.paramsOf(
                "targetUserId", userId + ""
        );
        // Only the success status of this call matters; its body is never read.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_focusOrNot(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
