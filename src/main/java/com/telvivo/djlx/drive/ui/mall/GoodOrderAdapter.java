/*
 * Builds and drives one goods row on the order-creation page from a CartSubBean, which serves as
 * the shared mutable state. The quantity and score-rule handlers write their choices back into
 * that bean and then ask the fragment to recompute totals. In full-score mode the row shows a
 * score price and an editable quantity; otherwise it shows a cash price and, when the bean has a
 * maximum rule id, a score-rule row. Tapping that row fetches the goods detail once through the
 * appointer, caches it and sorts its rules. It then opens a single-choice dialog whose valid
 * choice sets the bean fields and deductFee.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CartSubBean;
import com.telvivo.djlx.drive.model.bean.GoodDetailVo;
import com.telvivo.djlx.drive.model.bean.ScoreRuleVo;
import com.telvivo.djlx.drive.ui.dialog.SingleChoiceDialog;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoodOrderAdapter {
    /**
     * Shared with the caller through getCartBean; the handlers below write buyCnt, scoreRulePosi,
     * scoreRuleId and fullScore back into it.
     */
    private CartSubBean cartBean;
    private GoodOrderCreate2Fragment fragment;

    private View rootView;
    private GoodOrderCreate2Appointer appointer;
    /**
     * Fixed at construction: true shows the score price and the quantity editor, false shows the
     * cash price and the score-rule row.
     */
    private boolean isFullScore;

    private ImageView img_pic;
    private TextView tv_title;
    private TextView tv_sku;
    private TextView tv_price;
    private TextView tv_score_rule;
    private LinearLayout ll_score_rule;
    private LinearLayout ll_num_edit;
    private EditText tv_num;
    private TextView cart_less;
    private TextView cart_add;
    private TextView tv_num_show;
    private LinearLayout ll_num_show;

    /**
     * Score rules sorted from highest to lowest score, stored from the first detail that has rules
     * and reused for every later dialog.
     */
    private List<ScoreRuleVo> mScoreRuleTotalList;
    private GoodDetailVo mGoodDetailVo;
    private int mScoreLeft;
    /**
     * Cash deducted by the chosen rule, parsed from its deductFee; it stays 0 until a rule is
     * accepted.
     */
    private double deductFee;

    public double getDeductFee() {
        return deductFee;
    }

    private void showToast(String s) {
        fragment.showToast(s);
    }

    public CartSubBean getCartBean() {
        return cartBean;
    }

    private Context getContext() {
        return fragment.getBaseActivity();
    }

    private void setUserTotalScore(int score) {
        fragment.setUserTotalScore(score);
    }

    private int getUserLeftScore() {
        return fragment.getUserLeftScore();
    }

    private void computePriceOrScore() {
        fragment.computePriceOrScore();
    }

    public GoodOrderAdapter(GoodOrderCreate2Fragment goodOrderCreate2Fragment, View rootView, GoodOrderCreate2Appointer appointer, boolean isFullScore, CartSubBean cartBean) {
        this.cartBean = cartBean;
        this.fragment = goodOrderCreate2Fragment;
        this.rootView = rootView;
        this.appointer = appointer;
        this.isFullScore = isFullScore;
        // initView must run first, because initLoad writes into the views it looks up.
        initView();
        initLoad();
    }

    private void initView() {
        ll_num_show = (LinearLayout) Views.find(rootView, R.id.ll_num_show);
        tv_num_show = (TextView) Views.find(rootView, R.id.tv_num_show);

        ll_num_edit = (LinearLayout) Views.find(rootView, R.id.ll_num_edit);
        tv_num = (EditText) Views.find(rootView, R.id.tv_num);
        cart_less = (TextView) Views.find(rootView, R.id.cart_less);
        cart_add = (TextView) Views.find(rootView, R.id.cart_add);

        ll_score_rule = (LinearLayout) Views.find(rootView, R.id.ll_score_rule);
        tv_score_rule = (TextView) Views.find(rootView, R.id.tv_score_rule);

        img_pic = (ImageView) Views.find(rootView, R.id.img_pic);
        tv_title = (TextView) Views.find(rootView, R.id.tv_title);
        tv_sku = (TextView) Views.find(rootView, R.id.tv_sku);
        tv_price = (TextView) Views.find(rootView, R.id.tv_price);
    }

    private void initLoad() {
        ImageDisplayUtil.displayImage(cartBean.good_pic, img_pic);
        tv_title.setText(cartBean.name);
        tv_sku.setText(cartBean.skuName);
        tv_num.setText(cartBean.buyCnt + "");
        tv_num_show.setText(cartBean.buyCnt + "");

        // Both quantity rows start hidden, and exactly one is made visible by the branch below.
        ll_num_show.setVisibility(View.GONE);
        ll_num_edit.setVisibility(View.GONE);
        if (isFullScore) {
            tv_price.setText(cartBean.fullScore + "积分");
            ll_score_rule.setVisibility(View.GONE);
            ll_num_edit.setVisibility(View.VISIBLE);
            setEditNum();
        } else {
            tv_price.setText("￥" + F.getFormatPrice(cartBean.price));
            ll_num_show.setVisibility(View.VISIBLE);
            // A scoreRuleId_max of 0 hides the rule row, so the dialog cannot be opened for that
            // item.
            if (cartBean.scoreRuleId_max == 0) {
                ll_score_rule.setVisibility(View.GONE);
            } else {
                ll_score_rule.setVisibility(View.VISIBLE);
            }
        }
        // The label starts as the no-score text whatever scoreRulePosi the bean already holds, and
        // changes only after a choice in the dialog.
        tv_score_rule.setText("不使用积分");
        ll_score_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail is fetched only on the first tap. Later taps reuse the cached copy,
                // so the user score passed to the fragment also comes from that first response.
                if (mGoodDetailVo == null) {
                    appointer.user_goodsDetail(cartBean.goodsId, new OnResponseCallback() {
                        @Override
                        public void onResponse(Object... data) {
                            GoodDetailVo result = (GoodDetailVo) data[0];
                            mGoodDetailVo = result;
                            respGoodDetail(mGoodDetailVo);
                        }
                    });
                } else {
                    respGoodDetail(mGoodDetailVo);
                }
            }
        });
    }


    public void respGoodDetail(GoodDetailVo result) {
        setUserTotalScore(result.userTotalScore);
        // Rules are taken only while none are stored; a detail with a null or empty list leaves
        // the field null, so the next call tries again.
        if (mScoreRuleTotalList == null) {
            if (result.scoreRuleList != null && result.scoreRuleList.size() > 0) {
                mScoreRuleTotalList = result.scoreRuleList;
                // Sorts in place the detail's own list, which this field now shares, by descending
                // score: scores 100, 300, 200 become 300, 200, 100.
                Collections.sort(mScoreRuleTotalList, new Comparator<ScoreRuleVo>() {
                    @Override
                    public int compare(ScoreRuleVo vo1, ScoreRuleVo vo2) {
                        return 0 - (vo1.score - vo2.score);
                    }
                });
            }
        }

        respScoreRule();
    }

    public void respScoreRule() {
        // Without rules no dialog is shown at all.
        if (mScoreRuleTotalList == null || mScoreRuleTotalList.size() == 0) {
            return;
        }

        List<ScoreRuleVo> result = new ArrayList<>();
        // A blank rule is placed at index 0 for the no-score option, so the dialog index maps
        // straight into result and real rules start at 1.
        result.add(new ScoreRuleVo());
        for (ScoreRuleVo vo : mScoreRuleTotalList)
            result.add(vo);

        List<String> items = new ArrayList<>();
        for (ScoreRuleVo vo : result) {
            // Labels are chosen by scoreRuleId: an entry whose id is 0 gets the no-score text.
            if (vo.scoreRuleId == 0) {
                items.add("不使用积分");
            } else {
                items.add("使用" + vo.score + "积分可抵扣￥" + F.getFormatPrice(vo.deductFee) + "现金");
            }
        }

        // scoreRulePosi is the preselected index, counted in this list with the no-score entry at
        // 0.
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext(), cartBean.scoreRulePosi, items);
        dialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
            @Override
            public void onSelect(int which, String item) {
                int leftScore = getUserLeftScore();
                ScoreRuleVo vo = result.get(which);
                int scoreRuleId = result.get(which).scoreRuleId;

                // A rule needs at least its score in remaining points, so 150 left against a
                // 200-point rule is refused and the remaining count is shown. Index 0 skips this
                // check.
                if (which != 0 && leftScore < vo.score) {
                    showToast("您的积分还剩:" + leftScore);
                    return;
                }

                // The line total is unit price times buyCnt, so a price of 12.5 and 2 items give
                // 25. A total of 0 closes the dialog.
                double total = DateUtil.isDouble(cartBean.price) * cartBean.buyCnt;
                if (total == 0) {
                    showToast("请输入商品数量");
                    dialog.dismiss();
                    return;
                }

                // A rule cannot deduct more than the line total: with a total of 25, a deductFee
                // of 30 is refused and nothing changes.
                if (total < DateUtil.isDouble(vo.deductFee)) {
                    showToast("商品价格暂时无法抵扣");
                    return;
                }

                // Bean fields, the label and deductFee are updated only after every check passes,
                // and then the fragment recomputes.
                cartBean.scoreRulePosi = which;
                cartBean.scoreRuleId = scoreRuleId;
                cartBean.fullScore = vo.score;
                tv_score_rule.setText(items.get(which));

                deductFee = DateUtil.isDouble(vo.deductFee);
                computePriceOrScore();
            }
        });
        dialog.show();
    }

    public void setEditNum() {
        tv_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher runs on every text change, including the setText calls made by
                    // this class.
                    int res = DateUtil.isInteger(s.toString());
                    // Typed values of zero or below, or text that parses to that, become 1. Typed
                    // values above the inventory are stored and shown as the inventory.
                    res = res <= 0 ? 1 : res;
                    if (res > cartBean.inventory) {
                        showToast("数量已超过最大库存：" + cartBean.inventory);
                        res = cartBean.inventory;
                        // This equality check stops endless re-entry. Setting the clamped text
                        // fires the watcher again, which then finds the text already equal and
                        // simply stores it. With inventory 5 and 8 typed, a toast appears, the
                        // text becomes 5 and buyCnt becomes 5.
                        if (!s.toString().equals("" + res)) {
                            tv_num.setText("" + res);
                        }
                    }
                    cartBean.buyCnt = res;
                    computePriceOrScore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plus button stops at the inventory, so with 5 in stock a count of 5 stays 5.
                if ((cartBean.buyCnt + 1) > cartBean.inventory) {
                    showToast("数量已超过最大库存：" + cartBean.inventory);
                    return;
                }
                cartBean.buyCnt = cartBean.buyCnt + 1;
                // This setText also fires the text watcher, which stores the same count and
                // recomputes as well.
                tv_num.setText("" + cartBean.buyCnt);
                computePriceOrScore();
            }
        });

        cart_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minus button never lowers the count below 1.
                if (cartBean.buyCnt - 1 < 1) {
                    showToast("不能再少啦");
                    return;
                }
                cartBean.buyCnt = cartBean.buyCnt - 1;
                tv_num.setText("" + cartBean.buyCnt);
                computePriceOrScore();
            }
        });


    }
}
