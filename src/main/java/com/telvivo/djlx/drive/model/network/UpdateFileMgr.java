/*
 * Uploads picked images for a fragment and builds the JSON that describes a recording plus its
 * attached images and videos. getInstance stores a recording path and passes the picked media to
 * setLocalMedia, which splits them into image and video lists of FilePathBean. uploadFilePic sends
 * all images in one multipart request, writes the returned URLs, names and sizes back into the
 * image list, and reports to the listener. getStringJson reads those same FilePathBean objects, so
 * it contains web URLs only after the upload has filled them. isUpdating is true while a request
 * is in flight.
 */
package com.telvivo.djlx.drive.model.network;

import android.app.ProgressDialog;
import android.net.Uri;
import android.text.TextUtils;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.MsgDigests;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.RespUploadFileVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFileMgr{


    /**
     * Supplies the activity for the login page and the progress dialog, and shows toasts.
     */
    private DriveBaseFragment fragment;
    private FilePathBean recordFileBean;
    private String mname;
    private String mphone;
    private String mremark;
    private OnUpdateResultListener listener;
    private List<FilePathBean> videoFileList;
    private List<FilePathBean> picFileList;
    /**
     * Set just before the request is sent and cleared in onFinish.
     */
    private boolean isUpdating;

    public boolean isUpdating() {
        return isUpdating;
    }

    public UpdateFileMgr(DriveBaseFragment fragment) {
        this.fragment = fragment;
    }

    public static UpdateFileMgr getInstance(DriveBaseFragment fragment, String recordPath,
                                            List<LocalMedia> localMedias) {
        UpdateFileMgr updateFileMgr = new UpdateFileMgr(fragment);
        updateFileMgr.setRecordPath(recordPath);
        updateFileMgr.setLocalMedia(localMedias);
        return updateFileMgr;
    }

    public void setRecordPath(String recordPath) {
        // The recording starts with only its local path; its urlWeb, fname and fsize stay null
        // unless assigned elsewhere.
        this.recordFileBean = new FilePathBean(recordPath);
    }

    /**
     * Replaces both lists on every call. Any media whose mime type is not image goes into the
     * video list. localMedias must not be null.
     */
    public void setLocalMedia(List<LocalMedia> localMedias) {
        videoFileList = new ArrayList<>();
        picFileList = new ArrayList<>();
        for (LocalMedia media : localMedias) {
            int fileType = PictureMimeType.getMimeType(media.getMimeType());
            if (fileType == PictureConfig.TYPE_IMAGE) {
                FilePathBean b1 = new FilePathBean(media.getPath());
                picFileList.add(b1);
            } else {
                FilePathBean b2 = new FilePathBean(media.getPath());
                videoFileList.add(b2);
            }
        }
    }

    public void setNameInfo(String name, String phone, String mark) {
        this.mname = name;
        this.mphone = phone;
        this.mremark = mark;
    }

    /**
     * Returns null when no recording path was set or a put fails. The top level describes the
     * recording with type 3. list holds videos with type 2 followed by images with type 1, all
     * with url, fileName and duration keys, where duration is taken from fsize. setLocalMedia must
     * have run first, or the loops hit null lists.
     */
    public String getStringJson(){
        if (recordFileBean == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so any unset name, phone or
            // remark, and any upload fields not yet filled, are left out of the output.
            json.put("phone", mphone);
            json.put("customerName", mname);
            json.put("remark", mremark);
            json.put("type", 3);
            json.put("fileName",recordFileBean.fname);
            json.put("url",recordFileBean.urlWeb);
            json.put("duration",recordFileBean.fsize);
            JSONArray array = new JSONArray();
            for (FilePathBean bean : videoFileList) {
                JSONObject j = new JSONObject();
                j.put("type", 2);
                j.put("url", bean.urlWeb);
                j.put("fileName", bean.fname);
                j.put("duration",bean.fsize);
                array.put(j);
            }
            for (FilePathBean bean : picFileList) {
                JSONObject j = new JSONObject();
                j.put("type", 1);
                j.put("url", bean.urlWeb);
                j.put("fileName", bean.fname);
                j.put("duration",bean.fsize);
                array.put(j);
            }
            json.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    public void retry() {
        begin();
    }

    public void begin() {
    }

    /**
     * If the user is not logged in, it opens the login page and returns without calling the
     * listener. If there are no images, or every image already has a web URL, it calls onSuccess
     * at once without sending a request.
     */
    public void uploadFilePic() {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(fragment.getBaseActivity());
            return;
        }
        if (picFileList == null || picFileList.size() == 0) {
            if (listener != null) {
                listener.onSuccess(this);
            }
            return;
        }
        List<File> files = new ArrayList<>();
        boolean hasNotUrl = false;
        for (FilePathBean f : picFileList) {
            if (!f.hasWebUrl()) {
                hasNotUrl = true;
            }
            // As soon as any single image lacks a URL, every image file is sent, including ones
            // that already have one.
            files.add(new File(f.pathLocal));
        }
        if (!hasNotUrl) {
            if (listener != null) {
                listener.onSuccess(this);
            }
            return;
        }
        final ProgressDialog pdDialog = new ProgressDialog(fragment.getBaseActivity());
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);      // 设置样式线条
        pdDialog.setTitle("图片文件");
        pdDialog.setMessage("正在上传中……");
        pdDialog.setIndeterminate(false);   // 设置是否为不明确的状态
        pdDialog.setCancelable(false);      // 是否可以被取消
        pdDialog.show();
        isUpdating = true;
        // The request is tagged with this manager, so OkGo can cancel it by that tag.
        OkGo.<String> post(getUrlFileParam(1))
                    .tag(UpdateFileMgr.this)
                    .params("token",AccountUtil.getInstance().getToken())
                    .params("type","1")
                    .addFileParams("file", files)//多文件上传
                    .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                pdDialog.cancel();
                RespUploadFileVo vo1 = Gsons.fromJsonOrNull(response.body(), RespUploadFileVo.class);
                if (vo1 == null) {
                    if (listener != null) {
                        listener.onFailed(UpdateFileMgr.this);
                    }
                    return;
                }
                // key 1 fills in the results and calls onSuccess. key 4 only posts a logout event
                // and does not call the listener. Any other key shows the server message and calls
                // onFailed.
                if (vo1.key == 1) {
                    if (vo1.data != null && vo1.data.size() > 0) {
                        for (UploadFileVo vo : vo1.data) {
                            // Results are matched to images by list position found with indexOf:
                            // the first returned entry fills the first image, and entries beyond
                            // the image count are ignored.
                            int posi1 = vo1.data.indexOf(vo);
                            if(posi1 < picFileList.size()){
                                picFileList.get(posi1).urlWeb = vo.getUrl();
                                picFileList.get(posi1).fname = vo.fname;
                                picFileList.get(posi1).fsize = vo.fsize;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(UpdateFileMgr.this);
                    }
                } else if (vo1.key == 4) {
                    EventBusSend.sendMsgLogout();
                } else {
                    fragment.showToast(vo1.message);
                    if (listener != null) {
                        listener.onFailed(UpdateFileMgr.this);
                    }
                }
            }
            @Override
            public void uploadProgress(Progress progress) {
                // fraction runs from 0 to 1, so 0.42 sets the bar to 42 out of the default maximum
                // of 100.
                pdDialog.setProgress((int) (progress.fraction * 100));
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and error, so the dialog is closed and isUpdating
                // is cleared on either path.
                pdDialog.cancel();
                isUpdating = false;
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                pdDialog.cancel();
                if (listener != null) {
                    listener.onFailed(UpdateFileMgr.this);
                }
            }
        });
    }

    /**
     * Builds the upload URL with type, token, device id, version, channel_app 2 and a signature.
     * The signature is MsgDigests.md5 of: the device id's first five characters, then the whole
     * id, then "2", then the version, with "1" appended to the digest. For example, id "abcdef123"
     * and version "1.0" give the input "abcdeabcdef12321.0". A device id shorter than five
     * characters makes substring throw.
     */
    public static String getUrlFileParam(int type){
        String deviceId = F.DEVICE_ID;
        String version = F.VERSION;
        String url = F.BASE_URL + "/djlx/app/upload_file_to_aliyun";
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("type", "" + type);
        builder.appendQueryParameter("token", AccountUtil.getInstance().getToken());
        String signKey = deviceId.substring(0, 5) + deviceId + "2" + version;
        signKey = MsgDigests.md5(signKey);
        signKey = signKey + "1";
        builder.appendQueryParameter("device_id", F.DEVICE_ID);
        builder.appendQueryParameter("version", F.VERSION);
        builder.appendQueryParameter("channel_app", "2");
        builder.appendQueryParameter("signature", signKey);
        return builder.toString();
    }

    public void setListener(OnUpdateResultListener listener) {
        this.listener = listener;
    }

    /**
     * Pairs a local file path with its upload result; urlWeb, fname and fsize stay null until
     * uploadFilePic fills them.
     */
    public static class FilePathBean{
        public String pathLocal;
        public String urlWeb;
        public String fname;
        public String fsize;

        public FilePathBean(String pathLocal) {
            this.pathLocal = pathLocal;
        }

        /**
         * Treats both null and empty as having no URL.
         */
        public boolean hasWebUrl(){
            return !TextUtils.isEmpty(urlWeb);
        }
    }

    public interface OnUpdateResultListener {
        void onSuccess(UpdateFileMgr updateFileMgr);

        void onFailed(UpdateFileMgr updateFileMgr);
    }

    /**
     * Parses a JSON array string into UploadFileVo items and returns null for null or empty input.
     */
    public static List<UploadFileVo> parseUrls(String url) {
        Type type = new TypeToken<List<UploadFileVo>>() {
        }.getType();
        return TextUtils.isEmpty(url)?null:Gsons.get().fromJson(url, type);
    }

    /**
     * Returns the first parsed entry, or null when the input is empty or parses to no entries.
     */
    public static UploadFileVo getSingleUrl(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        List<UploadFileVo> list = parseUrls(result);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

}
