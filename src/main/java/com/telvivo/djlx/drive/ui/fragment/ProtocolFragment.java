/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by an int extra on
 * the host activity's intent. onCreate reads the choice. loadData asks ProtocolAppointer for base
 * info of kind "1" or "3" and sets the matching toolbar title. respBaseInfoVo loads the returned
 * content into the WebView that initView configured.
 */
package com.telvivo.djlx.drive.ui.fragment;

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

import androidx.annotation.Nullable;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.ProtocolAppointer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ProtocolFragment extends DriveBaseFragment {

    private ProtocolAppointer appointer = new ProtocolAppointer(this);
    private WebView webView;
    private int mType;
    private TextView tv_info;
    private String tvProtocol = "";

    public static ProtocolFragment newInstance() {
        ProtocolFragment fragment = new ProtocolFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the activity's intent rather than fragment arguments, so newInstance needs no
        // parameters; a missing extra gives 1, the user agreement.
        mType = getBaseActivity().getIntent().getIntExtra("key_type", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_protocol, container, false);
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        webView = Views.find(rootView, R.id.webView);
        //设置支持JavaScript
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        //设置支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccess(true);//设置允许访问文件数据
        settings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        settings.setSavePassword(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        //设置使用缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The mixed-content setting exists only from API 21; compatibility mode lets a secure page
        // load some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so nothing from that connection is
                // shown.
                handler.cancel();
            }
        });
    }

    private String inputStreamToString(InputStream inputStream, String charset) throws Exception {
        // All bytes are collected first and decoded once, so a multi-byte character split across
        // two 2048-byte reads still decodes correctly; closing the stream is left to the caller.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final int BUFFERSIZE = 1024 * 2;
        byte[] buffer = new byte[BUFFERSIZE];
        int count = 0;
        while ((count = inputStream.read(buffer, 0, BUFFERSIZE)) != -1) {
            baos.write(buffer, 0, count);
        }
        return new String(baos.toByteArray(), charset);
    }

    @Override
    public void loadData() {
        // Only 1 selects the user agreement; any other value, such as 0 or 3, takes the privacy
        // branch and requests kind "3".
        if (mType == 1) {
            appointer.app_getBaseInfo("1");
            getBaseActivity().setToolBarTitle("用户协议");
        } else {//隐私协议
            appointer.app_getBaseInfo("3");
            getBaseActivity().setToolBarTitle("隐私协议");
        }
    }


    public void respBaseInfoVo(BaseInfoVo baseInfoVo) {
        // The content field is loaded as a URL, not as HTML markup.
        webView.loadUrl(baseInfoVo.content);
    }
}
