/*
 * Takes a free-text reason and a contact entry for a logoff request and sends both through
 * FeedbackLogoffAppointer. One shared TextWatcher enables the submit button from the reason text
 * alone. The click handler passes both fields to uploadFilePic with no picture. The appointer
 * reports success through respFeedback, which confirms and closes the host activity.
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

import androidx.annotation.Nullable;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.FeedbackLogoffAppointer;

public class FeedbackLogoffFragment extends DriveBaseFragment {

    private EditText et_contact;
    private EditText et_content;
    private Button btn_submit;
    private FeedbackLogoffAppointer appointer = new FeedbackLogoffAppointer(this);

    public static FeedbackLogoffFragment newInstance(){
        FeedbackLogoffFragment fragment = new FeedbackLogoffFragment();

        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout goes to the base class as its container argument, so the view
        // actually returned is whatever DriveBaseFragment builds from it.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_feedback_logoff, container, false);
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_contact = Views.find(rootView, R.id.et_contact);
        et_content = Views.find(rootView, R.id.et_content);
        btn_submit = Views.find(rootView, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                String contact = et_contact.getText().toString();

                // The third argument is null, so only the two strings are sent; an untouched
                // contact field is sent as an empty string.
                appointer.uploadFilePic(content,contact,null);
            }
        });

        // Both fields share one watcher, which re-reads the fields instead of using its Editable
        // argument, so an edit to either field re-evaluates the button.
        et_content.addTextChangedListener(textWatcher);
        et_contact.addTextChangedListener(textWatcher);
    }

    @Override
    public void loadData() {
    }

    /**
     * Field initializers run at construction, before initView, so this is already non-null when
     * registered there.
     */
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

            // Only the reason decides: typing "a" enables the button, clearing it disables it, and
            // whitespace alone counts as non-empty.
            if(!TextUtils.isEmpty(content)){
                btn_submit.setEnabled(true);
            }else{
                btn_submit.setEnabled(false);
            }

        }
    };

    /**
     * Finishing the host activity closes this screen after the confirmation toast.
     */
    public void respFeedback() {
        showToastCustomRight("注销申请已提交");
        getBaseActivity().finish();
    }
}
