/*
 * Shows the publish menu over a static background image and closes when the background is tapped.
 * On start it shows the menu with the default publish types and asks the appointer for the user
 * centre. respUserCentre then turns on the live option when any of the user's types is 2. The
 * appointer is released in onDestroy.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.widget.ItemPublishView;

/**
 * 发布入口页：背景图上展开发布菜单（图文、视频，领队另有直播），点背景关闭
 */
public class PublishBlurActivity extends DriveBaseActivity {

    /**
     * 背景图，由 AppPageDispatch.beginPublishBlurActivity 在启动前设置，可为 null
     */
    public static Bitmap bitmap;

    /**
     * Created with the activity and released in onDestroy. It reports back through respUserCentre.
     */
    private PublishBlurAppointer appointer = new PublishBlurAppointer(this);
    private ItemPublishView item_publish;

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_publish_blur;
    }

    @Override
    protected void initActivityView() {
        super.initActivityView();
        getToolbar().setVisibility(View.GONE);
        ImageView img_blur = Views.find(this, R.id.img_blur);
        // The static bitmap may be null, in which case the image view keeps whatever the layout
        // gives it.
        if (bitmap != null) {
            img_blur.setImageBitmap(bitmap);
        }
        img_blur.setOnClickListener(v -> finish());
        item_publish = Views.find(this, R.id.item_publish);
        item_publish.showPublshType(true);
        appointer.user_getPartnerUserCentre();
    }

    @Override
    public String getToolbarTitle() {
        return "发布";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    /**
     * 领队（userType 2）可发布直播
     */
    public void respUserCentre(PartnerUserCentreVo vo) {
        if (vo == null || vo.userTypeList == null) {
            return;
        }
        for (UserTypeListBean bean : vo.userTypeList) {
            if (bean.userType == 2) {
                item_publish.setShowLive(true);
                // Called again after setShowLive so the menu is rebuilt with the live entry. The
                // break stops at the first match.
                item_publish.showPublshType(true);
                break;
            }
        }
    }
}
