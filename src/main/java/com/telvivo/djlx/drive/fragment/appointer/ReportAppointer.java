/*
 * Backs the report and feedback screen: it submits a report, loads the list of report reasons, and
 * sends user feedback with optional pictures. Every request is built the same way: Datas.paramsOf
 * turns alternating key/value strings into a map, a Retrofit call is enqueued, and both callbacks
 * clear the fragment's progress or loading state before passing on a result or showing a toast.
 * uploadFilePic is the entry point for feedback. After a login check it uploads the chosen
 * pictures with OkGo behind a horizontal progress dialog. It then passes the returned URL JSON to
 * user_userFeedback, or calls it directly with null images when no picture was picked.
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
import com.telvivo.djlx.drive.fragment.ReportFragment;
import com.telvivo.djlx.drive.model.DictionaryVo;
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

public class  ReportAppointer extends BaseAppointer<ReportFragment> {
    public ReportAppointer(ReportFragment view) {
        super(view);
    }

    /** 提交举报 */
    public void user_doCommentReport(String content,int objectId,int reportDictionaryId,int type){
        // The blocking progress shown here is cleared in both callbacks, so it always closes once
        // the call returns.
        view.showProgress();
        // The map holds only strings, so the ints are concatenated with "". For example, objectId
        // 15 and type 2 are sent as "15" and "2".
        Map<String,String> params= Datas.paramsOf("content",content,"objectId",objectId+"","reportDictionaryId",reportDictionaryId+"","type",type+"");
        ServiceUtil.createService(APIService.class).
                user_doCommentReport(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Progress and other state views are cleared before the status check, so they
                // close on the error branch as well as on success.
                view.dismissProgress();view.inVisibleAll();
                // Success is judged by HTTP status alone. A non-2xx reply shows the response's
                // status message, and respReport is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respReport();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();view.inVisibleAll();
                // ExceptionHandle maps any throwable, network or parsing, to an ApiException whose
                // message becomes the error toast.
                ApiException apiException =  ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**举报选择类型*/
    public void reportDictionaryList(int type){
        // This request starts with the loading view rather than the progress dialog. Both
        // callbacks hide it through inVisibleAll.
        view.visibleLoading();
        Map<String,String> params= Datas.paramsOf("type",type+"");
        ServiceUtil.createService(APIService.class).
                reportDictionaryList(params).enqueue(new Callback<ApiResponseBody<List<DictionaryVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<DictionaryVo>>> call, Response<ApiResponseBody<List<DictionaryVo>>> response) {
                view.dismissProgress();view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The dictionary list from the body's result goes straight to the fragment, which
                // builds the reason choices from it.
                view.respReportList(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<DictionaryVo>>> call, Throwable t) {
                // On failure the no-data state is shown after clearing, because no reason list
                // arrived.
                view.dismissProgress();view.inVisibleAll();view.visibleNoData();
                ApiException apiException =  ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * 意见反馈
     * @param content 内容
     * @param images 图片
     * @param contact 联系方式
     */
    public  void user_userFeedback(String content,String images,String contact){
        view.showProgress();
        // images is null when uploadFilePic had no pictures, and it is the upload's URL JSON
        // otherwise. contact carries the phone value from uploadFilePic.
        Map<String,String> params=Datas.paramsOf("content",content,"images",images,"contact",contact);
        ServiceUtil.createService(APIService.class).
                user_addUserFeedBack(params).
                enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Feedback success reuses the same respReport callback as a report
                        // submission, so the fragment reacts to both the same way.
                        view.respReport();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();view.inVisibleAll();
                        ApiException apiException =  ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * 上传图片，成功后提交意见反馈
     * @param addPicFile 选中的图片
     */
    public void uploadFilePic(final String content,final String phone,List<LocalMedia> addPicFile ){
        // A logged-out user is sent to the login page, and nothing is uploaded or submitted.
        if(!AccountUtil.getInstance().hasLogin()){ AppPageDispatch.beginLogin(view.getBaseActivity()); return; }
        // A null or empty picture list skips the upload and submits the text feedback with null
        // images.
        if(addPicFile==null||addPicFile.size()==0){
            user_userFeedback(content,null,phone);
            return;
        }
        // Each picked item is resolved to its real file path, keeping the pick order, and all
        // files are sent in one request.
        List<File> files = new ArrayList<>();
        for (LocalMedia localMedia : addPicFile) {
            String realPath = PhotoPickUtil.getImageRealPath(localMedia);
            files.add(new File(realPath));
        }

        // The dialog cannot be dismissed by the user. It is captured by the upload callback and
        // closed in onSuccess, onError and onFinish.
        final android.app.ProgressDialog pdDialog = new android.app.ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(false);
        pdDialog.show();

        // This multipart POST carries the token and type "1" as form fields and every picture
        // under the same "file" key. It is tagged with this presenter so OkGo can cancel it by
        // tag.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1)).tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The dialog closes before parsing, so the follow-up feedback request's
                        // own progress isn't hidden behind it.
                        pdDialog.cancel();
                        // Gson gives null for an empty body. That case ends with a toast instead
                        // of a feedback request.
                        RespUploadFileVo respUploadFileVo = Gsons.get().fromJson(response.body(), RespUploadFileVo.class);
                        if(respUploadFileVo==null){view.showToastCustomWrong("未获取远程路径");return;}
                        // There are three outcomes: an ok reply chains into the feedback
                        // submission with the uploaded URLs, an invalid token broadcasts a logout
                        // event, and anything else shows the response message.
                        if(respUploadFileVo.isOk()){
                            user_userFeedback(content,respUploadFileVo.getUrlJson(),phone);
                        }else if(respUploadFileVo.isTokenInvalid()){
                            EventBusSend.sendMsgLogout();
                        }else{
                            view.showToastCustomWrong(response.message());
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // The fraction from 0 to 1 is scaled to a whole percent for the dialog.
                        // For example, 0.375 becomes 37.
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after success or error, so this cancel closes the
                        // dialog on every ending path, even if it was already closed.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // The error path closes the dialog directly. No toast is shown here beyond
                        // what the superclass does.
                        pdDialog.cancel();
                    }
                });
    }
}
