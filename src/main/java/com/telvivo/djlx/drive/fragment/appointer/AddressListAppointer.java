/*
 * Server calls behind AddressListFragment: loading a page of addresses, deleting one, and marking
 * one as the default. Each method adds the account token to its parameters, enqueues the
 * APIService request, and on every response hides the progress and loading indicators before doing
 * anything else. A non-2xx status is shown as the HTTP reason phrase in a toast. A 2xx response
 * goes to a respXxx callback on the fragment, carrying either the page result or the list position
 * the caller passed in. Network failures only hide the indicators.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.AddressListFragment;
import com.telvivo.djlx.drive.model.AddressListVO;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressListAppointer extends BaseAppointer<AddressListFragment> {
    public AddressListAppointer(AddressListFragment view) {
        super(view);
    }


    /**
     * 我的地址列表
     */
    public void address_list(int pageNum, int pageSize) {
        // Paging values travel as strings, e.g. page 3 of size 10 sends "3" and "10". This call
        // shows no progress dialog, but its callbacks still dismiss one.
        Map<String, String> datas = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "pageNum", pageNum + "",
                "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class)
                .address_list(datas)
                .enqueue(new Callback<ApiResponseBody<AddressListVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<AddressListVO>> call, Response<ApiResponseBody<AddressListVO>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // On a non-2xx status the reason phrase is toasted and the list is not
                        // updated. Otherwise the unwrapped result goes to respListData.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<AddressListVO>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                    }
                });
    }

    /**
     * 删除地址
     */
    public void del_address(int posi, int receiveAddressId) {
        // The list position is not part of the request. It is kept in the callback and returned
        // through respDelAddress.
        view.showProgress();
        Map<String, String> datas = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "receiveAddressId", receiveAddressId + "");
        ServiceUtil.createService(APIService.class)
                .del_address(datas)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respDelAddress(posi);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                    }
                });
    }

    /**
     * 设置默认地址
     */
    public void user_updateUserdefaultReceiveAddress(int posi, int receiveAddressId) {
        // This request names the id key reciveAddressId, not the receiveAddressId used by
        // del_address. Each key must stay as its endpoint reads it, so the two can't be unified by
        // a rename.
        view.showProgress();
        Map<String, String> datas = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "reciveAddressId", receiveAddressId + "");
        ServiceUtil.createService(APIService.class)
                .user_updateUserdefaultReceiveAddress(datas)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // posi comes back unchanged so the fragment can mark that row as the
                        // default after a 2xx response.
                        view.respUpdateUserdefault(posi);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        // Network errors hide the indicators and leave the current default
                        // unchanged on screen.
                        view.dismissProgress();
                        view.inVisibleLoading();
                    }
                });
    }

}
