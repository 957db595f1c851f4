/*
 * Hosts the free-travel order list fragment under a light status bar, with a back button and a
 * fixed title.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class OrderTravelFreeListActivity extends DriveBaseActivity {
	
	@Override
	protected void initActivityView() {
		QMUIStatusBarHelper.setStatusBarLightMode(this);
		super.initActivityView();
	}
	
	@Override
	protected Fragment getFragment() {
		// An empty string is passed as the fragment's only argument.
		return OrderTravelFreeListFragment.newInstance("");
	}
	
	@Override
	public String getToolbarTitle() {
		setBackNavigationIcon();
		return "我的自由行";
	}
}
