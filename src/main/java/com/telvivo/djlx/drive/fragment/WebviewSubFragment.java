/*
 * A general-purpose WebView page that shows a remote url, a supplied HTML snippet, or both in
 * turn. newInstance puts both values into arguments, which onCreate reads into fields. initView
 * only configures the WebView. loadData issues the loads: the url first, with two extra headers,
 * then infoH5 after its images are rescaled for the screen. Both loads go to the same webView, so
 * a non-empty infoH5 replaces the url page.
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
 * 通用WebView,通过setArguments(bundle)传入网页链接或html内容
 */
public class WebviewSubFragment extends BaseFragment {

    /**
     * Set in initView and used by loadData and respBannerInfo, so initView must run before either.
     */
    private WebView webView;
    private String infoH5;//Html标签
    /**
     * Both may be null when arguments are absent; loadData tests each with TextUtils.isEmpty.
     */
    private String url;//网页链接

    /**
     * The keys url and infoH5 are the same strings onCreate reads, so renaming only one side loses
     * the value.
     */
    public static WebviewSubFragment newInstance(String url,String infoH5) {
        WebviewSubFragment fragment = new WebviewSubFragment();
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
        // With no bundle both fields stay null, and loadData does nothing.
        if (bundle != null) {
            infoH5 = bundle.getString("infoH5");
            url = bundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it and handed to the superclass as its
        // container argument; the superclass chooses the view that is returned.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_webview_sub, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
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

            // Any certificate error aborts the request, and no message or log entry is produced.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });
    }

    @Override
    public void loadData() {

        // The extra headers are sent only with this initial request, not with navigations that
        // follow it.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> extraHeaders = new HashMap<String, String>(); //HashMap 用来存放头部的信息
            extraHeaders.put("username", "sample_user");
            extraHeaders.put("idCode", "0000000000000000000000");
            webView.loadUrl(url,extraHeaders);
        }
        // This runs after the url load, so when both values are set the rewritten HTML is what
        // remains displayed.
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
        // No case is handled, so every menu selection goes on to the superclass.
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 资讯详情数据
     */
    public void respBannerInfo(String data) {
        // The data is rewritten first, then loaded with no base URL, so relative paths inside it
        // cannot be resolved against a page address.
        data = getNewData(data);
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    private String getNewData(String oldData) {
        // Jsoup adds html, head and body around a fragment, so a full document is returned.
        Document document = Jsoup.parse(oldData);
        // Matches every paragraph with an img anywhere inside it.
        Elements elements = document.select("p:has(img)");
        for (Element element : elements) {
            // This replaces any existing style on the paragraph. The max-width attribute carries
            // the screen width, e.g. 720 becomes 720px.
            element.attr("style","text-align:center");
            element.attr("max-width",String.valueOf(ScreenUtils.getScreenWidth(getContext()) + "px"))
                    .attr("height", "auto");
        }
        // This covers all images, including the ones centered above. The style value caps each
        // image at the viewport width and keeps its ratio, and it overwrites any earlier inline
        // style.
        elements = document.select("img");
        for (Element element : elements) {
            // 添加图片的属性
            element.attr("max-width", "100%").attr("height", "auto");
            element.attr("style", "max-width:100%;height:auto");
        }
        // The document is converted to a string twice: once for the log and once for the return.
        Log.i("newData:", document.toString());
        return document.toString();
    }

    //===========================webView js交互接口===========================//

    public class JSHook {

        //在JS方法中执行完成操作，关闭返回
        @JavascriptInterface
        public void completeFn() {

            // JavascriptInterface calls arrive off the main thread, so the activity is only
            // touched inside runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {  //在主线程中运行
                @Override
                public void run() {
                    // This ends the whole hosting activity.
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
                    // The hosting activity's toolbar title is changed through getBaseActivity from
                    // the superclass.
                    getBaseActivity().setToolBarTitle("改变标题showAndroid");//改变标题
                }
            });
        }
    }

}
