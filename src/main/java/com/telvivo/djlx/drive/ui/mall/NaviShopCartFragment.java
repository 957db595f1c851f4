/*
 * Shows the signed-in user's shopping cart as a list of per-seller groups and builds an order from
 * the goods the user has checked. The refresh and load-more actions store the requested page in
 * mPage and call appointer.cart_list. respListData then replaces the list on page 1 or appends on
 * later pages, and recomputes the totals. Groups whose goodsCreatorId is -1 use the invalid-row
 * layout and are skipped by select-all, totals, deletion and submission. Each resume refetches
 * addresses so that submitOrder can attach mAddressVO, and deletions go through a confirmation
 * dialog before appointer.del_cart.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressListVO;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.CartGoodVO;
import com.telvivo.djlx.drive.model.bean.CartShopVO;
import com.telvivo.djlx.drive.model.bean.CartSubBean;
import com.telvivo.djlx.drive.model.bean.CartVO;
import com.telvivo.djlx.drive.model.bean.OrderShopSubmitBean;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ShopSubBean;
import com.telvivo.djlx.drive.model.bean.SkuPropertieVO;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventNaviShopFragment;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.widget.ItemCartGoodInvalidView;
import com.telvivo.djlx.drive.widget.ItemCartGoodView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviShopCartFragment extends DriveBaseFragment {
    /**
     * The appointer is built with this fragment, and every cart, delete and address request goes
     * through it.
     */
    private NaviShopCartAppointer appointer = new NaviShopCartAppointer(this);
    /**
     * Read from the host intent's "key_flag" extra, defaulting to false; it only decides whether
     * the back button is shown.
     */
    private boolean isNeedBack;
    private TextView tv_back;
    private TextView tv_title_cart;
    private RelativeLayout cart_bottomlayout;
    private TextView tv_delete;
    private TextView cart_total_price;
    private LinearLayout ll_total_price;
    private LinearLayout ll_cart_empty;
    private TextView tv_cart_empty_info;
    private TextView tv_cart_empty_btn;
    private TextView tv_submit;
    private TextView tv_submit_delete;

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Page number from the last refresh or load-more action; respListData replaces the whole list
     * when it is 1 and appends otherwise.
     */
    private int mPage;
    private int mPageSize = 150;
    /**
     * Optional bean from the intent's "KEY_BEAN" extra; it is handed to the appointer in loadData
     * and copied into the order built by submitOrder.
     */
    private QrCodeBean mQrCodeBean;

    public static NaviShopCartFragment newInstance() {
        NaviShopCartFragment fragment = new NaviShopCartFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedBack = getBaseActivity().getIntent().getBooleanExtra("key_flag", false);
        // The extra is cast only when present, so mQrCodeBean stays null when the screen is opened
        // without it.
        Serializable bean = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (bean != null) {
            mQrCodeBean = (QrCodeBean) bean;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Addresses are fetched again on every resume, page 1 with up to 100 entries, so
        // respAddressList re-picks mAddressVO from the newest list before any submit.
        appointer.address_list(1, 100);
    }

    public void updateTitleInfo(int cnt) {
        // A count of zero or less shows the bare title; for example a count of 3 gives "购物车（3）".
        String tmpStr = cnt <= 0 ? "购物车" : String.format("购物车（%s）", cnt + "");
        tv_title_cart.setText(tmpStr);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.store_fragment_navi_shop_cart, container, false);
        return super.onCreateView(inflater, (ViewGroup) inflate, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_back = Views.find(view, R.id.tv_back);
        tv_title_cart = Views.find(view, R.id.tv_title_cart);
        tv_back.setVisibility(isNeedBack ? View.VISIBLE : View.GONE);

        cart_bottomlayout = Views.find(view, R.id.cart_bottomlayout);
        tv_delete = Views.find(view, R.id.tv_delete);

        cart_total_price = Views.find(view, R.id.cart_total_price);
        ll_total_price = Views.find(view, R.id.ll_total_price);

        ll_cart_empty = Views.find(view, R.id.ll_cart_empty);
        tv_cart_empty_info = Views.find(view, R.id.tv_cart_empty_info);
        tv_cart_empty_btn = Views.find(view, R.id.tv_cart_empty_btn);
        tv_submit = Views.find(view, R.id.tv_submit);
        tv_submit_delete = Views.find(view, R.id.tv_submit_delete);

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // Padding on the left, top and right only; with clipToPadding off, rows scroll through the
        // padded area instead of being cut at it.
        mRecyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.spacing_normal), getResources().getDimensionPixelSize(R.dimen.spacing_normal), getResources().getDimensionPixelSize(R.dimen.spacing_normal), 0);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int action) {
                // The action value becomes the page. The total and title are reset to zero while
                // the reload is pending, and updateAllPrice fills them again once data arrives.
                mPage = action;
                appointer.cart_list(mPage, mPageSize);
                cart_total_price.setText("￥00.00");
                updateTitleInfo(0);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int action) {
                // A load-more action only stores the page and requests it; respListData appends
                // the result because mPage is not 1.
                mPage = action;
                appointer.cart_list(mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        // Touch listener from SwipeItemLayout, attached to the list so its rows can react to
        // swipes.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getBaseActivity()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        tv_submit_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // The screen starts in the non-empty state until the first response decides otherwise.
        setCartEmpty(false);

        tv_selectall = Views.find(view, R.id.tv_selectall);
        tv_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the button's own selected state, then applies that state to every valid
                // group.
                boolean status = !tv_selectall.isSelected();
                tv_selectall.setSelected(status);
                checkAllStatus(status);
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
    }

    private TextView tv_selectall;
    /**
     * Groups from the most recent page-1 response; select-all, totals, deletion and submission all
     * iterate this list and return early while it is null.
     */
    private List<CartShopVO> mCartShopList;
    //商品小计
    private int countAll;
    /**
     * Running total price of checked goods, rebuilt by updateAllPrice() and shifted by
     * updateAllPrice(double, int).
     */
    private double priceAll;

    /**
     * Each normal row gets the appointer and this fragment so that its own controls can issue
     * requests and reach the fragment.
     */
    public void setCartGoodView(ItemCartGoodView itemView, CartShopVO item) {
        itemView.setAppointer(appointer);
        itemView.setData(this, item);
    }

    public void setCartGoodInvalidView(ItemCartGoodInvalidView itemView, CartShopVO item) {
        itemView.setAppointer(appointer);
        // The click deletes every cart id of the invalid group at once, and on success removes the
        // row at item.position, the adapter position stored when the row was bound.
        itemView.setData(this, item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointer.del_cart(item.feachCartIds(), new OnResponseCallback() {
                    @Override
                    public void onResponse(Object... response) {
                        mBaseAdapter.removeData(item.position);
                    }
                });
            }
        });
    }

    /**
     * setSelected does not fire the click listener, so this syncs the select-all button without
     * running checkAllStatus.
     */
    public void setSelectAllStatus(boolean status) {
        tv_selectall.setSelected(status);
    }

    public void initAdapter() {
        // The view type is the group's goodsCreatorId: -1 inflates the invalid-group layout, and
        // any other id inflates the normal group layout.
        mBaseAdapter = new BaseAdapter<Object>(getBaseActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                if (viewType == -1) {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.store_item_cart_shop_invalid_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder baseViewHolder, Object item) {
                            final CartShopVO commodityFeed = (CartShopVO) item;
                            final ItemCartGoodInvalidView itemView = (ItemCartGoodInvalidView) baseViewHolder.itemView;
                            // The adapter position is stored on the bean so the delete callback
                            // can later remove the right row.
                            commodityFeed.position = baseViewHolder.getAdapterPosition();
                            setCartGoodInvalidView(itemView, commodityFeed);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                            CartShopVO item = (CartShopVO) getData(position);
                        }

                    });
                    holder.setItemChildViewClickListener(R.id.tv_type);
                } else {
                    holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.store_item_cart_shop_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder baseViewHolder, Object item) {
                            final CartShopVO commodityFeed = (CartShopVO) item;
                            final ItemCartGoodView itemView = (ItemCartGoodView) baseViewHolder.itemView;
                            commodityFeed.position = baseViewHolder.getAdapterPosition();
                            setCartGoodView(itemView, commodityFeed);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                            CartShopVO item = (CartShopVO) getData(position);
                        }

                    });
                    holder.setItemChildViewClickListener(R.id.tv_type);
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                CartShopVO item = (CartShopVO) getData(position);
                // The seller id doubles as the view type, so only the value -1 selects the invalid
                // layout in getViewHolder.
                return item.goodsCreatorId;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 10dp gap under every row.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_10dp));
            }
        };
    }

    @Override
    public void loadData() {
        // The QR bean is given to the appointer before the refresh starts, so requests made during
        // that refresh already carry it.
        appointer.setQrCodeBean(mQrCodeBean);
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * With true, the bottom bar and delete button are hidden, the adapter is cleared and the empty
     * panel shows the empty-cart text without its button. With false, the bar and delete button
     * come back and the panel is hidden.
     */
    public void setCartEmpty(boolean status) {
        if (status) {
            cart_bottomlayout.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);

            ll_cart_empty.setVisibility(View.VISIBLE);
            mBaseAdapter.setData(null);
            tv_cart_empty_info.setText("您的购物车是空的");
            tv_cart_empty_btn.setVisibility(View.GONE);
        } else {
            cart_bottomlayout.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
            ll_cart_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the empty panel with a login prompt and a button that opens login. Unlike
     * setCartEmpty it leaves the delete button's visibility untouched.
     */
    public void setCartUnlogin(boolean status) {
        if (status) {
            cart_bottomlayout.setVisibility(View.GONE);
            ll_cart_empty.setVisibility(View.VISIBLE);
            mBaseAdapter.setData(null);
            tv_cart_empty_info.setText("暂未登录，登录即可查看购物车商品");
            tv_cart_empty_btn.setVisibility(View.VISIBLE);
            tv_cart_empty_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                }
            });
        } else {
            cart_bottomlayout.setVisibility(View.VISIBLE);
            ll_cart_empty.setVisibility(View.GONE);
        }
    }

    //全选
    public void checkAllStatus(boolean status) {
        if (mCartShopList == null) {
            return;
        }
        for (CartShopVO temp : mCartShopList) {
            // Invalid groups are skipped, so select-all never checks goods that cannot be bought.
            if (temp.goodsCreatorId == -1) {
                continue;
            }
            temp.setCheckAll(status);
        }
        // All rows are redrawn to show the new check state before the totals are recomputed from
        // it.
        mBaseAdapter.notifyDataSetChanged();
        updateAllPrice();
    }

    /**
     * Each valid group's numSub and priceSub are summed after computePrice. For example, groups at
     * 2 items for 10.5 and 1 item for 4 give "￥14.50" and the title "购物车（3）". A zero sum forces
     * the count to 0.
     */
    public void updateAllPrice() {
        if (mCartShopList == null) {
            return;
        }
        // An empty list switches to the empty state; the loop then adds nothing, so the totals end
        // at zero.
        if (mCartShopList.size() == 0) {
            cart_total_price.setText("￥00.00");
            updateTitleInfo(0);
            setCartEmpty(true);
        }
        int tempcountAll = 0;
        double temppriceAll = 0;
        for (CartShopVO temp : mCartShopList) {
            if (temp.goodsCreatorId == -1) {
                continue;
            }
            temp.computePrice();
            tempcountAll = tempcountAll + temp.numSub;
            temppriceAll = temppriceAll + temp.priceSub;
        }
        priceAll = temppriceAll;
        countAll = tempcountAll;
        if (priceAll != 0) {
            cart_total_price.setText("￥" + String.format("%.2f", priceAll));
            updateTitleInfo(countAll);
        } else {
            cart_total_price.setText("￥00.00");
            countAll = 0;
            updateTitleInfo(countAll);
        }
    }

    /**
     * Shifts the running totals by a delta instead of rescanning the list. For example, priceAll
     * 20 with price -5 and cart_num -1 on countAll 3 gives "￥15.00" and a count of 2.
     */
    public void updateAllPrice(double price, int cart_num) {
        priceAll = priceAll + price;
        if (priceAll != 0) {
            // Any total below 0.01, negatives included, is shown as zero, so a small remainder
            // left by double arithmetic does not appear as a price.
            if (priceAll < 0.01) {
                priceAll = 0;
            }
            cart_total_price.setText("￥" + String.format("%.2f", priceAll));
            countAll = countAll + cart_num;
            updateTitleInfo(countAll);
        } else {
            cart_total_price.setText("￥00.00");
            countAll = 0;
            updateTitleInfo(countAll);
        }
    }

    /**
     * Collects the checked goods of valid groups, joins their cart ids with commas and asks the
     * appointer to delete them.
     */
    private void deleteCart() {
        if (mCartShopList == null) {
            return;
        }
        List<CartGoodVO> mCartChooseList = new ArrayList<>();
        for (CartShopVO temp : mCartShopList) {
            if (temp.goodsCreatorId == -1) {
                continue;
            }
            for (CartGoodVO temp2 : temp.goodsCartInfoList) {
                if (temp2.isCheck) {
                    mCartChooseList.add(temp2);
                }
            }
        }
        if (mCartChooseList.size() == 0) {
            showToast("请选择要删除的购物车");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (CartGoodVO temp : mCartChooseList) {
            stringBuilder.append(temp.goodsCartId + ",");
        }
        // Only the trailing comma is removed, so ids 5 and 9 become "5,9"; the list is known to be
        // non-empty here.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        // Position -1 matches respDelcart, where -1 means reload the whole list rather than remove
        // one row.
        appointer.del_cart(-1, stringBuilder.toString());
    }

    /**
     * Asks for confirmation first; only the ok button runs deleteCart, and any other click does
     * nothing here.
     */
    public void showDeleteDialog() {
        MessageTwoAlertDialog messageTwoAlertDialog = new MessageTwoAlertDialog();
        messageTwoAlertDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Dialog diaLog = (Dialog) dialogInterface;
                TextView tv_title = Views.find(diaLog, R.id.tv_title);
                tv_title.setText("是否确认删除商品！");
            }
        });
        messageTwoAlertDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View viewClick, int position) {
                switch (viewClick.getId()) {
                    case R.id.ok_btn:
                        deleteCart();
                        break;
                }
            }
        });
        messageTwoAlertDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Single-item variant: it deletes item.id and passes the caller's position, so respDelcart
     * removes just that row. The click's own position1 is not used.
     */
    public void showDeleteDialog(final int position, final CartVO item) {
        MessageTwoAlertDialog messageTwoAlertDialog = new MessageTwoAlertDialog();
        messageTwoAlertDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Dialog diaLog = (Dialog) dialogInterface;
                TextView tv_title = Views.find(diaLog, R.id.tv_title);
                tv_title.setText("是否确认删除商品！");
            }
        });
        messageTwoAlertDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View viewClick, int position1) {
                switch (viewClick.getId()) {
                    case R.id.ok_btn:
                        appointer.del_cart(position, item.id + "");
                        break;
                }
            }
        });
        messageTwoAlertDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Builds an OrderShopSubmitBean from the checked goods and opens order creation with it. A
     * toast stops the flow when nothing is checked.
     */
    private void submitOrder() {
        if (mCartShopList == null) {
            return;
        }
        List<CartGoodVO> mCartChooseList = new ArrayList<>();
        for (CartShopVO temp : mCartShopList) {
            if (temp.goodsCreatorId == -1) {
                continue;
            }
            for (CartGoodVO temp2 : temp.goodsCartInfoList) {
                if (temp2.isCheck) {
                    mCartChooseList.add(temp2);
                }
            }
        }
        if (mCartChooseList.size() == 0) {
            showToast("请选择要购物的商品");
            return;
        }

        OrderShopSubmitBean orderShopSubmitBean = new OrderShopSubmitBean();
        orderShopSubmitBean.qrCodeBean = mQrCodeBean;
        orderShopSubmitBean.isGoodsCart = 1;
        // Without any known address, receiveAddressId keeps its default value.
        if (mAddressVO != null) {
            orderShopSubmitBean.receiveAddressId = mAddressVO.id;
        }
        List<ShopSubBean> shoplist = new ArrayList<>();
        List<CartSubBean> cartSubAll = new ArrayList<>();
        for (CartShopVO temp : mCartShopList) {
            if (temp.goodsCreatorId == -1) {
                continue;
            }
            // One ShopSubBean is made per valid group, and it is dropped again below if none of
            // its goods were checked.
            ShopSubBean temp2 = new ShopSubBean();
            shoplist.add(temp2);
            temp2.goodsCreatorId = temp.goodsCreatorId;
            temp2.companyName = temp.companyName;
            temp2.goodsCartCnt = temp.goodsCartCnt;
            temp2.cartlist = new ArrayList<>();
            for (CartGoodVO temp3 : temp.goodsCartInfoList) {
                if (!temp3.isCheck) {
                    continue;
                }
                CartSubBean temp4 = new CartSubBean();
                String indexImage = "";
                // The first image URL is taken from indexImage, and the field stays an empty
                // string when none resolves.
                UploadFileVo singleIndexImage = UpdateFileMgr.getSingleUrl(temp3.indexImage);
                if (singleIndexImage != null) {
                    indexImage = singleIndexImage.url;
                }
                temp4.creatorId = temp.goodsCreatorId;
                temp4.good_pic = indexImage;
                temp4.price = temp3.price;
                temp4.name = temp3.name;
                temp4.inventory = temp3.inventory;
                temp4.buyCnt = temp3.buyCnt;
                temp4.goodsId = temp3.goodsId;
                temp4.skuId = temp3.skuId;
                temp4.skuName = "";
                temp4.scoreRuleId_max = temp3.scoreRuleId;
                temp4.fullScore_max = temp3.fullScore;

                // The JSON list of SKU properties is turned into a display name. For example,
                // values "Red" and "XL" become "Red;XL;", then "Red;XL", then "Red | XL".
                if (!TextUtils.isEmpty(temp3.skuJson)) {
                    Type type = new TypeToken<List<SkuPropertieVO>>() {
                    }.getType();
                    List<SkuPropertieVO> goodsSpeList = Gsons.get().fromJson(temp3.skuJson, type);
                    String skuName = "";
                    for (SkuPropertieVO temp5 : goodsSpeList) {
                        skuName = skuName + temp5.value + ";";
                    }
                    if (skuName.length() > 0) {
                        temp4.skuName = skuName.substring(0, skuName.length() - 1);
                        temp4.skuName = temp4.skuName.replaceAll(";", " | ");
                    }
                }

                temp2.cartlist.add(temp4);
            }
            // Checked goods are also gathered into one flat list, and groups with no checked goods
            // are removed from shoplist.
            if (temp2.cartlist.size() > 0) {
                cartSubAll.addAll(temp2.cartlist);
            } else {
                shoplist.remove(temp2);
            }
        }
        orderShopSubmitBean.cartListAll = cartSubAll;
        orderShopSubmitBean.shoplist = shoplist;

        AppPageDispatch.beginGoodOrderCreateActivity(getBaseActivity(), orderShopSubmitBean);
    }

    public void respListData(List<CartShopVO> responseData) {
        // The paging state is ended before any branch, so the refresh indicator stops whatever the
        // outcome.
        mRefreshRecyclerView.endPage();
        // The login check comes first, so a signed-out user always sees the login prompt, even if
        // data arrived.
        if (!AccountUtil.getInstance().hasLogin()) {
            setCartUnlogin(true);
            return;
        }
        if (responseData == null) {
            setCartEmpty(true);
            mRefreshRecyclerView.showNoMore();
            return;
        }
        //有数据
        if (responseData == null) {
            return;
        }
        setCartEmpty(false);
        // Page 1 replaces the list and clears select-all, and an empty page also shows the empty
        // state; later pages are only appended to the adapter.
        if (mPage == 1) {
            if (responseData.size() == 0) {
                setCartEmpty(true);
            }
            mCartShopList = responseData;
            setSelectAllStatus(false);
            mBaseAdapter.setData(mCartShopList);
        } else {
            mBaseAdapter.addItems(responseData);
        }
        // Paging is marked finished after every response.
        mRefreshRecyclerView.showNoMore();
        updateAllPrice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNaviShopFragment eventNaviShopFragment) {
        // Only the "refresh" event type triggers a reload; other types are ignored.
        if (eventNaviShopFragment.getType().equals("refresh")) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

    @Override
    protected void onLogout() {
        // Logging out switches the screen to the login prompt.
        setCartUnlogin(true);
    }

    //购物车地址
    private AddressVO mAddressVO;

    //商品购物车业务
    public void respDelcart(int position) {
        // -1 comes from the multi-item delete and reloads the list; any other position removes
        // that row and recomputes the totals.
        if (position == -1) {
            mRefreshRecyclerView.showSwipeRefresh();
        } else {
            mBaseAdapter.removeData(position);
            updateAllPrice();
        }
    }

    //地址列表
    public void respAddressList(AddressListVO responseData) {
        // A null response or a null list returns early and keeps the previously chosen address. An
        // empty list ends with no address. For example, A (isDefault 0) and B (isDefault 1) pick
        // B, and with no default A is picked.
        if (responseData == null) {
            return;
        }
        List<AddressVO> list = responseData.list;
        if (list == null) {
            return;
        }
        // The default address wins. The choice is made again from the current list on every
        // response.
        mAddressVO = null;
        for (AddressVO addressVO : list) {
            if (addressVO.isDefault == 1) {
                mAddressVO = addressVO;
                break;
            }
        }
        //无默认地址, 选择第一个
        if (mAddressVO == null && list.size() > 0) {
            mAddressVO = list.get(0);
        }
    }

}
