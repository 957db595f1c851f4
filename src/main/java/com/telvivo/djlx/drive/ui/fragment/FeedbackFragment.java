/*
 * Collects a feedback text, a contact text and up to three picked images, then hands them to the
 * appointer for upload. A text watcher on both fields enables the submit button only while the
 * content field is non-empty. The photo grid and the picker share selectList, which each pick
 * result replaces. respFeedback is the success path: it shows a toast and closes the hosting
 * activity.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.FeedbackAppointer;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends DriveBaseFragment {

    private FeedbackAppointer appointer = new FeedbackAppointer(this);

    private GridImageAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is given to the adapter and the picker, and submit reads it. A pick
     * result replaces it entirely.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * The cap is passed to both the adapter and the picker.
     */
    private int maxSelectNum = 3;
    private EditText et_contact;
    private EditText et_content;
    private Button btn_submit;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = et_content.getText().toString();
            String contact = et_contact.getText().toString();

            if (TextUtils.isEmpty(content)) {
                btn_submit.setEnabled(false);
            } else {
                btn_submit.setEnabled(true);
            }
        }
    };

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_feedback, container, false);

        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

        mRecyclerView = (RecyclerView) Views.find(rootView, R.id.recycler);
        et_contact = (EditText) Views.find(rootView, R.id.et_contact);
        et_content = (EditText) Views.find(rootView, R.id.et_content);
        btn_submit = (Button) Views.find(rootView, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                String contact = et_contact.getText().toString();
                // Sends the current text and the current selection, which may be empty, to the
                // appointer.
                appointer.uploadFilePic(content, contact, selectList);
            }
        });

        et_content.addTextChangedListener(textWatcher);
        et_contact.addTextChangedListener(textWatcher);


        initPhoto();
    }

    @Override
    public void loadData() {

    }

    /**
     * 初始化图片选择列表
     */
    public void initPhoto() {
        // Four columns with 8dp spacing; the adapter caps the cells at maxSelectNum.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false);
        mRecyclerView.addItemDecoration(itemDecoration);

        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Field initializers run at construction, so this listener exists before initView calls
     * initPhoto and passes it to the adapter.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };

    /**
     * 添加图片
     */
    public void pickPic(){
        // Opens the picker for images only, passing the current selection and the cap of three.
        PhotoPickUtil.selectPicture(FeedbackFragment.this, PictureMimeType.ofImage(), selectList, maxSelectNum, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Replaces the shared selection and gives the adapter the new list, then notifies
                // it so the grid redraws.
                selectList = result;
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //------------回调------------

    public void respFeedback(){
        // Shows a confirmation toast, then finishes the hosting activity, closing the form.
        showToastCustomRight("意见反馈已提交");
        getBaseActivity().finish();
    }
}
