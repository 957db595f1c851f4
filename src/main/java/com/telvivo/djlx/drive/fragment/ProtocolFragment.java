/*
 * Shows either the user agreement or the privacy agreement in a WebView, choosing which from the
 * host activity's intent. onCreate reads the type and initView configures the WebView and its
 * client. loadData then requests the matching document from the server with type "1" or "3" and
 * sets the toolbar title. When the request succeeds, the returned content is loaded into the
 * WebView, so initView must have run before the response arrives.
 */
package com.telvivo.djlx.drive.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.BaseInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProtocolFragment extends BaseFragment {
    private String tvProtocol = "";
    private WebView webView;
    private TextView tv_info;
    /**
     * 1 selects the user agreement; any other value selects the privacy agreement.
     */
    private int mType;


    public static ProtocolFragment newInstance() {

        return new ProtocolFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the host activity's intent, not from fragment arguments; a missing "key_type"
        // extra falls back to 1, the user agreement.
        mType = getBaseActivity().getIntent().getIntExtra("key_type",1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_protocol, container, false);

        // The inflated layout is handed to the base class in place of the container, and whatever
        // the base returns becomes the fragment's view.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View baseView) {
        webView = Views.find(baseView,R.id.webView);
        //获取设置对象
        WebSettings webSettings = webView.getSettings();
        //设置布局算法
        webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //启用js
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //不使用内置缩放控件
        webSettings.setBuiltInZoomControls(false);

        //开启file访问
        webSettings.setAllowFileAccess(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //设置密码不保存
        webSettings.setSavePassword(false);

        //设置文本编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //开启应用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式

        // setMixedContentMode exists only from API 21, so older devices keep the WebView's default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings()
                    .setMixedContentMode(
                            WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// MixedContent 模式 为
            // MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // Cancelling on any SSL error stops the load, so a document served with an invalid
        // certificate shows nothing instead of proceeding.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不加载

            }
        });
    }

    @Override
    public void loadData() {
        // Example: key_type 1 requests type "1" titled 用户协议; key_type 2, or any value other than
        // 1, requests type "3" titled 隐私协议.
        if(mType == 1){
            app_getBaseInfo("1");
            getBaseActivity().setToolBarTitle("用户协议");
        }else{
            app_getBaseInfo("3");
            getBaseActivity().setToolBarTitle("隐私协议");
        }

    }

    /**
     * Reads the stream in 2048-byte chunks until read returns -1, then decodes all collected bytes
     * at once with the given charset, so a multibyte character split across two chunks still
     * decodes correctly; the stream is not closed here.
     */
    private String inputStreamToString(InputStream in, String charset)
            throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[2048];
        int readBytes = 0;
        while ((readBytes = in.read(buff, 0, buff.length)) != -1) {
            out.write(buff, 0, readBytes);
        }

        return new String(out.toByteArray(), charset);
    }



    private void app_getBaseInfo(String type) {

        // The progress indicator is dismissed in both callbacks, so every request started here
        // ends with exactly one dismiss.
        showProgress();
        // Sends a single "type" parameter; the call is enqueued, so this method returns at once
        // and the callbacks run later.
        Map<String, String> map = Datas.paramsOf("type", type);
        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class).getBaseInfo(map);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                dismissProgress();
                inVisibleLoading();

                // An HTTP error status only shows the response message as a toast and leaves the
                // WebView unchanged.
                if (!response.isSuccessful()) {
                    showToast(response.message());
                    return;
                }

                LogUtil.D("current", response.body().getResult().toString());

                BaseInfoVo result = response.body().getResult();

                // content is passed to loadUrl, so it is loaded as a URL rather than rendered as
                // HTML markup.
                webView.loadUrl(result.content);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                // Network or conversion failures land here: the loading UI is cleared and the
                // throwable's message is shown.
                dismissProgress();
                inVisibleLoading();
                showToast(t.getMessage());
            }
        });
    }


}
