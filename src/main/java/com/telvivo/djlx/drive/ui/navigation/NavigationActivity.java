/*
 * Hosts either the merchant or the client fragment, chosen from an intent extra, and runs the work
 * around it: AMap location updates, a one-time deep link held in the static mH5Bean, a
 * press-back-twice exit, and the first-login and statistics requests made through
 * NavigationActivityAppointer. initActivityView reads isMerchant before handing off to the base
 * setup, and then loadData starts location, the push token upload, the statistics request and the
 * deep-link dispatch. Location results flow from mLocationListener into resultLocation, which
 * either stores the city silently or asks the user through a popup whether to switch. Permission
 * results either restart location or mark it as failed.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.permission.PermissionsResultAction;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.H5schemeBean;
import com.telvivo.djlx.drive.model.bean.IsFirstLoginVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.dialog.LocationChangePopup;
import com.telvivo.djlx.drive.ui.dialog.LoginFirstPopup;
import com.telvivo.djlx.drive.utils.MapUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the client or merchant fragment and drives the location updates, the pending deep link, the
 * double-back exit, the first-login check and the login/logout reactions.
 */
public class NavigationActivity extends DriveBaseActivity {

    /**
     * True while the switch-city popup is on screen. Its onShow sets the flag and its onDismiss
     * clears it, so resultLocation does not open a second popup over the first.
     */
    private boolean isShowCityPop;

    /**
     * Makes the network requests and calls back into this activity through respFirstLogin,
     * showToast and dismissProgress. Its onDestroy runs from this activity's onDestroy.
     */
    private NavigationActivityAppointer appointer = new NavigationActivityAppointer(this);
    /**
     * Static, so a deep link stored before this activity starts is read in loadData. It is cleared
     * after one dispatch so that a later loadData does not open the same page again.
     */
    public static H5schemeBean mH5Bean;
    private boolean mLoginAfter;
    /**
     * Chooses the hosted fragment, and decides whether logout first opens the client navigation.
     */
    private boolean isMerchant;

    @Override
    protected Fragment getFragment() {
        return isMerchant ? NaviMerchantFragment.newInstance() : NaviClientFragment.newInstance();
    }

    @Override
    protected void initActivityView() {
        setStatusBar();
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Defaults to false when the extra is absent; read by getFragment and onLogout.
        isMerchant = getIntent().getBooleanExtra("isMerchant", false);

        super.initActivityView();
        loadData();
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the first-login check repeats each time
        // the screen returns. The appointer returns at once when nobody is logged in.
        getToolbar().setVisibility(View.GONE);
        loginState();
        appointer.user_isFirstLogin();
    }

    private void loginState() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appointer.onDestroy();
        // Only initLocation creates the client, and that needs the fine-location permission, so
        // the client can still be null here.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        // Resets the push token state held by AccountUtil when this activity is destroyed.
        AccountUtil.getInstance().setPushTokenHasUpdate(false);
        AccountUtil.getInstance().setPushToken("");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        AMapLocationVO vo = AccountUtil.getInstance().getMapLocation();
        // Location is retried on restart only when a stored location exists and its city id is not
        // positive, for example poiCityId 0. A null stored location skips the retry.
        if (vo != null && vo.poiCityId <= 0) {
            beginLocation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void loadData() {
        // Does nothing unless the fine-location permission is held.
        beginLocation();

        AppPageDispatch.beginPushDeviceTokenUpdateServer(this);//(上传token)

        //添加登录统计
        appointer.user_addStatisticPage();

        // The DateUtil.isInteger value of objectType selects the target: values 1 to 6 each open a
        // page, and any other value opens nothing. mH5Bean is cleared in every case.
        if (mH5Bean != null) {
            QrCodeBean codeBean = null;
            // A QrCodeBean is built only when both recommendCode and recommenderType are
            // non-empty; otherwise null is passed on.
            if (!TextUtils.isEmpty(mH5Bean.recommendCode) && !TextUtils.isEmpty(mH5Bean.recommenderType)) {
                codeBean = new QrCodeBean();
                codeBean.recommenderType = mH5Bean.recommenderType;
                codeBean.recommenderCode = mH5Bean.recommendCode;
            }
            if (DateUtil.isInteger(mH5Bean.objectType) == 1) {
                //旅游详情
                AppPageDispatch.beginTravelDetailActivity(NavigationActivity.this, DateUtil.isInteger(mH5Bean.objectId), codeBean);
            } else if (DateUtil.isInteger(mH5Bean.objectType) == 2) {
                //商品详情
                AppPageDispatch.beginGoodDetailActivity(NavigationActivity.this, DateUtil.isInteger(mH5Bean.objectId), codeBean);
            } else if (DateUtil.isInteger(mH5Bean.objectType) == 3) {
                //加盟
                AppPageDispatch.beginFranchiserDescActivity(NavigationActivity.this, "");
            } else if (DateUtil.isInteger(mH5Bean.objectType) == 4) {
                //其他跳转
                ShareInfoBean shareInfoBean=new ShareInfoBean();
                // For type 4 the web link is built by ShareInfoBean.getShareUrl, with 4 and the
                // object id as arguments.
                AppPageDispatch.beginWebviewUrlActivity(NavigationActivity.this, "详情", shareInfoBean.getShareUrl(4,DateUtil.isInteger(mH5Bean.objectId),0,""), null);
            } else if (DateUtil.isInteger(mH5Bean.objectType) == 5) {
                //热门旅游详情
                AppPageDispatch.beginTravelHotDetailActivity(NavigationActivity.this, DateUtil.isInteger(mH5Bean.objectId), codeBean);
            } else if (DateUtil.isInteger(mH5Bean.objectType) == 6) {
                //旅行笔记详情
                setTravelNotesDetail(DateUtil.isInteger(mH5Bean.objectId), codeBean);
            }
            mH5Bean = null;
        }
    }

    //旅行笔记详情
    private void setTravelNotesDetail(int id, QrCodeBean codeBean) {
        // The note is fetched first because the detail page takes a TravelNoteVo, not an id. The
        // page opens only on a successful response, and obj[0] is that request's result.
        appointer.user_travelNotesDetail(id, new OnResponseCallback() {
            @Override
            public void onResponse(Object... obj) {
                TravelNoteVo vo = (TravelNoteVo) obj[0];
                AppPageDispatch.beginFriendNoteDetailActivity(NavigationActivity.this, vo, codeBean);
            }
        });
    }

    /**
     * Time of the last handled location result; resultLocation uses it to drop results that arrive
     * within 4 seconds. It starts at 0, so the first result always passes.
     */
    private long timemilles = 0;

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * The first press sets ExitHelp.isExit, shows a toast and schedules a 2000 ms timer that
     * clears the flag; a second press inside that window finishes the activity. For example,
     * presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast
     * again. The timer cancels itself after it runs, so its thread ends.
     */
    public void close() {
        if (!ExitHelp.getExit()) {
            ExitHelp.setExit(true);
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ExitHelp.setExit(false);
                    timer.cancel();
                }
            };
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            timer.schedule(task, 2000);
        } else {
            finish();
        }
    }

    /**
     * A static flag shared by close and its timer task, which runs on the Timer's own thread
     * rather than the UI thread.
     */
    public static class ExitHelp {
        public static Boolean isExit = false;

        public static void setExit(boolean isExit) {
            ExitHelp.isExit = isExit;
        }

        public static boolean getExit() {
            return isExit;
        }
    }

    /**
     * Opens the first-login dialog only when the server reports isFirstLogin 1 and the stored user
     * type is 1. A null result does nothing.
     */
    public void respFirstLogin(IsFirstLoginVo vo) {
        if (vo == null) {
            return;
        }

        int type = AccountUtil.getInstance().getUserType();

        if (vo.isFirstLogin == 1 && type == 1) {
            AppPageDispatch.beginDialogLoginFirstActivity(NavigationActivity.this);
        }
    }

    public void showLoginFirstDialog() {
        // Only a tv_strategy click is handled, and it opens the score rule page. The listener
        // returns false for every click.
        LoginFirstPopup popup = new LoginFirstPopup(this, "title", new LoginFirstPopup.OnLoginFirstListener() {
            @Override
            public boolean onClick(View v) {
                if (v.getId() == R.id.tv_strategy) {
                    AppPageDispatch.beginScoreRuleActivity(NavigationActivity.this);
                }
                return false;
            }
        });
        new XPopup.Builder(NavigationActivity.this)
                .hasShadowBg(true)
                .asCustom(popup)
                .show();
    }

    private static boolean hasGotToken = false;

    public static boolean checkTokenStatus() {
        return hasGotToken;
    }

    // 去开启通知
    public void initNotifySetting() {
        // The confirm popup appears only when notifications are turned off for this app, and
        // confirming it does nothing beyond closing it.
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpened = notification.areNotificationsEnabled();
        if (!isOpened) {
            // 说明用户没有打开通知
            new XPopup.Builder(this)
                    .asConfirm("", "您还未打开通知，将无法接收最新消息？", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onLogin() {
        AppPageDispatch.beginPushDeviceTokenUpdateServer(this);
    }

    @Override
    protected void onLogout() {
        // A merchant is sent back to the client navigation before the logout dialog opens; a
        // client only gets the dialog.
        if (isMerchant){
            AppPageDispatch.beginNavigationClient(this);
        }

        AppPageDispatch.beginDialogLoginOutActivity(this);

    }

    //定位

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is ignored. Error code 0 means success; any other code is logged and
            // reported to MapUtils.failLocation.
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    AMapLocationVO bean = MapUtils.getAMapLocation(location);
                    LogUtil.I("AMapLocationListener", bean.poiCity);
                    //判断是否切换
                    resultLocation(bean);
                }else {
                    LogUtil.E("AmapError","location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                    MapUtils.failLocation();
                }
            }
        }
    };
    /**
     * Created once by initLocation and reused; later calls only restart it.
     */
    public AMapLocationClient mLocationClient = null;
    private final int RQ_PERM_LOCATION = 111;

    //定位城市/广告切换城市
    public synchronized void resultLocation(AMapLocationVO bean) {
        // A result that arrives less than 4000 ms after the last handled one is dropped; for
        // example, one at 10,000 ms after one at 7,000 ms is ignored. The timestamp is updated
        // before any other check, so results that are later ignored still restart the window.
        if ((System.currentTimeMillis() - timemilles) < 4 * 1000) return;//4秒内不重复处理定位结果
        timemilles = System.currentTimeMillis();
        // If the user-chosen location has no positive city id, the new result is stored without
        // asking. A null chosen location falls through to the change check.
        AMapLocationVO vo = AccountUtil.getInstance().getOptLocation();
        if (vo != null && vo.poiCityId <= 0) {
            MapUtils.updateLocation(bean);
            return;
        }

        // A popup appears only when MapUtils reports a change, no popup is already up, the city
        // name is not one of the two placeholder texts, and the city id is positive.
        if (MapUtils.isChangeLoc(bean)) {
            //然后判断是否弹框提示用户，是否切换城市
            if (isShowCityPop) return;
            if (!TextUtils.isEmpty(bean.poiCity)) {
                if (bean.poiCity.equals("定位失败")) return;//定位失败
                if (bean.poiCity.equals("定位中")) return;//定位中
            }
            if (bean.poiCityId <= 0) {
                return;//定位城市没有，切换（不再响应）
            }
            String tipStr = "是否切换到“" + bean.poiCity + "”";
            new XPopup.Builder(this).hasShadowBg(true).setPopupCallback(new SimpleCallback() {
                @Override
                public void onShow(BasePopupView popupView) {
                    super.onShow(popupView);
                    isShowCityPop = true;
                }

                @Override
                public void onDismiss(BasePopupView popupView) {
                    isShowCityPop = false;
                }
            }).asCustom(new LocationChangePopup(this, tipStr, new LocationChangePopup.OnLocationChangeListener() {
                @Override
                public boolean onClick(View v) {
                    // Only btn_ok applies the new city, through MapUtils.chageLocation; cancel
                    // keeps the current city.
                    if (v.getId() == R.id.btn_ok) {
                        MapUtils.chageLocation(bean);
                    } else if (v.getId() == R.id.btn_cancel) {

                    }
                    return false;
                }
            })).show();
        }
    }

    /**
     * Uses high accuracy with continuous updates every 30 minutes (1000*60*30 = 1,800,000 ms),
     * includes addresses, allows mock locations, and sets a 20-minute HTTP timeout. Calling
     * stopLocation before startLocation restarts a client that is already running.
     */
    public void initLocation() throws Exception {
        //定位
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
            return;
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000 * 60 * 30);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置网络请求超时时间，单位为毫秒
        mLocationOption.setHttpTimeOut(1000 * 60 * 20);
        //给定位客户端对象设置定位参数
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    //有定位权限时开始定位
    public void beginLocation() {
        // Without the fine-location permission nothing happens and no permission request is made
        // here. initLocation declares Exception, and any it throws is only printed.
        if (PermissionsManager.getInstance().hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            try {
                initLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * OK opens this app's settings page through beginSelfSetting; cancel only closes the dialog.
     */
    public void showPermDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("需要打开定位权限才能正常使用！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPageDispatch.beginSelfSetting(NavigationActivity.this);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create().show();
    }

    /**
     * 请求必要权限
     */
    private void requestPermissions() {
        // Results are only logged. Location start is handled in onRequestPermissionsResult.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.I("requestPermissions", "Permission " + permissions.toString() + " has:" + grantResults);

        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);

        // If fine location is now granted, location starts; otherwise MapUtils.failLocation marks
        // location as failed.
        if (PermissionsManager.getInstance().hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            //申请了权限，定位
            beginLocation();
        }else {
            //没有权限，定位失败
            MapUtils.failLocation();
        }
    }
}
