/*
 * Shows a franchise or partner introduction poster for one city, plus a bottom action button whose
 * label and click target follow the user's application status. onCreate reads the city and the
 * poster type from the host activity's intent, and the type defaults to 15. loadData asks the
 * appointer for base info, and respBaseInfo draws the poster and reveals the share button. Each
 * onResume hides the button and asks for the status again, which ends in respJudgeNoLogin, or in
 * respJudgeIsApply and possibly setButtonStatus. maxPartnerType is shared by these methods and by
 * click listeners that read it when clicked.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.dialog.MessageOneAlertDialog;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.bean.JudgeIsApplyVo;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.SharePopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lxj.xpopup.XPopup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FranchiserDescFragment extends DriveBaseFragment {
    private FranchiserDescAppointer appointer = new FranchiserDescAppointer(this);

    private LinearLayout ll_title_tab;
    private FrameLayout ll_title_custom;
    private ImageView img;
    private Button btn_submit;
    private TextView	tv_title_share;
    private String mCity;//当前城市
    /**
     * Holds the largest userType seen in any status response since the fragment was created; it
     * starts at 1 and only rises.
     */
    private int maxPartnerType = 1;//用户最大合伙人类型
    private int mPosterType;//当前被申请合伙人类型
    /**
     * The latest status response, kept so the status-5 click handler can read applyType later.
     */
    private JudgeIsApplyVo mJudgeIsApplyVo;
    /**
     * The latest base info, which showShare needs before it can build a share card.
     */
    private BaseInfoVo mBaseInfoVo;

    public static FranchiserDescFragment newInstance() {
        FranchiserDescFragment fragment = new FranchiserDescFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCity=getBaseActivity().getIntent().getStringExtra("city");
        // Without a "key_type" extra the fragment behaves as poster type 15.
        mPosterType = getBaseActivity().getIntent().getIntExtra("key_type", 15);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button stays hidden until a fresh status response or the no-login callback sets its
        // label and listener again. This relies on initView having already assigned btn_submit.
        btn_submit.setVisibility(View.GONE);
        // Runs on every resume, so returning from login or an apply screen refreshes the button.
        appointer.user_judgeIsApply(mCity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_franchiser_desc, container, false);
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View convertView) {
        //1.titleBar
        ll_title_tab = Views.find(convertView, R.id.ll_title_tab);
        // Clears the title bar background. The top padding equal to the status bar height then
        // keeps its contents below the status bar.
        ll_title_tab.setBackgroundResource(0);
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);
        View tv_backpress = Views.find(convertView, R.id.tv_backpress);
        tv_backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        tv_title_share = Views.find(convertView, R.id.tv_title_share);
        // Stays hidden until respBaseInfo receives share data, so showShare can't be reached
        // before that.
        tv_title_share.setVisibility(View.GONE);
        tv_title_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        img = Views.find(convertView, R.id.img);
        ll_title_custom = Views.find(convertView, R.id.ll_title_custom);
        btn_submit = Views.find(convertView, R.id.btn_submit);
    }

    @Override
    public void loadData() {
        appointer.getBaseInfo(mPosterType,mCity);
    }

    public void webLoad(String webContent) {
        getNewData(webContent);
    }

    /**
     * 改变图片大小
     *
     * @param html
     * @return
     */
    private String getNewData(String html) {
        // Rewrites rich-text HTML so images fit the screen and returns the serialized document.
        // Each paragraph that contains an image gets its style replaced with centered text and a
        // max-width attribute of the screen width in pixels. Every img then gets a style of
        // max-width 100% and auto height, which replaces any inline style it had.
        Document doc = Jsoup.parse(html);
        Elements doc1 = doc.select("p:has(img)");
        for (Element element : doc1) {
            // 解决p内容居左显示，不居中的问题
            element.attr("style", "text-align:center");
            // The int width is turned into a pixel string; a 1080 pixel wide screen yields
            // "1080px".
            element.attr("max-width", String.valueOf(ScreenUtils.getScreenWidth(getContext()) + "px")).attr("height", "auto");
        }
        doc1 = doc.select("img");
        for (Element element : doc1) {
            element.attr("max-width", "100%").attr("height", "auto");
            element.attr("style", "max-width:100%;height:auto");
        }
        Log.i("newData:", doc.toString());
        return doc.toString();
    }

    public void respBaseInfo(BaseInfoVo result) {
        // A null result leaves the previous poster and share state unchanged.
        if (result == null) return;
        mBaseInfoVo = result;
        //海报
        Glide.with(getBaseActivity()).asBitmap().load(mBaseInfoVo.content).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                img.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        if (mBaseInfoVo == null)return;
        //分享
        if (mBaseInfoVo.share == null) {
            return;
        }
        // The share button appears only when the response carries share data; otherwise it keeps
        // its current visibility.
        tv_title_share.setVisibility(View.VISIBLE);
    }

    /**
     * 未登录
     */
    public void respJudgeNoLogin() {
        // Without a login the button always offers consultation, and a click starts login; the
        // next onResume then queries the status again.
        btn_submit.setVisibility(View.VISIBLE);
        btn_submit.setText("咨询加盟");
        btn_submit.setTextColor(Color.parseColor("#663D07"));
        btn_submit.setBackgroundResource(R.drawable.btn_jiamen2x);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginLogin(getBaseActivity());//登录
            }
        });
    }

    /**
     * 获取已登录用户申请状态
     * @param result
     */
    public void respJudgeIsApply(JudgeIsApplyVo result) {
        if (result == null)return;
        mJudgeIsApplyVo=result;
        // Takes the highest userType in the list; for example, types 2, 5 and 3 with a start of 1
        // give 5.
        for (UserTypeListBean userTypeListBean : mJudgeIsApplyVo.userTypeList) {
            if (userTypeListBean.userType>maxPartnerType){
                maxPartnerType = userTypeListBean.userType;
            }
        }
        // Shared button style applied before branching, so each branch only has to set the label
        // and the listener.
        btn_submit.setVisibility(View.VISIBLE);
        btn_submit.setTextColor(Color.parseColor("#663D07"));
        btn_submit.setBackgroundResource(R.drawable.btn_jiamen2x);
        // Only poster types 15 and 16 change the label or listener. For any other type the button
        // is shown with its earlier text and click behavior.
        if (mPosterType == 15){
            //加盟
            if (maxPartnerType==3||maxPartnerType==4){
                //当前城市是已是代理人，只显示咨询加盟
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("咨询加盟");
                btn_submit.setTextColor(Color.parseColor("#663D07"));
                btn_submit.setBackgroundResource(R.drawable.btn_jiamen2x);
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // maxPartnerType is read when the button is clicked, not when the listener
                        // is created.
                        if (maxPartnerType==3){
                            showAlertDialog("您已是城市代理人，不可申请云店");
                        }else {
                            showAlertDialog("您已是门店代理人，不可申请云店");
                        }
                    }
                });
            }else {
                //查看当前按等级按钮状态
                int partnerType = mJudgeIsApplyVo.partnerType;
                // A nonzero status on partner type 3, 4 or 5 is shown in detail; anything else
                // falls back to the consult label that opens a new application.
                if (mJudgeIsApplyVo.status != 0 && (partnerType==3 || partnerType==4 || partnerType==5)) {
                    setButtonStatus(mJudgeIsApplyVo);
                } else {
                    btn_submit.setText("咨询加盟");
                    btn_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity(),mPosterType);//申请
                        }
                    });
                }
            }
        }else if (mPosterType == 16){
            //合伙人
            if (maxPartnerType==5||maxPartnerType==6||maxPartnerType==7){
                //显示升级
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("升级");
                btn_submit.setTextColor(Color.parseColor("#663D07"));
                btn_submit.setBackgroundResource(R.drawable.btn_jiamen2x);
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity(),mPosterType,true);//申请
                    }
                });
            }else {
                //查看当前按等级按钮状态
                int partnerType = mJudgeIsApplyVo.partnerType;
                // Same rule as the type-15 branch, but for partner types 1, 2 and 6.
                if (mJudgeIsApplyVo.status != 0 && (partnerType==1 || partnerType==2 || partnerType==6)) {
                    setButtonStatus(mJudgeIsApplyVo);
                } else {
                    btn_submit.setText("咨询加盟");
                    btn_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity(),mPosterType);//申请
                        }
                    });
                }
            }
        }
    }

    /**
     * 查看当前按等级按钮状态
     * @param result
     */
    public void setButtonStatus(JudgeIsApplyVo result) {
        // Maps the status response to a label and click target. When isOpen is 0 the status is
        // ignored: a maximum type of 0 or 1 gets the consult label and a higher one the apply
        // label, and both open a new application.
        if (result.isOpen == 0) {//未开启
            if (maxPartnerType==1||maxPartnerType==0){
                btn_submit.setText("咨询加盟");
            }else {
                btn_submit.setText("申请加盟");
            }
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity(),mPosterType);//申请
                }
            });
        } else {
            // Statuses 1 to 4 open the sign screen with the application id and the status itself,
            // 5 reopens the application by id, and 6 starts a fresh one. Any other value keeps the
            // earlier label and listener.
            int status = result.status;
            if (status == 1) {//申请中
                btn_submit.setText("申请中");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures result and the local status, so a later response
                        // does not alter what this click opens.
                        AppPageDispatch.beginFranchiserSignActivity(getBaseActivity(), result.partnerApplyId, status);
                    }
                });
            } else if (status == 2) {
                btn_submit.setText("确认加盟");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPageDispatch.beginFranchiserSignActivity(getBaseActivity(), result.partnerApplyId, status);
                    }
                });
            } else if (status == 3) {
                btn_submit.setText("审核中");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPageDispatch.beginFranchiserSignActivity(getBaseActivity(), result.partnerApplyId, status);
                    }
                });
            } else if (status == 4) {
                btn_submit.setText("已加盟");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPageDispatch.beginFranchiserSignActivity(getBaseActivity(), result.partnerApplyId, status);
                    }
                });
            } else if (status == 5) {
                btn_submit.setText("已驳回(重新申请)");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mJudgeIsApplyVo is the same object as result when called from
                        // respJudgeIsApply; an applyType of 2 is passed on as a boolean flag.
                        AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity(),result.partnerApplyId,mPosterType,mJudgeIsApplyVo.applyType==2);//申请
                    }
                });
            } else if (status == 6) {
                btn_submit.setText("已取消(重新申请)");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity(),mPosterType);//申请
                    }
                });
            }
        }
    }

    //提示弹窗
    public void showAlertDialog(final String msg) {
        MessageOneAlertDialog dialog = new MessageOneAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                TextView tv_title;
                Dialog dialog1 = (Dialog) dialogInterface;

                // The title view exists only once the dialog is showing, which is why the message
                // is set in onShow.
                tv_title = Views.find(dialog1, R.id.tv_title);
                tv_title.setText(msg);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int actionId) {
                v.getId();
            }
        });
        // Shown through the child fragment manager with no tag, so each call adds a new dialog.
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * 分享
     */
    public void showShare() {
        // Needs a base info response that carries share data; otherwise the method returns without
        // showing anything.
        if(mBaseInfoVo==null)return;
        int shareType = 0;
        String recommonCode = "";
        // A guest shares with type 0 and an empty recommendation code; a signed-in user's type and
        // code are put into the URL.
        if (AccountUtil.getInstance().hasLogin()) {
            shareType = AccountUtil.getInstance().getUserType();
            recommonCode = AccountUtil.getInstance().getUserRecomCode();
        }
        BaseInfoVo.ShareBean shareBean = mBaseInfoVo.share;
        if(shareBean==null)return;
        ShareInfoBean shareInfo = new ShareInfoBean();
        shareInfo.title = shareBean.title;
        shareInfo.content = shareBean.content;
        shareInfo.pic = shareBean.image;
        // The URL is built from the account values gathered above, while title, text and picture
        // come straight from the share data.
        shareInfo.url = shareInfo.getShareUrl(3, 0, shareType, recommonCode);

        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new SharePopup(getBaseActivity(), shareInfo, new SharePopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View view) {
                        view.getId();
                    }
                })).show();
    }
}
