/*
 * Presenter for the partner-city screen: it loads partner info and the user's centre data, uploads
 * one picked image, and saves an image URL as the partner index picture, sending results back to
 * the bound PartnerCityFragment. The three Retrofit requests follow one pattern: register the call
 * with retrofitCallAdd, enqueue it, then in either callback ignore a cancelled call, otherwise
 * remove it, hide the progress UI and show the result or a toast. The upload uses OkGo with its
 * own horizontal ProgressDialog and hands the uploaded URL to an OnResponseCallback, leaving the
 * caller to pass it on, for example to user_editUserInfo. No call order between the methods is
 * enforced.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.ProgressDialog;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.PartnerInfoVo;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.utils.UserDataUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerCityAppointer extends BaseAppointer<PartnerCityFragment> {
    public PartnerCityAppointer(PartnerCityFragment view) {
        super(view);
    }

    public void user_getPartnerInfo(int partnerId) {
        // The int id is sent as a string parameter, so partnerId 12 becomes "12".
        Map<String, String> params = Datas.paramsOf("partnerId", partnerId + "");
        Call<ApiResponseBody<PartnerInfoVo>> call =
                ServiceUtil.createService(APIService.class).user_getPartnerInfo(params);
        // The call is registered before enqueue and removed in both callbacks, except when it was
        // cancelled, where the callback returns before removing it or touching the view.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerInfoVo>> call, Response<ApiResponseBody<PartnerInfoVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // isSuccessful checks only the HTTP status, so whatever getResult holds in a 2xx
                // body reaches respPartnerInfo.
                if (response.isSuccessful()) {
                    view.respPartnerInfo(response.body().getResult());
                } else {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerInfoVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // ExceptionHandle turns any Throwable into an ApiException, and its message is
                // what the user sees.
                ApiException ae = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ae.getMessage());
            }
        });
    }

    /**
     * 用户个人中心信息
     */
    public void user_getUserCentre() {
        // When not logged in, respUserCentre receives null at once and no request is sent, so the
        // view must accept a null UserCentreVo.
        if(!AccountUtil.getInstance().hasLogin()){
            view.respUserCentre(null);
            return;
        }
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserCentreVo>> call =
                ServiceUtil.createService(APIService.class).user_getUserCentre(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call, Response<ApiResponseBody<UserCentreVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (response.isSuccessful()) {
                    // The result is stored through UserDataUtils before the view is given it.
                    UserDataUtils.setRecommendCode(response.body().getResult());
                    view.respUserCentre(response.body().getResult());
                } else {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException ae = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ae.getMessage());
            }
        });
    }

    /**
     * 上传文件
     */
    public void uploadFilePic(final LocalMedia mLocalMedia, final OnResponseCallback callback) {
        // A null media item returns silently: no dialog appears and the callback is never called.
        if (mLocalMedia==null) {
            return;
        }
        // Without a login the login page is opened instead of uploading, and the callback is not
        // called.
        if(!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // The list always holds exactly one file, built from the path PhotoPickUtil resolves for
        // the media item.
        List<File> fileList = new ArrayList<>();
        String path = PhotoPickUtil.getImageRealPath(mLocalMedia);
        fileList.add(new File(path));
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        // The dialog cannot be dismissed by the user; only onSuccess, onError and onFinish close
        // it.
        pdDialog.setCancelable(false);
        pdDialog.show();
        // The request is tagged with this presenter and sends token, type and the file list as one
        // multipart post.
        PostRequest request = OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type","1")
                .addFileParams("file",fileList);
        request.execute(new StringCallback() {
            @Override
            public void uploadProgress(Progress progress) {
                //这里回调上传进度(该回调在主线程,可以直接更新ui)
                int value = (int) (progress.fraction * 100f);
                pdDialog.setProgress(value);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                // A body that does not parse into RespUploadFileVo ends the success path with no
                // callback and no message.
                RespUploadFileVo vo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (vo == null) {
                    return;
                }
                String urlAll = vo.getUrlJson();
                if (vo.isOk()) {
                    if (callback != null) {
                        callback.onResponse(urlAll);
                    }
                } else {
                    // An invalid token sends the logout event through EventBusSend instead of
                    // showing the server message.
                    if (vo.isTokenInvalid()) {
                        EventBusSend.sendMsgLogout();
                    } else {
                        view.showToastCustomWrong(vo.message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cancelling again here closes the dialog whatever the outcome, including paths
                // that returned early in onSuccess.
                pdDialog.cancel();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);

                // The toast shows the OkGo response message before the dialog is closed.
                view.showToastCustomWrong(response.message());
                pdDialog.cancel();
            }

        });
    }

    /**
     * 修改个人信息接口
     * @param partnerIndexPicture 合伙人首页图片
     */
    public void user_editUserInfo(String  partnerIndexPicture,final OnResponseCallback callback) {
        // The progress shown here is dismissed in both callbacks unless the call was cancelled.
        view.showProgress();
        Map<String,String> params= Datas.paramsOf("partnerIndexPicture", partnerIndexPicture);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editUserInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // On success the callback receives an empty string, since the response carries no
                // typed result.
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onResponse("");
                    }
                } else {
                    view.showToast(response.message());
                }
            }
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // The failure path also calls inVisibleAll, which the success path does not.
                view.inVisibleAll();
                ApiException ae = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ae.getMessage());
            }
        });
    }
}
