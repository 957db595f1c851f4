/*
 * Declares the Retrofit endpoints shared by the base library: a version check driven by query
 * parameters, and a multipart upload of files plus text fields, both wrapped in ApiResponseBody.
 */
package com.telvivo.base.lib.retrofit;

import com.telvivo.base.lib.model.UploadFileVo;
import com.telvivo.base.lib.model.VersionVo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface BaseAPIServer {

    /* 检测更新*/
    @GET("/djlx/app/getVersion")
    Call<ApiResponseBody<VersionVo>> get_version(@QueryMap Map<String, String> params);

    /**
     * Each file part and each map entry becomes one multipart section.
     * OkHttps.createPartFromString produces values that fit the map.
     */
    @Multipart
    @POST("/app/user/up_file_error")
    Call<ApiResponseBody<UploadFileVo>> up_file_error(@Part List<MultipartBody.Part> files,
                                                      @PartMap Map<String, RequestBody> params);
}
