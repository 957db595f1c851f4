/*
 * Hosts PartnerCertifyFragment under a light status bar, with a toolbar titled for partner
 * certification and a back icon.
 */
package com.telvivo.djlx.drive.ui.copartner;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class PartnerCertifyActivity extends DriveBaseActivity {

	@Override
	protected void initActivityView() {
		QMUIStatusBarHelper.setStatusBarLightMode(this);
		super.initActivityView();
	}

	@Override
	protected Fragment getFragment() {
		return PartnerCertifyFragment.newInstance();
	}

	@Override
	public String getToolbarTitle() {
		// Setting the back icon is a side effect of asking for the title.
		setBackNavigationIcon();
		return "合伙人资质";
	}
}
