package com.telvivo.djlx.drive.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Team info screen. initView and loadData add nothing, so the layout is shown as inflated.
 */
public class TeamInfoFragment extends BaseFragment {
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
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_team_info, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void loadData() {

    }

    public void respBaseInfoVo(BaseInfoVo baseInfoVo) {
    }

    /**
     * Fetches base info with type "2". Both outcomes first dismiss the progress and loading views.
     * A non-2xx response or a network failure shows its message as a toast.
     */
    private void app_getBaseInfo() {
        showProgress();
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
