/*
 * Renders one shop's group in the shopping cart: a shop-level check toggle, the shop name, and a
 * RecyclerView with one row per cart item. setData must run first, because it supplies the
 * fragment and CartShopVO that the handlers use, and setAppointer must supply the object that
 * sends the add, reduce, update and delete cart requests. Row clicks go to onItemClick, which
 * dispatches to the quantity, delete, sku-change and detail-page paths. On a successful response
 * the CartGoodVO is updated in place, its row is re-bound, and signed price and count deltas are
 * sent to the fragment through updateAllPrice.
 */
package com.telvivo.djlx.drive.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CartGoodVO;
import com.telvivo.djlx.drive.model.bean.CartShopVO;
import com.telvivo.djlx.drive.model.bean.SkuPropertieVO;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.activity.DialogGoodsNumActivity;
import com.telvivo.djlx.drive.ui.dialog.GoodsModelNumDialog;
import com.telvivo.djlx.drive.ui.mall.NaviShopCartAppointer;
import com.telvivo.djlx.drive.ui.mall.NaviShopCartFragment;
import com.telvivo.djlx.drive.utils.sku.SkuMain;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemCartGoodView extends FrameLayout {

    private TextView cart_item_check;
    private TextView cart_item_name;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Assigned together with mCartShopVO in setData, so handlers that return early when
     * mCartShopVO is null also avoid using a null fragment.
     */
    private NaviShopCartFragment mFragment;
    private CartShopVO mCartShopVO;

    public void setAppointer(NaviShopCartAppointer appointer) {
        this.appointer = appointer;
    }

    /**
     * Sends the cart network requests for quantity changes, deletes and sku changes; it must be
     * set before any of those row actions run.
     */
    private NaviShopCartAppointer appointer;
    /**
     * Maps sku id to the CartGoodVO of a bound or clicked row. It is filled in bind and
     * onItemClick, emptied in setData and trimmed in respDelcart, so updateCartSku can only merge
     * into rows that have been bound since the last setData.
     */
    private Map<Integer, CartGoodVO> mCartGoodSkuMap = new HashMap<>();

    public ItemCartGoodView(Context context) {
        this(context, null);
    }

    public ItemCartGoodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCartGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.store_widget_cart_shop_list, this);
        initView(view);
    }

    public void initView(View view) {
        mRecyclerView = Views.find(view, R.id.fixview_recyclerview);
        initTypeAdapter();
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mBaseAdapter);

        cart_item_check = Views.find(view, R.id.cart_item_check);
        cart_item_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartShopVO == null) return;

                //更新店铺所有选状态 和统计
                mCartShopVO.computePrice();
                cart_item_check.setSelected(!mCartShopVO.isCheck);
                mCartShopVO.isCheck = cart_item_check.isSelected();
                updateCheckSubAll();
                if (!mCartShopVO.isCheck) {
                    // Unchecking a shop clears the fragment's select-all state, but checking one
                    // does not set it, because other shops may still be unchecked.
                    mFragment.setSelectAllStatus(false);
                }
            }
        });
        cart_item_name = Views.find(view, R.id.cart_item_name);
        cart_item_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartShopVO == null) return;
                // Tapping the shop name opens the partner page for the shop's goodsCreatorId.
                AppPageDispatch.beginPartnerCity2Activity(getContext(), mCartShopVO.goodsCreatorId);
            }
        });

    }

    public void initTypeAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                // Every position gets its own view type, so RecyclerView only reuses a holder for
                // the same position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int spacing = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                // Rows are laid out with no extra offsets between them.
                outRect.set(0, 0, 0, 0);
            }


            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(ItemCartGoodView.this.getContext()).inflate(R.layout.store_item_cart_good_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder viewHolder, Object item) {
                                if (!(item instanceof CartGoodVO)) {
                                    return;
                                }
                                CartGoodVO cv = (CartGoodVO) item;
                                // An image lookup that returns null shows an empty URL instead of
                                // failing.
                                UploadFileVo fv = UpdateFileMgr.getSingleUrl(cv.indexImage);
                                viewHolder.setNetImage(R.id.cart_item_image, fv == null ? "" : fv.url);
                                viewHolder.setText(R.id.cart_item_name, cv.name);

                                if (!TextUtils.isEmpty(cv.skuJson)) {
                                    Type type = new TypeToken<List<SkuPropertieVO>>() {
                                    }.getType();
                                    // The sku properties are joined for display. For example,
                                    // values "Red" and "XL" build "Red;XL;", the trailing
                                    // separator is cut to give "Red;XL", and that becomes "Red |
                                    // XL".
                                    List<SkuPropertieVO> skuPorpertieList = Gsons.get().fromJson(cv.skuJson, type);
                                    String text = "";
                                    for (SkuPropertieVO vo : skuPorpertieList) {
                                        text += vo.value + ";";
                                    }
                                    if (text.length() > 0) {
                                        text = text.substring(0, text.length() - 1).replaceAll(";", " | ");
                                    }
                                    ((TextView) viewHolder.getView(R.id.tv_type)).setText(text);
                                    viewHolder.getView(R.id.tv_type).setVisibility(VISIBLE);
                                } else {
                                    // INVISIBLE keeps the spec line's space, so rows with and
                                    // without a spec keep the same height.
                                    viewHolder.getView(R.id.tv_type).setVisibility(INVISIBLE);
                                }

                                viewHolder.setText(R.id.cart_item_price, "￥" + cv.price);
                                viewHolder.setText(R.id.cart_item_number, cv.buyCnt + "");

                                TextView check = ((TextView) viewHolder.getView(R.id.cart_item_check));
                                check.setSelected(cv.isCheck);

                                // Stores the row position for later calls that lack a holder, such
                                // as notifyItemChanged in respUpcart and the delete paths. It can
                                // be NO_POSITION, which respDelcart checks for.
                                cv.position = viewHolder.getAdapterPosition();
                                mCartGoodSkuMap.put(cv.skuId, cv);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Position and map entry are refreshed from the clicked row, so
                                // the action uses the current adapter position rather than the one
                                // stored at bind time.
                                CartGoodVO cge = (CartGoodVO) getData(position);
                                cge.position = position;

                                mCartGoodSkuMap.put(cge.skuId, cge);

                                TextView cart_item_check = (TextView) holder.getView(R.id.cart_item_check);
                                TextView cart_item_number = (TextView) holder.getView(R.id.cart_item_number);
                                if (view.getId() == R.id.tv_type) {//商品规格切换
                                    if (TextUtils.isEmpty(cge.skuJson)) {
                                        return;
                                    }
                                    respSkudetail(cge);
                                } else if (view.getId() == R.id.cart_item_check) {//勾商品
                                    boolean isCheck = !cge.isCheck;
                                    cart_item_check.setSelected(isCheck);
                                    cge.isCheck = isCheck;
                                    // The whole line total is added or removed. For example,
                                    // buyCnt 3 at price 12.5 sends +37.5 and +3 when checking, and
                                    // -37.5 and -3 when unchecking.
                                    updateItemPrice(cge.isCheck, cge.buyCnt * cge.price, cge.buyCnt);
                                } else if (view.getId() == R.id.cart_item_delete) {//删除购物车
                                    showDeleteDialog(position, cge);
                                } else if (view.getId() == R.id.cart_item_less) {//减商品数量
                                    reduceGoodsCartNum(cge);
                                } else if (view.getId() == R.id.cart_item_number) {//设置商品数量
                                    showNumDialogAct(cge);
                                } else if (view.getId() == R.id.cart_item_plus) {//加商品数量
                                    addGoodsCartNum(cge);
                                } else if (view.getId() == R.id.cart_item_image || view.getId() == R.id.cart_item_name) {
                                    AppPageDispatch.beginGoodDetailActivity(ItemCartGoodView.this.getContext(), cge.goodsId);
                                }
                            }
                        });
                // Only these child views forward clicks to onItemClick; each id matches one branch
                // there.
                viewHolder.setItemChildViewClickListener(
                        R.id.cart_item_image
                        , R.id.cart_item_name
                        , R.id.cart_item_check
                        , R.id.tv_type,
                        R.id.cart_item_delete,
                        R.id.cart_item_less,
                        R.id.cart_item_number,
                        R.id.cart_item_plus
                );
                return viewHolder;
            }
        };
    }


    /**
     * 增加 购物车商品数量
     *
     * @param bean
     */
    public void addGoodsCartNum(CartGoodVO bean) {

        // The inventory is checked before any request is sent. For example, buyCnt 5 with
        // inventory 5 gives num 6, so a toast is shown and nothing is sent.
        int num = bean.buyCnt + 1;
        if (num > bean.inventory) {
            mFragment.showToast("数量已超过最大库存：" + bean.inventory);
            return;
        }
        appointer.user_addGoodsCart(bean, num, new OnResponseCallback() {
            @Override
            public void onResponse(Object... objs) {
                if (bean.isCheck) {
                    // The delta must be computed before buyCnt is overwritten on the next line, or
                    // num - buyCnt would be 0 and the totals would not move.
                    updateNumPrice(num - bean.buyCnt, bean.price);
                }
                bean.buyCnt = num;
                respUpcart(bean, bean.skuId);
            }
        });
    }


    /**
     * 减少 购物车商品数量
     *
     * @param bean
     */
    public void reduceGoodsCartNum(CartGoodVO bean) {
        int num = bean.buyCnt - 1;
        // Going from 1 to 0 is not sent as a reduce request; it opens the delete confirmation
        // instead.
        if (num <= 0) {
            showDeleteDialog(bean.position, bean);
            return;
        }
        appointer.user_reduceGoodsCart(bean, num, new OnResponseCallback() {
            @Override
            public void onResponse(Object... objs) {
                if (bean.isCheck) {
                    // The delta here is negative, for example 3 to 2 gives -1 times the price, and
                    // it must be read before buyCnt is reassigned.
                    updateNumPrice(num - bean.buyCnt, bean.price);
                }
                bean.buyCnt = num;
                respUpcart(bean, bean.skuId);
            }
        });
    }


    /**
     * 删除 购物车商品规格
     *
     * @param bean
     */
    public void deleteGoodsCart(int position, final CartGoodVO bean) {
        // The cart entry id is sent as a string. The row is only removed locally after the server
        // responds.
        appointer.del_cart(bean.goodsCartId + "", new OnResponseCallback() {
            @Override
            public void onResponse(Object... objs) {
                respDelcart(position, bean);
            }
        });

    }


    /**
     * 修改购物车 商品规格
     */
    private void updateCartSku(final CartGoodVO cgv, SkuVO sku) {
        // Choosing the sku the row already has does nothing.
        if (cgv.skuId == sku.id) {
            return;
        }
        CartGoodVO bean = mCartGoodSkuMap.get(sku.id);
        if (bean == null) {//同一个商品不同规格
            // When no bound row holds the chosen sku, a new entry is added with the same count,
            // then the old entry is deleted. The list is not patched locally.
            appointer.user_addGoodsCart(cgv.goodsId, cgv.buyCnt, sku.id, new OnResponseCallback() {
                @Override
                public void onResponse(Object... objs) {
                    //删除旧规格
                    appointer.del_cart(cgv.goodsCartId, new OnResponseCallback() {
                        @Override
                        public void onResponse(Object... objs) {
                            // After both requests succeed, the fragment reloads the whole cart
                            // after 500 ms.
                            mRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mFragment.loadData();
                                }
                            }, 500);

                        }
                    });
                }
            });
            return;
        }
        //累加更新 购物车数量
        final int num = bean.buyCnt + cgv.buyCnt;
        appointer.user_addGoodsCart(bean, num, new OnResponseCallback() {
            @Override
            public void onResponse(Object... objs) {
                if (bean.isCheck) {
                    updateNumPrice(num - bean.buyCnt, bean.price);
                }
                bean.buyCnt = num;
                respUpcart(bean, bean.skuId);
                // Removing the source row goes through respDelcart, which subtracts the source's
                // own amount if it was checked, so the totals stay balanced.
                deleteGoodsCart(cgv.position, cgv);
            }
        });
    }


    /**
     * 更新商品价格
     *
     * @param totalPrice
     */
    private void updateItemPrice(boolean isCheck, double totalPrice, int count) {
        if (mCartShopVO == null) return;

        //更新店铺所有选状态 和统计
        mCartShopVO.computePrice();

        // Unchecking any item clears the fragment's select-all state and also unticks the shop
        // toggle. Checking an item ticks the shop only when isCheckAll reports that every item is
        // checked.
        if (!isCheck) {
            mFragment.setSelectAllStatus(false);
        }
        if (!isCheck && mCartShopVO.isCheck) {
            mCartShopVO.isCheck = false;
            cart_item_check.setSelected(mCartShopVO.isCheck);
        }
        if (isCheck && mCartShopVO.isCheckAll()) {
            mCartShopVO.isCheck = true;
            cart_item_check.setSelected(mCartShopVO.isCheck);
        }
        // The signed amounts let the fragment add or subtract without knowing the previous state.
        mFragment.updateAllPrice((isCheck ? totalPrice : (0 - totalPrice)), (isCheck ? count : (0 - count)));
    }


    /**
     * 更新商品价格
     *
     * @param count
     * @param price
     */
    private void updateNumPrice(int count, double price) {
        // count may be negative. For example, -2 at price 10.0 sends -20.0 and -2.
        mFragment.updateAllPrice((count * price), count);
    }


    public BaseAdapter getBaseTypeAdapter() {
        return mBaseAdapter;
    }


    public void setData(NaviShopCartFragment fragment, CartShopVO cartShopVO) {
        mFragment = fragment;
        mCartShopVO = cartShopVO;
        //更新店铺所有选状态 和统计
        cartShopVO.computePrice();
        // The view may be handed a different shop, so old sku entries are dropped before the new
        // rows are bound.
        mCartGoodSkuMap.clear();
        cart_item_check.setSelected(cartShopVO.isCheck);
        cart_item_name.setText(cartShopVO.companyName);
        mBaseAdapter.setData(cartShopVO.goodsCartInfoList);
    }


    public void updateCheckSubAll() {
        if (mCartShopVO == null) {
            return;
        }
        if (mCartShopVO.goodsCartInfoList == null) {
            return;
        }


        // Copies the shop's check state to every item, then sends the fragment only the difference
        // between the old and new shop totals.
        boolean isCheck = mCartShopVO.isCheck;
        //更新店铺所有商品选状态 和统计
        mCartShopVO.setCheckAll(isCheck);
        // This snapshot is taken before computePrice runs again. For example, 30.0 and 2 before,
        // then 80.0 and 5 after checking everything, sends +50.0 and +3.
        double tp = mCartShopVO.priceSub;
        int count = mCartShopVO.numSub;

        mCartShopVO.computePrice();


        double totalPrice = mCartShopVO.priceSub;
        int totalCount = mCartShopVO.numSub;

        mFragment.updateAllPrice((totalPrice - tp), (totalCount - count));

        // Re-binds every row so each item's check mark shows the new shop-wide state.
        mBaseAdapter.notifyDataSetChanged();

    }

    /**
     * 响应更新购物车 商品数量
     *
     * @param cge
     */
    public void respUpcart(CartGoodVO cge, final int skuId) {
        // Re-binds the row to show the new buyCnt, then refreshes the shop totals.
        mBaseAdapter.notifyItemChanged(cge.position);
        mCartShopVO.computePrice();
    }

    public void showDeleteDialog(final int position, final CartGoodVO bean) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                // The title is set in onShow because the dialog's views are only available once it
                // is showing.
                tv_title.setText("是否确认删除商品！");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int pos) {
                // Only the OK button deletes; any other button just closes the dialog without a
                // request.
                if (view.getId() == R.id.ok_btn) {
                    deleteGoodsCart(position, bean);
                }
            }
        });
        dialog.show(mFragment.getChildFragmentManager(), null);
    }

    /**
     * 响应 删除某一项购物车商品规格
     *
     * @param position
     * @param cge
     */
    public void respDelcart(int position, CartGoodVO cge) {
        // NO_POSITION comes from getAdapterPosition. The row is no longer laid out,
        // so nothing is removed.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The map entry and the row are removed, and a checked item's full line total is
        // subtracted.
        mCartGoodSkuMap.remove(cge.skuId);
        mBaseAdapter.removeData(position);
        if (cge.isCheck) {
            updateNumPrice(0 - cge.buyCnt, cge.price);
        }
        // When the shop has no items left, the fragment is told which shop position to remove.
        if (mCartShopVO != null && (mCartShopVO.goodsCartInfoList == null || mCartShopVO.goodsCartInfoList.size() == 0)) {
            mFragment.respDelcart(mCartShopVO.position);
        }
    }

    /**
     * The sku picker inside the most recent spec dialog. It is assigned in onShow and read again
     * when submit is pressed.
     */
    ItemSkuMultiModelNumView itemSkuView;

    /**
     * 商品规格改变 dialog
     */
    public void showModelDialog(final CartGoodVO bean, final SkuMain skuMain) {
        GoodsModelNumDialog dialog = new GoodsModelNumDialog();
        dialog.show(mFragment.getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                itemSkuView = (ItemSkuMultiModelNumView) Views.find((Dialog) dialog, R.id.igmnv_view);
                // The picker gets the current image, price, inventory and count, and the quantity
                // editor is hidden because this dialog only changes the spec.
                itemSkuView.fragment = mFragment;
                itemSkuView.setShowEditNum(false);
                UploadFileVo fv = UpdateFileMgr.getSingleUrl(bean.indexImage);
                String iamge = fv == null ? "" : fv.url;
                itemSkuView.initPicPriceNum(iamge, bean.price, bean.inventory);
                itemSkuView.allNum = bean.buyCnt;
                itemSkuView.cart_item_number.setText(bean.buyCnt + "");
                // skuId 0 starts the picker with no preselected sku.
                itemSkuView.mSkuVO = bean.skuId == 0 ? null : new SkuVO(bean);
                itemSkuView.setSkuMain(skuMain);
                itemSkuView.setDialog(dialog);

            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int posi) {

                if (view.getId() == R.id.tv_submit) {
                    // On submit, the sku selected in the picker is passed to updateCartSku.
                    SkuVO sku = itemSkuView.mSkuVO;
                    updateCartSku(bean, sku);
                }
            }
        });

    }

    public void respSkudetail(CartGoodVO cge) {
        // Builds the sku selection model from the item's skuList before the dialog opens.
        SkuMain skuMain = new SkuMain(SkuMain.getGuideList(cge.skuList), cge.skuList);
        showModelDialog(cge, skuMain);
    }


    /**
     * 接收设置数量
     */
    public void showNumDialogAct(final CartGoodVO bean) {
        AppPageDispatch.beginDialogGoodsNumActivity(getContext(), bean.buyCnt, bean
                , new DialogGoodsNumActivity.GoodNumDialogListener() {
                    @Override
                    public void setGoodNum(final int num, final BaseModel item) {
                        // A count above inventory shows a toast; nothing is sent and the keyboard
                        // is left as is.
                        if (num > bean.inventory) {
                            mFragment.showToast("数量已超过最大库存：" + bean.inventory);
                            return;
                        }
                        appointer.user_updateGoodsCart(bean, num, new OnResponseCallback() {
                            @Override
                            public void onResponse(Object... objs) {
                                if (bean.isCheck) {
                                    updateNumPrice(num - bean.buyCnt, bean.price);
                                }
                                bean.buyCnt = num;
                                respUpcart(bean, bean.skuId);
                            }
                        });
                        // The keyboard is hidden 300 ms after the request is sent, without waiting
                        // for the response.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFragment.hideSoftKeyboard();
                            }
                        }, 300);
                    }
                });
    }

}
