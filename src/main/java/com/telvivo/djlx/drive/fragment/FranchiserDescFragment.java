/*
 * Shows a franchise introduction page whose action button changes with the user's application
 * state. loadData asks the appointer for base info, and respBaseInfo loads its content field as an
 * image URL. Each onResume hides the button and asks whether the user has applied for the city
 * taken from the activity intent. respJudgeIsApply then sets the button's label, colours and click
 * target from three things: the highest user type in the response, the account's own user type,
 * and the isOpen and status fields. webLoad rewrites HTML so images fit the screen width.
 */
package com.telvivo.djlx.drive.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.dialog.MessageOneAlertDialog;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.FranchiserDescAppointer;
import com.telvivo.djlx.drive.model.BaseInfoVo;
import com.telvivo.djlx.drive.model.JudgeIsApplyVo;
import com.telvivo.djlx.drive.model.UserCentreVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.tools.ScreenUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FranchiserDescFragment extends BaseFragment {
    private FranchiserDescAppointer appointer = new FranchiserDescAppointer(this);
    private ImageView img;
    private FrameLayout ll_title_custom;
    private LinearLayout ll_title_tab;
    private Button btn_submit;
    /**
     * City name read from the activity intent's "city" extra in onCreate and sent with every
     * apply-status request in onResume.
     */
    private String mCity;

    public static FranchiserDescFragment newInstance() {
        FranchiserDescFragment fragment = new FranchiserDescFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in onResume so the intent is read once, while each resume still
        // reuses it for a fresh status check.
        mCity = getBaseActivity().getIntent().getStringExtra("city");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden until respJudgeIsApply decides how to show it, so a label or listener from the
        // previous visit is never clickable while the new status loads.
        btn_submit.setVisibility(View.GONE);
        appointer.user_judgeIsApply(mCity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_franchiser_desc, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_title_tab = Views.find(rootView, R.id.ll_title_tab);
        // Clears the title bar background and pads it by the status bar height, so the bar sits
        // below the system status bar instead of under it.
        ll_title_tab.setBackgroundResource(0);
        int height = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        ll_title_tab.setPadding(0, height, 0, 0);
        Views.find(rootView, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        img = Views.find(rootView, R.id.img);
        ll_title_custom = Views.find(rootView, R.id.ll_title_custom);
        btn_submit = Views.find(rootView, R.id.btn_submit);

    }

    @Override
    public void loadData() {
        appointer.getBaseInfo();
    }

    public void webLoad(String result) {
        getNewData(result);
    }

    /**
     * Parses the HTML with Jsoup and rewrites attributes, returning the serialized document. Each
     * paragraph containing an image is centred and gets max-width set to the screen width in
     * pixels. Each img gets max-width 100% and height auto, both as attributes and as an inline
     * style. Jsoup's attr replaces any existing value, so an author-set style on these elements is
     * overwritten rather than merged.
     */
    private String getNewData(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.select("p:has(img)");
        for (Element el : elements) {
            el.attr("style", "text-align:center");
            el.attr("max-width", ScreenUtils.getScreenWidth(getContext()) + "px").attr("height", "auto");
        }
        Elements ele = doc.select("img");
        for (Element el : ele) {
            el.attr("max-width", "100%").attr("height", "auto");
            el.attr("style", "max-width:100%;height:auto");
        }
        Log.i("newData:", doc.toString());
        return doc.toString();
    }

    /**
     * A null response leaves the current image in place. The disk cache strategy ALL keeps both
     * the source and the resized image, and dontAnimate drops the fade-in.
     */
    public void respBaseInfo(BaseInfoVo vo) {
        if (vo == null) {
            return;
        }
        Glide.with(img.getContext()).load(vo.content).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(img);
    }

    /**
     * A null response returns early and leaves the button hidden from onResume.
     */
    public void respJudgeIsApply(JudgeIsApplyVo result) {
        if (result == null) {
            return;
        }
        // Starts at 1, so an empty userTypeList counts as type 1. For example, entries with types
        // 1 and 3 give max 3.
        int max = 1;
        for (UserCentreVo.UserTypeListBean bean : result.userTypeList) {
            if (bean.userType > max) {
                max = bean.userType;
            }
        }
        int type = AccountUtil.getInstance().getUserType();
        // Only for account user type 0 or 1. If the highest listed type is 2, or it is above 2 and
        // there is no application id (0), the button only opens an alert and the method returns.
        // Any other case, including max above 2 with a nonzero partnerApplyId, falls through to
        // the general styling below.
        if (type == 1 || type == 0) {
            if (max == 2) {
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("申请加盟");
                btn_submit.setTextColor(Color.parseColor("#FFFFFF"));
                btn_submit.setBackgroundResource(R.drawable.btn_jiamen2x_2);
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialog("您已是领队身份，如需申请为合伙人，请切换到领队端签约认证");
                    }
                });
                return;
            } else if (result.partnerApplyId == 0 && max > 2) {
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setText("申请加盟");
                btn_submit.setTextColor(Color.parseColor("#FFFFFF"));
                btn_submit.setBackgroundResource(R.drawable.btn_jiamen2x_2);
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialog("您已是合伙人身份，不可重复申请");
                    }
                });
                return;
            }
        }
        // General path: the button is shown with dark text and the second background, whatever the
        // status turns out to be.
        btn_submit.setVisibility(View.VISIBLE);
        btn_submit.setTextColor(Color.parseColor("#663D07"));
        btn_submit.setBackgroundResource(R.drawable.btn_jiamen2x);
        // isOpen 0 means no application flow yet. The label depends on the account type, and the
        // click starts a new application with no id.
        if (result.isOpen == 0) {
            int userType = AccountUtil.getInstance().getUserType();
            if (userType == 1 || userType == 0) {
                btn_submit.setText("咨询加盟");
            } else {
                btn_submit.setText("申请加盟");
            }
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity());
                }
            });
        } else {
            // Captured by the listeners below together with result. Statuses 1 to 4 open the sign
            // screen with the id and status. Status 5 reopens the apply form for the existing id.
            // Status 6 starts a fresh application. Any other status leaves the text and listener
            // from earlier calls on a visible button.
            int status = result.status;
            if (status == 1) {
                btn_submit.setText("申请中");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity(), result.partnerApplyId);
                    }
                });
            } else if (status == 6) {
                btn_submit.setText("已取消(重新申请)");
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPageDispatch.beginFranchiserApplyActivity(getBaseActivity());
                    }
                });
            }
        }

    }

    /**
     * The message is set in onShow because the dialog's title view can only be looked up once the
     * dialog is showing. The dialog is attached to the child fragment manager with no tag.
     */
    public void showAlertDialog(String msg) {
        MessageOneAlertDialog alert = new MessageOneAlertDialog();
        alert.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText(msg);
            }
        });
        alert.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                view.getId();
            }
        });
        alert.show(getChildFragmentManager(), null);
    }
}
