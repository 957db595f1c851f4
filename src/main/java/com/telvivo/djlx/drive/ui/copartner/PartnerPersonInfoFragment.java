/*
 * Lets the partner edit their profile: loadData asks the appointer for the current user info, and
 * respPerson fills the nickname, avatar and gender views and keeps the bean. The avatar row opens
 * a picture picker, whose first result is shown at once and held until submit. The gender label
 * opens a wheel dialog. Submit writes the edited nickname and gender back into the held bean and
 * passes it to the appointer with the picked media. respEditInfo shows a confirmation and closes
 * the host activity, and onDestroy releases the appointer.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.WheelAgenderDialog;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.cncoderx.wheelview.Wheel3DView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * 编辑资料
 */
public class PartnerPersonInfoFragment extends DriveBaseFragment {

    /**
     * Built when the fragment is built, with this fragment as its view, so it exists before any
     * lifecycle callback runs.
     */
    private PartnerPersonInfoAppointer appointer = new PartnerPersonInfoAppointer(this);

    private String mPathHead;
    /**
     * Stays null until a picture is picked; submit passes it to the appointer whether or not a
     * picture was chosen.
     */
    private LocalMedia mLocalMedia;//头像

    private ImageView cimg_head;
    private EditText et_nickname;
    private TextView tv_gender;

    public static PartnerPersonInfoFragment newInstance() {
        PartnerPersonInfoFragment fragment = new PartnerPersonInfoFragment();
        return fragment;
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup oCreateView = (ViewGroup) inflater.inflate(R.layout.fragment_partner_person_info, container, false);
        // The inflated layout is handed to the base class as the container argument, and the base
        // class decides which view is returned.
        return super.onCreateView(inflater, oCreateView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        cimg_head = Views.find(view, R.id.cimg_head);
        Views.find(view, R.id.rl_head)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhone();
                    }
                });

        tv_gender = Views.find(view, R.id.tv_gender);
        tv_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGender();
            }
        });

        et_nickname = Views.find(view, R.id.et_nickname);

        Views.find(view, R.id.btn_submit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
    }

    @Override
    public void loadData() {
        // The views and the held bean are filled only when respPerson later receives a non-null
        // bean.
        appointer.user_getPartnerUserInfo();
    }

    public void takePhone() {
        PhotoPickUtil.selectPictureHead(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Only the first picked item is used; any other items are ignored.
                LocalMedia media = result.get(0);
                mLocalMedia = media;
                // The returned path is only logged here; the picked media object is what submit
                // later sends.
                mPathHead = PhotoPickUtil.setImagePath(mLocalMedia, cimg_head);
                LogUtil.I(mPathHead);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void chooseGender() {
        WheelAgenderDialog dialog = new WheelAgenderDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(@NonNull DialogInterface dialog) {

            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, @NonNull View view, int index) {
                // The wheel is looked up in the dialog window on each click, so its current
                // position is read at the moment of the click.
                Wheel3DView wheelView = Views.find((Dialog) dialog, R.id.wheel3d);
                // Only the dialog's submit button changes the label; any other click leaves the
                // gender text as it was.
                if (view.getId() == R.id.submit) {
                    int currentIndex = wheelView.getCurrentIndex();
                    String[] defaultNames = getResources().getStringArray(R.array.default_array_agender);
                    // The wheel index selects an entry of default_array_agender, so index 1 picks
                    // the second string. The text itself is stored and later copied into the bean
                    // by submit.
                    String type = defaultNames[currentIndex];
                    tv_gender.setText(type);
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(@NonNull DialogInterface dialog) {

            }
        });
        dialog.show(getChildFragmentManager(), null);

    }

    public void submit() {
        // Clicks before respPerson has stored a bean are ignored.
        if (mUserInfoBean == null) {
            return;
        }

        // The nickname is written into the held bean before it is checked, so an empty entry still
        // overwrites the bean's nickname even though nothing is sent.
        mUserInfoBean.nickname = et_nickname.getText().toString();
        if (TextUtils.isEmpty(mUserInfoBean.nickname)) {
            showToastCustom("昵称不能为空");
            return;
        }
        // Whatever text the label shows is stored, whether it came from the server bean or from
        // the wheel dialog.
        mUserInfoBean.gender = tv_gender.getText().toString();

        appointer.submit(mUserInfoBean, mLocalMedia);
    }

    /**
     * Set only by respPerson and changed in place by submit; null until the first non-null
     * response.
     */
    private UserInfoBean mUserInfoBean;

    public void respPerson(UserInfoBean userInfoBean) {
        // A null response leaves the views and any previously held bean unchanged.
        if (userInfoBean == null) {
            return;
        }
        mUserInfoBean = userInfoBean;

        et_nickname.setText(userInfoBean.nickname);
        ImageDisplayUtil.displayAvatarFormUrl(userInfoBean.avatar, cimg_head);
        tv_gender.setText(userInfoBean.gender);

    }

    public void respEditInfo() {
        showToastCustomRight("资料已保存");
        // Closes the activity that hosts this fragment, which ends the edit screen.
        getBaseActivity().finish();
    }
}
