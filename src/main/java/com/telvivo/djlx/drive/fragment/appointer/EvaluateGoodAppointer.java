/*
 * Submits a goods review and can upload the picked images first. uploadFilePic is the entry point:
 * it requires a login, and it calls user_doActivityComment directly when no media are selected.
 * Otherwise it uploads all files in one OkGo multipart post while a horizontal progress dialog
 * shows the progress. It then writes the returned URL JSON into the bean's images field and calls
 * user_doActivityComment. The same bean is changed between the two steps, so the comment is posted
 * only after the upload has succeeded.
 */
package com.telvivo.djlx.drive.fragment.appointer;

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
import com.telvivo.djlx.drive.fragment.EvaluateGoodFragment;
import com.telvivo.djlx.drive.model.GoodCommentBean;
import com.telvivo.djlx.drive.model.RespUploadFileVo;
import com.telvivo.djlx.drive.network.APIService;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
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

public class EvaluateGoodAppointer extends BaseAppointer<EvaluateGoodFragment> {

    public EvaluateGoodAppointer(EvaluateGoodFragment view) {
        super(view);
    }


    /**
     * The bean's fields are read when the call is made. content and images are passed as they are,
     * not converted with "", so images carries whatever the upload step stored.
     */
    public void user_doActivityComment(final GoodCommentBean goodCommentBean){
        view.showProgress();
        Map<String, String> paramsOf = Datas.paramsOf(
                "goodsOrderId", "" + goodCommentBean.goodsOrderId,
                "content", goodCommentBean.content,
                "images", goodCommentBean.images,
                "isAnonymous", "" + goodCommentBean.isAnonymous,
                "star", "" + goodCommentBean.star);

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doGoodsComment(paramsOf);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleAll();
                // A non-2xx reply shows the status message and skips respActivityComment; unlike
                // the list appointers, inVisibleLoading is not called on either path here.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respActivityComment();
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
     * A null or empty selectList skips the upload, so the comment is posted with whatever images
     * value the bean already holds.
     */
    public void uploadFilePic(final GoodCommentBean goodCommentBean, List<LocalMedia> selectList){
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }


        if(selectList == null || selectList.size() == 0){
            user_doActivityComment(goodCommentBean);
            return;
        }

        List<File> upFiles = new ArrayList<>();
        // Each media item becomes one File, built from the real path that PhotoPickUtil resolves,
        // and upFiles keeps the order of selectList.
        for (LocalMedia media : selectList) {
            String realPath = PhotoPickUtil.getImageRealPath(media);
            File upFile = new File(realPath);
            upFiles.add(upFile);
        }

        // The dialog cannot be cancelled by the user, so it stays up until the upload callbacks
        // close it.
        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // tag(this) marks the request with this appointer, which OkGo can use to cancel requests
        // by tag. The token and type "1" go as form fields, and every file is sent under the
        // single "file" key.
        PostRequest<String> postRequest = OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))//
                .tag(this)//
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", upFiles);

        postRequest.execute(new StringCallback() {

            @Override
            public void uploadProgress(Progress progress) {
                // fraction runs from 0 to 1 and is scaled to the dialog's default maximum of 100;
                // for example 0.375 becomes 37.
                pdDialog.setProgress((int) (progress.fraction * 100));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and error, so the dialog closes on every path
                // even though onSuccess and onError also cancel it.
                pdDialog.cancel();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                pdDialog.cancel();
                // The raw body is parsed with Gson into RespUploadFileVo. A null result, as from
                // an empty body, shows a toast and stops before any comment is posted.
                final RespUploadFileVo fileVo = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                if (fileVo == null) {
                    view.showToastCustomWrong("未获取远程路径");
                    return;
                }

                // There are three outcomes. On success the URL JSON is stored in the bean and the
                // comment is submitted. If the token is invalid, a logout event is sent and
                // nothing is posted. In any other case the HTTP response message is shown.
                if (fileVo.isOk()) {
                    goodCommentBean.images = fileVo.getUrlJson();
                    user_doActivityComment(goodCommentBean);

                } else if (fileVo.isTokenInvalid()) {
                    EventBusSend.sendMsgLogout();

                } else {
                    view.showToastCustomWrong(response.message());
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                pdDialog.cancel();
                // An upload error ends the flow, and the comment is not submitted.
                view.showToastCustomWrong("图片上传失败");
            }
        });
    }
}
