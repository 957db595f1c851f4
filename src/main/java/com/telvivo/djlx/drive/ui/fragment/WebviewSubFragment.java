/*
 * Shows either a remote page or an HTML fragment in a WebView, both taken from the fragment
 * arguments, so they survive recreation without any shared state. When a URL is set, loadData
 * loads it with two extra request headers. When HTML is set, it then passes that through
 * getNewData to make images fit the screen and loads the result. initView must have set up the
 * WebView before loadData or respBannerInfo runs.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebviewSubFragment extends DriveBaseFragment {
    private WebView webView;
    private String url;
    private String infoH5;

    public static WebviewSubFragment newInstance(String url, String infoH5) {
        WebviewSubFragment fragment = new WebviewSubFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("infoH5", infoH5);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null and loadData loads nothing.
        if (bundle != null) {
            infoH5 = bundle.getString("infoH5");
            url = bundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_webview_sub, container, false);
        return super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
    }

    @Override
    protected void initView(View contentView) {
        webView = contentView.findViewById(R.id.webView);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        mWebSettings.setSupportZoom(true); //支持缩放
        mWebSettings.setBuiltInZoomControls(false); //隐藏缩放按钮
        mWebSettings.setAllowFileAccess(true); // 允许访问文件
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSavePassword(false); // 不保存密码
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启 DOM storage API 功能
        mWebSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Any certificate error cancels the request, so neither the URL nor HTTPS subresources
        // with bad certificates are loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 拒绝无效证书
            }
        });
    }

    @Override
    public void loadData() {
        // Headers passed to loadUrl go with this first request only, not with links or redirects
        // followed afterwards.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("username", "demo_user");
            headers.put("idCode", "0000000000000000000000");
            webView.loadUrl(url, headers);
        }
        // When both url and infoH5 are set, this load is issued after loadUrl, so the HTML
        // replaces the remote page in the view.
        if (!TextUtils.isEmpty(infoH5)) {
            respBannerInfo(infoH5);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //1 setHasOptionsMenu(true) 2;menu添加item
    }


    /**
     * 1 是否选中
     * 2 通知Activity进行处理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    public void respBannerInfo(String bannerInfo) {
        String newData = getNewData(bannerInfo);
        // A null base URL gives the page an about:blank origin, so relative paths in the markup do
        // not resolve.
        webView.loadDataWithBaseURL(null, newData, "text/html", "utf-8", null); //注意file类型的url 一定要加 null
    }

    private String getNewData(String bannerInfo) {
        //修改富文本，使其图片自适应大小
        Document doc = Jsoup.parse(bannerInfo);
        // A paragraph's existing style is replaced by text-align:center, and its max-width
        // attribute takes the screen width in px, for example 720px on a 720-pixel-wide screen.
        // getContext needs the fragment to be attached.
        Elements paragaphs = doc.select("p:has(img)");
        for (Element pElement : paragaphs) {
            pElement.attr("style", "text-align:center");
            pElement.attr("max-width", ScreenUtils.getScreenWidth(getContext()) + "px").attr("height", "auto");
        }
        Elements imgs = doc.select("img");
        // Each image's inline style is replaced, dropping any width set there. For example,
        // style=width:900px becomes max-width:100%;height:auto, so the image scales down to the
        // WebView width and keeps its aspect ratio.
        for (Element img : imgs) {
            img.attr("max-width", "100%").attr("height", "auto");
            img.attr("style", "max-width:100%;height:auto");
        }
        String newData = doc.toString();
        Log.i("newData:", newData);
        return newData;
    }

    public class JSHook {
        @JavascriptInterface
        public void showAndroid() {
            WebviewSubFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("showAndroid");
                    // Changes the toolbar title of the host activity, which is reached through
                    // getBaseActivity.
                    getBaseActivity().setToolBarTitle("改变标题showAndroid");
                }
            });
        }

        @JavascriptInterface
        public void completeFn() {
            WebviewSubFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebviewSubFragment.this.getActivity().finish();
                }
            });

        }
    }
}
