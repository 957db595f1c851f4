/*
 * Hosts the picture-and-text travel note editor: a title field, a content field with a live
 * character counter, a four-column picture grid, topic and activity pickers and a location picker.
 * Topic, activity and location choices are made in separate screens and come back through
 * onActivityResult, which keeps mTopicsParam, mTravelsParam and mAMapLocationVO for use by submit.
 * The draft is written by saveData, which runs from a repeating Handler timer, from
 * onSaveInstanceState and before every submit. The isAutoSave flag stops these writes once the
 * user saves, discards or publishes.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PublishTravelNoteBean;
import com.telvivo.djlx.drive.model.bean.TopicVo;
import com.telvivo.djlx.drive.model.bean.TopicsParam;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.TravelsParam;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.picselect.GridImageCoverAdapter;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.publish.adapter.RecycleActLinkedAdapter;
import com.telvivo.djlx.drive.ui.publish.adapter.RecycleTopicAddAdapter;
import com.telvivo.djlx.drive.utils.PublishSaveUtils;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//游记发布 图文
public class PublishNotePicFragment extends DriveBaseFragment {

    public static PublishNotePicFragment newInstance() {
        return new PublishNotePicFragment();
    }

    /**
     * Receives the validated note from submit and is released in onDestroy.
     */
    private PublishNotePicAppointer appointer = new PublishNotePicAppointer(this);

    private int articleId;
    private String title;

    /**
     * View references are assigned in initView and used by saveData, initSaveData and
     * onActivityResult, so those must run after the views exist.
     */
    private EditText et_title;
    private RecyclerView recycler_act;
    private RecycleActLinkedAdapter mRecycleActLinkedAdapter;
    private AMapLocationVO mAMapLocationVO;
    private TextView tv_location;
    private EditText et_content;
    private TextView tv_extra_num;
    private RecyclerView rv_topic;
    private RecycleTopicAddAdapter mRecycleTopicAddAdapter;

    private final int REQUEST_CODE_MAP = 120;
    private final int REQUEST_CODE_TOPIC = 122;
    private final int REQUEST_CODE_TRAVEL = 123;
    private RecyclerView mRecyclerView;
    private GridImageCoverAdapter mAdapter;
    /**
     * The same list instance is handed to the picture adapter in initPhoto. Picking pictures or
     * restoring a draft replaces it and re-sets the adapter, so submit and saveData see the same
     * pictures.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private int maxSelectNum = 9;

    private TopicsParam mTopicsParam;//话题
    private TravelsParam mTravelsParam;//行程

    // 自动保存
    private boolean isAutoSave = true;
    /**
     * 添加图片
     */
    private GridImageCoverAdapter.onAddPicClickListener onAddPicClickListener = new GridImageCoverAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-rescheduling autosave runnable; without this it would keep calling
        // saveData on a destroyed fragment every minute.
        mHandler.removeCallbacks(runnable);
        appointer.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Skipped after a save, discard or publish, so a cleared draft is not written back when
        // the fragment goes away.
        if (isAutoSave) {
            saveData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_note_pic_publish, container, false);
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = Views.find(view, R.id.recycler);
        et_title = Views.find(view, R.id.et_title);
        et_content = Views.find(view, R.id.et_content);
        tv_extra_num = view.findViewById(R.id.tv_extra_num);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // The counter only displays the current length and does not limit input; for
                // example, 35 typed characters show "35/200字".
                tv_extra_num.setText(length + "/200字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initPhoto();

        rv_topic = Views.find(view, R.id.rv_topic);
        mRecycleTopicAddAdapter = new RecycleTopicAddAdapter(getBaseActivity(), rv_topic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the topics currently shown into mTopicsParam so the topic screen opens
                // with them preselected. A null selection clears the param so the screen opens
                // empty. The result is handled under REQUEST_CODE_TOPIC.
                List<TopicVo> selectTopics = mRecycleTopicAddAdapter.getSelectTopics();

                if (selectTopics != null) {

                    if (mTopicsParam == null) {
                        mTopicsParam = new TopicsParam();
                    }
                    mTopicsParam.topicList = selectTopics;

                } else {
                    mTopicsParam = null;
                }
                AppPageDispatch.beginTopicListActivity(PublishNotePicFragment.this, mTopicsParam, REQUEST_CODE_TOPIC);
            }
        });

        recycler_act = Views.find(view, R.id.recycler_act);
        mRecycleActLinkedAdapter = new RecycleActLinkedAdapter(getBaseActivity(), recycler_act);
        Views.find(view, R.id.tv_linked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same handoff as the topic picker: the current activity selections seed the
                // picker, and the result comes back under REQUEST_CODE_TRAVEL.
                List<TravelVo> selectTravels = mRecycleActLinkedAdapter.getSelectTravels();
                if (selectTravels != null) {
                    if (mTravelsParam == null) {
                        mTravelsParam = new TravelsParam();
                    }
                    mTravelsParam.travelList = selectTravels;
                } else {
                    mTravelsParam = null;
                }
                AppPageDispatch.beginActLinkedActivity(PublishNotePicFragment.this, mTravelsParam, REQUEST_CODE_TRAVEL);


            }
        });
        tv_location = Views.find(view, R.id.tv_location);

        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginMapLbsActivity(PublishNotePicFragment.this, REQUEST_CODE_MAP);
            }
        });
    }

    public void dialogSaveData() {
        // The draft is written first; the flag is cleared only afterwards, so this explicit save
        // still goes through.
        saveData();

        // 禁止自动更新文档
        isAutoSave = false;

        // 返回
        getBaseActivity().finish();
    }

    public void dialogCleanData() {

        // 清除文档
        PublishSaveUtils.cleanPublishUpdateArticle();

        // 禁止自动更新文档
        isAutoSave = false;

        // 返回
        getBaseActivity().finish();
    }

    /**
     * Builds the draft from the two text fields, the adapter's picture list and the chosen cover
     * index, persists it through PublishSaveUtils and returns the same object, so submit can reuse
     * it as the upload payload.
     */
    private PublishTravelNoteBean saveData() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();

        PublishTravelNoteBean saveNote = new PublishTravelNoteBean();
        saveNote.title = title;
        saveNote.content = content;
        saveNote.selectList = mAdapter.getData();
        saveNote.indexImage = mAdapter.getSelectCoverPosi();

        PublishSaveUtils.savePublishUpdateArticle(saveNote);

        return saveNote;
    }

    private void submit() {

        // Saving happens before validation, so a submit that fails a check still updates the
        // stored draft.
        PublishTravelNoteBean articleBean = saveData();
        if (articleBean == null) {
            return;
        }

        // The checks run in order pictures, title, content, and only the first failure is shown.
        // For example, with no pictures and an empty title, only the picture message appears.
        if (selectList == null || selectList.size() == 0) {
            showToastCustom("图片不能为空");
            return;
        }

        if (TextUtils.isEmpty(articleBean.title)) {
            showToastCustom("标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(articleBean.content)) {
            showToastCustom("分享下你的旅程");
            return;
        }

        articleBean.type = 1;
        articleBean.mediaType = 1;

        // With no location chosen, or after the user picked "不显示定位", all three location fields are
        // sent as null rather than left with earlier values.
        if (this.mAMapLocationVO == null) {
            articleBean.latitude = null;
            articleBean.longitude = null;
            articleBean.publishLocation = null;
        } else {
            articleBean.latitude = this.mAMapLocationVO.lat;
            articleBean.longitude = this.mAMapLocationVO.lng;
            articleBean.publishLocation = this.mAMapLocationVO.poiName;
        }

        articleBean.topicIds = TopicsParam.getTopicIds(mTopicsParam == null ? null : mTopicsParam.topicList);//逗号分隔关联主题id

        articleBean.activityIds = TravelsParam.getTravelIds(mTravelsParam == null ? null : mTravelsParam.travelList);//逗号分隔关联活动id

        appointer.doSubmitAll(articleBean, selectList);

    }

    public void initPhoto() {

        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(),
                4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Must match the span count given to the layout manager above, or the spacing decoration
        // would compute gaps for the wrong column count.
        int spanCount = 4; // 4 columns
        int spacing = ScreenUtils.dip2px(getContext(), 8); // 8dp
        boolean includeEdge = false;
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        mAdapter = new GridImageCoverAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        // Caps the grid at 9 pictures, the same maxSelectNum passed to the picker in pickPic.
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The runnable keeps rescheduling itself even when isAutoSave is false; it only skips
            // the write, and it is stopped in onDestroy.
            if (isAutoSave)
                saveData();

            // 一分钟保存一次
            mHandler.postDelayed(this, 1000 * 60);
        }
    };

    @Override
    public void loadData() {

        initSaveData();
        // The first autosave comes 30 seconds after loading, then every 60 seconds, so a draft
        // write happens at 30s, 90s, 150s and so on.
        mHandler.postDelayed(runnable, 30 * 1000);
    }

    public void initSaveData() {

        // Restores the content text and the picture list from a stored draft; with no draft the
        // fields stay as laid out.
        PublishTravelNoteBean saveNote = PublishSaveUtils.getPublishUpdateArticle();
        if (saveNote == null) return;

        // 内容
        et_content.setText(saveNote.content);

        // 图片
        this.selectList = saveNote.selectList;
        if (this.selectList != null) {
            // A null stored list leaves the adapter's old list in place while selectList itself
            // becomes null; submit treats that as no pictures.
            mAdapter.setList(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called once publishing succeeds: autosave is turned off before the draft is removed, so no
     * timer tick can recreate it, then other screens are notified and the page closes.
     */
    public void respAppendUpdate() {

        this.isAutoSave = false;

        // 移除草稿箱
        PublishSaveUtils.cleanPublishUpdateArticle();

        // 通知有推文更新
        EventBusDispatch.sendPublishUpdate();

        // 推出当前界面
        getBaseActivity().finish();
    }

    /**
     * 选取照片
     */
    public void pickPic() {

        // The current selection is passed in as preselected items, up to maxSelectNum. A result
        // replaces the whole list; cancelling leaves it unchanged.
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage()
                , selectList, maxSelectNum, 0, new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        selectList = result;


                        mAdapter.setList(selectList);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MAP) {
            if (resultCode == Activity.RESULT_OK) {

                // On RESULT_OK the returned Intent is dereferenced directly, so each picker must
                // return one; a missing bundle leaves the previous choice untouched.
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    Serializable aMapLocationVO123 = bundle.getSerializable("AMapLocationVO");

                    if (aMapLocationVO123 != null) {
                        this.mAMapLocationVO = (AMapLocationVO) aMapLocationVO123;
                        tv_location.setText(mAMapLocationVO.poiName);

                    } else {
                        // A returned bundle without a location means the user chose not to show
                        // one, so the stored location is cleared and submit sends null
                        // coordinates.
                        this.mAMapLocationVO = null;
                        tv_location.setText("不显示定位");
                    }
                }

            }
        } else if (requestCode == REQUEST_CODE_TOPIC) {
            if (resultCode == Activity.RESULT_OK) {

                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    Serializable topicsParam = bundle.getSerializable("TopicsParam");

                    if (topicsParam != null) {
                        this.mTopicsParam = (TopicsParam) topicsParam;

                        // An empty TopicVo is always appended after the chosen topics. Two
                        // returned topics give three items, and no topics give a single empty
                        // item, so the adapter never receives an empty list.
                        List<TopicVo> topicList = new ArrayList<>();
                        if (mTopicsParam != null && mTopicsParam.topicList != null) {
                            topicList.addAll(mTopicsParam.topicList);
                            topicList.add(new TopicVo());
                        } else {
                            topicList.add(new TopicVo());
                        }
                        mRecycleTopicAddAdapter.setData(topicList);
                    } else {
                        mRecycleTopicAddAdapter.setData(Collections.singletonList(new TopicVo()));
                    }
                }

            }
        } else if (requestCode == REQUEST_CODE_TRAVEL) {
            if (resultCode == Activity.RESULT_OK) {

                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    Serializable travelsParam = bundle.getSerializable("TravelsParam");

                    if (travelsParam != null) {
                        this.mTravelsParam = (TravelsParam) travelsParam;

                        // Unlike topics, no placeholder is added here; the list is a copy of the
                        // returned activities, and a missing param passes null to the adapter.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pulish, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_publish) {
            // Submitting does not consume the event; the selection is still passed to the
            // superclass.
            submit();
        }
        return super.onOptionsItemSelected(item);
    }
}
