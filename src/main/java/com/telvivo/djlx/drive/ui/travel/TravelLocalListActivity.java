/*
 * Hosts the local-departure list in a base activity. The status bar is put in light mode before
 * the base view setup, the list fragment is created with an empty argument, and the toolbar title
 * comes from the "key_title" extra, falling back to "本地出发".
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class TravelLocalListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return TravelLocalListFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        String stringExtra = getIntent().getStringExtra("key_title");
        return stringExtra == null ? "本地出发" : stringExtra;
    }
}
