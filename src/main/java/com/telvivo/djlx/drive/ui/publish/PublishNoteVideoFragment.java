/*
 * Lets the user pick one video, write a title and a body, and optionally attach a map location,
 * topics and linked trips before publishing it as a travel note through PublishNoteVideoAppointer.
 * loadData opens the video picker and restores any saved draft. It also starts a timer that stores
 * the draft after 30 seconds and then every 60 seconds, and onSaveInstanceState saves it as well.
 * The isAutoSave flag gates both saves and is turned off once the user keeps, discards or
 * publishes the draft, so finishing the page cannot write it back. Location, topics and trips come
 * back from other pages through onActivityResult, keyed by the three request codes, and submit
 * reads them when building the note.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PublishTravelNoteBean;
import com.telvivo.djlx.drive.model.bean.TopicVo;
import com.telvivo.djlx.drive.model.bean.TopicsParam;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.TravelsParam;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.publish.adapter.RecycleActLinkedAdapter;
import com.telvivo.djlx.drive.ui.publish.adapter.RecycleTopicAddAdapter;
import com.telvivo.djlx.drive.utils.PublishSaveUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述:行程笔记视频发布界面
 */
public class PublishNoteVideoFragment extends DriveBaseFragment {

    /**
     * Handles submission for this fragment; it is given this fragment and is released in
     * onDestroy.
     */
    private PublishNoteVideoAppointer appointer = new PublishNoteVideoAppointer(this);

    private FrameLayout fl_video;
    private ImageView img_cover;
    private TextView tv_video_time;
    private TextView tv_location;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_extra_num;
    private TextView tv_add_video;
    private RecyclerView rv_topic;
    private RecyclerView recycler_act;
    private ImageView img_del;

    private AMapLocationVO mAMapLocationVO;
    private TopicsParam mTopicsParam;
    private TravelsParam mTravelsParam;

    private RecycleActLinkedAdapter mRecycleActLinkedAdapter;
    private RecycleTopicAddAdapter mRecycleTopicAddAdapter;

    /**
     * Request codes that tell onActivityResult which page is returning: map location, topic list
     * or linked trips.
     */
    private final int REQUEST_CODE_MAP = 120;
    private final int REQUEST_CODE_TOPIC = 122;
    private final int REQUEST_CODE_TRAVEL = 123;

    public static PublishNoteVideoFragment newInstance() {
        PublishNoteVideoFragment fragment = new PublishNoteVideoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called, so the publish menu item
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The autosave runnable reposts itself with no end, so it must be removed here or it would
        // keep saving after the page is gone.
        mHandler.removeCallbacks(runnable);
        appointer.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped once the draft was kept, discarded or published, so leaving the page does not
        // save it again.
        if (isAutoSave) saveData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_note_video_publish, container, false);
        // The layout is inflated without attaching and handed to the base class in place of the
        // container.
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_video_time = Views.find(rootView, R.id.tv_video_time);
        et_title = Views.find(rootView, R.id.et_title);
        et_content = Views.find(rootView, R.id.et_content);
        tv_extra_num = rootView.findViewById(R.id.tv_extra_num);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // The counter counts every character in the body, e.g. 12 characters show
                // "12/500"; the 500 is only text here and this watcher enforces no limit.
                tv_extra_num.setText(length + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_add_video = Views.find(rootView, R.id.tv_add_video);
        tv_video_time = Views.find(rootView, R.id.tv_video_time);
        fl_video = Views.find(rootView, R.id.fl_video);
        img_cover = Views.find(rootView, R.id.img_cover);
        img_del = Views.find(rootView, R.id.img_del);
        tv_add_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickVideo();
            }
        });

        // Deleting the video goes through showVideoView(false), which also empties selectList, so
        // a later submit reports that no video was chosen.
        img_del.setOnClickListener((v) -> {
            showVideoView(false);
        });

        rv_topic = Views.find(rootView, R.id.rv_topic);
        mRecycleTopicAddAdapter = new RecycleTopicAddAdapter(getBaseActivity(), rv_topic, (v) -> {
            // Copies the adapter's current selection into mTopicsParam, or clears it when the
            // adapter returns null, so the topic page opens with what is already chosen; its
            // answer arrives in onActivityResult under REQUEST_CODE_TOPIC.
            List<TopicVo> topicVos = mRecycleTopicAddAdapter.getSelectTopics();
            if (topicVos != null) {
                if (mTopicsParam == null) {
                    mTopicsParam = new TopicsParam();
                }
                mTopicsParam.topicList = topicVos;
            } else {
                mTopicsParam = null;
            }
            AppPageDispatch.beginTopicListActivity(PublishNoteVideoFragment.this, mTopicsParam, REQUEST_CODE_TOPIC);
        });
        recycler_act = Views.find(rootView, R.id.recycler_act);
        mRecycleActLinkedAdapter = new RecycleActLinkedAdapter(getBaseActivity(), recycler_act);
        Views.find(rootView, R.id.tv_linked).setOnClickListener((v -> {
            // Same handoff for linked trips: the current selection goes out in mTravelsParam and
            // the choice returns under REQUEST_CODE_TRAVEL.
            List<TravelVo> travelVoList = mRecycleActLinkedAdapter.getSelectTravels();
            if (travelVoList != null) {
                if (mTravelsParam == null) {
                    mTravelsParam = new TravelsParam();
                }
                mTravelsParam.travelList = travelVoList;
            } else {
                mTravelsParam = null;
            }
            AppPageDispatch.beginActLinkedActivity(PublishNoteVideoFragment.this, mTravelsParam, REQUEST_CODE_TRAVEL);
        }));
        tv_location = Views.find(rootView, R.id.tv_location);
        tv_location.setOnClickListener((v) -> {
            AppPageDispatch.beginMapLbsActivity(PublishNoteVideoFragment.this, REQUEST_CODE_MAP);
        });
    }

    /**
     * 测试视频的序列化
     */
    public void testSavePhotoJson() {
        // Round-trips the first selected media through Gson and logs both forms; selectList must
        // hold at least one item, or get(0) throws.
        LocalMedia media = selectList.get(0);
        String json = Gsons.get().toJson(media);
        LogUtil.D("LocalMedia", json);
        LocalMedia media2 = Gsons.get().fromJson(json, LocalMedia.class);
        LogUtil.D("LocalMedia2", media2.toString());
    }

    public void dialogSaveData() {
        saveData();
        // Autosave is turned off after the explicit save so onSaveInstanceState and the timer do
        // not save again while the activity finishes.
        isAutoSave = false;
        getBaseActivity().finish();
    }

    public void dialogCleanData() {
        PublishSaveUtils.cleanPublishArticle();

        // Turning autosave off after removing the draft keeps the finishing page from writing it
        // back.
        isAutoSave = false;
        getBaseActivity().finish();
    }

    /**
     * Builds the note from the current title, body and the selectList reference, stores it as the
     * draft and returns it for submit to complete.
     */
    private PublishTravelNoteBean saveData() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();

        PublishTravelNoteBean mPublishTravelNoteBean = new PublishTravelNoteBean();
        mPublishTravelNoteBean.title = title;
        mPublishTravelNoteBean.content = content;
        mPublishTravelNoteBean.selectList = selectList;
        PublishSaveUtils.savePublishArticle(mPublishTravelNoteBean);
        return mPublishTravelNoteBean;
    }

    private void submit() {
        // Saving first means the typed text is kept as a draft even when a check below stops the
        // submit.
        PublishTravelNoteBean mPublishTravelNoteBean = saveData();
        if (mPublishTravelNoteBean == null) return;
        // Checks run in the order title, body, video, and only the first failure is shown.
        if (TextUtils.isEmpty(mPublishTravelNoteBean.title)) {
            showToastCustom("标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(mPublishTravelNoteBean.content)) {
            showToastCustom("分享下你的旅程");
            return;
        }
        if (selectList == null || selectList.size() == 0) {
            showToastCustom("请上传视频");
            return;
        }
        mPublishTravelNoteBean.type = 1;
        mPublishTravelNoteBean.mediaType = 2;

        // Without a chosen location, all three location fields are sent as null.
        if (mAMapLocationVO == null) {
            mPublishTravelNoteBean.latitude = null;
            mPublishTravelNoteBean.longitude = null;
            mPublishTravelNoteBean.publishLocation = null;
        } else {
            mPublishTravelNoteBean.latitude = mAMapLocationVO.lat;// 纬度
            mPublishTravelNoteBean.longitude = mAMapLocationVO.lng; // 经度
            mPublishTravelNoteBean.publishLocation = mAMapLocationVO.poiName;// 定位的地点
        }
        // Topic and trip ids come from the static helpers, which receive null when the user never
        // chose any.
        mPublishTravelNoteBean.topicIds = TopicsParam.getTopicIds(mTopicsParam == null ? null : mTopicsParam.topicList);
        mPublishTravelNoteBean.activityIds = TravelsParam.getTravelIds(mTravelsParam == null ? null : mTravelsParam.travelList);

        // The appointer receives both the note and the media list to upload.
        appointer.doSubmitAll(mPublishTravelNoteBean, selectList);
    }

    public void setVideoCover(LocalMedia media) {
        showVideoView(true);
        String path;
        String realPath;
        // Picks the file to show: cut only uses the cut path, any compression uses the compressed
        // path, otherwise the original path is used.
        if (media.isCut() && !media.isCompressed()) { //裁剪过
            path = media.getCutPath();
            realPath = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) { //压缩过,或者裁剪同时压缩过,以最终压缩过的图片为准
            path = media.getCompressPath();
            realPath = media.getCompressPath();
        } else { //原图
            path = media.getPath();
            realPath = media.getPath();
        }
        boolean isContent = PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed();
        RequestBuilder<Drawable> requestBuilder = Glide.with(getBaseActivity())
                .load(isContent ? Uri.parse(path) : realPath)
                .centerCrop()
                .placeholder(R.color.app_color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(img_cover);

        // The media item's duration is formatted for the label on the cover.
        tv_video_time.setText(DateUtils.formatDurationTime(media.getDuration()));
        fl_video.setOnClickListener((v) -> {
            // Playback uses the original path even when the cover came from a cut or compressed
            // file.
            PictureSelector.create(getBaseActivity()).externalPictureVideo(media.getPath());
        });
    }

    /**
     * Hiding the video also replaces selectList with a new empty list; showing it leaves the list
     * as it is.
     */
    public void showVideoView(boolean show) {
        if (show) {
            fl_video.setVisibility(View.VISIBLE);
            tv_add_video.setVisibility(View.GONE);
        } else {
            selectList = new ArrayList<>();
            fl_video.setVisibility(View.GONE);
            tv_add_video.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData() {
        // Order matters: the picker opens first, showVideoView(false) then empties selectList, and
        // initSaveData may refill it from the draft before the first autosave, which is scheduled
        // 30 seconds later.
        pickVideo();
        showVideoView(false);
        initSaveData();
        mHandler.postDelayed(runnable, 30 * 1000);
    }

    /**
     * 如果有草稿,初始化草稿箱
     */
    public void initSaveData() {
        PublishTravelNoteBean mPublishTravelNoteBean = PublishSaveUtils.getPublishArticle();
        // With no draft, the page keeps the empty state set in loadData.
        if (mPublishTravelNoteBean == null) return;
        et_title.setText(mPublishTravelNoteBean.title);
        et_content.setText(mPublishTravelNoteBean.content);
        // The draft's list replaces selectList; only its first item drives the cover.
        selectList = mPublishTravelNoteBean.selectList;
        if (selectList != null && selectList.size() > 0) {
            setVideoCover(selectList.get(0));
        } else {
            showVideoView(false);
        }
    }

    private int maxSelectNum = 1;// 自定义最大值
    /**
     * Chosen videos; the picker, the draft and showVideoView each replace the list as a whole, and
     * saveData stores this same list in the draft.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Stays true until dialogSaveData, dialogCleanData or respPublishArticle clears it, and gates
     * both onSaveInstanceState and the timer.
     */
    private boolean isAutoSave = true;

    public void pickVideo() {
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofVideo(),
                selectList, maxSelectNum, maxSelectNum, new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty result changes nothing; otherwise the whole result becomes
                        // selectList while only its first item is shown.
                        if (result == null || result.size() == 0) return;
                        LocalMedia media = result.get(0);
                        selectList = result;
                        setVideoCover(media);
                    }

                    @Override
                    public void onCancel() {
                        // 取消时若还没有选中视频,直接关闭页面
                        if (selectList.size() == 0) {
                            getBaseActivity().finish();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK with extras present; any other reply leaves the
        // current state as it is.
        if (requestCode == REQUEST_CODE_MAP) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle datas = data.getExtras();
                if (datas != null) {
                    Object object = datas.getSerializable("AMapLocationVO");
                    // A reply without a location clears the stored one and shows the no-location
                    // text.
                    if (object != null) {
                        mAMapLocationVO = (AMapLocationVO) object;
                        tv_location.setText(mAMapLocationVO.poiName);
                    } else {
                        mAMapLocationVO = null;
                        tv_location.setText("不显示定位");
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_TOPIC) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle datas = data.getExtras();
                if (datas != null) {
                    Object object = datas.getSerializable("TopicsParam");
                    if (object != null) {
                        mTopicsParam = (TopicsParam) object;
                        // The chosen topics are followed by one blank TopicVo, e.g. two topics
                        // give the adapter three items; with no topics the list holds only the
                        // blank one.
                        List<TopicVo> topicVoList = new ArrayList<>();
                        if (mTopicsParam != null && mTopicsParam.topicList != null) {
                            topicVoList.addAll(mTopicsParam.topicList);
                            topicVoList.add(new TopicVo());
                        } else {
                            topicVoList.add(new TopicVo());
                        }
                        mRecycleTopicAddAdapter.setData(topicVoList);
                    } else {
                        mRecycleTopicAddAdapter.setData(Collections.singletonList(new TopicVo()));
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_TRAVEL) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle datas = data.getExtras();
                if (datas != null) {
                    Object object = datas.getSerializable("TravelsParam");
                    if (object != null) {
                        mTravelsParam = (TravelsParam) object;
                        // Trips are copied into a new list with no extra entry; a reply without
                        // TravelsParam passes null to the adapter.
                        List<TravelVo> travelList = new ArrayList<>();
                        if (mTravelsParam != null && mTravelsParam.travelList != null) {
                            travelList.addAll(mTravelsParam.travelList);
                        }
                        mRecycleActLinkedAdapter.setData(travelList);
                    } else {
                        mRecycleActLinkedAdapter.setData(null);
                    }
                }
            }
        }
    }


    /**
     * Created with the Looper of the thread that builds the fragment, so the runnable runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isAutoSave) saveData();
            // Reposts itself every 60 seconds whether or not autosave is on; only onDestroy stops
            // it.
            mHandler.postDelayed(this, 60 * 1000);// 1分钟重新保存一次
        }
    };

    // 发布了,那么先清空草稿
    public void respPublishArticle() {
        // Autosave goes off before the draft is removed, so no save during finishing can restore
        // it.
        isAutoSave = false;
        //发布成功后清空草稿箱
        PublishSaveUtils.cleanPublishArticle();
        EventBusDispatch.sendEventRefreshMineUniverse();
        getBaseActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pulish, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_publish) {
            // The publish item starts submit, and the return value still comes from the
            // superclass.
            submit();
        }
        return super.onOptionsItemSelected(item);
    }
}
