/*
 * Shows one shop's cart entries in a vertical RecyclerView, with the shop name and a clear control
 * above the list. setData binds the owning fragment and a CartShopVO, fills the adapter and
 * rebuilds a skuId-keyed lookup of the entries. Quantity changes, sku merges and deletions go
 * through the appointer with callbacks. On response, each callback updates the entry's buyCnt,
 * sends any price and count difference to the fragment's totals when the entry is checked, and
 * refreshes the row. setAppointer and setData must run before any of these actions, because
 * appointer, mFragment and mCartShopVO are dereferenced without checks.
 */
package com.telvivo.djlx.drive.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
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
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CartGoodVO;
import com.telvivo.djlx.drive.model.bean.CartShopVO;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.activity.DialogGoodsNumActivity;
import com.telvivo.djlx.drive.ui.dialog.GoodsModelNumDialog;
import com.telvivo.djlx.drive.ui.mall.NaviShopCartAppointer;
import com.telvivo.djlx.drive.ui.mall.NaviShopCartFragment;
import com.telvivo.djlx.drive.utils.sku.SkuMain;

import java.util.HashMap;
import java.util.Map;

public class ItemCartGoodInvalidView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private TextView cart_item_check, cart_item_name;
    private View cart_item_clear;
    private BaseAdapter mBaseAdapter;
    private CartShopVO mCartShopVO;
    private NaviShopCartFragment mFragment;
    /**
     * Maps skuId to the shop's cart entry. It is rebuilt in setData and pruned in respDelcart, and
     * updateCartSku uses it to find an existing entry to merge into. If two entries share a skuId,
     * the later one in the list wins.
     */
    private Map<Integer, CartGoodVO> mCartGoodSkuMap = new HashMap<>();
	private NaviShopCartAppointer appointer;
	/**
	 * The appointer is supplied separately from setData, and every network action here calls it
	 * directly, so it must be set first.
	 */
	public void  setAppointer(NaviShopCartAppointer appointer){
		this.appointer=appointer;
	}

    /**
     * The other two constructors delegate here, so the layout is inflated into this view and its
     * children are wired once per instance.
     */
    public ItemCartGoodInvalidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.store_widget_cart_shop_invalid_list, this);
        initView(view);
    }

    public ItemCartGoodInvalidView(Context context) {
        this(context, null);
    }

    public ItemCartGoodInvalidView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView(View view) {
        mRecyclerView = Views.find(view, R.id.fixview_recyclerview);
        initTypeAdapter();
        // initTypeAdapter must run before this line, because the item decoration is taken from
        // mBaseAdapter.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mBaseAdapter);

        cart_item_check = Views.find(view, R.id.cart_item_check);
        cart_item_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartShopVO == null)
                    return;
            }
        });
        cart_item_name = Views.find(view, R.id.cart_item_name);
        cart_item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartShopVO == null)
                    return;
            }
        });
        cart_item_clear = Views.find(view, R.id.cart_item_clear);
    }

    public void initTypeAdapter() {
        // Each row inflates the invalid-item layout. The bind callback skips any item that is not
        // a CartGoodVO.
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int top = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                // All offsets are set to zero, so rows are laid out with no spacing.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Every position reports its own view type, so RecyclerView does not share holders
                // between positions.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.store_item_cart_good_invalid_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object obj) {
                        if (!(obj instanceof CartGoodVO))
                            return;
                        CartGoodVO bean = (CartGoodVO) obj;
                        // The image URL is resolved from indexImage. A null result falls back to
                        // an empty string rather than passing null to the image loader.
                        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(bean.indexImage);
                        holder.setNetImage(R.id.cart_item_image, uploadFileVo == null ? "" : uploadFileVo.url);
                        holder.setText(R.id.cart_item_name, bean.name);
                        // The adapter position is stored on the bean, so that respUpcart can
                        // refresh this row and the delete path knows which row to remove.
                        bean.position = holder.getAdapterPosition();
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int postion) {
                        CartGoodVO bean = (CartGoodVO) getData(postion);
                        bean.position = postion;
                    }
                });
                // Registers the child views whose clicks are reported through the holder's
                // child-click listener.
                holder.setItemChildViewClickListener(R.id.cart_item_image, R.id.cart_item_name, R.id.cart_item_check, R.id.tv_type, R.id.cart_item_delete, R.id.cart_item_less, R.id.cart_item_number, R.id.cart_item_plus);
                return holder;
            }
        };
    }

    /**
     * Adds one unit if inventory allows. For example, with buyCnt 3 and inventory 3, num is 4 and
     * exceeds stock, so a toast is shown and no request is sent. With inventory 5, the request
     * asks for 4.
     */
    public void addGoodsCartNum(CartGoodVO bean) {
        final int num = bean.buyCnt + 1;

        if (num > bean.inventory) {
            mFragment.showToast("数量已超过最大库存：" + bean.inventory);
            return;
        }

	    appointer.user_addGoodsCart(bean, num, new OnResponseCallback() {
		    @Override
		    public void onResponse(Object... objects) {
			    // The difference is taken before buyCnt is overwritten. Here that is 4 - 3 = 1
			    // unit added to the totals; assigning first would give zero.
			    if (bean.isCheck)
				    updateNumPrice(num - bean.buyCnt, bean.price);
			    bean.buyCnt = num;
			    respUpcart(bean, bean.skuId);
		    }
	    });
    }

    /**
     * A count that would fall to zero or below opens the delete confirmation instead of a request.
     * For example, buyCnt 1 gives num 0.
     */
    public void reduceGoodsCartNum(CartGoodVO bean) {
        final int num = bean.buyCnt - 1;
        if (num <= 0) {
            showDeleteDialog(bean.position, bean);
            return;
        }
        appointer.user_reduceGoodsCart(bean, num, new OnResponseCallback() {
            @Override
            public void onResponse(Object... objects) {
                if (bean.isCheck)
                    updateNumPrice(num - bean.buyCnt, bean.price);
                bean.buyCnt = num;
                respUpcart(bean, bean.skuId);
            }
        });

    }

    /**
     * The cart id is sent as a string. The row is only removed locally once the response arrives.
     */
    public void deleteGoodsCart(final int position, final CartGoodVO bean) {
        appointer.del_cart(bean.goodsCartId + "", new OnResponseCallback() {
            @Override
            public void onResponse(Object... objects) {
                respDelcart(position, bean);
            }
        });
    }

    /**
     * Merges cartGood into the entry that already holds the chosen sku. Nothing happens if the sku
     * is unchanged or this shop has no entry for it. For example, a target with buyCnt 2 and a
     * cartGood with 3 gives num 5. On response the target becomes 5, the totals gain 3 times its
     * price if it is checked, and then cartGood is deleted.
     */
    private void updateCartSku(CartGoodVO cartGood, SkuVO sku) {
        if (cartGood.skuId == sku.id)
            return;
        final CartGoodVO bean = mCartGoodSkuMap.get(sku.id);
        if (bean == null)
        {
            return;
        }
        final int num = bean.buyCnt + cartGood.buyCnt;
	    appointer.user_addGoodsCart(bean, num, new OnResponseCallback() {
		    @Override
		    public void onResponse(Object... objects) {
			    if (bean.isCheck)
				    updateNumPrice(num - bean.buyCnt, bean.price);
			    bean.buyCnt = num;
			    respUpcart(bean, bean.skuId);
			    deleteGoodsCart(cartGood.position, cartGood);
		    }
	    });
    }

    /**
     * Unchecking an entry clears the fragment's select-all flag and the shop's check. Checking it
     * re-checks the shop only when every entry is checked. The totals then move by plus or minus
     * the price and count.
     */
    private void updateItemPrice(boolean isCheck, double price, int buyCnt) {
        if (mCartShopVO == null)
            return;
        mCartShopVO.computePrice();
        if (!isCheck)// 取消全选标记
            mFragment.setSelectAllStatus(false);

        if (!isCheck && mCartShopVO.isCheck) {
            mCartShopVO.isCheck = false;
            cart_item_check.setSelected(mCartShopVO.isCheck);
        }
        if (isCheck && mCartShopVO.isCheckAll()) {
            mCartShopVO.isCheck = true;
            cart_item_check.setSelected(mCartShopVO.isCheck);
        }
        mFragment.updateAllPrice(isCheck ? price : 0 - price, isCheck ? buyCnt : 0 - buyCnt);
    }

    /**
     * num may be negative. For example, -2 at price 10.5 subtracts 21.0 and 2 items from the
     * fragment's totals.
     */
    private void updateNumPrice(int num, double price) {
        mFragment.updateAllPrice(num * price, num);
    }

    public BaseAdapter getBaseTypeAdapter() {
        return mBaseAdapter;
    }

    public void setData(NaviShopCartFragment fragment, CartShopVO bean, OnClickListener onClickListener) {
        mFragment = fragment;
        mCartShopVO = bean;
        cart_item_name.setText(mCartShopVO.companyName);
        mBaseAdapter.setData(mCartShopVO.goodsCartInfoList);
        // The map is cleared before the refill so that entries from a previously bound shop do not
        // linger. Null entries are skipped.
        mCartGoodSkuMap.clear();
        if (mCartShopVO.goodsCartInfoList != null)
            for (CartGoodVO good : mCartShopVO.goodsCartInfoList)
                if (good != null)
                    mCartGoodSkuMap.put(good.skuId, good);
        cart_item_clear.setOnClickListener(onClickListener);
    }

    /**
     * Applies the shop's current check state to all its entries, then reports only the change in
     * subtotal. For example, going from 0.0 and 0 items to 30.0 and 3 items after checking all
     * sends +30.0 and +3.
     */
    public void updateCheckSubAll() {
        if (mCartShopVO == null)
            return;
        if (mCartShopVO.goodsCartInfoList == null)
            return;
        boolean preStatus = mCartShopVO.isCheck;

        mCartShopVO.setCheckAll(preStatus);
        double pricePre = mCartShopVO.priceSub;
        int numPre = mCartShopVO.numSub;
        mCartShopVO.computePrice();
        double priceCur = mCartShopVO.priceSub;
        int numCur = mCartShopVO.numSub;
        mFragment.updateAllPrice(priceCur - pricePre, numCur - numPre);
        mBaseAdapter.notifyDataSetChanged();
    }


    /**
     * Refreshes the entry's row at its stored position, then recomputes the shop subtotal.
     */
    public void respUpcart(CartGoodVO bean, int preSkuid) {
        mBaseAdapter.notifyItemChanged(bean.position);
        mCartShopVO.computePrice();
    }

    /**
     * The title is set when the dialog shows. Deletion proceeds only when the clicked view is
     * ok_btn.
     */
    public void showDeleteDialog(final int position, final CartGoodVO bean) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tvTitle = Views.find((Dialog) dialog, R.id.tv_title);
                tvTitle.setText("是否确认删除商品！");

            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                if (view.getId() == R.id.ok_btn) {
                    deleteGoodsCart(position, bean);
                }
            }
        });
        dialog.show(mFragment.getChildFragmentManager(), null);
    }

    public void respDelcart(int position, CartGoodVO bean) {
        // -1 is RecyclerView's no-position value, which getAdapterPosition returns for a detached
        // holder, so nothing is removed.
        if (position == -1)
            return;
        mCartGoodSkuMap.remove(bean.skuId);
        mBaseAdapter.removeData(position);
        // Only a checked entry contributes to the totals, so only a checked entry subtracts its
        // count and price.
        if (bean.isCheck) updateNumPrice(0 - bean.buyCnt, bean.price);

        // When the shop's list is null or empty after the removal, the fragment is asked to drop
        // the whole shop by its position.
        if (mCartShopVO != null)
            if (mCartShopVO.goodsCartInfoList == null || mCartShopVO.goodsCartInfoList.size() == 0) {
                mFragment.respDelcart(mCartShopVO.position);
            }
    }

    /**
     * Holds the sku view found in the model dialog. onShow sets it, and the submit click reads its
     * selected sku.
     */
    ItemSkuMultiModelNumView itemSkuView;

    /**
     * onShow fills the sku view with the entry's image, price, inventory and count. mSkuVO starts
     * as null when skuId is 0. Submitting passes the view's current sku to updateCartSku.
     */
    public void showModelDialog(final CartGoodVO bean, final SkuMain skuMain) {
        GoodsModelNumDialog dialog = new GoodsModelNumDialog();
        dialog.show(mFragment.getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                itemSkuView = Views.find((Dialog) dialog, R.id.igmnv_view);
                itemSkuView.fragment = mFragment;
                itemSkuView.setShowEditNum(false);
                // init
                UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(bean.indexImage);
                String indexImage = uploadFileVo == null ? "" : uploadFileVo.url;
                itemSkuView.initPicPriceNum(indexImage, bean.price, bean.inventory);
                itemSkuView.allNum = bean.buyCnt;
                itemSkuView.cart_item_number.setText(bean.buyCnt + "");
                itemSkuView.mSkuVO = bean.skuId == 0 ? null : new SkuVO(bean);
                itemSkuView.setSkuMain(skuMain);
                itemSkuView.setDialog(dialog);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                if (view.getId() == R.id.tv_submit) {
                    SkuVO skuVO = itemSkuView.mSkuVO;
                    updateCartSku(bean, skuVO);
                }
            }
        });
    }

    public void respSkudetail(CartGoodVO bean) {
        // Builds the sku selector data from the entry's skuList, both as its guide list and as its
        // full list.
        SkuMain skuMain = new SkuMain(SkuMain.getGuideList(bean.skuList), bean.skuList);
        showModelDialog(bean, skuMain);
    }

	/**
	 * Opens an activity to type a quantity. A value above inventory shows a toast and sends
	 * nothing. Otherwise the full quantity is sent, and the totals move by the difference from the
	 * old buyCnt when the entry is checked.
	 */
	public void showNumDialogAct(final CartGoodVO bean) {
		AppPageDispatch.beginDialogGoodsNumActivity(getContext(), bean.buyCnt, bean, new DialogGoodsNumActivity.GoodNumDialogListener() {
			@Override
			public void setGoodNum(int num, BaseModel data) {
				if (num > bean.inventory) {
					mFragment.showToast("数量已超过最大库存：" + bean.inventory);
					return;
				}
				appointer.user_updateGoodsCart(bean, num, new OnResponseCallback() {
					@Override
					public void onResponse(Object... objects) {
						if (bean.isCheck)
							updateNumPrice(num - bean.buyCnt, bean.price);
						bean.buyCnt = num;
						respUpcart(bean, bean.skuId);
					}
				});
				// The keyboard is hidden 300 ms after the request is sent, without waiting for the
				// response.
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
