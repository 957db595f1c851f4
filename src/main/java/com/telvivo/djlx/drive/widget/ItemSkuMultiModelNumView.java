/*
 * A goods spec picker panel that shows image, price and stock, lists attribute choices through
 * GoodsAttrsAdapter, and tracks the matching SKU and a quantity. setSkuMain supplies the SkuMain
 * behind the panel, and setData then builds the attribute adapter. The adapter's select and
 * uncheck callbacks set mSkuVO from the chosen names and call updateSkuInfo, which refreshes the
 * labels and image. The quantity is kept in allNum and in cart_item_number; setNumEditText keeps
 * it at least 1 and no more than the chosen SKU's stock. The fragment must be set before any
 * quantity change that shows a toast, and the dialog must be set before close is tapped.
 */
package com.telvivo.djlx.drive.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GuideVO;
import com.telvivo.djlx.drive.model.bean.SkuPropertieVO;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.activity.DialogGoodsNumActivity;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.utils.sku.BaseSkuModel;
import com.telvivo.djlx.drive.utils.sku.SkuMain;
import com.telvivo.djlx.drive.widget.skuselect.GoodsAttrsAdapter;
import com.telvivo.djlx.drive.widget.skuselect.GoodsAttrsBean;
import com.telvivo.djlx.drive.widget.skuselect.SKUInterface;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ItemSkuMultiModelNumView extends FrameLayout {

    private ImageView img_pic;
    private TextView tv_price;
    private RecyclerView rv_sku;
    private View rl_num_edit;
    private LinearLayout ll_add_property;

    public TextView tv_stock;
    public TextView cart_item_less;
    public TextView cart_item_plus;
    public EditText cart_item_number;

    private LinearLayout ll_cimg_five;
    private LinearLayout ll_content;
    private ArrayList<String> mPicList;
    public TextView tv_commentNum;
    public TextView tv_guide_property;
    public TextView tv_rob_num;

    /**
     * The SKU for the current choices, or null when nothing or only part is chosen; price, stock,
     * image and the quantity limit all follow it.
     */
    public SkuVO mSkuVO;

    /**
     * Fallback image, price and stock shown whenever no SKU is chosen; set only by
     * initPicPriceNum.
     */
    private double priceInit;
    private String urlInit;
    private int sumInit;
    /**
     * Chosen quantity, starting at 1; kept in step with cart_item_number by setNumEditText and the
     * text watcher.
     */
    public int allNum = 1;
    public DriveBaseFragment fragment;
    private DialogInterface dialog;
    private View.OnClickListener mOnClickListener;
    private SkuMain skuMain;
    private GoodsAttrsAdapter mAdapter;


    public DialogInterface getDialog() {
        return dialog;
    }

    public void setDialog(DialogInterface dialog) {
        this.dialog = dialog;
    }

    public SkuMain getSkuMain() {
        return skuMain;
    }

    /**
     * A null argument is ignored. Otherwise the model is stored and the attribute list is rebuilt
     * from its guide list.
     */
    public void setSkuMain(SkuMain skuMain) {
        if (skuMain == null) {
            return;
        }
        this.skuMain = skuMain;
        setData(skuMain.mGuideList);
    }

    public ItemSkuMultiModelNumView(Context context) {
        this(context, null);
    }

    public ItemSkuMultiModelNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSkuMultiModelNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.store_widget_item_skumulti_num_view, this);
        initView(view);
    }

    public void initView(View view) {
        img_pic = Views.find(view, R.id.img_pic);
        tv_price = Views.find(view, R.id.tv_price);
        rv_sku = Views.find(view, R.id.rv_sku);
        rl_num_edit = Views.find(view, R.id.rl_num_edit);
        tv_stock = Views.find(view, R.id.tv_stock);
        tv_guide_property = Views.find(view, R.id.tv_guide_property);

        Views.find(view, R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cart_item_number = Views.find(view, R.id.cart_item_number);
        cart_item_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Clearing the field puts 1 back through setNumEditText, which writes "1" and so runs
            // this watcher again. Any other text is converted with DateUtil.isInteger and stored
            // in allNum without the stock limit; the limit is applied again only on the next plus,
            // minus or setNumEditText call.
            @Override
            public void afterTextChanged(Editable s) {
                String text = cart_item_number.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    setNumEditText(1);
                } else {
                    int value = DateUtil.isInteger(text);
                    allNum = value;
                }
            }
        });

        cart_item_less = Views.find(view, R.id.cart_item_less);
        cart_item_less.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Minus stops at 1: from 1 it would reach 0, so only a toast is shown and the
                // number stays the same.
                int num = allNum - 1;
                if (num <= 0) {
                    fragment.showToast("受不了了，不能再少了");
                } else {
                    setNumEditText(num);
                }
            }
        });

        cart_item_plus = Views.find(view, R.id.cart_item_plus);
        cart_item_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus adds one first and then lets setNumEditText apply the limit; with stock 3
                // and allNum 3 it becomes 4, shows a toast and drops back to 3.
                allNum++;
                setNumEditText(allNum);
            }
        });


        // At this point there is no SKU and the fallbacks are empty, so initPicPriceNum returns at
        // once on the null image, the prompt label is set and the field shows 1.
        updateSkuInfo();
        initRvSku();

    }

    private void initRvSku() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_sku.setLayoutManager(layoutManager);
        rv_sku.setFocusable(false);
    }

    /**
     * Builds a new adapter on each call from SkuMain's attributes and stock entries plus the
     * current SKU. Selecting joins the chosen names with commas and drops the last comma, e.g.
     * ["Red","L"] gives "Red,L", then looks that key up in skuMain. Unchecking clears the SKU.
     * Both paths refresh the panel through updateSkuInfo, which also applies the new stock limit
     * to the quantity.
     */
    private void setRvSkuData() {
        List<GoodsAttrsBean.AttributesBean> attritubes = skuMain.getAttributes();
        List<GoodsAttrsBean.StockGoodsBean> stockGoods = skuMain.getStockGoods();

        mAdapter = new GoodsAttrsAdapter(getContext(), mSkuVO, attritubes, stockGoods);
        mAdapter.setSKUInterface(new SKUInterface() {
            @Override
            public void selectedAttribute(String[] titleArray) {
                //去寻找StockGoods
                StringBuilder builder = new StringBuilder();
                for (String name : titleArray) {
                    builder.append(name + ",");
                }
                String skuProperties = builder.deleteCharAt(builder.length() - 1).toString();
                mSkuVO = skuMain.getSkuByValues(skuProperties);
                updateSkuInfo();
            }

            @Override
            public void uncheckAttribute(String[] titleArray) {
                mSkuVO = null;
                updateSkuInfo();
            }
        });
        rv_sku.setAdapter(mAdapter);

    }

    public void setShowEditNum(boolean isShowEdit) {
        rl_num_edit.setVisibility(isShowEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps an already chosen SKU only if its property count equals the number of guide groups,
     * and then shows its stock, price and chosen values; otherwise the SKU is cleared. Properties
     * come from propertList, or are parsed from the SKU when that list is null. The adapter is
     * rebuilt in every case, so skuMain must already be set.
     */
    public void setData(List<GuideVO> valuesList) {
        if (mSkuVO != null) {
            List<SkuPropertieVO> skuPropertiesVOList = mSkuVO.propertList;
            if (skuPropertiesVOList == null) {
                skuPropertiesVOList = mSkuVO.getPropertStrToList();
            }
            if (skuPropertiesVOList.size() == valuesList.size()) {
                tv_stock.setText("库存：" + mSkuVO.goodNum + "件");
                tv_price.setText("价格：" + String.format("￥%.2f", mSkuVO.goodPrice));
                String textProperty = "";
                for (SkuPropertieVO vo : skuPropertiesVOList) {
                    textProperty += getRealValueName(vo.id, vo.value) +"; ";
                }
                tv_guide_property.setText("已选：" + textProperty);
            } else {
                mSkuVO = null;
            }
        }
        setRvSkuData();
    }

    /**
     * Cuts as many trailing characters as the id has digits, treating a stored value as a name
     * followed by its id; e.g. id 12 and "Red12" give "Red". A value shorter than that digit count
     * makes substring throw.
     */
    public String getRealValueName(int realId, String value) {
        String idStr = "" + realId;
        return value.substring(0, value.length() - idStr.length());
    }

    /**
     * A null or empty image skips the whole call, so the labels and stored fallbacks stay as they
     * were.
     */
    public void initPicPriceNum(String image, double price, int stock) {
        if (TextUtils.isEmpty(image)) return;
        urlInit = image;
        priceInit = price;
        sumInit = stock;
        setImageUrl(image);
        tv_price.setText("价格：" + String.format("￥%.2f", price));
        tv_stock.setText("库存：" + sumInit + "件");
    }

    public void setImageUrl(String url) {
        ImageDisplayUtil.displayImage(url, img_pic);
    }

    /**
     * With no SKU it shows the fallbacks and the prompt. With a SKU it shows its stock, price and
     * property names with the id suffix cut off, and changes the image only when UpdateFileMgr
     * resolves one from the SKU's image field. In both cases it ends by re-applying allNum, so the
     * quantity is checked against the new stock.
     */
    public void updateSkuInfo() {
        if (mSkuVO == null) {
            initPicPriceNum(urlInit, priceInit, sumInit);
            tv_guide_property.setText("请选择：");
        } else {
            tv_stock.setText("库存：" + mSkuVO.goodNum + "件");
            tv_price.setText("价格：" + String.format("￥%.2f", mSkuVO.goodPrice));

            String textProperty = "";
            for (SkuPropertieVO vo : mSkuVO.propertList) {
                textProperty += getRealValueName(vo.id, vo.value) + "; ";
            }
            tv_guide_property.setText("已选：" + textProperty);

            UploadFileVo fileVo = UpdateFileMgr.getSingleUrl( mSkuVO.image);
            if (fileVo != null) {
                setImageUrl(fileVo.url);
            }
        }
        setNumEditText(allNum);
    }

    /**
     * The stock and price labels are chosen from the current mSkuVO before it is replaced. With a
     * model, it scans skuMain.mSkuList for the SKU with the same id, makes it current, and shows
     * its property values parsed from its properties JSON, without cutting off the id suffix. If
     * no id matches, the old SKU and the caller's text stay. A null model clears the SKU.
     */
    public void setGuideProperty(String textProperty, BaseSkuModel baseSkuModel) {
        if (mSkuVO == null) {
            initPicPriceNum(urlInit, priceInit, sumInit);
        } else {
            tv_stock.setText("库存：" + baseSkuModel.getStock() + "件");
            tv_price.setText("价格：" + String.format("￥%.2f", baseSkuModel.getPrice()));
        }
        tv_guide_property.setText(textProperty);
        if (baseSkuModel != null) {
            for (SkuVO vo : skuMain.mSkuList) {
                if (vo.id == baseSkuModel.getId()) {
                    mSkuVO = vo;
                    Type type = new TypeToken<List<SkuPropertieVO>>() {
                    }.getType();
                    List<SkuPropertieVO> list = Gsons.get().<List<SkuPropertieVO>>fromJson(vo.properties, type);
                    String textPropertySelect = "";
                    for (SkuPropertieVO skuPropertiesVO : list) {
                        textPropertySelect += skuPropertiesVO.value + "; ";
                    }
                    tv_guide_property.setText("已选：" + textPropertySelect);
                    break;
                }
            }
        } else {
            mSkuVO = null;
        }

    }

    /**
     * Opens the quantity dialog screen with the current count. A number above the chosen SKU's
     * stock is refused with a toast; otherwise it is stored and written to the field, whose
     * watcher then reads it again.
     */
    public void showNumDialogAct() {
        AppPageDispatch.beginDialogGoodsNumActivity(getContext(), allNum, null, new DialogGoodsNumActivity.GoodNumDialogListener() {
            @Override
            public void setGoodNum(int num, BaseModel comeData) {
                if (mSkuVO != null && mSkuVO.goodNum < num) {
                    fragment.showToast("数量已超过最大库存：" + mSkuVO.goodNum);
                } else {
                    allNum = num;
                    cart_item_number.setText("" + num);
                }
            }
        });
    }

    /**
     * Values of 0 or less become 1, and values above the chosen SKU's stock become that stock,
     * each with a toast; e.g. stock 5 and num 8 give 5. Writing the field runs the watcher, which
     * reads the same value back into allNum.
     */
    public void setNumEditText(int num) {
        if (num <= 0) {
            allNum = 1;
            fragment.showToast("商品数量至少为1");
        } else if (mSkuVO != null && mSkuVO.goodNum < num) {
            fragment.showToast("数量已超过最大库存：" + mSkuVO.goodNum);
            allNum = mSkuVO.goodNum;
        } else {
            allNum = num;
        }
        cart_item_number.setText("" + allNum);
    }
}
