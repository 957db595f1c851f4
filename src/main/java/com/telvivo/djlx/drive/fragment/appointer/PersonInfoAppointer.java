/*
 * Connects the person-info fragment to the backend: it loads the profile with the stored token,
 * saves profile edits, uploads a newly picked avatar and binds or unbinds third-party accounts.
 * Every request is asynchronous (Retrofit enqueue or OkGo execute), and its callback reports back
 * only through the inherited view field, clearing progress and state views before it shows a toast
 * or calls a resp* method on the fragment. Saving with a new avatar is a chain: submit goes to
 * uploadFilePic, whose success writes the returned URL into the UserInfoBean and then calls
 * user_editUserInfo with that same bean.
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
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.PersonInfoFragment;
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

public class PersonInfoAppointer extends BaseAppointer<PersonInfoFragment> {
    public PersonInfoAppointer(PersonInfoFragment view) {
        super(view);
    }

    /**
     * Picks the save path. With no picked media the edit is sent with whatever avatar the bean
     * already holds; with media, the edit is sent only after the upload succeeds, and it carries
     * the new URL.
     */
    public void submit(UserInfoBean userInfoBean, LocalMedia localMedia) {
        if (localMedia == null) {
            user_editUserInfo(userInfoBean);
        } else {
            uploadFilePic(userInfoBean, localMedia);
        }
    }

    /**
     * Sends the token as the only parameter. Loading state is shown here and cleared in both
     * callbacks, before any toast or data reaches the fragment.
     */
    public void user_getPersonInfo() {
        view.visibleLoading();
        Map<String, String> paramMap = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        ServiceUtil.createService(APIService.class).user_getPersonInfo(paramMap).enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                // isSuccessful checks only the HTTP status (2xx), so a 2xx reply always goes on to
                // respPerson whatever its body says; any other status only shows the HTTP reason
                // phrase as a toast.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Hands the fragment the result field of the wrapped body, not the wrapper itself.
                view.respPerson(response.body().getResult());

            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                // Only a transport failure (no HTTP reply at all) switches to the no-data view; a
                // non-2xx reply above leaves the views hidden and shows just a toast.
                view.visibleNoData();
                // ExceptionHandle maps the raw Throwable to an ApiException, and its message is
                // what the user sees.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Same token request as user_getPersonInfo but with an untyped body, and it shows no loading
     * state first. The result is only written to the log; the fragment receives no data from it.
     */
    public void user_getPersonInfo2() {
        Map<String, String> paramMap = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        ServiceUtil.createService(APIService.class).user_getPersonInfo2(paramMap).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                LogUtil.I(response.body().getResult().toString());

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Sends eight profile fields from the bean. After an upload, avatar holds the URL that
     * uploadFilePic wrote into the bean just before calling this method.
     */
    public void user_editUserInfo(UserInfoBean userInfoBean) {
        view.showProgress();
        Map<String, String> paramMap = Datas.paramsOf(
                "avatar", userInfoBean.avatar,
                "nickname", userInfoBean.nickname
                , "carCertificateType", userInfoBean.carCertificateType
                , "carNumber", userInfoBean.carNumber
                , "carType", userInfoBean.carType
                , "carYears", userInfoBean.carYears
                , "gender", userInfoBean.gender
                , "idCode", userInfoBean.idCode
        );
        ServiceUtil.createService(APIService.class).user_editUserInfo(paramMap).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // On success only the loading view is hidden; the failure branch below also hides
                // all state views.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // respEditInfo runs only for a 2xx reply, so the fragment hears of a save only
                // when the HTTP status was 2xx.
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
     * Returns at once for null media. A user who is not logged in is sent to the login page, and
     * neither the upload nor the profile edit happens.
     */
    public void uploadFilePic(UserInfoBean userInfoBean, LocalMedia result) {
        if (result == null) {
            return;
        }
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // Uploads exactly one file, built from the real file-system path of the picked media.
        List<File> fileList = new ArrayList<File>();
        String picPath = PhotoPickUtil.getImageRealPath(result);
        fileList.add(new File(picPath));


        // Modal horizontal bar that the back key cannot close; uploadProgress fills it from 0 to
        // 100.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());

        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);// 设置进度条是否为不明确
        pdDialog.setCancelable(false);// 设置进度条是否可以按退回键取消

        pdDialog.show();

        // Multipart POST to the URL for upload kind 1. The token and type "1" go as form fields,
        // and tag(this) groups the request under this appointer in OkGo.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))//
                .tag(this)//
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")// 1 图片  2视频
                .addFileParams("file", fileList)//多文件上传
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // The reply is read as a plain string and parsed with Gson. A null result,
                        // as Gson returns for an empty body, ends the callback with no message.
                        RespUploadFileVo respUploadFileVo = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if (respUploadFileVo == null) {
                            return;
                        }

                        // There are three outcomes. OK puts the returned URL into the bean's
                        // avatar and starts the profile edit. An invalid token broadcasts a logout
                        // event. Anything else shows the HTTP message as a toast.
                        if (respUploadFileVo.isOk()) {
                            userInfoBean.avatar = respUploadFileVo.getUrlJson();
                            user_editUserInfo(userInfoBean);
                        } else if (respUploadFileVo.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(response.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // OkGo reports fraction from 0 to 1 and the cast truncates it, so a
                        // fraction of 0.375 shows as 37 percent.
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
                        pdDialog.cancel();
                        // Maps the exception carried on the OkGo error response through the same
                        // handler as the Retrofit failures.
                        ApiException apiException = ExceptionHandle.handleException(response.getException());
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * openId is sent only for type 1, and every other type sends an empty string. For example,
     * type 2 sends openId "" and type "2", because the int is turned into a string by
     * concatenation.
     */
    public void user_bindThree(String three_id, String three_openId, String three_nickname, String three_avatar, int three_type) {
        view.showProgress();
        Map<String, String> paramMap = Datas.paramsOf(
                "threeId", three_id,
                "openId", three_type == 1 ? three_openId : "",
                "threeNickname", three_nickname,
                "threeAvatar", three_avatar,
                "type", "" + three_type
        );
        ServiceUtil.createService(APIService.class).user_bindThree(paramMap).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The bind is reported to the fragment only for a 2xx reply.
                view.respBindThree();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Unbinds by the third-party account id alone, the single parameter in this request.
     */
    public void user_unbindThree(String three_id) {
        view.showProgress();
        Map<String, String> paramMap = Datas.paramsOf(
                "threeAccountId", three_id
        );
        ServiceUtil.createService(APIService.class).user_unbindThree(paramMap).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respUnbindThree();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
