/*
 * Saves or deletes a receiving address for AddressEditFragment. add_up_address sends every field
 * of the AddressVO with the login token and calls respAddress on a 2xx response. del_address sends
 * the address id and calls respDelAddress with the row position. Each request shows progress first
 * and is registered with the base class; on completion it is removed and the progress and loading
 * views are hidden.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.AddressEditFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressEditAppointer extends BaseAppointer<AddressEditFragment> {
    public AddressEditAppointer(AddressEditFragment view) {
        super(view);
    }


    /**
     * The field names the server receives differ from the AddressVO fields: addressDetail goes as
     * address, username as name and telephone as phone. An id of 0 is sent as an empty
     * receiveAddressId and any other id as its decimal text, so 37 becomes "37". isDefault is sent
     * as its string form.
     */
    public void add_up_address(AddressVO addressData) {
        view.showProgress();
        Map<String, String> paramsOf = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "receiveAddressId", addressData.id == 0 ? "" : "" + addressData.id,
                "address", addressData.addressDetail,
                "city", addressData.city,
                "cityId", addressData.cityId,
                "district", addressData.district,
                "districtId", addressData.districtId,
                "province", addressData.province,
                "provinceId", addressData.provinceId,

                "name", addressData.username,
                "phone", addressData.telephone,
                "isDefault", addressData.isDefault + "");

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserReceiveAddress(paramsOf);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A canceled call returns before retrofitCallRemove and before any view method, so
                // this callback does not dismiss the progress dialog shown above.
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Called with no data, so the view only learns that the save succeeded.
                view.respAddress();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Unlike del_address, a failed save shows the exception's message.
                view.showToast(t.getMessage());
            }
        });
    }


    /**
     * Same request and handling as the delete in AddressChoiceListAppointer. position only travels
     * back to respDelAddress, and a failure clears progress without showing any message.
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
