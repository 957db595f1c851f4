/*
 * Launch screen that reads deep-link parameters, waits for privacy agreement, and then routes to
 * the guide pages or the version check. onCreate copies the link's query parameters into an
 * H5schemeBean held statically on NavigationActivity, and it can sign in with the link's token.
 * Without stored agreement, map privacy flags are set to false and a dialog is shown: agreeing
 * saves the flag and continues, while exiting kills the process. onNextPage sets the privacy
 * flags, fills the device globals, starts the hotline request and waits sleepTime before choosing
 * guide or version check. Navigation happens only from the version check's onStartPage, after
 * which this activity finishes.
 */
package com.telvivo.djlx.drive.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.telvivo.base.lib.F;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.VersionCheck;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.MyApplication;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.H5schemeBean;
import com.telvivo.djlx.drive.ui.dialog.ProtocolAgreeDialog;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.djlx.drive.umeng.PushHelper;
import com.pgyer.pgyersdk.PgyerSDKManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Created at field init with this activity; onDestroy forwards to it.
     */
    private MainAppointer appointer = new MainAppointer(this);

    /**
     * One guide page per entry, in this order; the last index decides when the start button
     * appears.
     */
    private final static int[] pics = {R.drawable.store_ic_guide1, R.drawable.store_ic_guide2,
            R.drawable.store_ic_guide3, R.drawable.store_ic_guide4};
    private ViewPager viewPager;
    private TextView startBtn, tv_h5param, tv_info;
    private ViewPagerAdapter vpAdapter;
    private RelativeLayout rl_guide;
    /**
     * Delay in milliseconds before onNextPage leaves the splash, here 1200 ms.
     */
    private static long sleepTime = 1200;
    private ImageView img;
    private RadioGroup rg_url;
    private RadioButton rb_url_wan;
    private RadioButton rb_url_lan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, both flags let the layout draw under the status and navigation
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Translucent navigation bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        setContentView(R.layout.activity_main);

        rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);
        // The guide stays hidden until the delayed check in onNextPage finds a first run.
        rl_guide.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        startBtn = (TextView) findViewById(R.id.btn_start);
        tv_h5param = (TextView) findViewById(R.id.tv_h5param);
        img = (ImageView) findViewById(R.id.img);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);


        //h5页面跳转标识
        Uri uri = getIntent().getData();
        // Data is present only when the activity was opened through a link; a normal launch skips
        // all parsing.
        if (uri != null) {
            //app跳转，日志不含查询参数（其中带有token）
            LogUtil.D("uridata", uri.buildUpon().clearQuery().build().toString());
            String objectType = uri.getQueryParameter("objectType"); //跳转类型
            String objectId = uri.getQueryParameter("objectId");// 对象id
            String recommendCode = uri.getQueryParameter("recommendCode");//推荐码
            String recommenderType = uri.getQueryParameter("recommenderType");//推荐用户类型
            String token = uri.getQueryParameter("token");//用户token
            String userType = uri.getQueryParameter("userType"); //用户类型
            String userId = uri.getQueryParameter("userId");//用户userId
            // Each field takes the raw query value, so any parameter absent from the link stays
            // null.
            H5schemeBean bean = new H5schemeBean();
            bean.objectType = objectType;
            bean.objectId = objectId;
            bean.recommendCode = recommendCode;
            bean.recommenderType = recommenderType;
            bean.token = token;
            bean.userType = userType;
            bean.userId = userId;
            LogUtil.D("H5schemeBean:", bean.toString());
            // Kept in a static field on NavigationActivity, so it outlives this activity, which
            // finishes when navigation starts.
            NavigationActivity.mH5Bean = bean;

            //未登录时获取到token 自动登录（已登录的账号不被链接替换）
            if (!AccountUtil.getInstance().hasLogin() && !TextUtils.isEmpty(bean.token) && DateUtil.isInteger(bean.userType) != 0 && DateUtil.isInteger(bean.userId) != 0) {
                AccountUtil.getInstance().setToken(bean.token, DateUtil.isInteger(bean.userType), DateUtil.isInteger(bean.userId));
                // The login event is sent only after the token is stored.
                EventBusSend.sendMsgLogin();
            }
        }
        // The agreement flag is set in this class only by onAgree, so a declined or unanswered
        // dialog shows again on the next launch.
        if (AccountUtil.getInstance().isProtocolAgree()) {
            onNextPage();
        } else {

            //未点同意之前 手动设置未同意
            AMapLocationClient.updatePrivacyShow(this, false, false);
            AMapLocationClient.updatePrivacyAgree(this, false);

            ProtocolAgreeDialog.showDialog(MainActivity.this, new ProtocolAgreeDialog.OnProtocolListener() {
                @Override
                public void onAgree() {
                    // Agreement is saved before the push and web setup, so the next launch goes
                    // straight to onNextPage.
                    AccountUtil.getInstance().setProtocolAgree(true);


                    // Push and web setup run here only in the dialog path; when agreement is
                    // already stored, onCreate calls onNextPage without them.
                    PushHelper.init(MainActivity.this);
                    //腾讯X5浏览器初始化
                    MyApplication.initTbsWeb();

                    onNextPage();
                }

                @Override
                public void onExit() {
                    // finish alone would leave the process running; killing it ends the app
                    // entirely.
                    finish();
                    Process.killProcess(Process.myPid());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the appointer that owns the hotline request.
        appointer.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //未同意不做处理
        if (!AccountUtil.getInstance().isProtocolAgree()) {
            return;
        }
    }

    /**
     * 同意隐私政策后，进入下一个页面
     */
    private void onNextPage() {
        //切换
        changeWanLan();

        //地图sdk的用户隐私合规接口
        //用户同意 直接设置true 不需要在弹框提示
        AMapLocationClient.updatePrivacyShow(this, true, true);
        // Both the location client and the search service settings are told privacy was shown and
        // accepted.
        AMapLocationClient.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        // Device id and app version go into static fields on F, filled only after agreement.
        F.DEVICE_ID = DeviceUtil.getDeviceID(MyApplication.getInstance());
        F.VERSION = DeviceUtil.getAppVersion(MyApplication.getInstance());
        //初始化蒲公英SDK
        new PgyerSDKManager.Init()
                .setContext(getApplicationContext())
                .start();
        //延迟后首次运行进入引导页，否则检查版本
        img.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay, a first run shows the guide pager over the hidden logo;
                // otherwise it goes straight to the version check.
                if (AccountUtil.getInstance().isFirstRun()) {
                    // INVISIBLE rather than GONE keeps the logo's space in the layout.
                    img.setVisibility(View.INVISIBLE);
                    rl_guide.setVisibility(View.VISIBLE);
                    beginGuide();
                } else {
                    beginStart();
                }
            }
        }, sleepTime);
    }

    /**
     * Reached after the delay on later runs, or from the guide's start button on the first run.
     */
    protected void beginStart() {
        checkVersion();
    }

    /**
     * Restores the splash view, opens navigation and finishes, so back does not return to this
     * screen.
     */
    public void beginNavigation() {
        img.setVisibility(View.VISIBLE);
        rl_guide.setVisibility(View.INVISIBLE);

        AppPageDispatch.beginNavigationActivity(this);
        this.finish();
    }

    private void checkVersion() {
        VersionCheck check = new VersionCheck(this,
                getResources().getString(R.string.app_name));
        // onStartPage is the only path from the version check into beginNavigation.
        check.check(new VersionCheck.OnVersionCheckListener() {
            @Override
            public void onStartPage() {
                beginNavigation();
            }

            @Override
            public void onErrorMsg(String s) {

            }
        });
    }

    protected void beginGuide() {
        // The start button is hidden until the last guide page is selected.
        startBtn.setVisibility(View.GONE);

        List<View> views = new ArrayList<>();
        // Each page image fills the pager and is center-cropped.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int pic : pics) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);// 裁减平铺居⏹
            iv.setLayoutParams(mParams);
            iv.setImageResource(pic);
            views.add(iv);
        }
        // Turns off the overscroll glow at the first and last pages.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(new GuidePageChanged());
        vpAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(vpAdapter);
        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // First run is cleared before moving on, so the guide does not show on later
                // launches.
                AccountUtil.getInstance().setFirstRun(false);
                beginStart();
            }
        });
    }

    private void changeWanLan() {
        // The URL switch is only looked up and hidden here; the real work is the hotline request
        // that follows.
        rg_url = (RadioGroup) findViewById(R.id.rg_url);
        rb_url_wan = (RadioButton) findViewById(R.id.rb_url_wan);
        rb_url_lan = (RadioButton) findViewById(R.id.rb_url_lan);
        rg_url.setVisibility(View.GONE);

        //获取平台热线 更换电话
        appointer.getPlatformHotline();
    }


    /**
     * 监听Viewpager的切换事件
     *
     */
    private class GuidePageChanged implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Selecting the last page (index 3 with four images) while the button is GONE resets
            // its scale and alpha to 0, makes it visible and grows it back to 1 with an overshoot.
            if (arg0 == vpAdapter.getCount() - 1 && startBtn.getVisibility() == View.GONE) {
                startBtn.setScaleX(0);
                startBtn.setScaleY(0);
                startBtn.setAlpha(0);
                startBtn.setVisibility(View.VISIBLE);
                startBtn.animate().setDuration(400).alpha(1).scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator()).start();
            } else if (startBtn.getVisibility() == View.VISIBLE) {
                // On any other page a visible button shrinks and fades out, and it becomes GONE
                // only when the animation ends.
                startBtn.animate().setDuration(400).alpha(0).scaleX(0.0f).scaleY(0.0f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // animate() returns the same animator each time, so the listener must be
                        // cleared or it would hide the button again at the end of the next show
                        // animation.
                        startBtn.animate().setListener(null);
                        startBtn.setVisibility(View.GONE);
                    }
                }).start();
            }
        }
    }

    /**
     * Pager adapter over a fixed list of prebuilt views that are reused rather than recreated.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in the list so instantiateItem can add
            // it back.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return views == null ? 0 : views.size();
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inserts the view and returns the view itself as the page key, which isViewFromObject
            // matches by identity.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
