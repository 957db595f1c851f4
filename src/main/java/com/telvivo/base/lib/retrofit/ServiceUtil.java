/*
 * Builds Retrofit services over one shared OkHttpClient that adds common body parameters and
 * logging. When a token exists, each service gets a copy of that client which also sets identity
 * headers. The class also converts maps and file paths into request bodies and multipart parts.
 */
package com.telvivo.base.lib.retrofit;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.MsgDigests;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class ServiceUtil {
    private static ParamInterceptor mBodyInterceptor;

    /**
     * Application interceptors run in the order they are added, so the parameter interceptor acts
     * before LoggingInterceptor sees the request. Every timeout is 60 seconds.
     */
    private static OkHttpClient httpClient = getOkHttpClientBuilder().addInterceptor(getBodyParamInterceptor())
            .addInterceptor(new LoggingInterceptor())
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .build();

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(F.BASE_URL).addConverterFactory(CustomGsonConverterFactory.create());

    public static <S> S createService(Class<S> serviceClass) {
        // Uses the stored account token. A null token yields a service on the shared client with
        // no identity headers.
        return createService(serviceClass, AccountUtil.getInstance().getToken());
    }

    public static <S> S createService(Class<S> serviceClass, final String authToken) {
        OkHttpClient client = httpClient;
        // newBuilder copies the shared client's settings and interceptors, so the header
        // interceptor below runs after logging and the shared client stays unchanged.
        if (authToken != null) {
            LogUtil.I(LoggingInterceptor.class.getSimpleName(), "Token -->***");
            OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
            clientBuilder.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    String deviceId = F.DEVICE_ID;
                    String version = F.VERSION;
                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("token", authToken)
                            .header("device_id", F.DEVICE_ID)
                            .header("version", F.VERSION)
                            .header("channel_app", "2")
                            .header("signature", MsgDigests.md5(deviceId.substring(0, 5) + deviceId + "2" + version) + "1")

                            .method(original.method(), original.body());

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
            client = clientBuilder.build();
        }
        // The shared builder is reused, so its client is replaced on every call before build.
        Retrofit retrofit = builder.client(client)
                .build();
        return retrofit.create(serviceClass);
    }

    public static ParamInterceptor getBodyParamInterceptor() {
        // The instance is created once on first use, which happens while httpClient is
        // initialised, so every client built here shares the same instance.
        if (mBodyInterceptor == null) {
            mBodyInterceptor = new ParamInterceptor(ParamInterceptor.InterceptType.BODY);
            mBodyInterceptor.setOnInterceptListener(new AppParamInterceptListener());
        }
        return mBodyInterceptor;
    }

    /**
     * 文件转化为使用@Part传输的文件集合
     */
    public static List<MultipartBody.Part> files2Parts(String partName, String[] files, MediaType mediaType) {
        // 文件转化为文件上传类型，不使用压缩功能
        List<MultipartBody.Part> partList = new ArrayList<>(files.length);
        // Every file goes under the same part name, and each body reads its file when the request
        // is written, not now.
        for (String file : files) {
            File document = new File(file);
            RequestBody requestFile = RequestBody.create(mediaType, document);
            partList.add(MultipartBody.Part.createFormData(partName, document.getName(), requestFile));
        }
        return partList;
    }

    public static MultipartBody filesToMultipartBody(String partName, String[] files, MediaType mediaType) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        MultipartBody multipartBody;
        // 文件转化为文件上传类型
        for (String file : files) {
            File document = new File(file);
            RequestBody requestFile = RequestBody.create(mediaType, document);
            builder.addFormDataPart(partName, document.getName(), requestFile);
        }
        // FORM sets the multipart/form-data type. An empty files array makes build throw, since a
        // multipart body needs at least one part.
        builder.setType(MultipartBody.FORM);
        multipartBody = builder.build();
        return multipartBody;
    }


    /**
     * Post 方式提交的参数转化
     */
    public static RequestBody getRequestBody(Map<String, String> params) {
        if (params == null) {
            return null;
        }

        /*参数转化为json类型*/
        JSONObject paramsJson = new JSONObject();
        try {
            // Values are added as strings. A failure stops the loop, and the entries added so far
            // are still sent as JSON.
            for (String key : params.keySet()) {
                paramsJson.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsJson.toString());
    }

    /**
     * 使用系统默认的证书校验与主机名校验
     */
    private static OkHttpClient.Builder getOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }

    private static class AppParamInterceptListener implements ParamInterceptor.OnInterceptListener {
        private static final String TAG = AppParamInterceptListener.class.getSimpleName();

        @Override
        public boolean onIntercept(ParamInterceptor interceptor, Interceptor.Chain chain) {
            Map<String, String> params = interceptor.getParams();
            if (params == null) {
                params = new HashMap<>();
            }
            RequestBody requestBody = chain.request().body();
            LogUtil.D(TAG,"requestBody===>" + requestBody.getClass().getSimpleName());
            String deviceId = F.DEVICE_ID;
            String version = F.VERSION;
            params.put("device_id", F.DEVICE_ID);
            params.put("version", F.VERSION);
            params.put("channel_app", "2");
            params.put("signature", MsgDigests.md5(deviceId.substring(0, 5) + deviceId + "2" + version) + "1");
            interceptor.setParams(params);
            return true;
        }
    }
}
