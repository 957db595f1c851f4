package com.telvivo.djlx.drive.ui.publish;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发布位置。无地图，列出"不显示定位"、当前定位和所选城市，
 * 选中后以 "AMapLocationVO" 返回（不显示定位时为 null）。
 */
public class MapLbsActivity extends DriveBaseActivity {

    private final List<AMapLocationVO> mPlaces = new ArrayList<>();

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_map_lbs;
    }

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
        mPlaces.add(null);
        addPlace(AccountUtil.getInstance().getMapLocation());
        addPlace(AccountUtil.getInstance().getOptLocation());
        List<String> names = new ArrayList<>();
        for (AMapLocationVO vo : mPlaces) {
            names.add(vo == null ? "不显示定位" : vo.poiName);
        }
        ListView lv_places = Views.find(this, R.id.lv_places);
        lv_places.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_places.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("AMapLocationVO", mPlaces.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "所在位置";
    }

    /**
     * 只列出定位成功的位置，没有地点名时用城市名
     */
    private void addPlace(AMapLocationVO vo) {
        if (vo == null || vo.poiCityId <= 0) {
            return;
        }
        if (TextUtils.isEmpty(vo.poiName)) {
            vo.poiName = vo.poiCity;
        }
        mPlaces.add(vo);
    }
}
