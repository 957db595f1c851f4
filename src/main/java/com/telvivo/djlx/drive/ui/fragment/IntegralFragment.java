/*
 * Shows the points rules in a WebView. loadData asks the appointer for the base info, and
 * respBaseInfoVo loads the content it receives either as a web address or as inline HTML.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.IntegralAppointer;

/**
 * 积分说明
 */
public class IntegralFragment extends DriveBaseFragment {

    private IntegralAppointer appointer = new IntegralAppointer(this);
    private WebView webView;

    public static IntegralFragment newInstance() {
        return new IntegralFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_integral_rule, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        webView = Views.find(view, R.id.webView);
    }

    @Override
    public void loadData() {
        appointer.app_getBaseInfo();
    }

    /**
     * content 为网址时打开网页，否则按 HTML 显示
     */
    public void respBaseInfoVo(BaseInfoVo vo) {
        // A null object or null content leaves the WebView unchanged.
        if (vo == null || vo.content == null) {
            return;
        }
        if (URLUtil.isNetworkUrl(vo.content)) {
            webView.loadUrl(vo.content);
        } else {
            // With a null base URL the page loads as about:blank, so relative links and resources
            // in the HTML do not resolve. The "utf-8" argument names the encoding of the content.
            webView.loadDataWithBaseURL(null, vo.content, "text/html", "utf-8", null);
        }
    }
}
