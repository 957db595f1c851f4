/*
 * Shows the goods image-and-text page from fragment_good_sub_img_txt inside the drive base
 * fragment. It holds a GoodSubImageTxtAppointer created for this instance and calls its onDestroy
 * when the fragment is destroyed.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

public class GoodSubImageTxtFragment extends DriveBaseFragment
{
    /**
     * Built at field initialization with this as its view, so each fragment instance has its own
     * appointer.
     */
    private GoodSubImageTxtAppointer appointer = new GoodSubImageTxtAppointer(this);

    public static GoodSubImageTxtFragment newInstance()
    {
        return new GoodSubImageTxtFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Runs after the base class's own teardown.
        appointer.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_good_sub_img_txt, container, false);
        // The inflated layout is handed to the base class as its container argument. The base's
        // return value is the view the fragment shows.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view)
    {

    }

    @Override
    public void loadData()
    {

    }

}
