/*
 * Drives the personal-info screen: each method sends a profile, third-party binding or
 * image-upload request and reports the outcome to the PersonInfoFragment passed in as the view.
 * Retrofit calls are built from a form map (the login token, bean fields or binding data) and
 * passed to retrofitCallAdd before being queued. Each callback first returns early if the call was
 * canceled; otherwise it passes the call to retrofitCallRemove, clears progress and state views,
 * then either shows a toast or calls a view method. Image uploads go through OkGo as multipart
 * posts behind a horizontal ProgressDialog. One upload overload saves the returned URL as the
 * avatar through user_editUserInfo, so the upload always finishes before the save; the other hands
 * the URL to a caller-supplied callback.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.ProgressDialog;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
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

/**
 * The view field is the fragment given to the constructor, and every callback below updates the UI
 * only through it.
 */
public class PersonInfoAppointer extends BaseAppointer<PersonInfoFragment> {
    public PersonInfoAppointer(PersonInfoFragment view) {
        super(view);
    }

    /**
     * 获取用户信息
     */
    public void user_getPersonInfo() {

        // The token is read from AccountUtil on each call, so the request always carries the token
        // of the account logged in at that moment.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());

        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class)
                .user_getPersonInfo(map);
        // The call is registered before it is queued; both callbacks check isCanceled before
        // unregistering it, so a canceled request leaves the view untouched.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // All state views are hidden first. A non-success HTTP code then switches to the
                // no-data state and toasts the HTTP message, while a success passes the body's
                // result to respPerson.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                // body() is read only after isSuccessful() has passed, and the result is handed to
                // the view without any further check.
                view.respPerson(response.body().getResult());

            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // The no-data state is shown on a transport failure, as on a non-success HTTP
                // response.
                view.visibleNoData();
                // ExceptionHandle converts the throwable into an ApiException, and only that
                // exception's message reaches the user, in the error-style toast.
                ApiException apiException = ExceptionHandle.handleException(t);

                view.showToastCustomWrong(apiException.getMessage());

            }
        });
    }

    /**
     * 获取用户信息第二版
     */
    public void user_getPersonInfo2() {

        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class)
                .user_getPersonInfo2(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // Unlike user_getPersonInfo, a non-success code here shows only the toast and not
                // the no-data state.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // On success the result is written to the log and nothing is passed to the view.
                LogUtil.I(response.body().getResult().toString());

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                ApiException apiException = ExceptionHandle.handleException(t);

                view.showToastCustomWrong(apiException.getMessage());

            }
        });
    }

    /**
     * 修改用户信息
     */
    public void user_editUserInfo(UserInfoBean userInfoBean, UserTypeListBean userTypeBean){
        // The progress indicator is shown before the request, and both callbacks dismiss it once
        // the call completes without cancellation.
        view.showProgress();
        // The basic profile fields are always taken from the bean. The partner and Alipay fields
        // carry the bean's values only when userTypeBean is non-null and are null otherwise. For
        // example, the avatar-upload path calls this method with null, so it sends the new avatar
        // with those five fields as null.
        Map<String, String> map = Datas.paramsOf("avatar", userInfoBean.avatar,
                "nickname", userInfoBean.nickname,
                "carCertificateType", userInfoBean.carCertificateType,
                "carNumber", userInfoBean.carNumber,
                "carType", userInfoBean.carType,
                "carYears", userInfoBean.carYears,
                "gender", userInfoBean.gender,
                "idCode", userInfoBean.idCode,

                "partnerAvatar", userTypeBean==null?null:userInfoBean.partnerAvatar,
                "partnerNickName", userTypeBean==null?null:userInfoBean.partnerNickName,

                "zfbAccount", userTypeBean==null?null:userInfoBean.aliPayAccount,
                "zfbName", userTypeBean==null?null:userInfoBean.aliPayAccountName,

                "partnerBusinessCertificate", userTypeBean==null?null:userInfoBean.partnerBusinessCertificate
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editUserInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // A successful save hides only the loading view before respEditInfo runs, while a
                // failure also hides every state view.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respEditInfo();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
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
     * 信息上传
     *
     * @param userInfoBean
     * @param localMedia
     */
    public void uploadFilePic(UserInfoBean userInfoBean, LocalMedia localMedia) {
        // With no media, the method returns before any dialog or request is created, so nothing is
        // shown to the user.
        if (localMedia == null) {
            return;
        }
        // A logged-out user is sent to the login page instead, and no upload starts.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        List<File> files = new ArrayList<>();

        // Exactly one file, at the path PhotoPickUtil resolves for the picked media, goes into the
        // multipart list.
        String imageRealPath = PhotoPickUtil.getImageRealPath(localMedia);

        files.add(new File(imageRealPath));

        // 创建ProgressDialog类
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        //设定ProgressDialog风格为水平
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //设定标题
        pdDialog.setTitle("图片文件");
        //设定消息
        pdDialog.setMessage("正在上传中……");
        //设定进度是否不确定
        pdDialog.setIndeterminate(false);
        //设定是否可以取消
        pdDialog.setCancelable(false);

        // The dialog cannot be dismissed by the user, so it stays up until onSuccess, onError or
        // onFinish cancels it.
        pdDialog.show();


        // The URL comes from UpdateFileMgr.getUrlFileParam(1) and the form field type is "1". The
        // request is tagged with this presenter, the key OkGo uses to find requests by tag.
        PostRequest<String> request = OkGo.<String>post(
                UpdateFileMgr.getUrlFileParam(1)
        )
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")//上传类型
                .addFileParams("file", files);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // 隐藏进度
                pdDialog.cancel();

                // If the body yields no object, the method returns silently: the dialog is already
                // closed and no toast or save follows.
                RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (respUploadFileVo == null) {
                    return;
                }
                // There are three outcomes. On success the avatar field is replaced with the
                // uploaded URL and the whole bean is saved through user_editUserInfo with a null
                // type bean. An invalid token broadcasts a logout event. Any other status toasts
                // the server's message.
                if (respUploadFileVo.isOk()) {
                    userInfoBean.avatar=respUploadFileVo.getUrlJson();
                    user_editUserInfo(userInfoBean, null);
                } else if (respUploadFileVo.isTokenInvalid()) {
                    EventBusSend.sendMsgLogout();
                } else {
                    view.showToastCustomWrong(respUploadFileVo.message);
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                // The fraction is scaled to the dialog's 0–100 range and truncated by the cast;
                // for example 0.456 becomes 45.
                pdDialog.setProgress((int) (progress.fraction * 100));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish cancels the dialog as well, so it also closes when onSuccess returns
                // early or onError runs.
                pdDialog.cancel();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // The error toast shows the OkGo response's message rather than an ApiException
                // message.
                view.showToastCustomWrong(response.message());
                pdDialog.cancel();
            }
        });
    }


    /**
     *  三方绑定
     * @param threeId
     * @param openId
     * @param threeNickname
     * @param threeAvatar
     * @param type
     */
    public void user_bindThree(String threeId, String openId, String threeNickname, String threeAvatar, int type){
        // The progress indicator stays up until one of the callbacks below dismisses it.
        view.showProgress();

        // openId is sent only when type is 1; any other type sends an empty string, so type 2
        // gives openId "". The type itself is sent as decimal text, so 1 becomes "1".
        Map<String, String> paramsOf = Datas.paramsOf(
                "threeId", threeId,
                "openId", type != 1 ? "" : openId,
                "threeNickname", threeNickname,
                "threeAvatar", threeAvatar,
                "type", type + ""
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_bindThree(paramsOf);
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
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // respBindThree runs only after both the loading view and all state views have
                // been hidden.
                view.respBindThree();

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // A failed bind reports through the same error-style toast as the other requests,
                // built from the converted ApiException.
                ApiException apiException = ExceptionHandle.handleException(t);

                view.showToastCustomWrong(apiException.getMessage());

            }
        });

    }

    /**
     * 解除三方绑定
     * @param threeId
     */
    public void user_unbindThree(String threeId){
        view.showProgress();

        // The id passed in is sent under the key threeAccountId, not under threeId as in the bind
        // request.
        Map<String, String> map = Datas.paramsOf("threeAccountId", threeId);

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_unbindThree(map);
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
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // respUnbindThree is reached only for a successful HTTP status; any other status
                // ends with a toast of the HTTP message.
                view.respUnbindThree();

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(t);

                view.showToastCustomWrong(apiException.getMessage());

            }
        });


    }

    /**
     * Builds the same upload request as the other overload but does not save anything. On success
     * it passes the uploaded URL to responseCallback, and when that callback is null a successful
     * upload only closes the dialog.
     */
    public void uploadFilePic(LocalMedia localMedia,OnResponseCallback responseCallback) {
        if (localMedia == null) {
            return;
        }
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        List<File> files = new ArrayList<>();

        String imageRealPath = PhotoPickUtil.getImageRealPath(localMedia);

        files.add(new File(imageRealPath));

        // 创建ProgressDialog类
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        //设定ProgressDialog风格为水平
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //设定标题
        pdDialog.setTitle("图片文件");
        //设定消息
        pdDialog.setMessage("正在上传中……");
        //设定进度是否不确定
        pdDialog.setIndeterminate(false);
        //设定是否可以取消
        pdDialog.setCancelable(false);

        pdDialog.show();


        PostRequest<String> request = OkGo.<String>post(
                UpdateFileMgr.getUrlFileParam(1)
        )
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")//上传类型
                .addFileParams("file", files);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // 隐藏进度
                pdDialog.cancel();

                RespUploadFileVo respUploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (respUploadFileVo == null) {
                    return;
                }
                // The URL is read before the status check but is used only when isOk() holds.
                String json = respUploadFileVo.getUrlJson();
                if (respUploadFileVo.isOk()) {
                    if (responseCallback!=null){
                        responseCallback.onResponse(json);
                    }
                } else if (respUploadFileVo.isTokenInvalid()) {
                    // An invalid token broadcasts a logout event and does not call
                    // responseCallback.
                    EventBusSend.sendMsgLogout();
                } else {
                    view.showToastCustomWrong(respUploadFileVo.message);
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                // Progress is scaled the same way as in the other overload, truncating to a whole
                // percentage.
                pdDialog.setProgress((int) (progress.fraction * 100));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pdDialog.cancel();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // The toast shows the OkGo response's message, and the dialog is closed here as
                // well as in onFinish.
                view.showToastCustomWrong(response.message());
                pdDialog.cancel();
            }
        });
    }

    public void submit(UserInfoBean userInfoBean, LocalMedia localMedia) {
    }
}
