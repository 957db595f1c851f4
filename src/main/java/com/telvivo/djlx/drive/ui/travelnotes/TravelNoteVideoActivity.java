/*
 * Shows travel-note videos as a vertical, one-item-per-page RecyclerView feed where the selected
 * page plays automatically. The note passed in the intent, if any, is taken out of the server list
 * and put at index 0 of the first page; respVideoTravelNotes builds the adapter for page 1 and
 * appends later pages. onPageSelected updates the current note and may request the next page when
 * five items remain. Jzvd playback is released on pause, when the current page is released and
 * when its view detaches. Like changes collect in mUserLikeListBean and are sent with
 * sendMsgChange in onDestroy.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserLikeBean;
import com.telvivo.djlx.drive.model.bean.UserLikeListBean;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.dialog.SharePopup;
import com.telvivo.djlx.drive.ui.dialog.TravelNoteMoreBottomPopup;
import com.telvivo.djlx.drive.ui.travelnotes.tiktok.OnViewPagerListener;
import com.telvivo.djlx.drive.ui.travelnotes.tiktok.TikTokRecyclerViewAdapter;
import com.telvivo.djlx.drive.ui.travelnotes.tiktok.ViewPagerLayoutManager;
import com.telvivo.djlx.drive.widget.JzvdStdTikTok;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravelNoteVideoActivity extends DriveBaseActivity{


    private ViewGroup ll_title_custom;

    /**
     * The appointer holds this activity as its view and is destroyed in onDestroy.
     */
    private RecyclerView rvTiktok;private TravelNoteVideoAppointer appointer = new TravelNoteVideoAppointer(this);
    private TikTokRecyclerViewAdapter mAdapter;
    private ViewPagerLayoutManager mViewPagerLayoutManager;
    private TravelNoteVo mTravelNoteVo;
    private QrCodeBean mQrCodeBean;
    /**
     * Placeholder only; initView replaces it with the measured status bar height.
     */
    private int mStatusbarHeight = 30;
    /**
     * Starts at -1 so the first onPageSelected(0) is not skipped by the equality check.
     */
    private int mCurrentPosition = -1;
    private boolean hasMore;
    /**
     * Next page to request; respVideoTravelNotes increments it after every response.
     */
    private int mPage = 1;
    private int mPageSize = 100;
    /**
     * Running count of loaded items used by getMoreList; the initial 10 is reset to 0 when page 1
     * arrives.
     */
    private int mTravelNotesSum = 10;
    private UserLikeListBean mUserLikeListBean = new UserLikeListBean(1);//游记

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_travel_note_video;
    }

    @Override
    protected void initActivityView() {
        super.setStatusBar();
        //设置状态栏字体颜色
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        super.initActivityView();
        // The opened note arrives as a serialized TravelNoteVo under "key_info"; without it, no
        // note is pinned to the first position.
        Serializable serializable = getIntent().getSerializableExtra("key_info");
        if (serializable != null) {
            mTravelNoteVo = (TravelNoteVo) serializable;
        }
        Serializable serializableQr = getIntent().getSerializableExtra("KEY_BEAN");
        if(serializableQr!=null){
            mQrCodeBean = (QrCodeBean) serializableQr;
        }
        // initView must run before initData because the page-1 response calls initTikTok, which
        // needs rvTiktok.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar is hidden on every resume, since the custom title bar replaces it.
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
        // Like changes gathered while the feed was open are sent once here.
        mUserLikeListBean.sendMsgChange();
    }

    private void initView(){
        ll_title_custom = Views.find(this,R.id.ll_title_custom);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
        // Top padding equal to the status bar height keeps the custom title below the status bar.
        ll_title_custom.setPadding(0,mStatusbarHeight,0,0);
        Views.find(this,R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Views.find(this,R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleMore();
            }
        });
        rvTiktok = (RecyclerView) findViewById(R.id.rv_tiktok);
    }


    private void initData() {
        appointer.user_videoTravelNotes(1,mPage,mPageSize);
    }


    private void autoPlayVideo(int position) {
        if(rvTiktok==null){
            return;
        }
        if(rvTiktok.getChildAt(0)==null){
            return;
        }
        // The player is looked up in the RecyclerView's first attached child, not by the position
        // argument.
        JzvdStdTikTok jzvdStd = (JzvdStdTikTok) rvTiktok.getChildAt(0).findViewById(R.id.videoplayer);
        if(jzvdStd==null){
            return;
        }
        jzvdStd.startVideoAfterPreloading();
    }

    public void initTikTok(List<TravelNoteVo> videoBeanList) {
        mAdapter = new TikTokRecyclerViewAdapter(this, videoBeanList,appointer,mUserLikeListBean);
        mViewPagerLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        rvTiktok.setLayoutManager(mViewPagerLayoutManager);
        rvTiktok.setAdapter(mAdapter);
        // onInitComplete plays the first page once the layout is ready, and later pages are
        // handled in onPageSelected.
        mViewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                autoPlayVideo(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the page that is currently playing releases the player, so releasing a
                // neighbour does not stop it.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Repeated selection of the same page is ignored; mCurrentPosition is updated
                // after playback starts and before getMoreList reads the position.
                if (mCurrentPosition == position) return;
                autoPlayVideo(position);
                mCurrentPosition = position;
                getMoreList(position);
            }
        });

        rvTiktok.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            /**
             * 划出屏幕时，关闭播放
             */
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvd = view.findViewById(R.id.videoplayer);
                // The player is released only when the detached view holds the URL now playing and
                // that player is not fullscreen.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When Jzvd handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**顶部更多
     */
    private void showTitleMore() {
        // Share and report both act on mTravelNoteVo, which getMoreList keeps set to the selected
        // page's note; report is skipped when it is null.
        BasePopupView bp = new XPopup.Builder(this).hasShadowBg(true).asCustom(new TravelNoteMoreBottomPopup(this,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.tv_share){
                    showShare();
                }else if(v.getId()==R.id.tv_report && mTravelNoteVo!=null){//举报
                    AppPageDispatch.beginReportActivity(TravelNoteVideoActivity.this,mTravelNoteVo.travelId,3);
                }
            }
        }));
        bp.show();
    }

    public void showShare(){
        if(mTravelNoteVo==null){
            return;
        }
        int userType=0;
        String recommendCode = "";
        if (AccountUtil.getInstance().hasLogin()) {
            userType = AccountUtil.getInstance().getUserType();
            recommendCode = AccountUtil.getInstance().getUserRecomCode();
        }
        String path = "";
        // The share image is taken from indexImage, or from images when indexImage is empty; path
        // stays empty when no file URL is found.
        UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(TextUtils.isEmpty(mTravelNoteVo.indexImage)?mTravelNoteVo.images:mTravelNoteVo.indexImage);
        if(fileVo!=null){
            path = fileVo.url;
        }
        final ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.type = 11;
        // An empty title falls back to a fixed default title.
        shareInfoBean.title = TextUtils.isEmpty(mTravelNoteVo.title)?"自驾生活服务运营商":mTravelNoteVo.title;
        shareInfoBean.content = mTravelNoteVo.content;
        shareInfoBean.pic = path;
        shareInfoBean.url = shareInfoBean.getShareUrl(6,mTravelNoteVo.travelId,userType,recommendCode);
        // travelNoteType and mediaType are appended as extra query parameters to the URL built by
        // getShareUrl.
        shareInfoBean.url = shareInfoBean.url +"&travelNoteType="+mTravelNoteVo.type+"&mediaType="+mTravelNoteVo.mediaType;
        BasePopupView bp = new XPopup.Builder(this).hasShadowBg(true).asCustom(new SharePopup(this, shareInfoBean, new SharePopup.OnSharePopupListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        }));
        bp.show();

    }

    private void getMoreList(int position) {
        if(mAdapter!=null){
            // Tracks the note on screen so share and report act on it.
            mTravelNoteVo = mAdapter.getData(position);
        }
        int count = mTravelNotesSum;
        // The next page is requested only when exactly five items remain, for example a sum of 101
        // at position 96; hasMore blocks requests after a short page.
        if(hasMore&&((count-position))==5){
            appointer.user_videoTravelNotes(1,mPage,mPageSize);
        }
    }

    public void respVideoTravelNotes(List<TravelNoteVo> travelNoteVos) {
        // count is the server list size before the opened note is removed and is what hasMore is
        // based on.
        int count = 0;
        if(travelNoteVos!=null){
            count = travelNoteVos.size();
        }
        // 视频模式，打开某个内容后，去掉列表中第一个和打开项相同的内容
        if(count>0 && mTravelNoteVo!=null){
            // On later pages mTravelNoteVo is the note getMoreList last selected, so that note is
            // the one filtered; break right after remove keeps the for-each loop from iterating
            // the changed list.
            for(TravelNoteVo vo:travelNoteVos){
                if(vo.travelId==mTravelNoteVo.travelId){
                    travelNoteVos.remove(vo);
                    break;
                }
            }
        }
        // On page 1, the opened note, if any, goes to index 0 and the sum is recounted from this list.
        // Later pages are appended to the adapter.
        if(mPage==1){
            if(travelNoteVos==null){
                travelNoteVos = new ArrayList<>();
            }
            if(mTravelNoteVo!=null){
                travelNoteVos.add(0,mTravelNoteVo);
            }
            mTravelNotesSum = 0;
        }
        // Adds the size after removal and insertion, so on page 1 the opened note is counted.
        mTravelNotesSum += travelNoteVos==null?0:travelNoteVos.size();
        if(mPage==1){
            initTikTok(travelNoteVos);
        }else{
            // Later pages are appended to the existing adapter instead of replacing it.
            mAdapter.addItems(travelNoteVos);
        }
        // hasMore is true only when a full page came back, for example 100 of 100 gives true and
        // 37 gives false.
        hasMore = mPageSize>count?false:true;
        mPage+=1;
    }

    public void respAddUserLike(int position, int isLike,TravelNoteVo travelNoteVo) {
        // The like is applied locally only after the server accepted it; likeCnt moves by one, for
        // example 7 becomes 8 on a like and 6 on an unlike.
        travelNoteVo.isLike = isLike;
        int likecount = travelNoteVo.likeCnt;
        travelNoteVo.likeCnt = isLike==1?++likecount:--likecount;
        // Only the affected row is redrawn, and the change is recorded for sendMsgChange in
        // onDestroy.
        mAdapter.notifyItemChanged(position);
        UserLikeBean bean = new UserLikeBean(travelNoteVo.travelId,isLike,travelNoteVo.likeCnt);
        mUserLikeListBean.addChange(bean);
    }

    public void respTravelNoteComment() {
        // Shows a success toast after the server accepts a new comment.
        showToast("评价成功");
    }
}
