/*
 * Sends the withdrawal-page requests to the server and hands each result back to a
 * TakeCashFragment. Every public method follows the same path: it shows progress, builds a
 * parameter map, creates the call through ServiceUtil, registers it with retrofitCallAdd and
 * enqueues it. Both callbacks stop at once if the call was cancelled. Otherwise they unregister
 * the call and clear the fragment's progress and loading states, then either show a toast or pass
 * the parsed result to the matching resp method on the fragment. The fragment calls
 * appointer.onDestroy() from its own onDestroy.
 */
package com.telvivo.djlx.drive.ui.mine;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.CashOutInfoVo;
import com.telvivo.djlx.drive.model.bean.PayAccountVo;
import com.telvivo.djlx.drive.model.bean.ThreeLgnVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TakeCashAppointer extends BaseAppointer<TakeCashFragment>{

	/**
	 * The fragment passed here is the view that every callback below reports to.
	 */
	public TakeCashAppointer(TakeCashFragment view) {
		super(view);
	}
	/**
	 *余额提现
	 * @param cashWay 提现方式（1.微信，2.支付宝)
	 * @param fee 提现金额
	 */
public void user_cash(int cashWay,String fee,String name,String account){
    	
    	view.showProgress();
    	
    	//params
    	// For cashWay 1 the name and account go out as empty strings, so only cashWay 2 sends the
    	// account the user picked. The fee string is sent exactly as typed.
    	Map<String, String> params = Datas.paramsOf("cashWay",""+cashWay,"fee",fee,"name",cashWay==1?"":name,"account",cashWay==1?"":account);
    	Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cash(params);
    	// The call is registered here and unregistered in either callback, unless it was cancelled
    	// first.
    	retrofitCallAdd(call);
    	call.enqueue(new Callback<ApiResponseBody>() {
    		
    		@Override
    		public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
    			// Checked first so that a cancelled call touches neither the view nor the
    			// tracked-call list.
    			if(call.isCanceled()){
    				return ;
    			}
    			retrofitCallRemove(call);
    			view.dismissProgress();
    			view.inVisibleLoading();
    			view.inVisibleAll();
    			// isSuccessful is false for any HTTP status outside 200–299; only the status
    			// message is shown, and the body is not read.
    			if(!response.isSuccessful()) {
    				view.showToast(response.message());
    				return ;
    			}
    			
    			// Success forwards the submitted values, not server data. For cashWay 1 the view
    			// still gets the original name and account, even though the request sent them
    			// empty.
    			view.respCash(cashWay,name,account,fee);
    		}
    		
    		@Override
    		public void onFailure(Call<ApiResponseBody> call, Throwable t) {
    			if(call.isCanceled()){
    				return ;
    			}
				retrofitCallRemove(call);
				view.dismissProgress();
				view.inVisibleLoading();
				view.inVisibleAll();
				// ExceptionHandle turns any throwable into an ApiException whose message is shown
				// in the error toast.
				ApiException apiException = ExceptionHandle.handleException(t);
				view.showToastCustomWrong(apiException.getMessage());
    		}
    	});
    }

	/**
	 *提现页面，提现以及提现账号信息
	 */
public void user_getCashOutInfo(){

	view.showProgress();

	//params
	Map<String, String> params = Datas.paramsOf("method","app_interest");
	Call<ApiResponseBody<CashOutInfoVo>> call = ServiceUtil.createService(APIService.class).user_getCashOutInfo(params);
	retrofitCallAdd(call);
	call.enqueue(new Callback<ApiResponseBody<CashOutInfoVo>>() {

		@Override
		public void onResponse(Call<ApiResponseBody<CashOutInfoVo>> call, Response<ApiResponseBody<CashOutInfoVo>> response) {
			if(call.isCanceled()){
				return ;
			}
			retrofitCallRemove(call);
			view.dismissProgress();
			view.inVisibleLoading();
			view.inVisibleAll();
			if(!response.isSuccessful()) {
				view.showToast(response.message());
				return ;
			}

			ApiResponseBody<CashOutInfoVo> body = response.body();
			// The result is passed as it is; respCashoutInfo returns early when it is null.
			view.respCashoutInfo(body.getResult());
		}

		@Override
		public void onFailure(Call<ApiResponseBody<CashOutInfoVo>> call, Throwable t) {
			if(call.isCanceled()){
				return ;
			}
			retrofitCallRemove(call);
			view.dismissProgress();
			view.inVisibleLoading();
			view.inVisibleAll();
			ApiException apiException = ExceptionHandle.handleException(t);
			view.showToastCustomWrong(apiException.getMessage());
		}
	});
}
	/**
	 *提现页面，获取第三方登录账号
	 */
public void user_findThreeList(){

	view.showProgress();

	//params
	Map<String, String> params = Datas.paramsOf("method","app_interest");
	Call<ApiResponseBody<List<ThreeLgnVo>>> call = ServiceUtil.createService(APIService.class).user_findThreeList(params);
	retrofitCallAdd(call);
	call.enqueue(new Callback<ApiResponseBody<List<ThreeLgnVo>>>() {

		@Override
		public void onResponse(Call<ApiResponseBody<List<ThreeLgnVo>>> call, Response<ApiResponseBody<List<ThreeLgnVo>>> response) {
			if(call.isCanceled()){
				return ;
			}
			retrofitCallRemove(call);
			view.dismissProgress();
			view.inVisibleLoading();
			view.inVisibleAll();
			if(!response.isSuccessful()) {
				view.showToast(response.message());
				return ;
			}

			ApiResponseBody<List<ThreeLgnVo>> body = response.body();
			// The list goes to respThreeList, which scans it for a type-1 entry.
			view.respThreeList(body.getResult());
		}

		@Override
		public void onFailure(Call<ApiResponseBody<List<ThreeLgnVo>>> call, Throwable t) {
			if(call.isCanceled()){
				return ;
			}
			retrofitCallRemove(call);
			view.dismissProgress();
			view.inVisibleLoading();
			view.inVisibleAll();
			ApiException apiException = ExceptionHandle.handleException(t);
			view.showToastCustomWrong(apiException.getMessage());
		}
	});
}
	/**
	 *支付宝提现账号列表
	 * @param accountVo 非空时插入到列表首位
	 */
public void user_findAliPayAccountList(final PayAccountVo accountVo){

	view.showProgress();

	//params
	Map<String, String> params = Datas.paramsOf("method","app_interest");
	Call<ApiResponseBody<List<PayAccountVo>>> call = ServiceUtil.createService(APIService.class).user_findAliPayAccountList(params);
	retrofitCallAdd(call);
	call.enqueue(new Callback<ApiResponseBody<List<PayAccountVo>>>() {

		@Override
		public void onResponse(Call<ApiResponseBody<List<PayAccountVo>>> call, Response<ApiResponseBody<List<PayAccountVo>>> response) {
			if(call.isCanceled()){
				return ;
			}
			retrofitCallRemove(call);
			view.dismissProgress();
			view.inVisibleLoading();
			view.inVisibleAll();
			if(!response.isSuccessful()) {
				view.showToast(response.message());
				return ;
			}

			ApiResponseBody<List<PayAccountVo>> body = response.body();
			List<PayAccountVo> result = body.getResult();
			// A null result becomes an empty list, so the optional account can still be inserted.
			if(result ==null){
				result = new ArrayList<>();
			}
			if(accountVo!=null){
				// Putting it at index 0 makes respPayAccountList select it, because that method
				// always takes element 0. For example, if the server returns [A, B] and accountVo
				// is W, the list becomes [W, A, B] and W is selected.
				result.add(0,accountVo);
			}
			view.respPayAccountList(result);
		}

		@Override
		public void onFailure(Call<ApiResponseBody<List<PayAccountVo>>> call, Throwable t) {
			if(call.isCanceled()){
				return ;
			}
			retrofitCallRemove(call);
			view.dismissProgress();
			view.inVisibleLoading();
			view.inVisibleAll();
			ApiException apiException = ExceptionHandle.handleException(t);
			view.showToastCustomWrong(apiException.getMessage());
		}
	});
}

}
