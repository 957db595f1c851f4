/*
 * Shows either a remote page or a supplied HTML snippet in a WebView. newInstance stores url and
 * infoH5 in the arguments bundle, and onCreate copies them into fields. initView configures the
 * WebView and, when url is non-empty, starts loading it with two extra request headers. loadData
 * then renders infoH5 after resizing its images to fit the screen. Both loads target the same
 * webView, so when both values are present the later call decides what stays on screen.
 */
package com.telvivo.djlx.drive.fragment;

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

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.djlx.drive.R;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 网页
 */
public class WebviewShowFragment extends BaseFragment {

    /**
     * Assigned only in initView; respBannerInfo dereferences it, so HTML can't be rendered until
     * initView has run.
     */
    private WebView webView;
    private String infoH5;//Html标签
    /**
     * Both fields stay null when there are no arguments or a key is missing, and each is checked
     * with TextUtils.isEmpty before use.
     */
    private String url;//网页链接

    /**
     * Either argument may be null. The bundle keys must match the strings onCreate reads back, or
     * the value is silently dropped.
     */
    public static WebviewShowFragment newInstance(String url,String infoH5) {
        WebviewShowFragment fragment = new WebviewShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("infoH5", infoH5);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded later, because both fields stay null.
        if (bundle != null) {
            infoH5 = bundle.getString("infoH5");
            url = bundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the layout is not added to container here; it is passed to the
        // superclass in the container position, and the superclass decides which root is returned.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_webview_common, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initTitleBar(View view) {

    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置布局算法
        webSettings.setJavaScriptEnabled(true);//开启js支持
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(false);//不显示缩放按钮
        webSettings.setAllowFileAccess(true); //允许访问文件
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        webSettings.setAppCacheEnabled(true); //开启 Application Caches 功能
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);//开启DOM本地存储
        /* 允许https页面中加载http内容（兼容模式）*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() { //打开网页时不调用系统浏览器，而是在本WebView中显示

            // Cancelling is the only reaction to a certificate error: nothing is logged and the
            // user sees no message.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });

        // The url is loaded here rather than in loadData. The two headers go only with this first
        // request, not with links the page follows later.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> extraHeaders = new HashMap<String, String>(); //HashMap 用来存放头部的信息
            extraHeaders.put("username", "sample_user");
            extraHeaders.put("idCode", "0000000000000000000000");
            webView.loadUrl(url,extraHeaders);
        }
    }

    @Override
    public void loadData() {
        // Null and empty strings are skipped, so a fragment given only a url keeps showing that
        // page.
        if (!TextUtils.isEmpty(infoH5)){
            respBannerInfo(infoH5);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here, so every selection falls through to the superclass.
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 资讯详情数据
     */
    public void respBannerInfo(String data) {
        // With a null base URL, relative image and link paths in the snippet have no page address
        // to resolve against.
        data = getNewData(data);
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    private String getNewData(String oldData) {
        // Jsoup wraps a fragment in html, head and body elements, so the returned string is a full
        // document, not the original snippet.
        Document document = Jsoup.parse(oldData);
        // Matches paragraphs that contain an image at any depth.
        Elements elements = document.select("p:has(img)");
        for (Element element : elements) {
            // attr replaces the whole existing style, so any inline styling on the paragraph is
            // lost. max-width gets the screen width in pixels, e.g. a 1080-pixel screen gives
            // 1080px.
            element.attr("style","text-align:center");
            element.attr("max-width",String.valueOf(ScreenUtils.getScreenWidth(getContext()) + "px"))
                    .attr("height", "auto");
        }
        // This second pass covers every img, including those inside the paragraphs above. The
        // style max-width:100%;height:auto shrinks wide images to the viewport and keeps their
        // aspect ratio, and it overwrites any inline size they had.
        elements = document.select("img");
        for (Element element : elements) {
            // 添加图片的属性
            element.attr("max-width", "100%").attr("height", "auto");
            element.attr("style", "max-width:100%;height:auto");
        }
        // Serializes the document once for the info log and again for the return value.
        Log.i("newData:", document.toString());
        return document.toString();
    }

    //===========================webView js交互接口===========================//

    public class JSHook {

        //在JS方法中执行完成操作，关闭返回
        @JavascriptInterface
        public void completeFn() {

            // Methods marked JavascriptInterface are called on a WebView background thread, so
            // anything touching the activity is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {  //在主线程中运行
                @Override
                public void run() {
                    // This closes the hosting activity, not just this fragment.
                    getActivity().finish();
                }
            });
        }

        @JavascriptInterface
        public void showAndroid() {
            getActivity().runOnUiThread(new Runnable() {  //在主线程中运行
                @Override
                public void run() {
                    showToast("showAndroid");
                    // This changes the title of the hosting activity's toolbar through the
                    // superclass's getBaseActivity.
                    getBaseActivity().setToolBarTitle("改变标题showAndroid");//改变标题
                }
            });
        }
    }

}
