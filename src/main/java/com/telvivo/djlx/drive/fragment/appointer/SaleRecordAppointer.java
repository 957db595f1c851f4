/*
 * Backs the sale-record list and a follow toggle. user_getSaleRecordList requests one page and
 * passes the SaleRecordListVo result to respListData. On failure it also calls respListData with
 * null, so the fragment hears back for every page request. user_focusOrNot needs a login, sends
 * the target user id and only reports errors. Every callback first clears the progress, loading
 * and other state views.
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
import com.telvivo.djlx.drive.fragment.SaleRecordFragment;
import com.telvivo.djlx.drive.model.SaleRecordListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaleRecordAppointer extends BaseAppointer<SaleRecordFragment> {
    public SaleRecordAppointer(SaleRecordFragment view) {
        super(view);
    }

    public void user_getSaleRecordList(final int page ,int pageSize){
        // page and pageSize are sent as strings, e.g. page 1 and pageSize 20 become "1" and "20".
        Map<String,String> params= Datas.paramsOf("page",""+page,"pageSize",pageSize+"");
        ServiceUtil.createService(APIService.class).
                user_getSaleRecordList(params).enqueue(new Callback<ApiResponseBody<SaleRecordListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SaleRecordListVo>> call, Response<ApiResponseBody<SaleRecordListVo>> response) {
                // Indicators are cleared before the status check, so a failed status and a good
                // result leave the same state views hidden.
                view.dismissProgress();view.inVisibleLoading();view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SaleRecordListVo>> call, Throwable t) {
                // On failure null is passed as the list, so the fragment's list callback runs on
                // error too. How null is shown is up to the fragment.
                view.dismissProgress();view.inVisibleLoading();view.inVisibleAll();view.respListData(null);
                ApiException apiException =  ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 添加删除关注
     */
    public  void user_focusOrNot(int targetUserId, final TextView tv_focus){
        // A logged-out user is sent to login, and no request or progress follows.
        if(!AccountUtil.getInstance().hasLogin()){ AppPageDispatch.beginLogin(view.getBaseActivity()); return; }
        view.showProgress();
        Map<String,String> params= Datas.paramsOf("targetUserId",targetUserId+"");
        ServiceUtil.createService(APIService.class).
                user_focusOrNot(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A successful reply triggers nothing beyond clearing the indicators. Only a
                // non-2xx status shows its message.
                view.dismissProgress(); view.inVisibleLoading(); view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress(); view.inVisibleLoading(); view.inVisibleAll();
                // Network and parsing errors become an ApiException message in the error toast.
                ApiException apiException =  ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
