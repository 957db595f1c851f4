/*
 * Saves or deletes one delivery address for AddressEditFragment. add_up_address sends every field
 * of an AddressVO with the account token to one endpoint that both creates and updates, and
 * del_address removes an address by id. Both show a progress dialog and hide it, together with the
 * loading view, in every callback. Only add_up_address reports a network failure to the user, as a
 * toast with the exception message; del_address hides the indicators silently.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.AddressEditFragment;
import com.telvivo.djlx.drive.model.AddressVO;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressEditAppointer extends BaseAppointer<AddressEditFragment> {
    public AddressEditAppointer(AddressEditFragment view) {
        super(view);
    }


    /**
     * 添加或修改地址
     */
    public void add_up_address(AddressVO addressVO) {
        view.showProgress();
        // An id of 0 is sent as an empty receiveAddressId, which the endpoint treats as a new
        // address; any other id, e.g. 57, is sent as "57" and that address is updated. isDefault
        // is turned into text by string concatenation.
        Map<String, String> datas = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "receiveAddressId", addressVO.id == 0 ? "" : addressVO.id + "",
                "address", addressVO.addressDetail,
                "city", addressVO.city,
                "cityId", addressVO.cityId,
                "district", addressVO.district,
                "districtId", addressVO.districtId,
                "province", addressVO.province,
                "provinceId", addressVO.provinceId,
                "name", addressVO.username,
                "phone", addressVO.telephone,
                "isDefault", addressVO.isDefault + "");
        ServiceUtil.createService(APIService.class)
                .user_addUserReceiveAddress(datas)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // A non-2xx status toasts the HTTP reason phrase and skips respAddress.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respAddress();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        // Unlike del_address, a network failure here shows the exception message
                        // as a toast.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }


    /**
     * 删除地址
     */
    public void del_address(int posi, int receiveAddressId) {
        // posi stays on the client: the callback captures it and returns it through
        // respDelAddress.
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
                        // The fragment's respDelAddress runs only after a 2xx response.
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
