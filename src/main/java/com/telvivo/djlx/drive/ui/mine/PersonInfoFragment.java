/*
 * Edits the user's avatar, nickname and gender, and binds or unbinds a WeChat account. loadData
 * fetches the profile, and respPerson fills the form and remembers the bean and any WeChat link.
 * submit writes the form back into that bean and saves it; a newly picked avatar is uploaded
 * first. Binding reads the WeChat profile through the social SDK and passes it to the appointer.
 * After a bind or an unbind, the profile is fetched again so the WeChat row matches the server.
 */
package com.telvivo.djlx.drive.ui.mine;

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
import com.telvivo.base.lib.model.ThreeLgnBean;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.WheelAgenderDialog;
import com.telvivo.djlx.drive.umeng.UmengSocialUtil;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.cncoderx.wheelview.Wheel3DView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

/**
 * 编辑资料：头像、昵称、性别，绑定/解绑微信
 */
public class PersonInfoFragment extends DriveBaseFragment {

    private PersonInfoAppointer appointer = new PersonInfoAppointer(this);

    /**
     * 未换头像时为 null
     */
    private LocalMedia mLocalMedia;
    /**
     * Profile from the last respPerson call. submit changes it in place and does nothing while it
     * is still null.
     */
    private UserInfoBean mUserInfoBean;
    /**
     * 已绑定的微信账号，未绑定为 null
     */
    private ThreeLgnBean mWxBean;

    private ImageView cimg_head;
    private EditText et_nickname;
    private TextView tv_gender;
    private TextView tv_wx;

    public static PersonInfoFragment newInstance() {
        return new PersonInfoFragment();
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
        ViewGroup oCreateView = (ViewGroup) inflater.inflate(R.layout.fragment_person_info_edit, container, false);
        return super.onCreateView(inflater, oCreateView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        cimg_head = Views.find(view, R.id.cimg_head);
        Views.find(view, R.id.rl_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picked image replaces the preview at once but is uploaded only when the user
                // submits.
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
        tv_wx = Views.find(view, R.id.tv_wx);
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWxBean != null) {
                    // A linked account is unbound by its id as a string, with no confirmation
                    // step.
                    appointer.user_unbindThree(String.valueOf(mWxBean.threeAccountId));
                } else {
                    bindWx();
                }
            }
        });
        Views.find(view, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void loadData() {
        // Shows the loading view while the profile request runs.
        visibleLoading();
        appointer.user_getPersonInfo();
    }

    public void takePhone() {
        PhotoPickUtil.selectPictureHead(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Only the first picked item is kept, and a new pick replaces the previous one.
                mLocalMedia = result.get(0);
                PhotoPickUtil.setImagePath(mLocalMedia, cimg_head);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void chooseGender() {
        WheelAgenderDialog dialog = new WheelAgenderDialog();
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, @NonNull View view, int index) {
                // The wheel's current index is used as a position in the default_array_agender
                // array, so index 1 shows that array's second entry.
                Wheel3DView wheelView = Views.find((Dialog) dialog, R.id.wheel3d);
                if (view.getId() == R.id.submit) {
                    String[] defaultNames = getResources().getStringArray(R.array.default_array_agender);
                    tv_gender.setText(defaultNames[wheelView.getCurrentIndex()]);
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * 换了头像先上传再保存资料
     */
    public void submit() {
        if (mUserInfoBean == null) {
            return;
        }
        // The nickname goes into the bean and is checked afterwards. The gender is whatever label
        // is currently shown, whether it was loaded or picked.
        mUserInfoBean.nickname = et_nickname.getText().toString();
        if (TextUtils.isEmpty(mUserInfoBean.nickname)) {
            showToastCustom("昵称不能为空");
            return;
        }
        mUserInfoBean.gender = tv_gender.getText().toString();
        // With no new avatar the profile is saved directly, with a null image argument. Otherwise
        // the appointer gets the picked file together with the bean.
        if (mLocalMedia == null) {
            appointer.user_editUserInfo(mUserInfoBean, null);
        } else {
            appointer.uploadFilePic(mUserInfoBean, mLocalMedia);
        }
    }

    private void bindWx() {
        UmengSocialUtil.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
                // A null result map ends the bind attempt without a message.
                if (data == null) {
                    return;
                }
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same SDK fields and the same type 1 as WeChat login, posted to
                        // the UI thread in the same way.
                        appointer.user_bindThree(data.get("uid"), data.get("openid"), data.get("name"), data.get("iconurl"), 1);
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable err) {
                showToast(err.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    public void respPerson(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return;
        }
        // Kept so that a later submit changes this fetched profile object rather than a new one.
        mUserInfoBean = userInfoBean;
        et_nickname.setText(userInfoBean.nickname);
        ImageDisplayUtil.displayAvatarFormUrl(userInfoBean.avatar, cimg_head);
        tv_gender.setText(userInfoBean.gender);

        // type 1 为微信
        mWxBean = null;
        // mWxBean is reset first, so an account with no link shows as unbound after a refresh. If
        // several entries have type 1, the last one wins.
        if (userInfoBean.threeAccountList != null) {
            for (ThreeLgnBean bean : userInfoBean.threeAccountList) {
                if (bean.type == 1) {
                    mWxBean = bean;
                }
            }
        }
        // A linked account shows its WeChat nickname here, and the next tap then unbinds it
        // instead of binding.
        tv_wx.setText(mWxBean == null ? "未绑定" : mWxBean.threeNickname);
    }

    public void respEditInfo() {
        showToastCustomRight("资料已保存");
        // Saving closes the whole hosting activity, not just this fragment.
        getBaseActivity().finish();
    }

    public void respBindThree() {
        // Fetches the profile again so mWxBean and the WeChat label are rebuilt from the server's
        // account list.
        appointer.user_getPersonInfo();
    }

    public void respUnbindThree() {
        // Same refresh after an unbind; mWxBean becomes null when no type 1 account remains.
        appointer.user_getPersonInfo();
    }
}
