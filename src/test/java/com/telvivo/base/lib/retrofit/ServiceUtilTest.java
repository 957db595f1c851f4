/*
 * Robolectric tests of the shared network helpers. A call the backend refuses must arrive in
 * onFailure, and ExceptionHandle must turn it into code 401 with the server's message.
 * ExceptionHandle must map connection, timeout, parse and other failures to fixed texts.
 * Datas.paramsOf must pair keys with values and drop pairs whose value is null, as well as a
 * trailing key with no value.
 */
package com.telvivo.base.lib.retrofit;

import com.google.gson.JsonParseException;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.host.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules every job rests on: request params, the reply converter's error path, the error texts. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUtilTest {

    @Before
    public void setUp() {
        // the app's AccountUtil keeps the token of earlier tests: log out first
        AccountUtil.getInstance().setToken("", 0, 0);
        ServiceUtil.createService(APIService.class);
    }

    @Test
    public void refusedReplyReachesOnFailureWithServerMessage() throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // "none" names no session in the backend's store, so the test expects the reply to be
        // refused.
        ServiceUtil.createService(APIService.class, null).user_getUserCentre(Datas.paramsOf("token", "none"))
                .enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserCentreVo>> call, Response<ApiResponseBody<UserCentreVo>> response) {
                        // The error is recorded, not thrown, because it runs on the callback's
                        // thread. The waiting test then finds it, and the 401 check fails.
                        failure.set(new AssertionError("a refused reply reached onResponse"));
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserCentreVo>> call, Throwable t) {
                        failure.set(t);
                    }
                });
        // Polls for up to 10000 ms until either callback has run.
        assertTrue(StartApp.waitFor(() -> failure.get() != null, 10000));
        // The Throwable is expected to become an ApiException carrying the refusal's code and the
        // server's text.
        ApiException e = ExceptionHandle.handleException(failure.get());
        assertEquals(401, e.getCode());
        assertEquals("请先登录", e.getMessage());
    }

    @Test
    public void failuresGetReadableMessages() {
        assertEquals("网络连接失败，请检查网络", ExceptionHandle.handleException(new ConnectException()).getMessage());
        assertEquals("网络连接超时，请稍后重试", ExceptionHandle.handleException(new SocketTimeoutException()).getMessage());
        assertEquals("数据解析错误", ExceptionHandle.handleException(new JsonParseException("x")).getMessage());
        // IllegalStateException stands for any failure without a mapping of its own, which gets
        // the generic text.
        assertEquals("请求失败，请稍后重试", ExceptionHandle.handleException(new IllegalStateException()).getMessage());
    }

    @Test
    public void paramsOfPairsKeysAndValuesAndLeavesOutUnset() {
        // Pairs are read two at a time. (page, 1) is kept, (keyWords, null) is dropped, (pageSize,
        // 10) is kept, and "odd" has no value and is dropped, leaving 2 entries.
        Map<String, String> params = Datas.paramsOf("page", "1", "keyWords", null, "pageSize", "10", "odd");
        assertEquals(2, params.size());
        assertEquals("1", params.get("page"));
        assertEquals("10", params.get("pageSize"));
    }
}
