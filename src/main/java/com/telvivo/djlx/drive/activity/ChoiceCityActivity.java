/*
 * Shows a city chooser fragment with the toolbar hidden and feeds it the device's city from an
 * AMap location fix. On startup it checks fine location permission: if granted it starts locating,
 * otherwise it asks, and the permission result either starts locating or offers a settings dialog.
 * Each fix or failure reaches the fragment through setCityMap after a 1.5 second delay, as an
 * AMapLocationVO whose poiCityId is 0 while locating and -1 on failure. A successful fix is also
 * stored in AccountUtil when no city is saved yet.
 */
package com.telvivo.djlx.drive.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.permission.PermissionsResultAction;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.ChoiceCityFragment;
import com.telvivo.djlx.drive.utils.MapUtils;

import java.util.Arrays;

/**
 * 选择城市
 */
public class ChoiceCityActivity extends BaseActivity {
    /**
     * Kept from getFragment so location results and permission updates can be pushed into it;
     * every use checks it for null first.
     */
    private ChoiceCityFragment fragment;
    //定位需要的声明
    public AMapLocationClient mLocationClient = null;//定位发起端
    /**
     * Receives results from mLocationClient. After a good fix it stops the client, so locating
     * ends until initLocation starts it again.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {//定位结果回调
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is the success case; any other code takes the failure branch below
                // and only logs and reports failure.
                if (amapLocation.getErrorCode() == 0) {
                    if (mLocationClient != null) {
                        mLocationClient.stopLocation();
                    }
                    final AMapLocationVO mCurLocationVO = MapUtils.getAMapLocation(amapLocation);
                    // A saved poiCityId of 0 or below counts as no saved city. Only then is the
                    // fix stored and passed to MapUtils.chageLocation; an already saved city is
                    // left unchanged.
                    if (AccountUtil.getInstance().getMapLocation().poiCityId <=0) {
                        AccountUtil.getInstance().setMapLocation(mCurLocationVO);
                        MapUtils.chageLocation(mCurLocationVO);
                    }
                    // Posted through the title view so it runs on the main thread after 1500 ms;
                    // the fragment field is read only when the runnable runs.
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null) {
                                fragment.setCityMap(mCurLocationVO);
                            }
                        }
                    }, 1500);
                    return;
                } else {
                    LogUtil.E("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null) {
                                AMapLocationVO mCurLocationVO = new AMapLocationVO();
                                // poiCityId -1 with the text 定位失败 (location failed) tells the
                                // fragment that locating did not succeed.
                                mCurLocationVO.poiCityId = -1;
                                mCurLocationVO.poiCity = "定位失败";
                                fragment.setCityMap(mCurLocationVO);
                            }
                        }
                    }, 1500);
                }
            }
        }
    };

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
        // The permission check and locating start as soon as the screen is built; results arrive
        // later through mLocationListener.
        permissionLocationShow();
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        fragment = ChoiceCityFragment.newInstance();

        return fragment;
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "选择城市";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client only if initLocation ever created it.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * 点击软键盘外让软键盘隐藏
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the start of a touch is checked, and the event is always passed on below, so views
        // still receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftKeybord();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void initLocation() {
        // An existing client keeps the listener and options from its first setup and is just
        // restarted; a new client is built only on the first call.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
            return;
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //声明mLocationOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取最新的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //模拟位置
        mLocationOption.setMockEnable(true);
        //设置请求超时时间
        mLocationOption.setHttpTimeOut(30000);
        if (mLocationClient != null) {
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // Stopping before starting makes the client begin a fresh request even if one was
            // already running.
            mLocationClient.stopLocation();
            //启动定位
            mLocationClient.startLocation();
        }
    }

    public void showPermDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("需要打开定位权限才能正常使用！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppPageDispatch.beginSelfSetting(ChoiceCityActivity.this);
            }
        });
        // A null listener on the neutral button just dismisses the dialog.
        builder.setNeutralButton("取消", null);
        builder.create().show();
    }

    public void permissionLocationShow() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        } else {
            // These result callbacks only log; locating after a grant is started from
            // onRequestPermissionsResult instead.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,},
                    new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            LogUtil.I("ChoiceCityActivity", "All permissions have been granted");
                        }

                        @Override
                        public void onDenied(String permission) {
                            LogUtil.I("ChoiceCityActivity", "Permission " + permission + " has been denied");
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.I("requestPermissions", "Permission " + Arrays.toString(permissions) + " has:" + Arrays.toString(grantResults));
        // Forwards the raw result to PermissionsManager before this screen makes its own decision.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        // The request code is not checked: any permission result re-tests fine location and either
        // starts locating or shows the settings prompt.
        if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == true) {
            if (fragment != null) {
                AMapLocationVO mCurLocationVO = new AMapLocationVO();
                // poiCityId 0 with 定位中 (locating) shows a pending state until the listener posts
                // the real result.
                mCurLocationVO.poiCityId = 0;
                mCurLocationVO.poiCity = "定位中";
                fragment.setCityMap(mCurLocationVO);
            }
            initLocation();
        } else {
            showPermDialog();
        }
    }

}
