/*
 * Hosts AsDemoEmptyListFragment inside BaseActivity; the back navigation icon is turned on as a
 * side effect when the toolbar title is requested.
 */
package com.telvivo.base.lib.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.fragment.AsDemoEmptyListFragment;

public class AsDemoEmptyListActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return AsDemoEmptyListFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "列表";
    }
}
