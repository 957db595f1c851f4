/*
 * Loads and saves the partner's own profile for PartnerPersonInfoFragment. submit chooses the save
 * path: with no new picture it sends the edit request at once; with one, it first uploads the
 * image through OkGo, writes the returned value into the bean's avatar, and calls the edit request
 * only if the upload response reports OK. The Retrofit calls are tracked with retrofitCallAdd and
 * retrofitCallRemove, ignore cancelled calls, and report back through respPerson, respEditInfo,
 * toasts and the loading and no-data views.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.ProgressDialog;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Gsons;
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

public class PartnerPersonInfoAppointer extends BaseAppointer<PartnerPersonInfoFragment> {

    public PartnerPersonInfoAppointer(PartnerPersonInfoFragment view) {
        super(view);
    }

    /**
     * 提交
     *
     * @param mLocalPic 头像
     */
    public void submit(UserInfoBean personInfoBean, LocalMedia mLocalPic) {
        // With no new picture, the bean's current avatar value is sent unchanged.
        if (mLocalPic == null) {
            user_editUserInfo(personInfoBean);
        } else {
            uploadFilePic(personInfoBean, mLocalPic);
        }
    }

    /**
     * 获取伙伴个人信息
     */
    public void user_getPartnerUserInfo() {
        // The loading view shown here is cleared by inVisibleAll in both callbacks before any
        // result is shown.
        view.visibleLoading();
        Map<String, String> stringStringMap = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        APIService apiService = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<UserInfoBean>> call = apiService.user_getPartnerUserInfo(stringStringMap);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleAll();
                // On a non-2xx status the fragment gets the no-data view and the status message,
                // and respPerson is not called.
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                UserInfoBean resultVo = response.body().getResult();
                // The result can be null for a 2xx body and is passed to respPerson as it is.
                view.respPerson(resultVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 编辑伙伴用户信息
     */
    public void user_editUserInfo(UserInfoBean personInfoBean) {
        view.showProgress();
        // After an upload, avatar already holds the value taken from the upload response.
        Map<String, String> params = Datas.paramsOf(
                "avatar", personInfoBean.avatar,
                "nickname", personInfoBean.nickname,
                "gender", personInfoBean.gender
        );
        APIService apiService = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody> call = apiService.user_editUserInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleLoading();
                // respEditInfo runs only for a 2xx response; other statuses just show the message.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respEditInfo();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleLoading();
                // Unlike the success path, failure also calls inVisibleAll before showing the
                // mapped error message.
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 单独上传图片！！！
     */
    public void uploadFilePic(UserInfoBean personInfoBean, LocalMedia mLocalMedia) {
        // submit already checks for null, but this method can also be called on its own.
        if (mLocalMedia == null)
            return;
        // Without a login the login page opens, and neither the upload nor the edit request is
        // sent.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        List<File> mFileList = new ArrayList<>();
        String fullPath = PhotoPickUtil.getImageRealPath(mLocalMedia);
        mFileList.add(new File(fullPath));

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        // The dialog can't be dismissed by the user, so it stays up until a callback cancels it.
        pdDialog.setCancelable(false);
        pdDialog.show();
        // The request is tagged with this appointer; besides the file, it sends the token and a
        // type of "1".
        PostRequest request = OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)).tag(this);
        request.params("token", AccountUtil.getInstance().getToken());
        request.params("type", 1 + ""); // 这里可以上传参数
        request.addFileParams("file", mFileList);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // The dialog is also cancelled in onFinish and onError; cancelling a dialog that
                // is already closed has no effect.
                pdDialog.cancel();
                // A body that can't be parsed ends the flow with no message and no edit request.
                RespUploadFileVo resp = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (resp == null) return;
                // avatar is assigned before the status check, so the bean keeps the returned value
                // even when the upload is not OK.
                personInfoBean.avatar = resp.getUrlJson();
                if (resp.isOk()) {
                    user_editUserInfo(personInfoBean);
                } else if (resp.isTokenInvalid()) {
                    // An invalid token sends a logout event instead of saving the profile.
                    EventBusSend.sendMsgLogout();
                } else {
                    view.showToastCustomWrong(resp.message);
                }
            }

            // fraction runs from 0 to 1 and is scaled to the dialog's default 0 to 100 range, so
            // 0.42 shows as 42.
            @Override
            public void uploadProgress(Progress progress) {
                //这里回调上传进度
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
                // Upload errors show the response message, and the edit request is never sent.
                view.showToastCustomWrong(response.message());
                pdDialog.cancel();
            }
        });
    }
}
