/*
 * Collects a picture note made of text plus up to nine images, with a cover chosen in the grid,
 * and publishes it through PublishNotePicAppointer. The draft lives in the update-article slot of
 * PublishSaveUtils, and loadData restores it. A Handler then saves the draft after 30 seconds and
 * every 60 seconds after that, and onSaveInstanceState saves it too, all only while isAutoSave
 * stays true. The publish menu item runs submit, which requires text only. dialogSaveData,
 * dialogCleanData and respAppendUpdate disable autosave before finishing the activity.
 */
package com.telvivo.djlx.drive.fragment;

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

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.fragment.appointer.PublishNotePicAppointer;
import com.telvivo.djlx.drive.model.PublishTravelNoteBean;
import com.telvivo.djlx.drive.picselect.GridImageCoverAdapter;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.utils.PublishSaveUtils;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishNotePicFragment extends BaseFragment {

    private PublishNotePicAppointer appointer = new PublishNotePicAppointer(this);

    private RecyclerView mRecyclerView;
    private GridImageCoverAdapter mAdapter;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Up to nine images can be picked.
     */
    private int maxSelectNum = 9;

    private EditText et_content;
    private TextView tv_extra_num;

    private String title;
    private int articleId;

    /**
     * Once cleared on any exit path it stays false, so neither the timer nor onSaveInstanceState
     * writes the draft again.
     */
    private boolean isAutoSave = true;

    public static PublishNotePicFragment newInstance() {
        return new PublishNotePicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // Stops the self-rescheduling autosave so it cannot run against a destroyed fragment.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Persists the draft whenever state is saved, for example when the app goes to the
        // background, unless autosave has been turned off.
        if(isAutoSave){
            saveData();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_note_pic_publish, container, false);

        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View baseView) {
        mRecyclerView = Views.find(baseView, R.id.recycler);
        et_content = Views.find(baseView, R.id.et_content);
        tv_extra_num = baseView.findViewById(R.id.tv_extra_num);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int textLength = s.length();

                // For 30 typed characters the counter reads "30/500字"; nothing here blocks input
                // beyond 500.
                tv_extra_num.setText(textLength+"/"+500+"字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initPhoto();
    }


    public void dialogSaveData(){
        saveData();
        isAutoSave = false;
        getBaseActivity().finish();
    }

    public void dialogCleanData(){
        // Discards the picture draft; autosave is switched off before finish so the discarded text
        // is not saved again.
        PublishSaveUtils.cleanPublishUpdateArticle();
        isAutoSave = false;
        getBaseActivity().finish();
    }


    /**
     * Unlike the live fragment, the images come from the adapter's own list rather than from
     * selectList, so the draft matches what the grid shows; the new note overwrites the previous
     * picture draft.
     */
    private PublishTravelNoteBean saveData() {
        String content = et_content.getText().toString();

        PublishTravelNoteBean note = new PublishTravelNoteBean();
        note.content = content;
        note.selectList = mAdapter.getData();
        note.indexImage = mAdapter.getSelectCoverPosi();
        PublishSaveUtils.savePublishUpdateArticle(note);
        return note;

    }

    private void submit(){

        // The draft is stored before validation so input is kept even when publishing is refused.
        PublishTravelNoteBean note = saveData();
        if( note == null){
            return;
        }

        // Text is the only required field; a note with zero images is still sent.
        if(TextUtils.isEmpty(note.content)){
            showToastCustom("分享下你的旅程");
            return;
        }

        // Picture notes are sent with type 1 and mediaType 1; the selectList field, not the
        // adapter's list, goes to the appointer.
        note.type = 1;
        note.mediaType = 1;
        appointer.doSubmitAll(note,selectList);

    }




    // 初始化选择媒体配置
    public void initPhoto() {
        // Same four-column, 8dp grid as the live form, but allowing maxSelectNum of 9.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter = new GridImageCoverAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        initSaveData();

        // The first save comes 30 seconds after loading, then every 60 seconds until onDestroy
        // removes the runnable.
        mHandler.postDelayed(runnable,30000);
    }

    /**
     * 自动保存
     */
    private Handler mHandler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(isAutoSave) {
                saveData();
            }
            mHandler.postDelayed(this, 60000);
        }
    };

    public void initSaveData(){
        // Must run after initView because it fills et_content and mAdapter; with no stored draft
        // nothing changes.
        PublishTravelNoteBean note =  PublishSaveUtils.getPublishUpdateArticle();
        if(note == null){
            return;
        }

        et_content.setText(note.content);
        // A draft without images sets selectList to null, leaving the adapter showing its previous
        // list.
        selectList = note.selectList;
        if(selectList != null){
            mAdapter.setList(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void respAppendUpdate() {

        // Disabled first so a later save cannot write back the draft cleared next.
        isAutoSave = false;

        PublishSaveUtils.cleanPublishUpdateArticle();
        EventBusDispatch.sendPublishUpdate();

        getBaseActivity().finish();


    }

    private GridImageCoverAdapter.onAddPicClickListener onAddPicClickListener = new GridImageCoverAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {

            pickPic();

        }
    };

    public void pickPic(){

        // The picker receives the current selection and the limit of nine; on a result the whole
        // list is replaced and the grid is redrawn.
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(),selectList,maxSelectNum,0, new OnResultCallbackListener<LocalMedia>() {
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pulish, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Publishing is the only handled item; the super result is returned either way.
        switch (item.getItemId()){
            case R.id.action_publish:
                submit();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
