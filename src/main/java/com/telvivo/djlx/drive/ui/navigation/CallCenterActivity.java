/*
 * Shows a customer-service screen with a background image and two phone numbers. The numbers are
 * loaded once, through CallCenterAppointer, while the activity view is being set up. The appointer
 * passes its result back to respBaseInfo, which fills the image and labels and makes each label
 * open the dial screen for its own number.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

public class CallCenterActivity extends DriveBaseActivity{
    /**
     * The appointer keeps this activity as its view and calls respBaseInfo on it when the request
     * completes.
     */
    private CallCenterAppointer appointer = new CallCenterAppointer(this);

    private ImageView img_bg;
    private TextView tv_plat_phone;
    private TextView tv_city_phone;

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
        // Views must be looked up before the request is started, because respBaseInfo writes
        // straight into these fields.
        initView();
        loadData();
    }


    @Override
    public String getToolbarTitle() {
        // Besides supplying the title, this call also turns on the back arrow in the toolbar.
        setBackNavigationIcon();
        return "客服";
    }

    private void initView() {
        this.img_bg = Views.find(this, R.id.img_bg);
        this.tv_plat_phone = Views.find(this, R.id.tv_plat_phone);
        this.tv_city_phone = Views.find(this, R.id.tv_city_phone);
    }

    private void loadData() {
        appointer.app_getBaseInfo();
    }

    public void respBaseInfo(final BaseInfoVo result) {
        // A null result leaves the screen blank and shows no message.
        if(result == null) {
            return;
        }

        ImageDisplayUtil.displayImage(result.pic,img_bg);

        tv_plat_phone.setText("加盟热线 " + result.platPhone);
        tv_city_phone.setText("咨询电话 " + result.cityPhone);

        // Each listener captures this response's result, so a tap dials the number from the latest
        // response and later responses replace the listeners.
        tv_plat_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPageDispatch.beginCallPhoneDialActivity(CallCenterActivity.this,result.platPhone);
            }
        });
        tv_city_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPageDispatch.beginCallPhoneDialActivity(CallCenterActivity.this,result.cityPhone);
            }
        });
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_call_center;
    }
}
