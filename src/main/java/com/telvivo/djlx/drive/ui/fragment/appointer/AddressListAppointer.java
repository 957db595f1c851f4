/*
 * Sends the address-list screen's three network requests (paged list, delete, set default) and
 * hands each result back to the AddressListFragment held in view. Every method builds a string map
 * that includes the current account token and enqueues an asynchronous Retrofit call. It passes
 * the call to retrofitCallAdd before enqueueing, and each callback runs retrofitCallRemove unless
 * the call was cancelled. Uncancelled callbacks hide the progress and loading indicators before
 * acting on the result, so the indicators close on success, HTTP error and transport failure
 * alike. Delete and set-default echo back the list position they were given, so the fragment can
 * update that row without reloading.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AddressListVO;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.AddressListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressListAppointer extends BaseAppointer<AddressListFragment> {

    public AddressListAppointer(AddressListFragment view) {
        super(view);
    }


    /**
     * 获取收货地址列表
     */
    public void address_list(int pageNum, int pageSize) {
        // Numbers become strings by concatenation: pageNum 2 and pageSize 10 give "2" and "10".
        // The token is read when the request is built, so a later account change affects only
        // later requests.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "pageNum", pageNum + "",
                "pageSize", pageSize + "");
        Call<ApiResponseBody<AddressListVO>> call = ServiceUtil.createService(APIService.class).address_list(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AddressListVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AddressListVO>> call, Response<ApiResponseBody<AddressListVO>> response) {
                // A cancelled call returns before retrofitCallRemove and before any view method,
                // so nothing touches the fragment after cancellation.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // isSuccessful is true only for HTTP 2xx; any other code shows the HTTP status
                // message and skips the list update.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddressListVO>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // Transport failures only close the indicators; unlike the non-2xx path, no
                // message is shown.
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
            }
        });
    }


    /**
     * 删除地址
     */
    public void del_address(int position, int addressId) {
        // Progress is shown before the request is built; both callbacks dismiss it unless the call
        // was cancelled.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "receiveAddressId", addressId + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).del_address(params);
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
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Only the position passed by the caller is handed back, not the addressId, so the
                // fragment works from the row index it supplied.
                view.respDelAddress(position);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
            }
        });
    }

    /**
     * 设置默认地址
     */
    public void user_updateUserdefaultReceiveAddress(int position, int addressId) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "reciveAddressId", addressId + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_updateUserdefaultReceiveAddress(params);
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
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // As with delete, success reports only the caller's position; the response body is
                // not read.
                view.respUpdateUserdefault(position);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
            }
        });
    }
}
