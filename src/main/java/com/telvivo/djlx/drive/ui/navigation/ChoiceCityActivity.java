/*
 * Hosts a ChoiceCity2Fragment and feeds it the device's current city from the AMap location
 * client. On start it checks the fine-location permission. If the permission is already granted it
 * starts locating. Otherwise it asks through PermissionsManager, and when the system answers in
 * onRequestPermissionsResult it either shows a placeholder and starts locating or shows a dialog
 * that leads to the app's settings. Each location result, good or failed, reaches the fragment
 * through setCityLoc after a 1500 ms delay. The location client is created once, reused on later
 * requests and released in onDestroy.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.permission.PermissionsResultAction;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.utils.MapUtils;

import java.util.Arrays;

public class ChoiceCityActivity extends DriveBaseActivity {
    /**
     * Kept so the location listener and the permission result can push city values into the
     * fragment; it stays null until getFragment runs.
     */
    private ChoiceCity2Fragment fragment;

    @Override
    protected void initActivityView() {
        // The permission check runs after super.initActivityView, so location work starts as soon
        // as the view is built; the toolbar is hidden afterwards.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
        permissionLocationShow();
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected Fragment getFragment() {
        // Each call makes a new fragment and replaces the stored reference, so later setCityLoc
        // calls go to the most recently returned instance.
        fragment = ChoiceCity2Fragment.newInstance();
        return fragment;
    }

    @Override
    public String getToolbarTitle() {
        // Sets the back icon as a side effect of supplying the title.
        setBackNavigationIcon();
        return "选择城市";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if initLocation ran, which needs the permission, so it may still
        // be null here.
        if (mLocationClient != null){
            mLocationClient.onDestroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On a touch-down the keyboard is hidden when isShouldHideInput reports that the touch
            // falls outside the focused view; the event is still passed on either way.
            if (isShouldHideInput(getCurrentFocus(), ev))
                hideSoftKeybord();
        }
        return super.dispatchTouchEvent(ev);
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;

    /**
     * A null location is ignored. An error code of 0 means success: the client is stopped so only
     * one fix is used, and the converted value is stored through MapUtils before it is shown.
     * Either branch waits 1500 ms, posting through the title view, before calling the fragment.
     */
    public AMapLocationListener mLocationListener =new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                if (location.getErrorCode() == 0) { // 定位成功
                    if (mLocationClient != null){
                        mLocationClient.stopLocation();
                    }
                    final AMapLocationVO mCurLocationVO = MapUtils.getAMapLocation(location);
                    //更新定位集合
                    MapUtils.updateLocation(mCurLocationVO);
                    LogUtil.I("AMapLocationListener",mCurLocationVO.poiCity);
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null){
                                fragment.setCityLoc(mCurLocationVO);
                            }
                        }
                    },1500);
                } else {
                    //获取定位失败信息
                    LogUtil.E("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null){
                                AMapLocationVO mCurLocationVO = new AMapLocationVO();
                                // A city id of -1 marks the failed state, as opposed to 0, which
                                // onRequestPermissionsResult uses for "locating".
                                mCurLocationVO.poiCityId = -1;
                                mCurLocationVO.poiCity = "定位失败";
                                fragment.setCityLoc(mCurLocationVO);
                            }
                        }
                    },1500);
                }
            }
        }
    };

    /**
     * A second call on an existing client only restarts it (stop, then start) and keeps its
     * listener and options. A first call builds the client on the application context, which
     * outlives this activity. Callers catch the declared Exception and only print it.
     */
    public void initLocation() throws Exception {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
            return;
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A one-shot request that asks for the latest fix and for address fields, with mock
        // locations allowed and a 30 000 ms HTTP timeout.
        mOption.setOnceLocationLatest(true);
        mOption.setNeedAddress(true);
        mOption.setMockEnable(true);
        mOption.setHttpTimeOut(30 * 1000);
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mOption);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }


    /**
     * 显示申请没有权限提示
     */
    public void showPermDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("需要打开定位权限才能正常使用！");
        // The confirm button opens this app's settings page so the user can grant location there;
        // the neutral button only closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPageDispatch.beginSelfSetting(ChoiceCityActivity.this);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create().show();
    }

    public void permissionLocationShow() {
        //检查自己是否拥有定位权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                initLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        //没权限就申请权限
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.I("requestPermissions", "Permission " + Arrays.toString(permissions) + " has:" + Arrays.toString(grantResults));
        // Passing the result on lets PermissionsManager finish its pending request. The permission
        // is then read again instead of trusting grantResults, and this runs for any request code.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        boolean permission = PermissionsManager.getInstance().hasPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission) {
            if (fragment != null){
                // Shows a "locating" placeholder with city id 0 before the real fix arrives.
                AMapLocationVO mCurLocationVO = new AMapLocationVO();
                mCurLocationVO.poiCityId = 0;
                mCurLocationVO.poiCity = "定位中";
                fragment.setCityLoc(mCurLocationVO);
            }
            try {
                initLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showPermDialog();
        }
    }

}
