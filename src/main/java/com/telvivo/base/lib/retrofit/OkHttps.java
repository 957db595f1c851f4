/*
 * Builds multipart pieces for uploads: a text part from a string, an image-style file part read
 * through Images.getFile with a MIME type from Files, and a media file part streamed straight from
 * disk without that step.
 */
package com.telvivo.base.lib.retrofit;

import android.content.Context;
import android.net.Uri;

import com.telvivo.base.lib.utils.Files;
import com.telvivo.base.lib.utils.Images;
import com.telvivo.base.lib.utils.LogUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OkHttps {
    private static final String TAG = OkHttps.class.getSimpleName();

    //将字符串转为RequestBody
    public static RequestBody createPartFromString(String descriptionString) {
        // The text is encoded with the platform default charset and tagged multipart/form-data.
        return RequestBody.create(MultipartBody.FORM, descriptionString.getBytes());
    }

    public static MultipartBody.Part prepareFilePart(Context context, String partName, String filePath) {
        // 获取文件
        File file = Files.getFile(filePath);
        LogUtil.D(TAG, "prepareFilePart>>" + file.getAbsolutePath());
        // 压缩并读取文件数组
        byte[] buffer = Images.getFile(file.getAbsolutePath(), 1000, 1000);

        // If the returned string is not a valid media type, MediaType.parse yields null and the
        // body goes out without a content type.
        String mediaType = Files.getMimeType(context, Uri.fromFile(file));
        // 创建 RequestBody ， 用于封装 构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse(mediaType), buffer);

        // MultipartBody.Part 用于 RequestBody 的基础上加上文件名等, 最终被传递给 @Part 的参数
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * 视频/音频不需要进行压缩等
     */
    public static MultipartBody.Part prepareFilePartForMedia(String partName, String filePath) {
        // 获取文件
        File file = Files.getFile(filePath);
        // 创建 RequestBody ， 用于封装 构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part 用于 RequestBody 的基础上加上文件名等, 最终被传递给 @Part 的参数
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
}
