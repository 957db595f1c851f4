/*
 * Sends user feedback: a message, a contact field and up to three images. One TextWatcher on both
 * fields enables the submit button only while the message is non-empty. A click reads both texts
 * and passes them, with selectList, to FeedbackAppointer. The image grid and picker replace the
 * selection list on each pick, as the review forms do, and respFeedback closes the activity after
 * a confirmation toast.
 */
package com.telvivo.djlx.drive.fragment;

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

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.FeedbackAppointer;
import com.telvivo.djlx.drive.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseFragment {

    private FeedbackAppointer appointer = new FeedbackAppointer(this);

    private RecyclerView mRecyclerView;

    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * A lower cap than the review forms: three images, used by both the adapter and the picker.
     */
    private int maxSelectNum = 3;

    private GridImageAdapter mAdapter;
    private EditText et_contact;
    private EditText et_content;
    private Button btn_submit;

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = Views.find(view, R.id.recycler);
        et_contact = Views.find(view, R.id.et_contact);
        et_content = Views.find(view, R.id.et_content);
        btn_submit = Views.find(view,R.id.btn_submit);
        // The click itself does no validation. Its only guard is the enabled state that the
        // watcher sets, and the contact is sent even when blank.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                String contact = et_contact.getText().toString();
                appointer.uploadFilePic(content, contact, selectList);
            }
        });
        // Both fields share one watcher, but only the message decides the button state; editing
        // the contact just re-evaluates the same rule.
        et_content.addTextChangedListener(textWatcher);
        et_contact.addTextChangedListener(textWatcher);

        initPhoto();
    }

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
            // Whitespace counts as text, so a message of spaces enables the button.
            if(!TextUtils.isEmpty(content)){
                btn_submit.setEnabled(true);
            }else{
                btn_submit.setEnabled(false);
            }
        }
    };

    @Override
    public void loadData() {

    }

    public void initPhoto(){
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // 8 dp gaps converted to pixels (about 16 px at density 2.0), with no spacing on the outer
        // edges.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        // The listener field is initialised at construction, before initView calls initPhoto, so
        // it is non-null here.
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    //添加图片监听
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };

    public void pickPic() {
        // Passes the current selection and the cap of three, so the picker starts from what is
        // already chosen.
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), selectList, maxSelectNum, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // The field now refers to the picker's list, so the adapter is given it before
                // redrawing.
                selectList = result;
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Unlike the review forms, this sets no result intent; the host activity simply finishes after
     * the toast.
     */
    public void respFeedback() {
        showToastCustomRight("意见反馈已提交");
        getBaseActivity().finish();
    }
}
