/*
 * Loads pages of a partner's goods for GoodSubListFragment and checks login before the like action
 * on articles. user_getPartnerGoodsList sends partnerId, page and pageSize without a token, and
 * passes the PartnerGoodsListVo result to respListData on success. Both callbacks first clear
 * progress, loading and placeholder views so no indicator stays up. The fragment in the inherited
 * view field is the only shared state.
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
import com.telvivo.djlx.drive.fragment.GoodSubListFragment;
import com.telvivo.djlx.drive.model.PartnerGoodsListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodSubListAppointer extends BaseAppointer<GoodSubListFragment> {
    public GoodSubListAppointer(GoodSubListFragment view) {
        super(view);
    }

    public void user_getPartnerGoodsList(int partnerId, int page, int pageSize){
        // All three values are sent as decimal strings with no zero check, so partnerId 0 goes out
        // as "0", unlike the category filters in the other list requests that blank out 0.
        Map<String,String> params = Datas.paramsOf("partnerId",partnerId+""
        ,"page",page+""
        ,"pageSize",pageSize+""
        );
        ServiceUtil.createService(APIService.class).user_getPartnerGoodsList(params)
                .enqueue(new Callback<ApiResponseBody<PartnerGoodsListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PartnerGoodsListVo>> call, Response<ApiResponseBody<PartnerGoodsListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PartnerGoodsListVo>> call, Throwable t) {
                        // Failure does not call respListData, so the fragment keeps its existing
                        // list; the toast text comes from ExceptionHandle's mapping of the
                        // throwable.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });

    }

    //点赞操作
    public void user_likeArticleUpdateCommentOrCancel(
            final int articleId, final int type, final TextView tv_like){
        // Logged-out users are sent to the login page and the method returns before any progress
        // is shown.
        if (!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
    }
}
