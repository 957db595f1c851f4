/*
 * Hosts PartnerCityFragment under a dark status bar and hides the toolbar each time the activity
 * resumes. onLogout is overridden with an empty body.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class PartnerCityActivity extends DriveBaseActivity {

	@Override
	protected void initActivityView() {
		setStatusBar();
		QMUIStatusBarHelper.setStatusBarDarkMode(this);
		super.initActivityView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hidden on every resume, not only once at creation.
		getToolbar().setVisibility(View.GONE);
	}

	@Override
	protected Fragment getFragment() {
		return PartnerCityFragment.newInstance();
	}

	@Override
	public String getToolbarTitle() {
		setBackNavigationIcon();
		return "城市合伙人";
	}

	@Override
	protected void onLogout() {

	}
}
