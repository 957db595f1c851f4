/*
 * Loads one page of the user's collected goods for GoodCollectListFragment. user_collectGoods
 * builds query parameters, enqueues an asynchronous APIService call, and the callback hands the
 * GoodListVo result or an error message back to the fragment held in the inherited view field.
 * Both callbacks first clear the progress, loading and placeholder views, so no waiting indicator
 * is left up on either outcome.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.GoodCollectListFragment;
import com.telvivo.djlx.drive.model.GoodListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodCollectListAppointer extends BaseAppointer<GoodCollectListFragment>{
    public GoodCollectListAppointer(GoodCollectListFragment view) {
        super(view);
    }


    public void user_collectGoods(String name,int categoryId,int page,int pageSize){
        // A categoryId of 0 is sent as an empty value rather than "0", while for example 12
        // becomes "12"; page and pageSize are sent as decimal strings.
        Map<String,String> paramsMap = Datas.paramsOf("name",name
        ,"categoryId",categoryId == 0 ? "" : categoryId+""
        ,"page",page+""
        ,"pageSize",pageSize+""
        );
        ServiceUtil.createService(APIService.class).user_collectGoods(paramsMap)
                .enqueue(new Callback<ApiResponseBody<GoodListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<GoodListVo>> call, Response<ApiResponseBody<GoodListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // A non-2xx HTTP status only shows the status message and returns, so the
                        // fragment gets no list data in that case.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<GoodListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // On transport failure the fragment receives null, unlike the HTTP error
                        // branch, so respListData must accept null; the throwable is then mapped
                        // to a displayable message by ExceptionHandle.
                        view.respListData(null);

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
