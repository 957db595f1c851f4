/*
 * Displays a static detail layout and nothing more: initView and loadData do no work, so the
 * screen's content is whatever the inflated layout defines.
 */
package com.telvivo.djlx.drive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.TrapSubManualAppointer;

public class TrapSubManualFragment extends BaseFragment {
    /**
     * Constructed with the fragment instance at field initialization; no method in this class uses
     * it.
     */
    private TrapSubManualAppointer appointer=new TrapSubManualAppointer(this);
    public static TrapSubManualFragment newInstance() {
        TrapSubManualFragment fragment = new TrapSubManualFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is handed to the base onCreateView as its container argument.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_trap_sub_manual_detail, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void loadData() {

    }
}
