/*
 * Sends a free-travel visit review to the server, uploading any chosen pictures first.
 * uploadFilePic is the entry point. It requires a login, posts all picked images through OkGo as
 * one multipart request, writes the returned URL JSON into the bean, and only then calls
 * user_doActivityComment, which posts the review through Retrofit. With no pictures it goes
 * straight to that call. Both requests report back to the fragment held in view through progress,
 * toast and result callbacks.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluateVisitFreeAppointer extends BaseAppointer<EvaluateVisitFreeFragment> {

    public EvaluateVisitFreeAppointer(EvaluateVisitFreeFragment view) {
        super(view);
    }


    /**
     * Flattens the bean into string form params. Numeric fields are joined with "", so a rating of
     * 4.0f goes out as "4.0" and an order id of 12 as "12", while content and images are passed as
     * they are.
     */
    public void user_doActivityComment(TravelCommentBean bean) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("activityOrderId", bean.activityOrderId + "",
                "carStar", bean.carStar + "",
                "content", bean.content,
                "foodStar", bean.foodStar + "",
                "guideStar", bean.guideStar + "",
                "hotelStar", bean.hotelStar + "",
                "images", bean.images,
                "isAnonymous", bean.isAnonymous + "",
                "leaderServiceStar", bean.leaderServiceStar + "",
                "carCommandStar", bean.carCommandStar + "",
                "routeStar", bean.routeStar + "",
                "serviceStar", bean.serviceStar + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).
                user_doActivityComment(map);
        // Registers the call with the base class before enqueueing. Each callback removes it again
        // unless the call was canceled.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A canceled call returns before touching view, so nothing is shown for a request
                // that was canceled.
                if (call.isCanceled()) {
                    return;
                }

                // Cleanup runs before the status branch, so the progress view is dismissed and
                // inVisibleAll runs on both outcomes.
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // Only the HTTP status is checked here. A successful response goes to
                // respActivityComment, which in the fragment shows a confirmation and finishes the
                // activity.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respActivityComment();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // Converts the throwable into an ApiException so the toast can show its message.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }


    //上传图片
    public void uploadFilePic(final TravelCommentBean bean, List<LocalMedia> list) {
        // 未登录，提示登录
        if (!AccountUtil.getInstance().hasLogin()) {
            // Without a login the user is sent to the login page and nothing is uploaded or
            // submitted. The bean is not kept.
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // No pictures means no upload: the review is posted directly, with bean.images left as the
        // caller set it.
        if (list == null || list.size() == 0) {
            user_doActivityComment(bean);
            return;
        }
        List<File> fileList = new ArrayList<>();
        for (LocalMedia media : list) {
            // Each picked media item is resolved to a file path, so fileList keeps the selection
            // order.
            String src = PhotoPickUtil.getImageRealPath(media);
            File file = new File(src);
            fileList.add(file);
        }

        // The dialog cannot be canceled by the user, so it stays until onFinish or onError closes
        // it. The horizontal style shows a 0 to 100 bar.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Posts every file under the single "file" key, together with the login token and type
        // "1".
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)).tag(this)//
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", fileList)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // A body that does not parse gives null and an error toast, and the review
                        // is not submitted.
                        RespUploadFileVo vo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if (vo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        // Only an ok result continues to the comment request, with images replaced
                        // by the server's URL JSON. An invalid token broadcasts a logout event
                        // instead.
                        if (vo.isOk()) {
                            bean.images = vo.getUrlJson();
                            user_doActivityComment(bean);
                        } else if (vo.isTokenInvalid()) {
                            EventBusSend.sendMsgLogout();
                        } else {
                            view.showToastCustomWrong(vo.message);
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction runs from 0 to 1, so 0.375 becomes 37.5 and the int cast
                        // truncates it to 37.
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish also cancels the dialog, so it closes whichever callback path
                        // ran.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }
                });
    }
}
