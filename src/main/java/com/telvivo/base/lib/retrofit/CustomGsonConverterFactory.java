/*
 * Retrofit response converter factory built on the shared Gson. Each converter reads the body text
 * once into a JSON tree. When the declared type is ApiResponseBody, the tree is first read as a
 * generic envelope to check its status, and only a passing envelope is then bound to the declared
 * type from that same tree. The body is closed on every path.
 */
package com.telvivo.base.lib.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.telvivo.base.lib.utils.Gsons;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用 Gson 把响应解析成声明的类型；ApiResponseBody 的 key 不是 200 时抛出带服务器提示的 ApiException，
 * Retrofit 把它交给 Callback.onFailure
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    /**
     * Envelope with the payload left as a raw JsonElement, so the status can be read without
     * knowing the declared payload type.
     */
    private static final Type HEAD_TYPE = new TypeToken<ApiResponseBody<JsonElement>>() {
    }.getType();

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(Gsons.get());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeToken<?> token = TypeToken.get(type);
        final TypeAdapter<?> adapter = gson.getAdapter(token);
        // Only a raw ApiResponseBody return type gets the status check; any other type is parsed
        // as plain JSON.
        final boolean envelope = token.getRawType() == ApiResponseBody.class;
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Parsing to a tree first lets the same text be read twice, once as the
                    // envelope and once as the declared type, without re-reading the single-use
                    // body stream.
                    JsonElement json = JsonParser.parseString(value.string());
                    if (envelope) {
                        if (!json.isJsonObject()) {
                            throw new JsonParseException("response is not a JSON object");
                        }
                        ApiResponseBody<?> head = gson.fromJson(json, HEAD_TYPE);
                        if (!head.isOk()) {
                            String message = head.getMessage();
                            if (message == null || message.isEmpty()) {
                                // Fallback text when the server sends no message; for example, key
                                // 500 gives 请求失败(500).
                                message = "请求失败(" + head.getKey() + ")";
                            }
                            throw new ApiException(head.getKey(), message);
                        }
                    }
                    // The check has passed (or no envelope was expected), so the same tree is
                    // bound to the declared type.
                    return adapter.fromJsonTree(json);
                } finally {
                    // The body is closed even when parsing or the status check throws.
                    value.close();
                }
            }
        };
    }
}
