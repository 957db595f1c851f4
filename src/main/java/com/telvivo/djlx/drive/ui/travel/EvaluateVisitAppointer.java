/*
 * Sends a trip review to the server in up to two steps. uploadFilePic first checks the login. With
 * no photos it posts the comment directly; otherwise it uploads the photos with OkGo, stores the
 * returned URL JSON in the bean's images field, and only then calls user_doActivityComment. That
 * method posts every bean field as a form map through Retrofit and tracks the call with
 * retrofitCallAdd and retrofitCallRemove. It reports the outcome to the fragment through its
 * progress, toast and respActivityComment methods.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.ProgressDialog;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.bean.TravelCommentBean;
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

public class EvaluateVisitAppointer extends BaseAppointer<EvaluateVisitFragment> {
    public EvaluateVisitAppointer(EvaluateVisitFragment view) {
        super(view);
    }

    /**
     * 提交评论
     */
    public void user_doActivityComment(final TravelCommentBean commentBean) {
        // The progress shown here is dismissed in both callbacks, except when the call was
        // cancelled.
        view.showProgress();
        // Numeric fields become strings by concatenation with an empty string. images holds the
        // URL JSON set after an upload, or the bean's own value when no upload ran.
        Map<String, String> params = Datas.paramsOf(
                "activityOrderId", commentBean.activityOrderId + "",
                "carStar", commentBean.carStar + "",
                "content", commentBean.content,
                "leaderContent", commentBean.leaderContent,
                "foodStar", commentBean.foodStar + "",
                "guideStar", commentBean.guideStar + "",
                "hotelStar", commentBean.hotelStar + "",
                "images", commentBean.images,
                "isAnonymous", commentBean.isAnonymous + "",
                "leaderServiceStar", commentBean.leaderServiceStar + "",
                "carCommandStar", commentBean.carCommandStar + "",
                "routeStar", commentBean.routeStar + "",
                "serviceStar", commentBean.serviceStar + ""
        );

        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody> call = service.user_doActivityComment(params);
        // Registering the call lets the base appointer track it; each callback removes it again
        // before updating the view.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            //请求处理,输出结果
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A cancelled call returns at once without touching the view, so the progress
                // stays as it is.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                //通知view数据更新
                view.dismissProgress();
                view.inVisibleAll();
                // Success is judged by the HTTP status alone. On a non-2xx code the HTTP reason
                // phrase is shown and respActivityComment is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respActivityComment();
            }

            //请求异常处理
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                //通知view数据更新
                view.dismissProgress();
                view.inVisibleAll();

                // ExceptionHandle converts the throwable into an ApiException, whose message is
                // shown as an error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void uploadFilePic(final TravelCommentBean commentBean,List<LocalMedia> selectList){
        // Without a login the login page opens, and nothing is uploaded or posted.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // A null or empty selection skips the upload step and posts the comment straight away.
        if (selectList == null || selectList.size() == 0) {
            user_doActivityComment(commentBean);
            return;
        }

        List<File> files=new ArrayList<>();
        // Each picked item is resolved to a real file path, keeping the order of selectList.
        for(LocalMedia localMedia:selectList){
           String realPath =PhotoPickUtil.getImageRealPath(localMedia);
            files.add(new File(realPath));
        }
        // This horizontal dialog reports the upload percentage and cannot be closed with the back
        // key.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置 为进度
        pdDialog.setTitle("图片文件");            // 设置进度条的  标题
        pdDialog.setMessage("正在上传中……");      // 设置 提示 信息
        pdDialog.setIndeterminate(false);           // 设置是否为 明确进度
        pdDialog.setCancelable(false);              // 是否可以用退出键来 取消
        pdDialog.show();
        // One multipart POST carries every file under the same "file" field, plus the token and
        // type "1"; tag(this) marks the request with this appointer.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)) // 上传的url
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())    // token
                .params("type", "1")
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        RespUploadFileVo uploadFileVo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        // A body that Gson cannot parse yields null and ends with an error toast;
                        // the comment is not posted.
                        if (uploadFileVo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        // Three outcomes: ok stores the returned URL JSON in images and posts the
                        // comment, an invalid token broadcasts a logout event, and anything else
                        // shows the server message.
                        if (uploadFileVo.isOk()) {
                          //上传完成后地址填充
                            commentBean.images=uploadFileVo.getUrlJson();
                            user_doActivityComment(commentBean);
                        }  else if (uploadFileVo.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(uploadFileVo.message);
                        }
                    }

                    // fraction runs from 0 to 1 and is scaled to the dialog's default 0–100 range;
                    // for example 0.375 becomes 37 after the int cast.
                    @Override
                    public void uploadProgress(Progress progress) {
                        //这里回调上传进度(该回调在主线程,可以直接更新ui)
                        pdDialog.setProgress((int)(progress.fraction*100));
                    }

                    // Runs after success or error and cancels the dialog once more; cancelling a
                    // dialog that is already closed has no visible effect.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        pdDialog.cancel();
                    }

                    // A network or HTTP failure shows the response message and closes the dialog;
                    // no comment is posted.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }


                });
    }

}
