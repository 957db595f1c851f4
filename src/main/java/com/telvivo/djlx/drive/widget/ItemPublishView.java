/*
 * A publish button that, once the user is logged in, opens and closes a menu of publish choices
 * (picture, video, and live when enabled). Picking a choice opens the matching publish screen and
 * closes the menu. Every open and close goes through showPublshType. It sets the button's selected
 * state, which the button's click handler reads to decide which way to toggle. It also shows or
 * hides the optional background view given through setBackBg, together with the menu.
 */
package com.telvivo.djlx.drive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;

public class ItemPublishView extends FrameLayout {
    private TextView tv_publish;
    private TextView tv_publish_pic;
    private TextView tv_publish_video;
    private TextView tv_publish_live;

    private View mOutBgView;
    private Context mContext;
    int mPosiSelected = 0;
    /**
     * Read only when the menu opens; changing it while the menu is open has no effect until the
     * next toggle.
     */
    private boolean isShowLive;

    public ItemPublishView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ItemPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void initView() {
        View view = inflate(mContext, R.layout.item_publish_view, this);
        tv_publish = (TextView) view.findViewById(R.id.tv_publish);
        tv_publish_pic = (TextView) view.findViewById(R.id.tv_publish_pic);
        tv_publish_video = (TextView) view.findViewById(R.id.tv_publish_video);
        tv_publish_live = (TextView) view.findViewById(R.id.tv_publish_live);
        // Starts closed; mOutBgView is still null at this point, so only the choices are hidden.
        showPublshType(false);

        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to login and the menu stays closed; for a logged-in user the
                // button's selected state decides whether to open or close.
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(mContext);
                } else {
                    showPublshType(!tv_publish.isSelected());
                }
            }
        });
        tv_publish_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPublishNotePicActivity(mContext);
                showPublshType(false);
            }
        });

        tv_publish_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPublishNoteVideoActivity(mContext);
                showPublshType(false);
            }
        });

        tv_publish_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPublishNoteLiveActivity(mContext);
                showPublshType(false);
            }
        });

        // The menu closes when the button loses focus.
        tv_publish.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showPublshType(false);
                }
            }
        });
    }

    public void setShowLive(boolean showLive) {
        isShowLive = showLive;
    }

    /**
     * When opening with isShowLive false, the live choice keeps its current visibility. Every
     * close hides it, so in that case it stays hidden.
     */
    public void showPublshType(boolean isShow) {
        if (isShow) {
            tv_publish.setSelected(true);
            tv_publish_pic.setVisibility(View.VISIBLE);
            tv_publish_video.setVisibility(View.VISIBLE);
            if (isShowLive) {
                tv_publish_live.setVisibility(View.VISIBLE);
            }
        } else {
            tv_publish.setSelected(false);
            tv_publish_pic.setVisibility(View.GONE);
            tv_publish_video.setVisibility(View.GONE);
            tv_publish_live.setVisibility(View.GONE);
        }

        if (mOutBgView != null) {
            mOutBgView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Optional view that is shown when the menu opens and hidden when it closes; it only takes
     * effect if set before the next toggle.
     */
    public void setBackBg(View outBgView) {
        mOutBgView = outBgView;
    }
}
