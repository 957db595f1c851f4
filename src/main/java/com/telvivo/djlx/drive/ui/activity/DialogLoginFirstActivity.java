/*
 * Shows a first-time popup that loads a score setting and displays it. initActivityView lays out
 * the popup, binds the views, then sends an async Retrofit request for the score setting with type
 * "3". The response fills tv_score from the first item. The cancel button closes the popup unless
 * the listener consumes the click, and the underlined text opens the score rule page.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.dialog.LoginFirstPopup;
import com.telvivo.djlx.drive.model.bean.ScoreVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首次弹窗
 */
public class DialogLoginFirstActivity extends BaseActivity {
    private TextView tv_strategy;
    private TextView tv_score;
    private TextView btn_cancel;
    private String mcontent;
    private LoginFirstPopup.OnLoginFirstListener listener;
    private ScoreVo mScoreVo;
    /**
     * Sets its own layout instead of calling the base setup. Views are bound before loadData so
     * tv_score exists when the response writes to it.
     */
    @Override
    protected void initActivityView() {
        setContentView(R.layout.activity_popup_login_first);
        initView();
        loadData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void initView(){
        tv_score = Views.find(this,R.id.tv_score);
        tv_strategy = Views.find(this,R.id.tv_strategy);
        tv_strategy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_strategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (listener.onClick(v)) {
                        return;
                    }
                }
                finish();
            }
        });
        btn_cancel = Views.find(this,R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the listener returns true the popup stays open; otherwise, or with no
                // listener, the popup finishes.
                if (listener != null) {
                    if (listener.onClick(v)) {
                        return;
                    }
                }
                finish();
            }
        });

        // Tapping the underlined text opens the score rule page.
        Views.find(this,R.id.tv_strategy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginScoreRuleActivity(DialogLoginFirstActivity.this);

            }
        });

    }

    public void loadData(){
        getScoreSetting();
    }
    public void respAdvertisement(List<ScoreVo> result) {
        // A null or empty list leaves tv_score as laid out. Otherwise only the first item's score
        // is shown, so a list of three settings displays just the first.
        if (result == null || result.size() == 0) {
            return;
        }
        mScoreVo = result.get(0);
        tv_score.setText(mScoreVo.score);

    }


    public void getScoreSetting() {

        Map<String, String> map = Datas.paramsOf(
                "type", "3");

        // 创建一个Call

        final Call<ApiResponseBody<List<ScoreVo>>> loginCall = ServiceUtil.createService(APIService.class).getScoreSetting(map);
        // 异步执行call
        loginCall.enqueue(new Callback<ApiResponseBody<List<ScoreVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ScoreVo>>> call, Response<ApiResponseBody<List<ScoreVo>>> response) {
                // isSuccessful means an HTTP 2xx status; the body's result list is then passed to
                // respAdvertisement.
                if (response.isSuccessful()) {
                    final ApiResponseBody<List<ScoreVo>> responseBody = response.body();
                    respAdvertisement(responseBody.getResult());
                } else {
                    // A non-2xx status shows the HTTP reason message as a toast.
                    showToast(response.message());
                }
            }
            @Override
            public void onFailure(Call<ApiResponseBody<List<ScoreVo>>> call, Throwable t) {
                // Network or parsing errors are converted by ExceptionHandle into an ApiException,
                // whose message is shown.
                ApiException apie = ExceptionHandle.handleException(t);
                showToast(apie.getMessage());
            }
        });

    }

}
