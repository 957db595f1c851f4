/*
 * Loads pages of the user's receiving addresses and deletes one address for
 * AddressChoiceListFragment. Both requests send the current login token from AccountUtil and
 * register the call with the base class. On completion each removes the call, hides progress and
 * loading, then hands the result to the view. A non-2xx status shows its message as a toast, while
 * a failure shows nothing.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AddressListVO;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.AddressChoiceListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressChoiceListAppointer extends BaseAppointer<AddressChoiceListFragment> {
    public AddressChoiceListAppointer(AddressChoiceListFragment view) {
        super(view);
    }

    /**
     * Page values are sent as decimal text, so pageNum 2 and pageSize 10 become "2" and "10". No
     * progress dialog is shown here, but completion still calls dismissProgress.
     */
    public void address_list(int pageNum, int pageSize) {
        Map<String, String> paramsOf = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "pageNum", pageNum + "",
                "pageSize", pageSize + "");

        Call<ApiResponseBody<AddressListVO>> call = ServiceUtil.createService(APIService.class).address_list(paramsOf);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AddressListVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AddressListVO>> call,
                                   Response<ApiResponseBody<AddressListVO>> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The result object of this page is passed to the view as it arrives.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddressListVO>> call, Throwable t) {
                // A failed load only clears the progress and loading views; no message is shown.
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
            }
        });
    }

    /**
     * position is not sent to the server. It is carried through to the callback so the view knows
     * which row was deleted, while addressId (for example 15, sent as "15") identifies the address
     * on the server.
     */
    public void del_address(int position, int addressId) {
        view.showProgress();
        Map<String, String> paramsOf = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "receiveAddressId", addressId + "");

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).del_address(paramsOf);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Reached only for a 2xx status. The row index captured when the delete started is
                // passed back unchanged, so it refers to the list as it was at that time.
                view.respDelAddress(position);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
            }
        });
    }

}
