/*
 * Talks to the server for AddressChoiceListFragment: it loads a page of the account's addresses
 * and deletes an address. Each method puts the account token and its own values into a form map,
 * enqueues the APIService call, and reports the outcome back to the fragment kept as view. Every
 * response first hides the progress and loading indicators. A non-2xx status is shown as a toast
 * with the HTTP reason phrase; otherwise the result goes to a fragment callback. Network failures
 * only hide the indicators.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.AddressChoiceListFragment;
import com.telvivo.djlx.drive.model.AddressListVO;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressChoiceListAppointer extends BaseAppointer<AddressChoiceListFragment> {
    public AddressChoiceListAppointer(AddressChoiceListFragment view) {
        super(view);
    }


    /**
     * 我的地址列表
     */
    public void address_list(int pageNum, int pageSize) {
        // The ints are sent as strings, e.g. pageNum 1 and pageSize 20 become "1" and "20". No
        // progress dialog is shown for this call, although both callbacks dismiss one.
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
                        // On a non-2xx status the HTTP reason phrase is toasted and the list is
                        // left unchanged. On success the body is unwrapped with getResult and
                        // given to respListData.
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
        // posi is never sent to the server. The callback captures it and hands it back through
        // respDelAddress, so the fragment knows which list position the deletion refers to.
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
                        // This is reached only for a 2xx status.
                        view.respDelAddress(posi);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                    }
                });
    }

}
