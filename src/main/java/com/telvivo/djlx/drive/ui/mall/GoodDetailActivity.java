/*
 * Hosts GoodDetailFragment without a visible toolbar. The status bar is switched to dark mode
 * before the base view setup, and the toolbar is hidden again on every resume.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 *  商品详情页
 */
public class GoodDetailActivity extends DriveBaseActivity {

	@Override
	protected void initActivityView() {
		setStatusBar();
		QMUIStatusBarHelper.setStatusBarDarkMode(this);
		super.initActivityView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getToolbar().setVisibility(View.GONE);
	}

	@Override
	protected Fragment getFragment() {
		return GoodDetailFragment.newInstance();
	}

	@Override
	public String getToolbarTitle() {
		setBackNavigationIcon();
		return "商品详情页";
	}

	@Override
	protected void onLogout() {

	}


}
