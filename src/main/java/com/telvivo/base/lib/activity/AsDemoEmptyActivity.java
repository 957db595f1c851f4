/*
 * Hosts AsDemoEmptyFragment inside BaseActivity; asking for the toolbar title also turns on the
 * back navigation icon.
 */
package com.telvivo.base.lib.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;

public class AsDemoEmptyActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return AsDemoEmptyFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "普通页面";
    }

}
