/*
 * Collects a live-stream note made of text, a single cover image and a live link, and publishes it
 * through PublishNoteLiveAppointer. The fields are kept as a draft in the live-article slot of
 * PublishSaveUtils. loadData restores that draft, and a Handler then saves it 30 seconds later and
 * every 60 seconds after that. onSaveInstanceState also saves, but all of these saves happen only
 * while isAutoSave is true. The publish menu item runs submit, which saves, validates and hands
 * the note and images to the appointer. dialogSaveData, dialogCleanData and respAppendUpdate each
 * turn autosave off before finishing, so the stored draft is not rewritten on the way out.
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
import com.telvivo.djlx.drive.fragment.appointer.PublishNoteLiveAppointer;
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

public class PublishNoteLiveFragment extends BaseFragment {

    private PublishNoteLiveAppointer appointer = new PublishNoteLiveAppointer(this);

    private RecyclerView mRecyclerView;
    private GridImageCoverAdapter mAdapter;
    /**
     * Current image selection; it is replaced as a whole by picker results and restored drafts,
     * and becomes null if a restored draft has no list.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Only one image may be picked; it serves as the cover.
     */
    private int maxSelectNum = 1;

    private EditText et_content;
    private EditText et_url;
    private TextView tv_extra_num;

    private String title;
    private int articleId;

    /**
     * Gates every draft write from the timer and from onSaveInstanceState; once set to false it is
     * never set back to true.
     */
    private boolean isAutoSave = true;

    public static PublishNoteLiveFragment newInstance() {
        return new PublishNoteLiveFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called on this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // The runnable reposts itself indefinitely, so it must be removed here or it would keep
        // calling saveData after the fragment is gone.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the draft whenever the system saves state, unless dialogSaveData, dialogCleanData
        // or respAppendUpdate has already turned autosave off.
        if(isAutoSave){
            saveData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_note_live_publish, container, false);

        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View baseView) {
        mRecyclerView = Views.find(baseView, R.id.recycler);
        et_content = Views.find(baseView, R.id.et_content);
        et_url = Views.find(baseView, R.id.et_url);
        tv_extra_num = baseView.findViewById(R.id.tv_extra_num);


        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int textLength = s.length();

                // The counter is display only: 12 typed characters show "12/500字", and the 500
                // limit is not enforced here.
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
        // Autosave is turned off after this explicit save so the finishing fragment does not write
        // the draft again.
        isAutoSave = false;
        getBaseActivity().finish();
    }

    public void dialogCleanData(){
        // Without disabling autosave, onSaveInstanceState during finish could write the discarded
        // text back into the slot just cleared.
        PublishSaveUtils.cleanPublishLiveArticle();
        isAutoSave = false;
        getBaseActivity().finish();
    }


    /**
     * Always builds a new note from the current fields and persists it, overwriting the previous
     * live draft, then returns it; indexImage is the cover position chosen in the adapter.
     */
    private PublishTravelNoteBean saveData() {
        String content = et_content.getText().toString();
        String url = et_url.getText().toString();

        PublishTravelNoteBean note = new PublishTravelNoteBean();
        note.content = content;
        note.selectList = selectList;
        note.indexImage = mAdapter.getSelectCoverPosi();
        note.videos = url;
        PublishSaveUtils.savePublishLiveArticle(note);
        return note;
    }

    private void submit(){

        // Saving first means the draft survives even when validation below fails.
        PublishTravelNoteBean note = saveData();
        if( note == null){
            return;
        }

        // Checks run in order and stop at the first failure: empty text, then no cover image, then
        // an empty live link, each with its own toast.
        if(TextUtils.isEmpty(note.content)){
            showToastCustom("分享下你的旅程");
            return;
        }

        if (selectList == null || selectList.size() == 0) {
            showToastCustom("请上传封面图");
            return;
        }

        if(TextUtils.isEmpty(note.videos)){
            showToastCustom("请填写直播链接");
            return;
        }

        // Live notes are sent with type 2 and mediaType 2, while the picture fragment uses 1 and
        // 1.
        note.type = 2;
        note.mediaType = 2;
        appointer.doSubmitAll(note,selectList);

    }




    // 初始化选择媒体配置
    public void initPhoto() {
        // Four-column grid with 8dp spacing; the adapter receives the add-picture listener and
        // maxSelectNum as its limit.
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

        // The first autosave runs 30 seconds after loading; the runnable then reschedules itself
        // at 60-second intervals.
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
        // Needs initView to have run, since it writes to the edit texts and to mAdapter; a null
        // draft leaves the form as it is.
        PublishTravelNoteBean note =  PublishSaveUtils.getPublishLiveArticle();
        if(note == null){
            return;
        }

        et_content.setText(note.content);
        et_url.setText(note.videos);
        // If the draft holds no list, selectList becomes null while the adapter keeps its old
        // list; submit's null check then reports a missing cover.
        selectList = note.selectList;
        if(selectList != null){
            mAdapter.setList(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void respAppendUpdate() {

        // Autosave is disabled before the draft is cleared so no later save restores the published
        // content.
        isAutoSave = false;

        PublishSaveUtils.cleanPublishLiveArticle();
        // Notifies listeners through EventBusDispatch, then closes the screen.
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

        // Passes the current selection and the limit of 1 to the picker. A result replaces
        // selectList and rebinds the adapter, while cancelling keeps the previous selection.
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
        // Only action_publish is handled; the super result is returned for every item, including
        // that one.
        switch (item.getItemId()){
            case R.id.action_publish:
                submit();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
