/*
 * Main screen that hosts either the merchant or the client navigation fragment, chosen by the
 * "isMerchant" intent extra. Setup runs loadData, which starts AMap location if fine-location
 * permission is already held, requests manifest permissions, pushes the device token and routes a
 * pending H5 deep link. Location fixes go from mLocationListener to resultLocation, which
 * throttles them and then either applies the first city silently or asks whether to switch city.
 * Back presses go through close, which needs a second press within two seconds, tracked in the
 * static ExitHelp flag.
 */
package com.telvivo.djlx.drive.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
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
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.LocationChangePopup;
import com.telvivo.djlx.drive.dialog.LoginFirstPopup;
import com.telvivo.djlx.drive.fragment.NaviClientFragment;
import com.telvivo.djlx.drive.fragment.NaviMerchantFragment;
import com.telvivo.djlx.drive.fragment.appointer.NavigationActivityAppointer;
import com.telvivo.djlx.drive.model.H5schemeBean;
import com.telvivo.djlx.drive.model.IsFirstLoginVo;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.utils.MapUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.Timer;
import java.util.TimerTask;

public class NavigationActivity extends BaseActivity {
    /**
     * Helper bound to this activity; onResume uses it to ask for the first-login state, and
     * loadData uses it to record a page statistic.
     */
    private NavigationActivityAppointer appointer = new NavigationActivityAppointer(this);
    /**
     * Time in milliseconds of the last location fix that resultLocation accepted; starting at 0
     * lets the first fix through.
     */
    private long timemilles = 0;
    private static boolean hasGotToken;
    private boolean isMerchant;

    /**
     * Static flag shared by every instance, recording whether one back press is already pending
     * within the exit window.
     */
    public static class ExitHelp {
        public static Boolean isExit = false;

        public static void setExit(boolean exit) {
            isExit = exit;
        }

        public static boolean getExit() {
            return isExit;
        }
    }

    @Override
    protected Fragment getFragment() {
        // The isMerchant flag decides which navigation fragment is built.
        return isMerchant ? NaviMerchantFragment.newInstance() : NaviClientFragment.newInstance();
    }

    @Override
    protected void initActivityView() {
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // The extra is read before the base setup runs, so any fragment lookup made during that
        // setup sees the right flag.
        isMerchant = getIntent().getBooleanExtra("isMerchant", false);
        super.initActivityView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolbar().setVisibility(View.GONE);
        loginState();// 验证登录状态
        // Runs on every resume, not only on first start.
        appointer.user_isFirstLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is released only if initLocation created one.
        if (mLocationClient != null) mLocationClient.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AMapLocationVO vo = AccountUtil.getInstance().getMapLocation();
        // Location restarts only when a stored location exists without a city id; a missing
        // location or one with a positive poiCityId returns early.
        if (vo == null || vo.poiCityId > 0) {// 新启动初始化定位
            return;
        }
        beginLocation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void loadData() {
        // Marks that the app has been opened before any other startup work runs.
        AccountUtil.getInstance().setFirstRun(false);//标识已经打开过APP了
        beginLocation();
        // Location is started before permissions are requested, so on a fresh install it starts
        // later from onRequestPermissionsResult once permission is granted.
        requestPermissions();
        AppPageDispatch.beginPushDeviceTokenUpdateServer(this);
        appointer.user_addStatisticPage();

        //判断跳转H5唤醒进入APP
        if (null != mH5Bean) {
            QrCodeBean bean = null;
            // A referral bean is built only when both the code and the referrer type are
            // non-empty; otherwise null is passed on.
            if (!TextUtils.isEmpty(mH5Bean.recommendCode) && !TextUtils.isEmpty(mH5Bean.recommenderType)) {//跳转H5传有分享码
                bean = new QrCodeBean();
                bean.recommenderType = mH5Bean.recommenderType;
                bean.recommenderCode = mH5Bean.recommendCode;
            }
            // Type 1 opens travel detail using activityId, and type 2 opens goods detail using
            // goodsId; any other value opens nothing.
            if (DateUtil.isInteger(mH5Bean.type) == 1) {
                AppPageDispatch.beginTravelDetailActivity(this, DateUtil.isInteger(mH5Bean.activityId), bean);
            } else if (DateUtil.isInteger(mH5Bean.type) == 2) {
                AppPageDispatch.beginGoodDetailActivity(this, DateUtil.isInteger(mH5Bean.goodsId), bean);
            }
            // Cleared so the same deep link is not routed again on a later loadData.
            mH5Bean = null;
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    public void close() {
        // First press: set the flag, show the hint and schedule its reset. A second press before
        // the reset finishes the activity.
        if (!ExitHelp.getExit()) {
            ExitHelp.setExit(true);
            final Timer timer_exit = new Timer();
            TimerTask task_exit = new TimerTask() {
                @Override
                public void run() {
                    ExitHelp.setExit(false);
                    timer_exit.cancel();
                }
            };
            Toast.makeText(NavigationActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A new Timer thread is created per first press; its task clears the flag after 2000
            // ms and then ends the Timer thread.
            timer_exit.schedule(task_exit, 2000);
        } else {
            finish();
        }
    }

    public void respFirstLogin(IsFirstLoginVo vo) {
        if (null == vo) return;
        // Only isFirstLogin equal to 1 opens the first-login dialog; a null result or any other
        // value does nothing.
        if (vo.isFirstLogin == 1) AppPageDispatch.beginDialogLoginFirstActivity(this);
    }

    //设置注册成功后首次登陆获赠积分提示弹窗
    public void showLoginFirstDialog() {
        new XPopup.Builder(this).hasShadowBg(true)
                .asCustom(new LoginFirstPopup(this, "title", new LoginFirstPopup.OnLoginFirstListener() {
                    @Override
                    public boolean onClick(View btn) {
                        // Only the strategy button opens the score rule page, and returning false
                        // keeps the popup open.
                        if (btn.getId() == R.id.tv_strategy) {
                            AppPageDispatch.beginScoreRuleActivity(NavigationActivity.this);
                        }
                        //if 返回值为true 弹出层将自动关闭
                        return false;
                    }
                })).show();
    }

    public static boolean checkTokenStatus() {
        return hasGotToken;
    }

    //判断是否打开通知权限
    public void initNotifySetting() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // The prompt appears only while notifications are disabled; confirming it does nothing
        // more.
        if (!manager.areNotificationsEnabled())
            new XPopup.Builder(this).asConfirm("", "您还未打开通知，将无法接收最新消息？", new OnConfirmListener() {
                @Override
                public void onConfirm() {

                }
            }).show();
    }

    @Override
    protected void onLogin() {
        // The device token is sent to the server again after a login.
        AppPageDispatch.beginPushDeviceTokenUpdateServer(this);
    }

    @Override
    protected void onLogout() {
        // A merchant is first sent back to the client navigation screen, and then the logout
        // dialog opens.
        if (isMerchant) {
            AppPageDispatch.beginNavigationClient(this);
        }
        AppPageDispatch.beginDialogLoginOutActivity(this);
    }

    /**
     * Synchronized so that concurrent fixes cannot pass the throttle together.
     */
    public synchronized void resultLocation(AMapLocationVO bean) {
        // Fixes within 4000 ms of the last accepted one are dropped; with a fix at 10,000 ms, one
        // at 13,500 ms is ignored and one at 14,000 ms goes through.
        if (System.currentTimeMillis() - timemilles < 4000) return;
        timemilles = System.currentTimeMillis();

        AMapLocationVO vo = AccountUtil.getInstance().getMapLocation();
        // If the stored location has no city id, the fix is applied without asking. If nothing is
        // stored, it falls through to the change check.
        if (vo != null && vo.poiCityId <= 0) {// 新启动初始化定位
            MapUtils.chageLocation(bean);
        } else if (MapUtils.isChangeLoc(bean)) {
            // No second popup is opened while one is already showing.
            if (isShowCityPop) return;
            if (!TextUtils.isEmpty(bean.poiCity)) {
                // Placeholder city texts for failure and in-progress, and any fix without a
                // positive city id, never trigger a switch prompt.
                if (bean.poiCity.equals("定位失败")) return;
                if (bean.poiCity.equals("定位中")) return;
            }
            if (bean.poiCityId <= 0) return;
            String msg = "是否切换到“" + bean.poiCity + "”";
            new XPopup.Builder(this).hasShadowBg(true)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow(final BasePopupView popupView) {
                            super.onShow(popupView);
                            // Set on show and cleared on dismiss, so the flag tracks exactly the
                            // time the popup is visible.
                            isShowCityPop = true;
                        }

                        @Override
                        public void onDismiss(final BasePopupView popupView) {
                            isShowCityPop = false;
                        }
                    })
                    .asCustom(new LocationChangePopup(this, msg, new LocationChangePopup.OnLocationChangeListener() {
                        @Override
                        public boolean onClick(View btn) {
                            if (btn.getId() == R.id.btn_ok) {
                                // Confirming both stores the new location in the account and
                                // applies it through MapUtils; cancelling leaves the current city
                                // unchanged.
                                AccountUtil.getInstance().setMapLocation(bean);
                                MapUtils.chageLocation(bean);
                            } else if (btn.getId() == R.id.btn_cancel) {
                            }
                            return false;
                        }
                    })).show();
        }
    }

    /**
     * True while the switch-city popup is visible; read by resultLocation.
     */
    private boolean isShowCityPop;

    /*
     * 定位
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null callback is ignored. Error code 0 is a successful fix and is converted and
            // passed to resultLocation; any other code is logged and reported as a failed
            // location.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    AMapLocationVO vo = MapUtils.getAMapLocation(amapLocation);
                    LogUtil.I("mCurLocationVO", vo.poiCity);
                    resultLocation(vo);
                } else {
                    LogUtil.E("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    MapUtils.failLocation();
                }
            }
        }
    };

    public void initLocation() {
        // An existing client is only restarted, so its listener and options stay as first set.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        } else {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(mLocationListener);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocationLatest(false);
            // Repeats a fix every 30 minutes (1,800,000 ms) and asks for address data, so city
            // fields can be filled.
            mLocationOption.setInterval(30 * 60 * 1000);// 每30分钟定位一次
            mLocationOption.setNeedAddress(true);
            mLocationOption.setMockEnable(true);
            // The HTTP timeout is 20 × 60 × 1000 = 1,200,000 ms, twenty minutes.
            mLocationOption.setHttpTimeOut(20 * 60 * 1000);
            if (mLocationClient != null) {
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.stopLocation();
                mLocationClient.startLocation();
            }
        }
    }

    /**
     * 开启定位
     */
    public void beginLocation() {
        // Without fine-location permission nothing starts, and onRequestPermissionsResult calls
        // this again after a grant.
        if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            initLocation();
        }
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    public void showPermDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("需要打开定位权限才能正常使用！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The confirm button opens this app's system settings page so the user can grant
                // location.
                AppPageDispatch.beginSelfSetting(NavigationActivity.this);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create().show();
    }

    private void requestPermissions() {
        // The result callbacks only log the outcome. Location handling after a grant or denial
        // happens in onRequestPermissionsResult.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {

            @Override
            public void onGranted() {
                LogUtil.I("requestPermissions", "All permissions have been granted");
            }

            @Override
            public void onDenied(String permission) {
                LogUtil.I("requestPermissions", "Permission " + permission + " has been denied");
            }
        });
    }

    private final int RQ_PERM_LOCATION = 111;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.I("requestPermissions", "Permission " + permissions.toString() + " has:" + grantResults);
        // The grant results go to PermissionsManager first so its own pending requests are
        // resolved before location is checked.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            beginLocation();
        } else {
            // Without location permission the failure state is set and the user is asked to open
            // settings.
            MapUtils.failLocation();
            showPermDialog();
        }
    }

    /**
     * Static deep-link data read and then cleared by loadData; it stays set until a
     * NavigationActivity setup handles it.
     */
    public static H5schemeBean mH5Bean;

    /**
     * 验证登录状态
     */
    private void loginState() {
    }

}
