/*
 * Loads and edits the partner's profile, optionally uploading a new avatar first. submit picks the
 * path. With no picked image it posts the bean straight to user_editUserInfo. Otherwise
 * uploadFilePic sends the file through OkGo behind a horizontal progress dialog, and an ok upload
 * stores the returned url in bean.avatar before calling user_editUserInfo. user_getPartnerUserInfo
 * runs on its own and feeds respPerson, and every outcome ends on the fragment as visibility
 * changes, toasts or resp callbacks.
 */
package com.telvivo.djlx.drive.fragment.appointer;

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
import com.telvivo.djlx.drive.fragment.PartnerPersonInfoFragment;
import com.telvivo.djlx.drive.model.RespUploadFileVo;
import com.telvivo.djlx.drive.network.APIService;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;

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
     * localMedia decides the flow. Null means no new image, so the edit goes out with whatever
     * avatar the bean already holds.
     */
    public void submit(UserInfoBean bean, LocalMedia localMedia) {
        if (localMedia == null) {
            user_editUserInfo(bean);
        }else {
            uploadFilePic(bean, localMedia);
        }
    }

    /**
     * The loading view shown here is cleared by inVisibleAll in both callbacks. The token is read
     * from AccountUtil at call time.
     */
    public void user_getPartnerUserInfo() {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );

        ServiceUtil.createService(APIService.class).user_getPartnerUserInfo(params)
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respPerson(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // A transport failure also shows the no-data view, which a non-2xx reply
                        // does not.
                        view.visibleNoData();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * Sends avatar, nickname and gender as text fields, and the avatar may be a url just set by
     * uploadFilePic. The progress shown first is dismissed in either callback. A 2xx reply calls
     * respEditInfo with no payload.
     */
    public void user_editUserInfo(UserInfoBean bean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "avatar", bean.avatar,
                "nickname", bean.nickname,
                "gender", bean.gender
        );

        ServiceUtil.createService(APIService.class)
                .user_editUserInfo(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respEditInfo();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * Proceeds only with a picked image and a logged-in account. Without a login it opens the
     * login page and sends nothing.
     */
    public void uploadFilePic(UserInfoBean bean, LocalMedia localMedia) {
        if (localMedia == null) {
            return;
        }

        if(AccountUtil.getInstance().hasLogin() == false){
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        List<File> files = new ArrayList<>();
        // The picker entry is turned into a real file path and wrapped in a one-element list, the
        // form that addFileParams takes.
        String imagePath = PhotoPickUtil.getImageRealPath(localMedia);
        File file = new File(imagePath);
        files.add(file);

        // The dialog is not cancelable, so the user cannot dismiss it while the upload runs. It is
        // closed by the callbacks below.
        ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Posts a multipart form with the token, type "1" and the image under "file". The same 1
        // selects the upload url from UpdateFileMgr, and tag(this) marks the request with this
        // appointer as its OkGo tag.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> bodyResponse) {
                        pdDialog.cancel();
                        // The body is parsed with Gson. A null result ends the flow without any
                        // message, with the dialog already closed.
                        RespUploadFileVo uploadFileVo = Gsons.get().fromJson(bodyResponse.body(), RespUploadFileVo.class);
                        if (uploadFileVo == null) {
                            return;
                        }

                        bean.avatar = uploadFileVo.getUrlJson();
                        // Only an ok status continues to the profile edit, which reuses the bean
                        // now carrying the uploaded avatar. An invalid token broadcasts a logout
                        // event instead. Any other status toasts the HTTP message.
                        if (uploadFileVo.isOk()) {
                            user_editUserInfo(bean);
                        } else if (uploadFileVo.isTokenInvalid()) {
                            //请您重新登录
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(bodyResponse.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction runs from 0 to 1, so 0.375 of the bytes sent shows as 37 on the
                        // 0 to 100 bar.
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish closes the dialog whatever the outcome of the upload.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        pdDialog.cancel();
                        // OkGo carries the failure in response.getException(), which
                        // ExceptionHandle turns into the toast text.
                        ApiException apiException = ExceptionHandle.handleException(response.getException());
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
