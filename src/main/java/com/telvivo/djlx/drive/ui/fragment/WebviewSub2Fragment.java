/*
 * Shows an HTML fragment in a WebView, passing the markup through a static map keyed by a string
 * rather than through the fragment arguments, which carry only the key. newInstance stores the
 * HTML and onCreate reads it back by key. loadData sends it through getNewData, which rewrites
 * images to fit the screen width, and respBannerInfo hands the result to the WebView that initView
 * set up. onDestroy removes the entry except during a configuration change, so the key kept in the
 * arguments still resolves after recreation.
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

public class WebviewSub2Fragment extends DriveBaseFragment {
    /**
     * Shared by all instances. An entry lives from newInstance until the fragment holding that key
     * runs onDestroy outside a configuration change.
     */
    private static Map<String, String> mH5infoMap = new HashMap<>();
    private WebView webView;
    private String mKey;
    private String mInfoH5;

    /**
     * A null or empty key stores nothing, so the new fragment finds no HTML and loadData shows
     * nothing. Reusing a key replaces the HTML of any live fragment holding that key, and that
     * fragment reads the new markup on its next onCreate.
     */
    public static WebviewSub2Fragment newInstance(String key, String infoH5) {
        if (!TextUtils.isEmpty(key)) {
            mH5infoMap.put(key, infoH5);
        }
        WebviewSub2Fragment webviewSubFragment = new WebviewSub2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        webviewSubFragment.setArguments(bundle);
        return webviewSubFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The key survives recreation inside the arguments, but the map lives only in memory, so
        // after a process restart the lookup returns null and nothing is loaded.
        mKey = bundle.getString("key");
        mInfoH5 = mH5infoMap.get(mKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the entry is removed, a fragment rebuilt from the saved key alone finds no HTML;
        // only newInstance can put it back.
        if (!TextUtils.isEmpty(mKey)
                && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            // Kept across a configuration change so the recreated instance finds its HTML.
            mH5infoMap.remove(mKey);
        }
        mInfoH5 = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_webview_sub, container, false);
        // The inflated layout, not the real container, is handed to the base as its ViewGroup
        // argument, and whatever the base returns becomes the fragment's view.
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
        // Mixed content mode exists from API 21; compatibility mode lets an HTTPS page load some
        // insecure subresources such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Any SSL certificate error cancels the load instead of proceeding, so a page with an
        // invalid certificate is not displayed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 拒绝无效证书
            }
        });
    }

    @Override
    public void loadData() {
        // Null or empty HTML skips the load and leaves the WebView blank. initView must already
        // have run, because respBannerInfo uses webView.
        if (!TextUtils.isEmpty(mInfoH5)) {
            respBannerInfo(mInfoH5);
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
        // With a null base URL the page gets an about:blank origin, so relative image or link
        // paths in the HTML cannot resolve.
        webView.loadDataWithBaseURL(null, newData, "text/html", "utf-8", null); //注意file类型的url 一定要加 null
    }

    private String getNewData(String bannerInfo) {
        //修改富文本，使其图片自适应大小
        Document doc = Jsoup.parse(bannerInfo);
        // Any existing style on a matching paragraph is overwritten. max-width and height are
        // written as plain HTML attributes, not as CSS. getContext must be non-null, so the
        // fragment has to be attached when this runs.
        Elements paragaphs = doc.select("p:has(img)");
        for (Element pElement : paragaphs) {
            pElement.attr("style", "text-align:center");
            pElement.attr("max-width", ScreenUtils.getScreenWidth(getContext()) + "px").attr("height", "auto");
        }
        // For example, on a 1080 px screen, <p><img src=a.png style=width:800px></p> becomes a
        // paragraph with style text-align:center, max-width=1080px and height=auto, around an img
        // with style max-width:100%;height:auto. That inline style is what scales the image down
        // to the WebView width.
        Elements imgs = doc.select("img");
        for (Element img : imgs) {
            img.attr("max-width", "100%").attr("height", "auto");
            img.attr("style", "max-width:100%;height:auto");
        }
        // Jsoup.parse wraps the fragment in html, head and body, so the full document is what gets
        // loaded.
        String newData = doc.toString();
        Log.i("newData:", newData);
        return newData;
    }

    public class JSHook {
        @JavascriptInterface
        public void showAndroid() {
            WebviewSub2Fragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("showAndroid");
                    getBaseActivity().setToolBarTitle("改变标题showAndroid");
                }
            });
        }

        @JavascriptInterface
        public void completeFn() {
            WebviewSub2Fragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finishing the host activity also closes this fragment.
                    WebviewSub2Fragment.this.getActivity().finish();
                }
            });

        }
    }
}
