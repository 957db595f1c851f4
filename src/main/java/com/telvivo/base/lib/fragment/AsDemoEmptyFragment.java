/*
 * Placeholder fragment whose content is an empty FrameLayout wrapped by BaseFragment. It shows
 * only the state views and keeps the default no-op initView and loadData.
 */
package com.telvivo.base.lib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvivo.base.lib.base.BaseFragment;

/**
 * 空白页（占位用）
 */
public class AsDemoEmptyFragment extends BaseFragment {

    public static AsDemoEmptyFragment newInstance() {
        return new AsDemoEmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, new FrameLayout(inflater.getContext()), savedInstanceState);
    }
}
