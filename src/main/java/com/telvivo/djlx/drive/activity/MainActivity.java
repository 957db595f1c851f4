/*
 * Launch screen that routes the user on to the main navigation. onCreate copies any deep-link
 * query parameters into an H5schemeBean held on NavigationActivity, may store a login taken from
 * them, and then waits for protocol agreement. After a delay, a first run shows a swipeable guide
 * whose last page reveals a start button, while later runs go straight on. Both paths meet in
 * beginStart, which prepares map data and runs a version check whose onStartPage opens navigation
 * and finishes this activity. OpenInstall wake-up data is requested on creation and on each new
 * intent.
 */
package com.telvivo.djlx.drive.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.VersionCheck;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.ProtocolAgreeDialog;
import com.telvivo.djlx.drive.model.H5schemeBean;
import com.telvivo.djlx.drive.utils.MapUtils;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
	/**
	 * Delay in milliseconds before onNextPage decides between the guide and beginStart. It is
	 * static and not final, so every instance shares it.
	 */
	private static long sleepTime = 1200 ;
	private ImageView img;
	private RelativeLayout rl_guide;
	private ViewPager viewPager;

	/**
	 * Guide pages in display order. Their count sets the last page index at which the start button
	 * appears: with four entries that is position 3.
	 */
	private static final int [] pics = new int[]{ R.drawable.store_ic_guide1,R.drawable.store_ic_guide2,
			R.drawable.store_ic_guide3,R.drawable.store_ic_guide4};
	private ViewPagerAdapter vpAdapter;
	private TextView startBtn;

	private RadioGroup rg_url;
	private RadioButton rb_url_wan;
	private RadioButton rb_url_lan;
	private RadioButton rb_one;
	private RadioButton rb_two;
	private RadioButton rb_three;
	private RadioGroup rg_guide;

	private TextView tv_h5param;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status and navigation bars are requested only on API 19 and above, where
		// these window flags exist.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_main);
		rl_guide = findViewById(R.id.rl_guide);
		// The guide starts hidden and is shown only when onNextPage finds a first run.
		rl_guide.setVisibility(View.GONE);
		viewPager = findViewById(R.id.guide_viewpager);
		startBtn = findViewById(R.id.btn_start);

		tv_h5param = findViewById(R.id.tv_h5param);
		img = findViewById(R.id.img);

		//初始化OpenInstall并获取唤醒参数
		OpenInstall.init(this);
		// getWakeUp is called after init. The same adapter is reused in onNewIntent, so both
		// launch paths update tv_h5param the same way.
		OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

		// getData is null when the activity is not opened through a URI, and then all deep-link
		// handling is skipped. Parameters missing from the URI come back from getQueryParameter as
		// null fields on the bean.
		Uri data = getIntent().getData();
		if (data != null) {
			String type = data.getQueryParameter("type");
			String activityId = data.getQueryParameter("activityId");
			String goodsId = data.getQueryParameter("goodsId");
			String recommendCode = data.getQueryParameter("recommendCode");
			String recommenderType = data.getQueryParameter("recommenderType");
			String token = data.getQueryParameter("token");
			String userType = data.getQueryParameter("userType");
			String userId = data.getQueryParameter("userId");

			H5schemeBean mH5Bean = new H5schemeBean();
			mH5Bean.type = type;
			mH5Bean.activityId = activityId;
			mH5Bean.goodsId = goodsId;
			mH5Bean.recommendCode = recommendCode;
			mH5Bean.recommenderType = recommenderType;
			mH5Bean.token = token;
			mH5Bean.userType = userType;
			mH5Bean.userId = userId;
			LogUtil.D("H5schemeBean:" , mH5Bean.toString());
			// The bean is published through a static field on NavigationActivity, so it stays
			// reachable after this activity finishes.
			NavigationActivity.mH5Bean = mH5Bean;

			//未登录且链接携带token及有效的用户类型和用户编号时，将该组登录信息存到本地（已登录的账号不被链接替换）
			if (!AccountUtil.getInstance().hasLogin() && !TextUtils.isEmpty(mH5Bean.token) && DateUtil.isInteger(mH5Bean.userType) != 0 && DateUtil.isInteger(mH5Bean.userId) != 0) {
				// isInteger is evaluated again here to get the int values stored with the token. A
				// login message is then sent on the event bus.
				AccountUtil.getInstance().setToken(mH5Bean.token, DateUtil.isInteger(mH5Bean.userType), DateUtil.isInteger(mH5Bean.userId) );
				EventBusSend.sendMsgLogin();
			}

        }

		// This must run after setContentView because it looks views up with findViewById.
		changeWanLan();

		// If agreement was saved earlier, onNextPage runs at once. Otherwise it runs only from
		// onAgree, which first saves the agreement so the dialog is skipped on later launches;
		// onExit closes the app screen instead.
		if(AccountUtil.getInstance().isProtocolAgree()) {
			onNextPage();
		}else{
			ProtocolAgreeDialog.showDialog(this, new ProtocolAgreeDialog.OnProtocolListener() {
				@Override
				public void onAgree() {
					AccountUtil.getInstance().setProtocolAgree(true);
					onNextPage();
				}

				@Override
				public void onExit() {
					finish();
				}
			});
		}
	}

	/**
	 * App已经启动的情况下，点击分享链接进入时触发
	 * 需要在onNewIntent中添加以下代码，可以获取携带参数
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only OpenInstall wake-up data is read for the new intent. The URI query parsing in
		// onCreate is not repeated here.
		OpenInstall.getWakeUp(intent, wakeUpAdapter);
	}

	private void onNextPage(){
		// The delay is posted on img's view. When it fires, isFirstRun chooses between showing the
		// guide and calling beginStart.
		img.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AccountUtil.getInstance().isFirstRun()){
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
	 * Reached from the delayed runnable on later launches, or from the start button on a first
	 * run. Map data is initialised before the version check, which leads to navigation.
	 */
	protected void beginStart() {
		MapUtils.initCountyLevelCity();

		checkVersion();
	}
	/**
	 * Restores the splash views and hands off to AppPageDispatch. finish() then removes this
	 * screen, so back does not return to it.
	 */
	public void beginNavigation() {
		img.setVisibility(View.VISIBLE);
		rl_guide.setVisibility(View.INVISIBLE);
		AppPageDispatch.beginNavigationActivity(this);
		finish();
	}

	/**
	 * Navigation goes on only from onStartPage. onErrorMsg has an empty body and neither navigates
	 * nor finishes.
	 */
	private void checkVersion() {
		new VersionCheck(this , getResources().getString(R.string.app_name))
				.check(new VersionCheck.OnVersionCheckListener() {
					@Override
					public void onStartPage() {
						beginNavigation();
					}

					@Override
					public void onErrorMsg(String message) {
					}
				});
	}

    /**
     * Builds one full-size, center-cropped ImageView per pics entry and sets them in the pager.
     * The start button stays hidden until the last page; clicking it clears the first-run flag, so
     * later launches skip the guide, and then calls beginStart.
     */
    protected void beginGuide() {
        startBtn.setVisibility(View.GONE);
        List<View> views = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        for(int r : pics){
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(params);
            iv.setImageResource(r);
            views.add(iv);
        }
        // Over-scroll is disabled so no edge glow shows past the first or last guide page.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(new GuidePageChanged());
        vpAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(vpAdapter);

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtil.getInstance().setFirstRun(false);
                beginStart();
            }
        });



    }

	/**
	 * Example with four pages: selecting position 3 while the button is GONE pops it in over 400
	 * ms with an overshoot. Selecting any other page while it is VISIBLE shrinks and fades it, and
	 * it becomes GONE only when that animation ends.
	 */
	private class GuidePageChanged implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if(position == vpAdapter.getCount() - 1 && startBtn.getVisibility() == View.GONE){
				startBtn.setScaleX(0);
				startBtn.setScaleY(0);
				startBtn.setAlpha(0);
				startBtn.setVisibility(View.VISIBLE);
				startBtn.animate()
						.setDuration(400)
						.alpha(1)
						.scaleX(1)
						.scaleY(1)
						.setInterpolator(new OvershootInterpolator())
						.start();
			}else if(startBtn.getVisibility() == View.VISIBLE){
				startBtn.animate()
						.setDuration(400)
						.alpha(0)
						.scaleX(0)
						.scaleY(0)
						.setInterpolator(new DecelerateInterpolator())
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// animate() returns the same ViewPropertyAnimator each time, so
								// the listener is cleared here to stop it firing again at the end
								// of the next show animation.
								startBtn.animate().setListener(null);
								startBtn.setVisibility(View.GONE);
							}
						})
						.start();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Serves the prebuilt guide views. instantiateItem adds the view and returns that view as the
	 * page key, isViewFromObject compares by identity, and destroyItem removes the view again.
	 * getCount gives 0 for a null list.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0 ;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}



	/**
	 * Looks up the URL radio group and its two buttons, then hides the group so it never shows on
	 * this screen.
	 */
	private void changeWanLan() {
		rg_url = findViewById(R.id.rg_url);
		rb_url_wan = findViewById(R.id.rb_url_wan);
		rb_url_lan = findViewById(R.id.rb_url_lan);
		rg_url.setVisibility(View.GONE);
	}

	/**
	 * This is a field initializer, so the adapter exists before onCreate passes it to getWakeUp.
	 * It logs the channel and custom data and writes them into tv_h5param, which onCreate binds
	 * before the first request.
	 */
	AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
		@Override
		public void onWakeUp(AppData appData) {
			//获取渠道数据
			String channelCode = appData.getChannel();
			//获取自定义数据
			String bindData = appData.getData();
			LogUtil.D("AppWakeUpAdapter:",channelCode+":"+bindData);
			tv_h5param.setText(channelCode + " : " + bindData);
		}
	};

}
