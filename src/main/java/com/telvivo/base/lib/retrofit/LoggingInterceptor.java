/*
 * An OkHttp interceptor that logs each request's URL, connection, headers and form fields, then
 * the response's status, headers, elapsed time and body, pretty-printing JSON. Reading the
 * response body consumes it, so the body is rebuilt from the logged text before the response is
 * passed on, and callers receive the indented form.
 */
package com.telvivo.base.lib.retrofit;

import com.telvivo.base.lib.utils.LogUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggingInterceptor implements Interceptor {
    private static final String TAG = LoggingInterceptor.class.getSimpleName();
    private static final int JSON_INDENT = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Holding the instance lock across chain.proceed makes calls through this interceptor run
        // one at a time.
        synchronized (this) {
            Request request = chain.request();

            long t1 = System.nanoTime();
            // The headers shown are those present when this interceptor runs. Interceptors added
            // later in the chain, such as the token one in ServiceUtil, are not reflected.
            LogUtil.W(TAG, String.format(Locale.getDefault(), "Sending request %s on %s%n%s%n%n",
                    request.url(), chain.connection(), request.headers()));
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody body = (FormBody) requestBody;
                for (int i = 0; i < body.size(); i++) {
                    LogUtil.W(TAG, "key=" + body.name(i) + ",value=" + body.value(i) + "\n");
                }
            } else if (requestBody instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) requestBody;
                for (MultipartBody.Part part : multipartBody.parts()) {
                }
            }
            System.out.print("\n");
            LogUtil.W(TAG, "-----------------------------DIVIDER---------------------------");
            System.out.print("\n");


            Response response = chain.proceed(request);
            ResponseBody body = response.body();
            // string() reads the whole body into memory and can be called only once, which is why
            // a new body is built below.
            String bodyString = getJsonString(body.string());
            long t2 = System.nanoTime();
            // Nanoseconds divided by 1e6 give milliseconds, e.g. 12,345,678 ns prints as 12.3ms.
            LogUtil.W(TAG, String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s%n%s%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers(), bodyString));

            ResponseBody result = ResponseBody.create(body.contentType(), bodyString);
            return response.newBuilder().body(result).build();
        }
    }

    /**
     * Only a leading brace or bracket triggers parsing, so leading whitespace or invalid JSON
     * returns the input unchanged. Indentation is three spaces per level.
     */
    private static String getJsonString(String body) {
        String jsonString;
        try {
            if (body.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(body);
                jsonString = jsonObject.toString(JSON_INDENT);
            } else if (body.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(body);
                jsonString = jsonArray.toString(JSON_INDENT);
            } else {
                jsonString = body;
            }
        } catch (JSONException e) {
            jsonString = body;
        }

        return jsonString;
    }
}
