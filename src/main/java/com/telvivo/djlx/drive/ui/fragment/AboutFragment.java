/*
 * Shows the about-us text. loadData asks the appointer for the base info, and respBaseInfo puts
 * the text it is given into the TextView found in initView.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.AboutUsAppointer;

/**
 * 关于我们
 */
public class AboutFragment extends DriveBaseFragment {

    private AboutUsAppointer appointer = new AboutUsAppointer(this);
    private TextView tv_about;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is built with this fragment, so it is released here when the fragment is
        // destroyed.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Inflates the layout without attaching it, then hands the result to the base class in the
        // container argument's place.
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_about = Views.find(view, R.id.tv_about);
    }

    @Override
    public void loadData() {
        appointer.app_getBaseInfo();
    }

    public void respBaseInfo(String text) {
        // Must run after initView has found tv_about; before that, tv_about is still null.
        tv_about.setText(text);
    }
}
