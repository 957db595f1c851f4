/*
 * Edits a live-stream travel note post: body text, one cover image chosen through PhotoPickUtil, a
 * live link, and linked activities picked on a separate screen. loadData restores the last draft
 * from PublishSaveUtils and starts a handler timer that saves the draft again and again.
 * onSaveInstanceState also saves while isAutoSave is true. The publish menu item runs submit,
 * which saves, validates and hands the bean plus the images to the appointer. dialogSaveData,
 * dialogCleanData and respAppendUpdate each clear isAutoSave before finishing the activity, so no
 * further save happens.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PublishTravelNoteBean;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.TravelsParam;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.picselect.GridImageCoverAdapter;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.publish.adapter.RecycleActLinkedAdapter;
import com.telvivo.djlx.drive.utils.PublishSaveUtils;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishNoteLiveFragment extends DriveBaseFragment {
    private PublishNoteLiveAppointer appointer = new PublishNoteLiveAppointer(this);
    /**
     * Matched in onActivityResult to recognise the result coming back from the linked-activity
     * screen.
     */
    private final int REQUEST_CODE_TRAVEL = 123;

    private TextView tv_extra_num;
    private EditText et_content;
    private EditText et_url;
    /**
     * Holds the linked activities; null until the picker is opened or returns one, and read by
     * submit to build activityIds.
     */
    private TravelsParam mTravelsParam;
    private RecyclerView mRecyclerView;
    private RecycleActLinkedAdapter mRecycleActLinkedAdapter;
    private RecyclerView recycler_act;//相关动态列表
    //添加到相关动态时的活动名称与id
    private int articleId;
    private String title;
    /**
     * The reference is replaced outright by pickPic and initSaveData, so each of them has to point
     * the adapter at the new list again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageCoverAdapter mAdapter;
    /**
     * The picker and the adapter are both capped by this value, so the grid holds a single cover
     * image.
     */
    private int maxSelectNum = 1;//最大选择图片数
    /**
     * Gates both onSaveInstanceState and the timer; once it is false, nothing writes the draft
     * again.
     */
    private boolean isAutoSave = true; //是否自动保存

    public static PublishNoteLiveFragment newInstance() {
        return new PublishNoteLiveFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating save; otherwise the runnable keeps posting itself and calls saveData
        // after the fragment is destroyed.
        mHandler.removeCallbacks(runnable);
        appointer.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isAutoSave) {
            saveData();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_note_live_publish, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = Views.find(view, R.id.recycler);
        recycler_act = Views.find(view, R.id.recycler_act);
        et_content = Views.find(view, R.id.et_content);
        et_url = Views.find(view, R.id.et_url);
        tv_extra_num = view.findViewById(R.id.tv_extra_num);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters on every edit, so 12 typed characters show "12/500字"; the
                // label only reports the count.
                int num = s.length();
                tv_extra_num.setText(num + "/500字");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initPhoto();
        mRecycleActLinkedAdapter = new RecycleActLinkedAdapter(getBaseActivity(), recycler_act);
        Views.find(view, R.id.tv_linked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the adapter's current selection into mTravelsParam so the picker receives
                // what is shown; a null selection sends null instead.
                List<TravelVo> selectTravels = mRecycleActLinkedAdapter.getSelectTravels();
                if (selectTravels != null) {
                    if (mTravelsParam == null) {
                        mTravelsParam = new TravelsParam();
                    }
                    mTravelsParam.travelList = selectTravels;
                } else {
                    mTravelsParam = null;
                }
                // The picker's answer comes back through onActivityResult under
                // REQUEST_CODE_TRAVEL.
                AppPageDispatch.beginActLinkedActivity(PublishNoteLiveFragment.this, mTravelsParam, REQUEST_CODE_TRAVEL);
            }
        });
    }

    /**
     * 保存并退出
     */
    public void dialogSaveData() {
        // Saves first, then disables auto-save, so finishing the activity does not trigger a
        // second save from onSaveInstanceState.
        saveData();
        isAutoSave = false;
        getBaseActivity().finish();
    }

    public void dialogCleanData() {
        // Drops the stored draft; isAutoSave is cleared before finish so the discarded content is
        // not written back.
        PublishSaveUtils.cleanPublishLiveArticle();
        isAutoSave = false;
        getBaseActivity().finish();
    }

    /**
     * Builds a bean from both text fields, the image list and the adapter's chosen cover index,
     * stores it, and returns it so submit validates and sends the same object.
     */
    private PublishTravelNoteBean saveData() {
        String content = et_content.getText().toString();
        String videoUrl = et_url.getText().toString();
        PublishTravelNoteBean publishTravelNoteBean = new PublishTravelNoteBean();
        publishTravelNoteBean.content = content;
        publishTravelNoteBean.selectList = selectList;
        publishTravelNoteBean.indexImage = mAdapter.getSelectCoverPosi();
        publishTravelNoteBean.videos = videoUrl;
        PublishSaveUtils.savePublishLiveArticle(publishTravelNoteBean);
        return publishTravelNoteBean;
    }

    private void submit() {
        // Because it saves first, the draft is kept even when a check below rejects the post.
        PublishTravelNoteBean publishTravelNoteBean = saveData();
        if (publishTravelNoteBean == null) {
            return;
        }
        // Checks run in a fixed order (text, cover, live link) and stop at the first failure, so
        // only one toast appears.
        if (TextUtils.isEmpty(publishTravelNoteBean.content)) {
            showToastCustom("分享下你的旅程");
            return;
        }
        if (selectList == null || selectList.size() == 0) {
            showToastCustom("请上传封面图");
            return;
        }
        // 直播链接
        if (TextUtils.isEmpty(publishTravelNoteBean.videos)) {
            showToastCustom("请填写直播链接");
            return;
        }
        // Type and media type are both set to 2 for this form; the activity ids come from the last
        // picker result, or from null when nothing was linked.
        publishTravelNoteBean.type = 2;
        publishTravelNoteBean.mediaType = 2;
        publishTravelNoteBean.activityIds = TravelsParam.getTravelIds(mTravelsParam == null ? null : mTravelsParam.travelList);
        appointer.doSubmitAll(publishTravelNoteBean, selectList);
    }

    private GridImageCoverAdapter.onAddPicClickListener onAddPicClickListener = new GridImageCoverAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };

    public void initPhoto() {
        // Four columns with 8dp gaps and no spacing on the outer edges.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        int size = 4;
        boolean includeEdge = false;
        int dip2px = ScreenUtils.dip2px(getContext(), 8);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(size, dip2px, includeEdge));//GridView间距
        mAdapter = new GridImageCoverAdapter(getContext(), onAddPicClickListener);
        // The adapter gets the same list object as selectList; any later replacement of selectList
        // needs another setList call.
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        // Restores any draft into the views, then schedules the first automatic save 30 seconds
        // later; after that the runnable reposts itself every 60 seconds.
        initSaveData();

        mHandler.postDelayed(runnable, 1000 * 30);
    }

    public void initSaveData() {
        PublishTravelNoteBean saveArticle = PublishSaveUtils.getPublishLiveArticle();
        // With no saved draft the fields keep whatever they already hold.
        if (saveArticle == null) return;
        et_content.setText(saveArticle.content);
        et_url.setText(saveArticle.videos);
        List<LocalMedia> mediaList = saveArticle.selectList;
        // A draft saved without images sets selectList to null; the adapter is updated only when
        // the list is non-null.
        selectList = mediaList;//存在数据恢复的编辑
        if (null != selectList) {
            mAdapter.setList(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void respAppendUpdate() {
        // Same shutdown as discarding, plus an event-bus notice that a publish update happened.
        isAutoSave = false;
        PublishSaveUtils.cleanPublishLiveArticle();
        EventBusDispatch.sendPublishUpdate();
        getBaseActivity().finish();
    }

    private Handler mHandler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //execute the task
            if (isAutoSave) {
                saveData();
            }
            // Reposts itself whatever isAutoSave is, so the loop keeps running until onDestroy
            // removes it.
            mHandler.postDelayed(this, 1000 * 60);
        }
    };

    public void pickPic() {
        // Passes the current selection and maxSelectNum; on success the returned list replaces
        // selectList and the grid is rebound, while cancelling changes nothing.
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), selectList, maxSelectNum, 0,
                new OnResultCallbackListener<LocalMedia>() {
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
        if (REQUEST_CODE_TRAVEL == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // A null bundle leaves the linked list untouched, while a bundle without
                // "TravelsParam" clears it.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Serializable travelsParam = bundle.getSerializable("TravelsParam");
                    if (travelsParam != null) {
                        this.mTravelsParam = (TravelsParam) travelsParam;

                        // The adapter is given a new list rather than mTravelsParam.travelList
                        // itself.
                        List<TravelVo> travelVos = new ArrayList<>();

                        if (this.mTravelsParam != null && this.mTravelsParam.travelList != null) {
                            travelVos.addAll(this.mTravelsParam.travelList);
                        }

                        mRecycleActLinkedAdapter.setData(travelVos);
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

        // Only the publish item is handled here, and every item is still passed on to the
        // superclass.
        if (id == R.id.action_publish) {
            submit();
        }
        return super.onOptionsItemSelected(item);
    }
}
