/*
 * Sends the partner tab's three account requests through Retrofit and routes each outcome back to
 * the NaviTabTwo3Fragment that the base class holds as view. Each method builds a form map with
 * the stored token, creates the APIService call, hands it to retrofitCallAdd and enqueues it. Each
 * callback first drops out if the call was canceled, then removes the call, clears the progress
 * and loading views, and either shows the error as a toast or passes the result to a view method.
 * user_getPartnerUserCentre feeds respUserCentre, and user_changeUserType feeds
 * respChangeUserType.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTabTwo3Appointer extends BaseAppointer<NaviTabTwo3Fragment> {

    public NaviTabTwo3Appointer(NaviTabTwo3Fragment mView) {
        super(mView);
    }


    /**
     * Requests person info with only the token and shows the view's loading state first; on an
     * HTTP success the callback only clears the loading views and passes no data to the fragment.
     */
    public void user_getPersonInfo() {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                // A canceled call returns before retrofitCallRemove and before any view method
                // runs, so no UI is touched for it.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // isSuccessful reflects only the HTTP status (2xx); a non-2xx reply shows the HTTP
                // status message as a toast.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // ExceptionHandle turns the Throwable into an ApiException, and that exception's
                // message is what the error toast shows.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    public void user_getPartnerUserCentre() {

        // Returns without sending any request when no user is logged in, so the view keeps
        // whatever it currently shows.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }

        // changeUserId is the stored user id, turned into a string by concatenating it with an
        // empty string.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "changeUserId", AccountUtil.getInstance().getUserId() + ""
        );
        Call<ApiResponseBody<PartnerUserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // The early return keeps a failed HTTP reply from reaching respUserCentre.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ApiResponseBody<PartnerUserCentreVo> body = response.body();
                // The result goes to respUserCentre as is; that method returns at once on a null
                // result.
                PartnerUserCentreVo data = body.getResult();
                view.respUserCentre(data);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * Asks the server to switch the logged-in account to the identity in tempBean: devType is sent
     * as the fixed string 2, while changeUserId and userOnlineType come from the bean. The same
     * bean is passed to respChangeUserType together with the reply, so the fragment knows which
     * type and id to store with the new token.
     */
    public void user_changeUserType(UserTypeListBean tempBean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "devType", "2",
                "changeUserId", tempBean.changeUserId + "",
                "userOnlineType", tempBean.userType + ""
        );
        Call<ApiResponseBody<ChangeUserTypeVo>> call = ServiceUtil.createService(APIService.class).user_changeUserType(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ChangeUserTypeVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ChangeUserTypeVo>> call, Response<ApiResponseBody<ChangeUserTypeVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ApiResponseBody<ChangeUserTypeVo> body = response.body();
                ChangeUserTypeVo data = body.getResult();
                // tempBean is captured by the callback and passed through unchanged along with the
                // server's result.
                view.respChangeUserType(tempBean, data);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ChangeUserTypeVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
