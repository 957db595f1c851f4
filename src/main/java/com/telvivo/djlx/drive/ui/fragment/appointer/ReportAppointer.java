/*
 * Presenter for the report fragment. It sends a report, loads the list of report reasons, and
 * submits user feedback with optional images. Each request builds a string map with
 * Datas.paramsOf, creates a Retrofit call from APIService, hands it to retrofitCallAdd and
 * enqueues it. Both callbacks return early for a cancelled call; otherwise they pass it to
 * retrofitCallRemove, clear the progress and page states, and then deliver the result or show a
 * toast. Feedback with pictures runs in two steps: uploadFilePic posts the files through OkGo, and
 * only a successful upload leads to user_userFeedback with the returned URL string.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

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
import com.telvivo.djlx.drive.model.bean.DictionaryVo;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.fragment.ReportFragment;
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

public class ReportAppointer extends BaseAppointer<ReportFragment> {


    public ReportAppointer(ReportFragment view) {
        super(view);
    }

    /**
     * 举报
     *
     * @param content     内容
     * @param objectId    对象Id
     * @param reportDictionaryId      举报原因id
     * @param type        类型
     */
    public void user_doCommentReport(String content, int objectId, int reportDictionaryId, int type) {
        view.showProgress();
        // Keys and values alternate in the argument list, and numbers become strings by
        // concatenation, so objectId 42 is sent as "42".
        Map<String, String> params = Datas.paramsOf(
                "content", content,
                "objectId", objectId + "",
                "reportDictionaryId", reportDictionaryId + "",
                "type", type + ""
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doCommentReport(params);
        // The call is registered before it is enqueued, so the registration exists before either
        // callback can run and call retrofitCallRemove.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A cancelled call returns here without touching the view and without reaching
                // retrofitCallRemove.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // Only a non-2xx HTTP status counts as failure; respReport runs for any 2xx reply
                // without the body being inspected.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                } else {
                    view.respReport();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // ExceptionHandle maps the Throwable to an ApiException, and only its message
                // reaches the user.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * 举报原因列表
     *
     * @param type
     */
    public void reportDictionaryList(int type) {
        // Uses the page loading state instead of the progress dialog that the report and feedback
        // requests use; the callbacks still call dismissProgress as well as inVisibleAll.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("type", type + "");
        Call<ApiResponseBody<List<DictionaryVo>>> call = ServiceUtil.createService(APIService.class).reportDictionaryList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<DictionaryVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<DictionaryVo>>> call, Response<ApiResponseBody<List<DictionaryVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // inVisibleAll has already cleared the page states, so visibleNoData is the state
                // left showing after an unsuccessful reply.
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                } else {
                    view.respReportList(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<DictionaryVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // As with an unsuccessful response, a network failure also switches to the no-data
                // state.
                view.visibleNoData();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 意见反馈
     */
    public void user_userFeedback(String content, String images, String contact) {
        // The images argument is null when uploadFilePic had no pictures, and otherwise holds the
        // URL string from the upload response. Success reuses respReport, the same fragment
        // callback as a submitted report.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "content", content,
                "images", images,
                "contact", contact
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserFeedBack(params);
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

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                } else {
                    view.respReport();
                }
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
     * 上传图片
     */
    public void uploadFilePic(final String content, final String contact, List<LocalMedia> selectList) {
        // When not logged in, the login page opens and neither the upload nor the feedback request
        // is made.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // With no pictures, the upload step is skipped and the feedback goes straight out with
        // images set to null.
        if (selectList == null || selectList.size() == 0) {
            user_userFeedback(content, null, contact);
            return;
        }

        List<File> files = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            // Each selected LocalMedia becomes a File from its resolved path, and the list keeps
            // the selection order.
            String realPath = PhotoPickUtil.getImageRealPath(localMedia);
            File file = new File(realPath);
            files.add(file);
        }

        final ProgressDialog pdDialog = new ProgressDialog(view.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);
        // The dialog is not cancelable, so the user cannot dismiss it while the upload runs; only
        // the callbacks below close it.
        pdDialog.setCancelable(false);
        pdDialog.show();

        // Multipart POST to the address from UpdateFileMgr.getUrlFileParam(1). The token and type
        // "1" go as form fields, and every file goes under the same "file" key; tag(this) marks
        // the request with this appointer in OkGo.
        OkGo.<String>post(UpdateFileMgr.getUrlFileParam(1))
                .tag(this)
                .params("token", AccountUtil.getInstance().getToken())
                .params("type", "1")
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        pdDialog.cancel();
                        // fromJsonOrNull yields null when the body cannot be read as
                        // RespUploadFileVo, and that case is reported as a missing remote path.
                        RespUploadFileVo vo = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                        if (vo == null) {
                            view.showToastCustomWrong("未获取远程路径");
                            return;
                        }
                        if (vo.isOk()) {
                            // In the second step, the upload's URL string becomes the images
                            // parameter of the feedback request, which shows its own progress.
                            user_userFeedback(content, vo.getUrlJson(), contact);
                        } else {
                            if (vo.isTokenInvalid()) {
                                // An invalid token is broadcast as a logout message instead of
                                // being shown as a toast.
                                EventBusSend.sendMsgLogout();
                            } else {
                                view.showToastCustomWrong(vo.message);
                            }
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and is scaled to the dialog's 0 to 100 range;
                        // the cast truncates, so 0.376 becomes 37.
                        pdDialog.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both onSuccess and onError, so the dialog is closed whichever
                        // path ran.
                        pdDialog.cancel();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // When the upload fails, the OkGo response message is shown and no
                        // feedback request is sent.
                        view.showToastCustomWrong(response.message());
                        pdDialog.cancel();
                    }
                });
    }


}
