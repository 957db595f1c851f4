/*
 * Loads one page of a partner's goods list and handles the login check for the like action. The
 * list request is registered with retrofitCallAdd and enqueued, and canceled calls are ignored.
 * Any other outcome clears progress, loading and overlay state and then calls respListData. The
 * like method only checks login state.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.PartnerGoodsListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodSubListAppointer extends BaseAppointer<GoodSubListFragment>
{

    public GoodSubListAppointer(GoodSubListFragment view)
    {
        super(view);
    }

    /**
     * No token is sent and no loading state is shown before the request. keyWords, page and
     * pageSize go to the server unchanged; a null keyWords is left out.
     */
    public void user_getPartnerGoodsList(int partnerId, String keyWords, int page, int pageSize)
    {
        Map<String, String> params = Datas.paramsOf("partnerId", partnerId + "", "keyWords", keyWords,
                "page", page + "", "pageSize", pageSize + "");

        Call<ApiResponseBody<PartnerGoodsListVo>> call = ServiceUtil.createService(APIService.class).
                user_getPartnerGoodsList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerGoodsListVo>>()
        {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerGoodsListVo>> call, Response<ApiResponseBody<PartnerGoodsListVo>> response)
            {
                if (call.isCanceled()) {
                    return;
                }
                // Progress, loading and the whole overlay are all cleared before the result is
                // delivered, so every non-canceled outcome leaves the view in one settled state.
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // respListData gets null on an HTTP failure here and on a transport failure
                    // below. The fragment's list handling must therefore accept null as "no page".
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                // A successful page is passed as getResult returns it, with no check on the body.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerGoodsListVo>> call, Throwable t)
            {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                // The message comes from ExceptionHandle's mapping of the Throwable, not from the
                // raw exception.
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * When no account is logged in, this opens the login flow from the fragment's host activity.
     * The id, status and txtLike arguments are not read here.
     */
    public void user_likeArticleUpdateCommentOrCancel(int id, int status, TextView txtLike)
    {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
        }
    }

}
