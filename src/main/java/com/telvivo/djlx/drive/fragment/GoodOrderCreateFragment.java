/*
 * Runs the order-creation screen for a single goods item. onCreate seeds mAddBean from the
 * previous page's bean, and loadData asks the appointer for goods detail and the default address,
 * whose resp callbacks fill the views. Quantity edits, score-rule choice and the pay-type radio
 * all feed computePriceOrScore, which keeps the displayed totals and mAddBean.payPrice in step.
 * Submit validates the order, then either places a score-exchange order directly or picks
 * Alipay/WeChat first. respAddGoodsOrder then reports success or launches payment with request
 * code 110, and success ends in a popup chain that finishes the activity.
 */
package com.telvivo.djlx.drive.fragment;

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
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.activity.DialogGoodsNumActivity;
import com.telvivo.djlx.drive.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.dialog.ShareResultPopup;
import com.telvivo.djlx.drive.dialog.SingleChoiceDialog;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.event.EventPayResult;
import com.telvivo.djlx.drive.fragment.appointer.GoodOrderCreateAppointer;
import com.telvivo.djlx.drive.model.AddGoodOrderVo;
import com.telvivo.djlx.drive.model.AddressVO;
import com.telvivo.djlx.drive.model.GoodAddBean;
import com.telvivo.djlx.drive.model.GoodDetailVo;
import com.telvivo.djlx.drive.model.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.GoodVo;
import com.telvivo.djlx.drive.model.PayTypeBean;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.model.ScoreRuleVo;
import com.telvivo.djlx.drive.model.SkuVO;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodOrderCreateFragment extends BaseFragment {
    /**
     * Presenter that performs the network calls and reports back through the public resp* methods
     * below.
     */
    private GoodOrderCreateAppointer appointer = new GoodOrderCreateAppointer(this);
    private boolean canCommit = true;

    /**
     * Request object sent to user_addGoodsOrder; every screen control writes into it, so it is the
     * single source of the order being built.
     */
    private GoodAddBean mAddBean = new GoodAddBean();//生成的订单对象
    /**
     * Set only when the intent carries KEY_BEAN; respGoodsDetail dereferences it without a check,
     * so the screen relies on that extra being present.
     */
    private GoodOrderCreateBean mbean;//上一页面的数据

    /*收货地址*/
    private AddressVO mAddressVO;

    private GoodDetailVo mGoodDetailVo;
    /**
     * Null until respAddGoodsOrder receives a result; the success popups read orderId and getScore
     * from it.
     */
    private AddGoodOrderVo mAddGoodOrderVo;//下单成功后返回的对象

    // 积分规则
    private List<ScoreRuleVo> mScoreRuleTotalList;//所有
    /**
     * Filled by respGoodsDetail with at most one entry, because the matching loop breaks at the
     * first rule that fits.
     */
    private List<ScoreRuleVo> mScoreRuleList = new ArrayList<>();//符合条件的
    /**
     * Taken from the goods detail response and used to reject rules needing more points than the
     * user has.
     */
    private int mUserTotalScore;//剩余积分

    private LinearLayout ll_price;
    private LinearLayout ll_score;
    private TextView tv_score_full;
    //收货地址
    private LinearLayout ll_address;
    private RelativeLayout rl_score_rule;
    private RelativeLayout rl_post_fee;
    private RelativeLayout rl_score_fee;
    private TextView tv_score_rule;
    private TextView tv_score_fee;
    private TextView tv_money_score;
    private TextView tv_post_fee;
    private TextView tv_real_money;
    private TextView tv_real_score;
    private TextView tv_money;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_addr;

    private RadioButton rb_one;
    private RadioGroup rg_pay;
    private ImageView img_pic;
    private TextView tv_title;
    private TextView tv_sku;
    private EditText tv_num;
    private TextView tv_price;
    private TextView cart_less;
    private TextView cart_add;


    public static GoodOrderCreateFragment newInstance() {
        GoodOrderCreateFragment fragment = new GoodOrderCreateFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getBaseActivity().getIntent();
        // Copies goods id, sku id and count into the request before any view exists, so loadData
        // can ask for the detail by goodsId.
        Serializable KEY_BEAN = intent.getSerializableExtra("KEY_BEAN");
        if (KEY_BEAN != null) {
            mbean = (GoodOrderCreateBean) KEY_BEAN;
            mAddBean.goodsId = mbean.goodId;
            mAddBean.skuId = mbean.skuId;
            mAddBean.buyCnt = mbean.num;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_good_order_create, container, false);
        // The inflated layout is handed to the base class as the container; initView is expected
        // to be driven from there with this root.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_price = Views.find(rootView, R.id.ll_price);
        ll_score = Views.find(rootView, R.id.ll_score);
        tv_score_full = Views.find(rootView, R.id.tv_score_full);

//        收货地址
        ll_address = Views.find(rootView, R.id.ll_address);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_phone = Views.find(rootView, R.id.tv_phone);
        tv_default = Views.find(rootView, R.id.tv_default);
        tv_addr = Views.find(rootView, R.id.tv_addr);

        // Hidden until setAddressInfo receives an address, so an empty card never shows.
        ll_address.setVisibility(View.GONE);
        rl_score_rule = Views.find(rootView, R.id.rl_score_rule);
        rl_post_fee = Views.find(rootView, R.id.rl_post_fee);
        rl_score_fee = Views.find(rootView, R.id.rl_score_fee);

        tv_score_rule = Views.find(rootView, R.id.tv_score_rule);
        tv_money_score = Views.find(rootView, R.id.tv_money_score);
        tv_post_fee = Views.find(rootView, R.id.tv_post_fee);
        tv_score_fee = Views.find(rootView, R.id.tv_score_fee);

        rb_one = Views.find(rootView, R.id.rb_one);
        // Starts hidden; respGoodsDetail shows it only when the goods has a positive fullScore.
        rb_one.setVisibility(View.GONE);
        tv_name = Views.find(rootView, R.id.tv_name);


        rg_pay = Views.find(rootView, R.id.rg_pay);
        // rb_one selects score exchange and rb_two cash payment; each switch hides or shows the
        // rule and fee rows and recomputes totals.
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.rb_one) {
                    setPayTypeView(true);
                } else if (id == R.id.rb_two) {
                    setPayTypeView(false);
                }
            }
        });

        tv_money = Views.find(rootView, R.id.tv_money);
        tv_real_money = Views.find(rootView, R.id.tv_real_money);
        tv_real_score = Views.find(rootView, R.id.tv_real_score);


        img_pic = Views.find(rootView, R.id.img_pic);
        tv_title = Views.find(rootView, R.id.tv_title);
        tv_sku = Views.find(rootView, R.id.tv_sku);
        tv_num = Views.find(rootView, R.id.tv_num);
        tv_price = Views.find(rootView, R.id.tv_price);
        cart_less = Views.find(rootView, R.id.cart_less);
        cart_add = Views.find(rootView, R.id.cart_add);

        Views.find(rootView, R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buyCnt comes from the quantity text, so a blank or zero entry stops here.
                if (mAddBean.buyCnt <= 0) {
                    showToast("请填写商品数量");
                    return;
                }
                if (mAddBean.buyCnt > mAddBean.inventory) {
                    // Resetting the text fires the quantity TextWatcher, which writes the
                    // inventory value back into buyCnt and recomputes prices.
                    showToast("商品数量已超过最大库存:" + mAddBean.inventory);
                    tv_num.setText("" + mAddBean.inventory);
                    return;
                }
                // receiveAddressId stays 0 until setAddressInfo runs with a real address.
                if (mAddBean.receiveAddressId == 0) {
                    showToast("地址不能为空");
                    return;
                }

                // fullScore decides the route in paySelect: a positive value means a
                // score-exchange order that skips the pay-type dialog.
                if (rb_one.isChecked()) {
                    mAddBean.fullScore = mGoodDetailVo.fullScore;
                } else {
                    mAddBean.fullScore = 0;
                }
                paySelect();
            }
        });

        Views.find(rootView, R.id.fl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 sends the chosen address back through onActivityResult; the
                // current id is passed so the list can mark it.
                AppPageDispatch.beginAddressListActivity(GoodOrderCreateFragment.this,
                        100,
                        mAddressVO == null ? 0 : mAddressVO.id);
            }
        });

    }

    /**
     * 支付点击
     */
    public void paySelect() {
        // Score-exchange orders need no payment channel, so the order is placed at once and
        // respAddGoodsOrder treats it as paid.
        if (mAddBean.fullScore > 0) {
            appointer.user_addGoodsOrder(mAddBean);
            return;
        }
        payTypeDialog();
    }

    /**
     * Shows a bottom sheet with the amount from mAddBean.payPrice, which computePriceOrScore must
     * already have set.
     */
    public void payTypeDialog() {
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView textView = Views.find((Dialog) dialog, R.id.tv_price);
                // The price view lives inside the dialog, so it is filled on show, after the
                // dialog's views exist.
                textView.setText(" ￥" + F.getFormatPrice(mAddBean.payPrice));
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int id) {
                if (view.getId() == R.id.ll_ali) {
                    // payType 2 is later routed to Alipay in showPayTypeDialog and 1 to WeChat;
                    // the order is created first and payment starts in respAddGoodsOrder.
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


    /**
     * Binds the quantity editor and the plus/minus buttons to one GoodVo; bean.num and
     * mAddBean.buyCnt are kept equal so inventory checks and price totals agree.
     */
    public void setEditNum(final GoodVo bean) {
        tv_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Stores whatever int DateUtil.isInteger returns for the text, then
                    // recomputes; a thrown exception is only logged and leaves the old count.
                    int integer = DateUtil.isInteger(s.toString());
                    mAddBean.buyCnt = integer;
                    bean.num = integer;
                    computePriceOrScore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the count at the item's inventory, e.g. inventory 5 and num 5 shows a toast
                // and changes nothing.
                if (bean.num + 1 > bean.inventory) {
                    showToast("数量已超过最大库存：" + bean.inventory);
                    return;
                }
                bean.num++;
                mAddBean.buyCnt = bean.num;
                // Setting the text triggers afterTextChanged above, which performs the price
                // recomputation.
                tv_num.setText("" + mAddBean.buyCnt);
            }
        });
        cart_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count at 1 or more through the minus button; only typed input can
                // reach 0.
                if (bean.num - 1 < 1) {
                    showToast("不能再少啦");
                    return;
                }
                bean.num--;
                mAddBean.buyCnt = bean.num;
                tv_num.setText("" + mAddBean.buyCnt);
            }
        });

    }

    @Override
    public void loadData() {
        // Both replies arrive asynchronously through respGoodsDetail and respAddresDetail.
        appointer.user_goodsDetail(mAddBean.goodsId);
        appointer.user_getUserDefaultAddress(0);
        // Both total blocks stay hidden until computePriceOrScore shows the one that matches the
        // pay mode.
        ll_price.setVisibility(View.GONE);
        ll_score.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftKeyboard();
    }

    public void respGoodsDetail(GoodDetailVo data) {
        if (data == null) return;
        mGoodDetailVo = data;

        QrCodeBean qrCodeBean = mbean.qrCodeBean;
        // A QR recommender is attached only when its code differs from the goods' own
        // recommendCode, so a code that only repeats the item's own is not resent.
        if (qrCodeBean != null && !qrCodeBean.recommenderCode.equalsIgnoreCase(data.recommendCode)) {
            mAddBean.recommendCode = qrCodeBean.recommenderCode;
            mAddBean.recommenderType = qrCodeBean.recommenderType;
        }


        // 商品sku
        SkuVO sku = null;
        // Looks for the sku chosen on the previous page; when none matches, goods-level price,
        // cover image and total inventory are used.
        if (data.goodsSkuList != null)
            for (SkuVO vo : data.goodsSkuList) {
                if (vo.id == mbean.skuId) {
                    sku = vo;
                    break;
                }
            }
        // 设置价格
        mAddBean.price = sku != null ? sku.goodPrice + "" : data.price;
        // 缩略图
        String coverPic = null;
        // The first parsed image becomes the cover when no sku image is available.
        List<UploadFileVo> fileVoList = UpdateFileMgr.parseUrls(data.images);
        if (fileVoList != null && fileVoList.size() > 0) {
            coverPic = fileVoList.get(0).url;
        }

        List<GoodVo> list = new ArrayList<>();
        GoodVo goodVo = new GoodVo();
        goodVo.indexImage = sku != null ? sku.image : coverPic;
        goodVo.name = data.name;
        goodVo.skuPropertie = mbean.skuPropertieStr;
        goodVo.num = mbean.num;
        // A sku's goodNum becomes the cap used by the plus button and by the submit check through
        // mAddBean.inventory.
        goodVo.inventory = sku == null ? data.allInventory : sku.goodNum;
        goodVo.inventoryWarning = sku == null ? data.allInventory : sku.inventoryWarning;
        goodVo.price = mAddBean.price;
        goodVo.fullScore = data.fullScore;
        list.add(goodVo);

        // 库存
        mAddBean.inventory = goodVo.inventory;

        ImageDisplayUtil.displayImage(goodVo.indexImage, img_pic);
        tv_title.setText(goodVo.name);
        tv_sku.setText(goodVo.skuPropertie);
        tv_num.setText("" + goodVo.num);


        // 商品总数量
        setEditNum(goodVo);
        // Reasserts the count from the previous page, since setting tv_num's text above ran before
        // the watcher was attached.
        mAddBean.buyCnt = mbean.num;

        // 商品总价格
        double allGoodPrice = DateUtil.isDouble(mAddBean.price) * mAddBean.buyCnt;

        // 有积分兑换时才显示积分支付
        rb_one.setVisibility(data.fullScore > 0 ? View.VISIBLE : View.GONE);

//        =============启用积分抵扣========================
        // 用户剩余多少积分
        mUserTotalScore = data.userTotalScore;
        mScoreRuleList.clear();
        // With no rules the row is hidden and mScoreRuleTotalList is cleared, which respScoreRule
        // and setPayTypeView read as no rules available.
        if (data.scoreRuleList != null && data.scoreRuleList.size() > 0) {
            rl_score_rule.setVisibility(View.VISIBLE);

            mScoreRuleTotalList = data.scoreRuleList;
            // 由大到小排列
            Collections.sort(mScoreRuleTotalList, new Comparator<ScoreRuleVo>() {
                @Override
                public int compare(ScoreRuleVo o1, ScoreRuleVo o2) {
                    int re = o1.score - o2.score;
                    // Negating the difference sorts by score from high to low, e.g. scores 100,
                    // 500, 300 become 500, 300, 100.
                    return 0 - re;
                }
            });
            //符合条件的
            int index = -1;
            // Picks the highest-score rule the user can afford whose deduction fits the total.
            // With 350 points and a total of 20.00, a 500-point rule fails and a 300-point rule
            // deducting 3 is chosen at index 1.
            for (final ScoreRuleVo vo : mScoreRuleTotalList) {
                // 符合积分的：用户积分要大于所需积分
                // 符合金额的：商品总金额大于积分抵扣的金额
                if (vo.score <= mUserTotalScore && DateUtil.isDouble(vo.deductFee) <= allGoodPrice) {
                    index = mScoreRuleTotalList.indexOf(vo);
                    mScoreRuleList.add(vo);
                    break;
                }
            }
            // No affordable rule leaves the order without a deduction, and the dialog will open on
            // the "不使用积分" entry.
            if (mScoreRuleList.size() == 0) {
                tv_score_rule.setText("请选择积分优惠");
                mAddBean.scoreRuleId = 0;
                mAddBean.scoreRuleVo = null;
                mAddBean.scoreRulePosi = 0;
            } else {
                ScoreRuleVo vo = mScoreRuleList.get(0);
                tv_score_rule.setText("使用" + vo.score + "积分可抵扣￥" + F.getFormatPrice(vo.deductFee) + "现金");
                tv_score_fee.setText("￥" + F.getFormatPrice(vo.deductFee));
                // 选择列表首项为“不使用积分”，所以位置加一
                mAddBean.scoreRuleId = vo.scoreRuleId;
                mAddBean.scoreRuleVo = vo;
                // With the example above index 1 becomes position 2 in the choice dialog.
                mAddBean.scoreRulePosi = index + 1;
            }
        } else {
            rl_score_rule.setVisibility(View.GONE);
            mScoreRuleTotalList = null;
        }

        rl_score_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respScoreRule();
            }
        });

        computePriceOrScore();
    }

    /**
     * 积分条件
     */
    public void respScoreRule() {
        // Builds the choice list as the no-points entry at position 0 followed by all rules in
        // their sorted order, so positions line up with scoreRulePosi.
        if (mScoreRuleTotalList == null || mScoreRuleTotalList.size() == 0) return;
        final List<ScoreRuleVo> result = new ArrayList<>();
        result.add(new ScoreRuleVo());
        for (ScoreRuleVo vo : mScoreRuleTotalList) {
            result.add(vo);
        }
        final List<String> stringList = new ArrayList<>();
        for (ScoreRuleVo vo : result) {
            if (vo.scoreRuleId == 0) {
                stringList.add("不使用积分");
            } else {
                stringList.add("使用" + vo.score + "积分可抵扣￥" + F.getFormatPrice(vo.deductFee) + "现金");
            }
        }

        // Opens with the current scoreRulePosi preselected, so the initial auto-choice from
        // respGoodsDetail is shown checked.
        final SingleChoiceDialog dialog = new SingleChoiceDialog(getBaseActivity(), mAddBean.scoreRulePosi, stringList);
        dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
            @Override
            public void onSelect(int position, String select) {
                final ScoreRuleVo ruleVo = result.get(position);
                int scoreRuleId = result.get(position).scoreRuleId;

                // 使用积分抵扣
                if (position != 0) {
                    // 判断剩余积分
                    if (mUserTotalScore < ruleVo.score) {
                        showToast("您的积分还剩:" + mUserTotalScore + "，积分不足无法抵扣");
                        return;
                    }
                }
                // 商品总费用
                double allGoodPrice = DateUtil.isDouble(mAddBean.price) * mAddBean.buyCnt;
                // A zero total, e.g. quantity 0, closes the dialog instead of choosing a rule.
                if (allGoodPrice == 0) {
                    showToast("请输入商品数量");
                    dialog.dismiss();
                    return;
                }
                // A rule whose deduction exceeds the goods total is refused, e.g. deducting 10
                // from an 8.00 order.
                if (allGoodPrice < DateUtil.isDouble(ruleVo.deductFee)) {
                    showToast("商品价格暂时无法抵扣");
                    return;
                }

                mAddBean.scoreRulePosi = position;
                mAddBean.scoreRuleId = scoreRuleId;
                // Choosing the no-points entry clears scoreRuleVo, so computePriceOrScore
                // subtracts nothing.
                mAddBean.scoreRuleVo = scoreRuleId == 0 ? null : ruleVo;
                tv_score_rule.setText(stringList.get(position));
                tv_score_fee.setText("￥" + F.getFormatPrice(ruleVo.deductFee));
                computePriceOrScore();
            }
        });
        dialog.show();
    }

    /**
     * Shows the final success popup; dismissing it in any way finishes the activity, and its order
     * button opens the order detail when an order id is known.
     */
    public void showOrderGoodpayPopup() {
        new XPopup.Builder(getContext()).dismissOnTouchOutside(true).setPopupCallback(new SimpleCallback() {
            public void onShow(BasePopupView popupView) {

            }

            public void onDismiss(BasePopupView popupView) {
                getBaseActivity().finish();
            }
        }).hasShadowBg(true)
                .asCustom(new OrderGoodPaySuccessPopup(getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
                    @Override
                    public boolean onClick(View view) {
                        if (view.getId() == R.id.btn_order && mAddGoodOrderVo != null) {
                            AppPageDispatch.beginOrderGoodDetailActivity(getBaseActivity(), mAddGoodOrderVo.orderId);
                        }
                        return false;
                    }
                })).show();
    }

    public void showScoreResultPopup(String text) {
        // 赠送的积分为0
        int score = DateUtil.isInteger(text);
        if (score == 0) {
            showOrderGoodpayPopup();
            return;
        }
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    public void onDismiss(BasePopupView popupView) {
                        // Chains the two popups: the points popup first, then the success popup
                        // whose dismissal closes the screen.
                        showOrderGoodpayPopup();
                    }
                }).asCustom(new ShareResultPopup(getBaseActivity(), text, new ShareResultPopup.OnShareResultListener() {
            @Override
            public boolean onClick(View view) {
                view.getId();
                return false;
            }
        })).show();
    }

    /**
     * 支付成功
     */
    public void orderPaySuccess() {
        // Broadcasts the order change before any popup so other listeners can refresh.
        EventBusDispatch.sendMsgGoodOrderChange();
        if (mAddGoodOrderVo == null) {
            showOrderGoodpayPopup();
        } else {
            showScoreResultPopup(mAddGoodOrderVo.getScore);
        }
    }

    /**
     * Sends the user to the order list and closes this screen, so an unpaid order can be found
     * there.
     */
    public void orderPayFail() {
        AppPageDispatch.beginOrderGoodListActivity(getBaseActivity(), 0);
        getBaseActivity().finish();
    }

    public void showNumDialogAct(final GoodVo bean) {
        // Lets a separate dialog activity set the count; values above inventory are rejected, and
        // accepted ones update the bean and totals but not tv_num's text.
        AppPageDispatch.beginDialogGoodsNumActivity(getBaseActivity(), bean.num, bean, new DialogGoodsNumActivity.GoodNumDialogListener() {
            @Override
            public void setGoodNum(int num, BaseModel vo) {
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
        switch (requestCode) {
            // Address list result; an OK result without extras is ignored.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    final Bundle extras = data.getExtras();
                    if (extras == null) return;
                    // 地址
                    mAddressVO = (AddressVO) extras.getSerializable("KEY_BEAN");
                    setAddressInfo(mAddressVO);
                }
                break;
            case 110:
                // Payment activity result; any non-OK result is treated as a failed payment, while
                // success is reported through the EventBus listener instead.
                if (resultCode != Activity.RESULT_OK) {
                    orderPayFail();
                }
                break;
        }
    }

    public void setAddressInfo(AddressVO vo) {
        if (vo == null) return;
        mAddressVO = vo;
        ll_address.setVisibility(View.VISIBLE);
        tv_name.setText(vo.username);
        tv_phone.setText(vo.telephone);
        // INVISIBLE rather than GONE keeps the layout the same whether or not the default tag
        // shows.
        tv_default.setVisibility(vo.isDefault == 1 ? View.VISIBLE : View.INVISIBLE);
        tv_addr.setText(vo.province + vo.city + vo.district + vo.addressDetail);

        // This id is what the submit button checks before allowing an order.
        mAddBean.receiveAddressId = vo.id;
    }

    /**
     * 切换支付方式：true 为积分兑换，false 为金额支付
     */
    public void setPayTypeView(boolean isMoney) {
        // Both rows are hidden first; only the false branch shows them again, so score exchange
        // never shows rule or deduction rows.
        rl_score_rule.setVisibility(View.GONE);
        rl_score_fee.setVisibility(View.GONE);
        if (isMoney) {
            if (mGoodDetailVo == null) return;
            // Only the true branch sets fullScore; the submit button assigns it again from rb_one
            // before each order anyway.
            mAddBean.fullScore = mGoodDetailVo.fullScore;
        } else {
            // 如果规则为空
            if (mScoreRuleTotalList == null)
                rl_score_rule.setVisibility(View.GONE);
            else
                rl_score_rule.setVisibility(View.VISIBLE);
            rl_score_fee.setVisibility(View.VISIBLE);
        }
        computePriceOrScore();
    }

    /**
     * Recomputes totals from price × buyCnt and the chosen mode; it returns early until goods
     * detail has loaded, because fullScore and postage text come from it.
     */
    public void computePriceOrScore() {
        if (mGoodDetailVo == null) return;
        // 商品总价格
        double allGoodPrice = DateUtil.isDouble(mAddBean.price) * mAddBean.buyCnt;
        // 积分兑换所需积分
        int fullScore = mGoodDetailVo.fullScore;
        // 一键抵扣 规则
        ScoreRuleVo ruleVo = mAddBean.scoreRuleVo;

//        按积分或金额显示  运费
        ll_price.setVisibility(View.GONE);
        ll_score.setVisibility(View.GONE);
        double postFee = mAddBean.postFee;// 运费

        // isIncludingPostage 1 is shown as included postage, anything else as paid on delivery.
        tv_post_fee.setText(mGoodDetailVo.isIncludingPostage == 1 ? "包邮" : "到付");
        // 订单总额
        String moneyAndScore;
        if (rb_one.isChecked()) {
            ll_score.setVisibility(View.VISIBLE);
            // Score mode total: fullScore 200 and count 2 give 400.0, and because the value is a
            // double the text reads "400.0积分".
            double fullAllScore = fullScore * mAddBean.buyCnt;
            moneyAndScore = fullAllScore + "积分";
            tv_money_score.setText(moneyAndScore);

            tv_real_money.setText(String.format("%.2f", postFee));
            tv_real_score.setText("+" + fullAllScore + "积分");
            tv_real_score.setVisibility(fullAllScore != 0 ? View.VISIBLE : View.GONE);

            tv_score_full.setText(fullAllScore + "积分");
            // In score mode only the postage is paid in money, so payPrice is just postFee.
            mAddBean.payPrice = postFee;
        } else {
            ll_price.setVisibility(View.VISIBLE);
            moneyAndScore = String.format("￥%.2f", allGoodPrice);
            tv_money_score.setText(moneyAndScore);

            // 积分抵扣后订单需要支付多少元
            double payMoney = allGoodPrice - (ruleVo == null ? 0 : DateUtil.isDouble(ruleVo.deductFee));
            // 积分抵扣
            int useScore = ruleVo == null ? 0 : ruleVo.score;
            // Clamped so a deduction larger than the total cannot give a negative amount to pay.
            if (payMoney < 0) payMoney = 0;
            tv_real_money.setText(String.format("%.2f", payMoney));
            tv_real_score.setText("+" + useScore + "积分");
            tv_real_score.setVisibility(useScore != 0 ? View.VISIBLE : View.GONE);
            mAddBean.payPrice = payMoney;
        }
    }

    /////////////////////////////////////////// Resp 事件监听

    public void respAddresDetail(AddressVO info) {
        setAddressInfo(info);
    }

    /**
     * A positive fullScore means the order was paid with points, so success runs at once;
     * otherwise payment starts with the channel chosen earlier.
     */
    public void respAddGoodsOrder(GoodAddBean bean, AddGoodOrderVo orderVo) {
        if (orderVo == null) return;
        this.mAddGoodOrderVo = orderVo;
        // 使用积分支付
        if (bean.fullScore > 0) {
            orderPaySuccess();
        } else {
            // 选择支付类型
            showPayTypeDialog(bean.payType, orderVo.orderId, orderVo.actPrice);
        }
    }

    /**
     * Both channels open the same payment activity with request code 110, differing only in the
     * pay type given to PayTypeBean; other payType values start nothing.
     */
    public void showPayTypeDialog(int payType, int orderId, String price) {
        // 支付宝支付
        if (payType == 2) {
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getGoodOrder(orderId, 2), 110);
        }

        // 微信支付
        if (payType == 1) {
            AppPageDispatch.beginPayTypeActivity(this, PayTypeBean.getGoodOrder(orderId, 1), 110);
        }
    }

    /**
     * Runs on the main thread because it leads to popups; only a "Success" event whose object
     * gives status 3 counts as a paid order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult event) {
        if (event.getType().equals("Success")) {
            int status = DateUtil.isInteger(event.getObject().toString());
            if (status == 3) {
                // 支付成功
                orderPaySuccess();
            }
        }
    }
}
