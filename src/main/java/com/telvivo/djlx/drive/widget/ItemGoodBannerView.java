/*
 * Shows one media item in a banner, either as an image or as a video player, depending on the item
 * set by setData. Tapping the image, or the video's fullscreen button, opens the media viewer with
 * the item, its position and the full list. Until setData runs, the image view is shown with no
 * content.
 */
package com.telvivo.djlx.drive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.MyApplication;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.MediaBean;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ItemGoodBannerView extends FrameLayout {

    private Context mContext;

    public ItemGoodBannerView(Context context) {
        super(context);
        // mContext is kept so initView can inflate the layout from it.
        mContext = context;
        initView();
    }

    public ItemGoodBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private int mposi;
    private UploadFileVo mbean;
    private List<UploadFileVo> mdataLists;
    private JzvdStd jz_video;
    private ImageView img_pic;

    public void initView() {
        View view = inflate(mContext, R.layout.item_good_banner_view, this);

        jz_video = view.findViewById(R.id.jz_video);
        // Marks the library's Wi-Fi tip as already shown. The field is static, so this applies to
        // every JzvdStd player in the process.
        JzvdStd.WIFI_TIP_DIALOG_SHOWED = true;
        jz_video.fullscreenButton.setVisibility(VISIBLE);

        // The fullscreen button opens the app's media viewer instead of the player's own
        // fullscreen mode.
        jz_video.fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goDetail();
            }
        });
        img_pic = view.findViewById(R.id.img_pic);


        // Image mode is the default. mbean is still null here, so only visibility changes.
        showMediaType(false);
        img_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goDetail();
            }
        });
    }

    private void goDetail() {
        MediaBean bean = new MediaBean();
        bean.position = mposi;
        bean.bean = mbean;
        bean.dataLists = mdataLists;
        // The viewer gets the position, the current item and the whole list, so it can open on
        // this item.
        AppPageDispatch.beginPhotoMediaViewActivity(getContext(), bean);
    }

    /**
     * 是否显示视频
     *
     * @param isVideo
     */
    public void showMediaType(boolean isVideo) {
        if (isVideo) {
            jz_video.setVisibility(VISIBLE);
            img_pic.setVisibility(GONE);
            if (mbean != null) {

                // Playback uses the URL that MyApplication.getProxy returns for mbean.url, the
                // poster comes from indexImage, and the player is tagged with this item's
                // position.
                String proxyUrl = MyApplication.getProxy(getContext()).getProxyUrl(mbean.url);
                jz_video.setUp(proxyUrl, "", 0);
                Glide.with(getContext()).load(mbean.indexImage).into(jz_video.posterImageView);
                jz_video.positionInList = mposi;
            }
        } else {
            jz_video.setVisibility(GONE);
            img_pic.setVisibility(VISIBLE);
            if (mbean != null) {
                // A white placeholder is shown while loading and on error, and the image is fitted
                // inside the view.
                Glide.with(getContext())
                        .load(mbean.url)
                        .apply(
                                new RequestOptions().error(R.color.white).placeholder(R.color.white).fitCenter()
                        )
                        .into(img_pic);
            }
        }
    }

    public void setData(int position, UploadFileVo bean, List<UploadFileVo> dataLists) {
        mposi = position;
        mbean = bean;
        mdataLists = dataLists;
        // A mediaType of 2 selects the video player; any other value shows the image.
        showMediaType(bean.mediaType == 2);
    }

    public void setVideoFullButtonGone() {
        // Hides the button but keeps its space, and disables it so the media viewer cannot be
        // opened from the video.
        jz_video.fullscreenButton.setVisibility(INVISIBLE);
        jz_video.fullscreenButton.setEnabled(false);
    }


    public void startVideo() {
        // Plays the source given to setUp in showMediaType; that call only happens after setData
        // with a video item.
        jz_video.startVideo();
    }
}
