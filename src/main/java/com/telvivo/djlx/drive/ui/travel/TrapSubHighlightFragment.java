/*
 * Inflates a fixed layout inside DriveBaseFragment and creates a TrapSubHighlightAppointer bound
 * to itself. initView and loadData do nothing, so the fragment's only call on the appointer is in
 * onDestroy, which releases the appointer after the base teardown.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

public class TrapSubHighlightFragment extends DriveBaseFragment {

    private TrapSubHighlightAppointer appointer;

    public static TrapSubHighlightFragment newInstance() {
        TrapSubHighlightFragment fragment = new TrapSubHighlightFragment();
        return fragment;
    }

    public TrapSubHighlightFragment() {
        // The appointer is created when the fragment is constructed and holds this fragment as its
        // view.
        appointer = new TrapSubHighlightAppointer(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trap_sub_highlight_detail, container, false);
        // Hands the inflated layout to the base implementation as the container and returns the
        // base's result.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void loadData() {

    }
}
