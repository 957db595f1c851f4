/*
 * Shows a team info page as HTML in a WebView. The fragment creates a TeamInfoAppointer bound to
 * itself and delegates loading to it from loadData. respBaseInfoVo renders the content it is
 * given. respBaseInfoVo uses webView, which is set only in initView, so initView must run before
 * it. The appointer is torn down in onDestroy.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.appointer.TeamInfoAppointer;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Team info screen: the team text (getBaseInfo type 8) shown in a web view.
 */
public class TeamInfoFragment extends BaseFragment {
    /**
     * Created at field initialisation with a reference to this fragment, so it exists before
     * onCreate. It is released in onDestroy.
     */
    private TeamInfoAppointer appointer = new TeamInfoAppointer(this);
    private WebView webView;

    public static TeamInfoFragment newInstance() {
        TeamInfoFragment fragment = new TeamInfoFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container and then passed to
        // BaseFragment.onCreateView in the container argument. The fragment's view is whatever
        // that call returns.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_team_info, container, false), savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is destroyed after the base class finishes its own teardown.
        appointer.onDestroy();
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.webView);
    }

    @Override
    public void loadData() {
        appointer.app_getBaseInfo();
    }

    public void respBaseInfoVo(BaseInfoVo baseInfoVo) {
        // A null result or null content leaves the web view unchanged, so any page already shown
        // stays visible.
        if (baseInfoVo != null && baseInfoVo.content != null) {
            // The string is rendered as UTF-8 HTML with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, baseInfoVo.content, "text/html", "utf-8", null);
        }
    }

    /**
     * Fetches base info with type "2". Both outcomes first dismiss the progress and loading views.
     * A non-2xx response or a network failure shows its message as a toast.
     */
    private void app_getBaseInfo() {
        showProgress();
        // The request carries a single parameter, type = "2".
        Map<String, String> map = Datas.paramsOf("type", "2");
        ServiceUtil.createService(APIService.class).getBaseInfo(map).enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                dismissProgress();
                inVisibleLoading();
                if (!response.isSuccessful()) {
                    showToast(response.message());
                    return;
                }
                ApiResponseBody<BaseInfoVo> body = response.body();
                BaseInfoVo result = body.getResult();
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                dismissProgress();
                inVisibleLoading();
                showToast(t.getMessage());
            }
        });
    }

}
