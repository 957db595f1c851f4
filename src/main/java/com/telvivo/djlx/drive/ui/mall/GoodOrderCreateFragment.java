/*
 * Lets the user confirm and pay for one goods line. onCreate copies the goods, SKU and quantity
 * from the host intent into the request bean mAddBean, and loadData asks the appointer for the
 * goods detail and the default address. respGoodsDetail resolves the SKU's price, image and
 * inventory, picks a starting score rule and wires the quantity controls. Every change of
 * quantity, rule or pay mode ends in computePriceOrScore, which rewrites mAddBean.payPrice.
 * Submitting either places a full-score order at once or first asks for a pay type and opens the
 * payment page with request code 110; success popups then finish the activity.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddGoodOrderVo;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.GoodAddBean;
import com.telvivo.djlx.drive.model.bean.GoodDetailVo;
import com.telvivo.djlx.drive.model.bean.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ScoreRuleVo;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.activity.DialogGoodsNumActivity;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.ui.dialog.ShareResultPopup;
import com.telvivo.djlx.drive.ui.dialog.SingleChoiceDialog;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Offers two pay modes through rg_pay: rb_one pays the whole price in score, and rb_two pays cash
 * with an optional score rule that deducts a fixed fee.
 */
public class GoodOrderCreateFragment extends DriveBaseFragment {

    private LinearLayout ll_price;
    private LinearLayout ll_score;
    private TextView tv_score_full;
    private LinearLayout ll_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_addr;
    private RadioButton rb_one;
    private LinearLayout ll_score_tint;
    private RadioGroup rg_pay;
    private TextView tv_money;
    private TextView tv_real_money;
    private TextView tv_real_score;
    private ImageView img_pic;
    private TextView tv_title;
    private TextView tv_sku;
    private EditText tv_num;
    private TextView tv_price;
    private TextView cart_less;
    private TextView cart_add;
    private TextView tv_post_fee;
    private RelativeLayout rl_score_rule;
    private RelativeLayout rl_post_fee;
    private TextView tv_score_rule;
    private TextView tv_money_score;
    private RelativeLayout rl_score_fee;
    private TextView tv_score_fee;

    /**
     * Order arguments read from the intent in onCreate; respGoodsDetail reads its skuId, num,
     * skuPropertieStr and qrCodeBean.
     */
    private GoodOrderCreateBean mbean;
    private GoodOrderCreateAppointer appointer = new GoodOrderCreateAppointer(this);
    /**
     * Goods detail from the last respGoodsDetail; until it arrives, computePriceOrScore returns
     * without touching the views.
     */
    private GoodDetailVo mGoodDetailVo;
    /**
     * User's score balance, copied from the goods detail and checked against a rule's score when
     * one is picked in respScoreRule.
     */
    private int mUserTotalScore;
    private boolean canCommit = true;
    private AddressVO mAddressVO;
    /**
     * Request sent by user_addGoodsOrder; the views and handlers below keep its buyCnt, rules,
     * address, pay type and payPrice current.
     */
    private GoodAddBean mAddBean = new GoodAddBean();
    /**
     * Reply of the last order placement; its orderId feeds the order detail button, and its
     * getScore drives the score popup.
     */
    private AddGoodOrderVo mAddGoodOrderVo;
    /**
     * Holds at most one rule, the one respGoodsDetail auto-selects.
     */
    private List<ScoreRuleVo> mScoreRuleList = new ArrayList<>();//已拥有积分的优惠列表
    /**
     * Sorted in place by descending score; null when the goods has no rules, which hides the rule
     * row and makes respScoreRule a no-op.
     */
    private List<ScoreRuleVo> mScoreRuleTotalList;// 全部优惠列表

    public static GoodOrderCreateFragment newInstance() {
        return new GoodOrderCreateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies goods id, SKU id and quantity into the request before loadData sends goodsId.
        Serializable serializable = getBaseActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (serializable != null) {
            mbean = (GoodOrderCreateBean) serializable;
            mAddBean.goodsId = mbean.goodId;
            mAddBean.skuId = mbean.skuId;
            mAddBean.buyCnt = mbean.num;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the end of the lifecycle on to the appointer after the fragment's own teardown.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_good_order_create, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_price = Views.find(view, R.id.ll_price);
        ll_score = Views.find(view, R.id.ll_score);
        tv_score_full = Views.find(view, R.id.tv_score_full);
        ll_address = Views.find(view, R.id.ll_address);
        tv_name = Views.find(view, R.id.tv_name);
        tv_phone = Views.find(view, R.id.tv_phone);
        tv_default = Views.find(view, R.id.tv_default);
        tv_addr = Views.find(view, R.id.tv_addr);
        // The address block stays hidden until setAddressInfo receives a non-null address.
        ll_address.setVisibility(View.GONE);
        rl_score_rule = Views.find(view, R.id.rl_score_rule);
        rl_post_fee = Views.find(view, R.id.rl_post_fee);
        rl_score_fee = Views.find(view, R.id.rl_score_fee);
        tv_score_rule = Views.find(view, R.id.tv_score_rule);
        tv_money_score = Views.find(view, R.id.tv_money_score);
        tv_post_fee = Views.find(view, R.id.tv_post_fee);
        tv_score_fee = Views.find(view, R.id.tv_score_fee);

        rb_one = Views.find(view, R.id.rb_one);
        // Hidden until respGoodsDetail finds fullScore > 0 on the goods.
        rb_one.setVisibility(View.GONE);
        ll_score_tint = Views.find(view, R.id.ll_score_tint);
        ll_score_tint.setVisibility(View.GONE);
        tv_name = Views.find(view, R.id.tv_name);
        rg_pay = Views.find(view, R.id.rg_pay);
        // rb_one switches to the full-score layout and rb_two to the cash-plus-rule layout; both
        // recompute the price.
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_one) {
                    setPayTypeView(true);
                } else if (checkedId == R.id.rb_two) {
                    setPayTypeView(false);
                }
            }
        });
        tv_money = Views.find(view, R.id.tv_money);
        tv_real_money = Views.find(view, R.id.tv_real_money);
        tv_real_score = Views.find(view, R.id.tv_real_score);
        img_pic = Views.find(view, R.id.img_pic);
        tv_title = Views.find(view, R.id.tv_title);
        tv_sku = Views.find(view, R.id.tv_sku);
        tv_num = Views.find(view, R.id.tv_num);
        tv_price = Views.find(view, R.id.tv_price);
        cart_less = Views.find(view, R.id.cart_less);
        cart_add = Views.find(view, R.id.cart_add);

        Views.find(view, R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order of quantity, stock, then address, and each stops the submit
                // with a toast.
                if (mAddBean.buyCnt <= 0) {
                    showToast("请填写商品数量");
                    return;
                }
                if (mAddBean.buyCnt > mAddBean.inventory) {
                    showToast("商品数量已超过最大库存:" + mAddBean.inventory);
                    // Writing the inventory into the field also runs the quantity TextWatcher once
                    // it is attached, so buyCnt and the price follow the capped value.
                    tv_num.setText("" + mAddBean.inventory);
                    return;
                }
                if (mAddBean.receiveAddressId == 0) {
                    showToast("地址不能为空");
                    return;
                }
                // fullScore is copied from the goods only in full-score mode; zero tells paySelect
                // to ask for a pay type.
                if (rb_one.isChecked()) {
                    mAddBean.fullScore = mGoodDetailVo.fullScore;
                } else {
                    mAddBean.fullScore = 0;
                }
                paySelect();
            }
        });
        Views.find(view, R.id.fl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 is matched in onActivityResult; the current address id, or 0
                // when none is set, is passed to the list.
                AppPageDispatch.beginAddressListActivity(GoodOrderCreateFragment.this, 100, mAddressVO == null ? 0 : mAddressVO.id);
            }
        });
    }

    /**
     * 完整积分必须直接支付，不需要选项支付方式,付款金额不为0必须选择支付方式
     */
    public void paySelect() {
        // A positive fullScore means nothing is paid in cash, so the order goes out without a pay
        // type.
        if (mAddBean.fullScore > 0) {
            appointer.user_addGoodsOrder(mAddBean);
        } else {
            payTypeDialog();
        }
    }

    public void payTypeDialog() {
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Shows the payPrice computed by computePriceOrScore, formatted with
                // F.getFormatPrice.
                TextView tv_money = Views.find((Dialog) dialog, R.id.tv_price);
                tv_money.setText(" ￥" + F.getFormatPrice(mAddBean.payPrice));
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                // ll_ali sets payType 2 and ll_wx sets 1, the same codes showPayTypeDialog
                // switches on after the order is created.
                if (view.getId() == R.id.ll_ali) {
                    mAddBean.payType = 2;
                    appointer.user_addGoodsOrder(mAddBean);
                } else if (view.getId() == R.id.ll_wx) {
                    mAddBean.payType = 1;
                    appointer.user_addGoodsOrder(mAddBean);
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    public void setEditNum(GoodVo bean) {
        // Each edit parses the text with DateUtil.isInteger and writes the count to both the
        // shared GoodVo and the request, so the stepper and the submit checks see the same number.
        tv_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int num = DateUtil.isInteger(editable.toString());
                    mAddBean.buyCnt = num;
                    bean.num = num;
                    computePriceOrScore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at stock: with num 5 and inventory 5, a press only shows the toast.
                if (bean.num + 1 > bean.inventory) {
                    showToast("数量已超过最大库存：" + bean.inventory);
                    return;
                }
                bean.num = bean.num + 1;
                mAddBean.buyCnt = bean.num;
                // Setting the text runs the TextWatcher above, which stores the count again and
                // recomputes the price.
                tv_num.setText("" + mAddBean.buyCnt);
            }
        });
        cart_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minus button never goes below 1: with num 1 it only shows the toast.
                if (bean.num - 1 < 1) {
                    showToast("不能再少啦");
                    return;
                }
                bean.num = bean.num - 1;
                mAddBean.buyCnt = bean.num;
                tv_num.setText("" + mAddBean.buyCnt);
            }
        });
    }

    @Override
    public void loadData() {
        // Fetches goods detail and default address; the price and score panels stay hidden until
        // computePriceOrScore shows one of them.
        appointer.user_goodsDetail(mAddBean.goodsId);
        appointer.user_getUserDefaultAddress(0);
        ll_price.setVisibility(View.GONE);
        ll_score.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftKeyboard();
    }

    public void respGoodsDetail(GoodDetailVo bean) {
        if (bean == null) {
            return;
        }
        this.mGoodDetailVo = bean;
        // When the scanned code's recommender differs from the goods' recommendCode, the scanned
        // recommender is sent with the order; when they match, none is sent.
        if (mbean.qrCodeBean != null) {
            QrCodeBean qrCodeBean = mbean.qrCodeBean;
            if (!qrCodeBean.recommenderCode.equalsIgnoreCase(bean.recommendCode)) {//上级推荐码不相同时，设置提交的参数
                mAddBean.recommendCode = qrCodeBean.recommenderCode;
                mAddBean.recommenderType = qrCodeBean.recommenderType;
            }
        }

        // Finds the SKU whose id equals the ordered skuId; with no match, the goods-level price,
        // first image and allInventory are used instead.
        SkuVO skuVO = null;
        List<SkuVO> skuVOList = bean.goodsSkuList;
        if (skuVOList != null) {
            for (SkuVO vo : skuVOList) {
                if (vo.id == mbean.skuId) {
                    skuVO = vo;
                    break;
                }
            }
        }
        // The price is kept as a string, e.g. a goodPrice of 12.5 becomes "12.5", and parsed back
        // with DateUtil.isDouble wherever a total is needed.
        mAddBean.price = skuVO == null ? bean.price : "" + skuVO.goodPrice;

        List<UploadFileVo> imgList = UpdateFileMgr.parseUrls(bean.images);
        String url = null;
        if (imgList != null && imgList.size() > 0) {
            url = imgList.get(0).url;
        }
        List<GoodVo> dataList = new ArrayList<>();
        GoodVo goodVo = new GoodVo();
        goodVo.indexImage = skuVO == null ? url : skuVO.image;
        goodVo.name = bean.name;
        goodVo.skuPropertie = mbean.skuPropertieStr;
        goodVo.num = mbean.num;
        goodVo.inventory = skuVO == null ? bean.allInventory : skuVO.goodNum;
        goodVo.inventoryWarning = skuVO == null ? bean.allInventory : skuVO.inventoryWarning;
        goodVo.price = mAddBean.price;
        goodVo.fullScore = bean.fullScore;
        dataList.add(goodVo);
        // The submit handler compares buyCnt against this inventory.
        mAddBean.inventory = goodVo.inventory;

        ImageDisplayUtil.displayImage(goodVo.indexImage, img_pic);
        tv_title.setText(goodVo.name);
        tv_sku.setText(goodVo.skuPropertie);
        // Set before setEditNum attaches the watcher, so this first fill does not fire it; buyCnt
        // is then set directly from the intent quantity.
        tv_num.setText("" + goodVo.num);
        setEditNum(goodVo);
        mAddBean.buyCnt = mbean.num;
        // Example: price "10" and buyCnt 3 give 30.0, the cap used when choosing a rule below.
        double totalPrice = DateUtil.isDouble(mAddBean.price) * mAddBean.buyCnt;

        rb_one.setVisibility(bean.fullScore > 0 ? View.VISIBLE : View.GONE);
        // 拥有的积分
        mUserTotalScore = bean.userTotalScore;
        mScoreRuleList.clear();
        if (bean.scoreRuleList != null && bean.scoreRuleList.size() > 0) {
            rl_score_rule.setVisibility(View.VISIBLE);
            ll_score_tint.setVisibility(View.VISIBLE);
            mScoreRuleTotalList = bean.scoreRuleList;
            // Sorts by descending score, so the first rule that fits is the largest the user can
            // afford.
            Collections.sort(mScoreRuleTotalList, new Comparator<ScoreRuleVo>() {
                @Override
                public int compare(ScoreRuleVo o1, ScoreRuleVo o2) {
                    return 0 - (o1.score - o2.score);
                }
            });

            // Example: rules of 500, 200 and 100 score deducting 5, 2 and 1, a balance of 300 and
            // a total of 30 skip 500 and pick 200 at position 1.
            int position = -1;
            for (ScoreRuleVo ruleVo : mScoreRuleTotalList) {
                if (ruleVo.score <= mUserTotalScore && DateUtil.isDouble(ruleVo.deductFee) <= totalPrice) {
                    position = mScoreRuleTotalList.indexOf(ruleVo);
                    mScoreRuleList.add(ruleVo);
                    break;
                }
            }
            // When no rule fits, the row asks the user to choose and the request carries no rule.
            if (mScoreRuleList.size() == 0) {
                tv_score_rule.setText("请选择积分优惠");
                mAddBean.scoreRuleId = 0;
                mAddBean.scoreRuleVo = null;
                mAddBean.scoreRulePosi = 0;
            } else {
                ScoreRuleVo ruleVo = mScoreRuleList.get(0);
                tv_score_rule.setText("使用" + ruleVo.score + "积分可抵扣￥" + F.getFormatPrice(ruleVo.deductFee) + "现金");
                tv_score_fee.setText("￥" + F.getFormatPrice(ruleVo.deductFee));
                mAddBean.scoreRuleId = ruleVo.scoreRuleId;
                mAddBean.scoreRuleVo = ruleVo;
                // Offset by one because respScoreRule puts a no-score entry at index 0 of its
                // list, so rule 200 at position 1 is preselected as item 2.
                mAddBean.scoreRulePosi = position + 1;
            }
        } else {
            rl_score_rule.setVisibility(View.GONE);
            ll_score_tint.setVisibility(View.GONE);
            mScoreRuleTotalList = null;
        }

        // Set even without rules; respScoreRule then returns at once.
        rl_score_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respScoreRule();
            }
        });
        computePriceOrScore();
    }

    public void respScoreRule() {
        if (mScoreRuleTotalList == null || mScoreRuleTotalList.size() == 0) {
            return;
        }
        // Index 0 holds a blank ScoreRuleVo for not using score; the label loop tells it apart by
        // its scoreRuleId being 0.
        List<ScoreRuleVo> mScoreRuleTotalList2 = new ArrayList<>();//所有优惠列表（包括不使用积分）
        mScoreRuleTotalList2.add(new ScoreRuleVo());
        for (ScoreRuleVo ruleVo : mScoreRuleTotalList) {
            mScoreRuleTotalList2.add(ruleVo);
        }

        List<String> strList = new ArrayList<>();
        for (ScoreRuleVo ruleVo : mScoreRuleTotalList2) {
            if (ruleVo.scoreRuleId == 0) {
                strList.add("不使用积分");
            } else {
                strList.add("使用" + ruleVo.score + "积分可抵扣￥" + F.getFormatPrice(ruleVo.deductFee) + "现金");
            }
        }
        // Preselects the item at scoreRulePosi, which counts the no-score entry as 0.
        SingleChoiceDialog dialog = new SingleChoiceDialog(getBaseActivity(), mAddBean.scoreRulePosi, strList);
        dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
            @Override
            public void onSelect(int position, String string) {
                ScoreRuleVo vo = mScoreRuleTotalList2.get(position);
                int ruleId = mScoreRuleTotalList2.get(position).scoreRuleId;
                // The balance check is skipped for index 0, since no score is spent.
                if (position != 0) {//position==0,不使用积分
                    if (mUserTotalScore < vo.score) {
                        showToast("您的积分还剩:" + mUserTotalScore);
                        return;
                    }
                }

                // A zero total closes the dialog; the other rejections leave it open to pick
                // again.
                double totalPrice = DateUtil.isDouble(mAddBean.price) * mAddBean.buyCnt;
                if (totalPrice == 0) {
                    showToast("请输入商品数量");
                    dialog.dismiss();
                    return;
                }
                // Example: a total of 30 cannot take a rule deducting 50, so the choice is refused
                // and nothing changes.
                if (totalPrice < DateUtil.isDouble(vo.deductFee)) {
                    showToast("商品价格暂时无法抵扣");
                    return;
                }
                mAddBean.scoreRulePosi = position;
                mAddBean.scoreRuleId = ruleId;
                // A null rule makes computePriceOrScore deduct nothing and show no score.
                mAddBean.scoreRuleVo = ruleId == 0 ? null : vo;
                tv_score_rule.setText(strList.get(position));
                tv_score_fee.setText("￥" + F.getFormatPrice(vo.deductFee) + "");
                computePriceOrScore();
            }
        });
        dialog.show();
    }

    /**
     * 显示下单支付成功
     */
    public void showOrderGoodpayPopup() {
        // Dismissing this popup finishes the activity; btn_order opens the order detail only when
        // an order reply is held.
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        getBaseActivity().finish();
                    }
                })
                .hasShadowBg(true)
                .asCustom(new OrderGoodPaySuccessPopup(getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
                    @Override
                    public boolean onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btn_order:
                                if (mAddGoodOrderVo != null) {
                                    AppPageDispatch.beginOrderGoodDetailActivity(getBaseActivity(), mAddGoodOrderVo.orderId);
                                }
                                break;
                        }
                        return false;
                    }
                })).show();
    }

    /**
     * 显示赠送积分
     *
     * @param score
     */
    public void showScoreResultPopup(String score) {
        // A zero score shows the success popup straight away; otherwise the score popup comes
        // first, and its dismissal opens the success popup, whose dismissal finishes the activity.
        if (DateUtil.isInteger(score) == 0) {
            showOrderGoodpayPopup();
            return;
        }

        XPopup.Builder builder = new XPopup.Builder(getContext());
        builder.hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        showOrderGoodpayPopup();
                    }
                })
                .asCustom(new ShareResultPopup(getBaseActivity(), score, new ShareResultPopup.OnShareResultListener() {
                    @Override
                    public boolean onClick(View view) {
                        return false;
                    }
                }))
                .show();
    }

    public void orderPaySuccess() {
        // Broadcasts the order change before any popup, then shows the score popup when an order
        // reply is held, else the plain success popup.
        EventBusDispatch.sendMsgGoodOrderChange();
        if (mAddGoodOrderVo == null) {
            showOrderGoodpayPopup();
        } else {
            showScoreResultPopup(mAddGoodOrderVo.getScore);
        }
    }

    public void orderPayFail() {
        // Opens the order list with argument 0 and closes this screen instead of showing a success
        // popup.
        AppPageDispatch.beginOrderGoodListActivity(getBaseActivity(), 0);
        getBaseActivity().finish();
    }

    public void showNumDialogAct(GoodVo bean) {
        // Applies the count picked in the dialog activity to the model and the price, but not to
        // the text field; a count above stock is refused with a toast.
        AppPageDispatch.beginDialogGoodsNumActivity(getBaseActivity(), bean.num, bean, new DialogGoodsNumActivity.GoodNumDialogListener() {
            @Override
            public void setGoodNum(int num, BaseModel model) {
                if (num > bean.inventory) {
                    showToast("数量已超过最大库存：" + bean.inventory);
                    return;
                }
                bean.num = num;
                mAddBean.buyCnt = num;
                computePriceOrScore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 returns the picked address in the "KEY_BEAN" extra; a missing bundle leaves the
        // current address in place.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                mAddressVO = (AddressVO) bundle.getSerializable("KEY_BEAN");
                setAddressInfo(mAddressVO);
            }
        } else if (requestCode == 110) {//支付页面返回
            // Code 110 is the payment page: any result other than OK goes to the failure path,
            // while success arrives through the EventPayResult subscription.
            if (resultCode != Activity.RESULT_OK) {
                orderPayFail();
            }
        }
    }

    public void setAddressInfo(AddressVO bean) {
        // A null address, such as no default one, keeps the block hidden and receiveAddressId at
        // 0, which the submit check rejects.
        if (bean == null) {
            return;
        }
        this.mAddressVO = bean;
        ll_address.setVisibility(View.VISIBLE);
        tv_name.setText(bean.username);
        tv_phone.setText(bean.telephone);
        tv_default.setVisibility(bean.isDefault == 1 ? View.VISIBLE : View.INVISIBLE);
        // Joins province, city, district and detail with no separators.
        tv_addr.setText(bean.province + bean.city + bean.district + bean.addressDetail);
        mAddBean.receiveAddressId = bean.id;
    }

    /**
     * 设置支付方式的界面
     *
     * @param payState
     */
    public void setPayTypeView(boolean payState) {
        // All three score rows are hidden first, so each branch only turns on what it needs.
        rl_score_rule.setVisibility(View.GONE);
        rl_score_fee.setVisibility(View.GONE);
        ll_score_tint.setVisibility(View.GONE);
        if (payState) {//全部积分支付
            // Returns before recomputing when the goods detail has not arrived yet.
            if (mGoodDetailVo == null) return;
            // Any selected rule stays in mAddBean, but the full-score branch of
            // computePriceOrScore ignores it.
            mAddBean.fullScore = mGoodDetailVo.fullScore;
            ll_score_tint.setVisibility(View.VISIBLE);
        } else {
            // The rule row is shown only when the goods has rules; the deducted-fee row is shown
            // in cash mode either way.
            if (mScoreRuleTotalList == null) {
                rl_score_rule.setVisibility(View.GONE);
                ll_score_tint.setVisibility(View.GONE);
            } else {
                rl_score_rule.setVisibility(View.VISIBLE);
                ll_score_tint.setVisibility(View.VISIBLE);
            }
            rl_score_fee.setVisibility(View.VISIBLE);
        }
        computePriceOrScore();
    }

    /**
     * 更新商品的数量，价格，积分调用
     */
    public void computePriceOrScore() {
        if (mGoodDetailVo == null) return;
        // The total is recomputed from the price string and buyCnt on every call, so it always
        // follows the latest quantity.
        double totalPrice = DateUtil.isDouble(mAddBean.price) * mAddBean.buyCnt;
        int fullScore = mGoodDetailVo.fullScore;
        ScoreRuleVo ruleVo = mAddBean.scoreRuleVo;

        ll_price.setVisibility(View.GONE);
        ll_score.setVisibility(View.GONE);
        double postFee = mAddBean.postFee;
        // Postage text depends only on isIncludingPostage being 1.
        tv_post_fee.setText(mGoodDetailVo.isIncludingPostage == 1 ? "包邮" : "到付");
        if (rb_one.isChecked()) {//全部积分
            ll_score.setVisibility(View.VISIBLE);
            // Example: fullScore 200 and buyCnt 3 need 600 score, while cash due is only postFee.
            int needScore = fullScore * mAddBean.buyCnt;
            tv_money_score.setText(needScore + "积分");
            tv_real_money.setText(String.format("%.2f", postFee));
            tv_real_score.setText("+" + needScore + "积分");
            tv_real_score.setVisibility((needScore == 0 ? View.GONE : View.VISIBLE));
            tv_score_full.setText(needScore + "积分");
            mAddBean.payPrice = postFee;
        } else {
            ll_price.setVisibility(View.VISIBLE);
            tv_money_score.setText(String.format("￥%.2f", totalPrice));
            int needScore = ruleVo == null ? 0 : ruleVo.score;
            double deductFee = ruleVo == null ? 0 : DateUtil.isDouble(ruleVo.deductFee);
            // Example: a total of 30 minus a rule deducting 2 gives 28.00; a deduction above the
            // total is clamped to 0.
            double payPrice = totalPrice - deductFee;
            if (payPrice < 0) payPrice = 0;
            tv_real_money.setText(String.format("%.2f", payPrice));
            tv_real_score.setText("+" + needScore + "积分");
            tv_real_score.setVisibility((needScore == 0 ? View.GONE : View.VISIBLE));
            mAddBean.payPrice = payPrice;
        }
    }

    /***************************************
     * resp
     *******************************************/
    public void respAddresDetail(AddressVO vo) {
        // Routes an address reply through setAddressInfo, which ignores null.
        setAddressInfo(vo);
    }

    public void respAddGoodsOrder(GoodAddBean addBean, AddGoodOrderVo orderBean) {
        // A null reply leaves the screen as it was, with no popup and no payment page.
        if (orderBean == null) return;
        this.mAddGoodOrderVo = orderBean;

        //积分支付成功
        if (addBean.fullScore > 0) {
            orderPaySuccess();
            return;
        }
        showPayTypeDialog(addBean.payType, orderBean.orderId, orderBean.toPayOrderNo, orderBean.actPrice);
    }

    public void showPayTypeDialog(int payTye, int orderId, String orderNo, String price) {
        // Pay codes 2 and 1 build the same goods-order PayTypeBean with that code and open the
        // payment page for result 110; any other code does nothing.
        if (payTye == 2) {//支付宝支付
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getGoodOrder(orderId, orderNo, 2), 110);
        } else if (payTye == 1) {//微信
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getGoodOrder(orderId, orderNo, 1), 110);
        }
    }

    /********************* EventBus订阅 ************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult eventObject) {
        // Compares the event type with "Success" exactly, then parses the attached object's string
        // form as an integer order type.
        if (eventObject.getType().equals("Success")) {
            Object o = eventObject.getObject();
            int type = DateUtil.isInteger(o.toString());
            // Only a success event of a goods order completes this order.
            if (type == PayTypeBean.KEY_PAY_ORDER_TYPE_GOOD) {
                orderPaySuccess();
            }
        }
    }

}
