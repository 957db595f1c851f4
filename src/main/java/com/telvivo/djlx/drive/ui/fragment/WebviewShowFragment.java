/*
 * Displays web content in a WebView in one of two ways. When the arguments carry a URL, it is
 * loaded with extra request headers. Otherwise an HTML fragment is rewritten so its images fit the
 * screen and is loaded as data. A ShareInfoBean in the host intent turns on an options menu whose
 * share item opens a share popup.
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
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.SharePopup;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lxj.xpopup.XPopup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * WebView 展示类
 */
public class WebviewShowFragment extends DriveBaseFragment {
    /**
     * Both url and infoH5 come from the fragment arguments; url takes precedence in loadData.
     */
    private String url;
    private String infoH5;

    private WebView webView;

    private ShareInfoBean mShareInfoBean;

    public static WebviewShowFragment newInstance(String url, String infoH5) {
        WebviewShowFragment fragment = new WebviewShowFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("infoH5", infoH5);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            infoH5 = arguments.getString("infoH5");
            url = arguments.getString("url");
        }
        // Read from the activity intent under "KEY_BEAN" and cast directly to ShareInfoBean. Only
        // when it is present does the fragment request the share menu.
        Serializable serializable = getBaseActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (serializable != null) {
            mShareInfoBean = (ShareInfoBean) serializable;
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview_common, container, false);
        return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
    }

    protected void initTitleBar(View view) {
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);//启用或禁止WebView访问文件数据
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // 支持https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above, lets HTTPS pages load some HTTP subresources in compatibility
            // mode.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Only SSL errors are overridden here. Link clicks keep the WebViewClient default and load
        // inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书无效时停止加载
            }
        });
    }

    @Override
    public void loadData() {
        if (!TextUtils.isEmpty(url)) {
            // These headers go only with this first request, not with later navigations.
            Map<String, String> map = new HashMap<>();
            map.put("username", "demo_user");
            map.put("idCode", "0000000000000000000000");
            webView.loadUrl(url, map);
        } else {
            // When url and infoH5 are both empty, nothing is loaded.
            if (!TextUtils.isEmpty(infoH5)) {
                respBannerInfo(infoH5);
            }
        }
    }

    public void respBannerInfo(String data) {
        String newData = getNewData(data);
        // With a null base URL the page is treated as about:blank, so relative links and image
        // paths in the fragment do not resolve.
        webView.loadDataWithBaseURL(null, newData, "text/html", "utf-8", null);
    }

    private String getNewData(String content) {
        Document doc = Jsoup.parse(content);
        // Paragraphs that contain an image are centred. attr replaces any existing style, so the
        // inline styles those paragraphs had are lost. The screen width is set as a plain
        // max-width attribute, for example max-width="1080px".
        Elements pList = doc.select("p:has(img)");
        for (Element element : pList) {
            //调整图片居中问题
            element.attr("style", "text-align:center");
            //调整图片大小问题
            element.attr("max-width", ScreenUtils.getScreenWidth(getContext()) + "px").attr("height", "auto");
        }
        Elements imagesList = doc.select("img");
        for (Element element : imagesList) {
            //调整图片大小
            element.attr("max-width", "100%").attr("height", "auto");
            // Overwrites the image's inline style with CSS that keeps it within the page width and
            // preserves its aspect ratio.
            element.attr("style", "max-width:100%;height:auto");
        }
        Log.i("newData:", doc.toString());
        return doc.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share2, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // The selection is still passed to super afterwards, and its return value is returned.
            showShare();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 分享
     */
    public void showShare() {
        // Does nothing without a bean; the share menu is only requested in onCreate when a bean is
        // present.
        if (mShareInfoBean == null) {
            return;
        }
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new SharePopup(getBaseActivity(), mShareInfoBean, new SharePopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View view) {
                        view.getId();
                    }
                }))
                .show();
    }

    public class JSHook {
        @JavascriptInterface
        public void showAndroid() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("showAndroid");
                    getBaseActivity().setToolBarTitle("改变标题showAndroid");
                }
            });
        }

        @JavascriptInterface
        public void completeFn() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }
    }
}
