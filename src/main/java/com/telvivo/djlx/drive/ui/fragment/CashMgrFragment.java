/*
 * Lists the user's payout accounts so one can be picked, added or deleted, with CashMgrAppointer
 * sending the requests and calling back the resp* methods. A load starts with user_getCashOutInfo,
 * from loadData and from both the refresh and load-more actions. respCashoutInfo then asks for the
 * account list, and respPayAccountList puts a blank placeholder at index 0, which the adapter
 * draws as the "add account" row. Tapping an account returns it to the calling activity as a
 * result. Deleting asks for confirmation first; respDeleteAliPayAccount then removes the row at
 * the position that was sent with the request.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CashOutInfoVo;
import com.telvivo.djlx.drive.model.bean.PayAccountVo;
import com.telvivo.djlx.drive.model.bean.ThreeLgnVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.CashMgrAppointer;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.List;

public class CashMgrFragment extends DriveBaseFragment {
    private CashMgrAppointer appointer = new CashMgrAppointer(this);
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private int mPage;
    private int mPageSize = 30;

    public CashMgrFragment() {
    }

    public static CashMgrFragment newInstance() {
        CashMgrFragment fragment = new CashMgrFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false), savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the refresh indicator on every resume, including when the user comes back from the
        // add-account page that showCashDialog opens.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer holds this fragment, so it is released here along with the fragment.
        appointer.onDestroy();
    }

    @Override
    protected void initView(View contentView) {
        mRefreshRecyclerView = (RefreshRecyclerView) contentView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // An 8dp top padding with clipToPadding off makes the first row start 8dp down while rows
        // can still scroll through that padding.
        int i = getResources().getDimensionPixelSize(R.dimen.height_8dp);
        mRecyclerView.setPadding(0, i, 0, 0);
        // Row children cannot take focus, so focus stays with the list and not with views inside a
        // row.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // Refresh and load-more both rerun the same full request; respPayAccountList replaces the
        // whole list and always ends with showNoMore, so the list is never paged.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getCashOutInfo();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getCashOutInfo();
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        // Adds the SwipeItemLayout touch handling to the list's touch events.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row, including the add row, gets an 8dp gap below it.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_8dp));
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                // getItemViewType returns the position, so view type 0 only ever occurs at
                // position 0, which is the placeholder inserted by respPayAccountList. Every other
                // position gets the account layout, and because each position is its own view
                // type, holders are never shared between rows.
                if (viewType == 0) {
                    holder = (new BaseViewHolder(LayoutInflater.from(CashMgrFragment.this.getActivity()).inflate(R.layout.item_cash_mgr_list_add, parent, false),
                            new BaseViewHolder.Callbacks2() {
                                @Override
                                public void bind(BaseViewHolder holder, Object item) {

                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View v, int position) {
                                    showCashDialog();
                                }
                            }));
                    // Only rl_add is registered, so only that area of the add row reaches
                    // onItemClick.
                    holder.setItemChildViewClickListener(R.id.rl_add);
                } else {
                    holder = (new BaseViewHolder(LayoutInflater.from(CashMgrFragment.this.getActivity()).inflate(R.layout.item_cash_mgr_list, parent, false),
                            new BaseViewHolder.Callbacks2() {
                                @Override
                                public void bind(BaseViewHolder holder, Object item) {
                                    // Anything that is not a PayAccountVo leaves the row as
                                    // inflated.
                                    if (!(item instanceof PayAccountVo)) {
                                        return;
                                    }
                                    PayAccountVo vo = (PayAccountVo) item;
                                    ImageView img_pay = holder.getView(R.id.img_pay);
                                    TextView tv_pay_type = holder.getView(R.id.tv_pay_type);
                                    TextView tv_pay_account = holder.getView(R.id.tv_pay_account);
                                    // An id of 0 is treated as the WeChat entry and shows its
                                    // name. Any other id is shown as an Alipay account and shows
                                    // its account field.
                                    if (vo.id == 0) {
                                        img_pay.setImageResource(R.drawable.module_wx_2x);
                                        tv_pay_type.setText("微信");
                                        tv_pay_account.setText("微信账号 " + vo.name);
                                    } else {
                                        img_pay.setImageResource(R.drawable.module_alipay);
                                        tv_pay_type.setText("支付宝");
                                        tv_pay_account.setText("支付宝账号 " + vo.account);
                                    }
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View v, int position) {
                                    // The position here is never 0, because position 0 uses the
                                    // add-row callbacks above.
                                    PayAccountVo vo = (PayAccountVo) getData(position);
                                    // tv_delete opens the delete confirmation. The other
                                    // registered view, rl_pay, hands the account back to the
                                    // caller.
                                    if(v.getId() == R.id.tv_delete){
                                        showDeleteDialog(position,vo.id);
                                    }else{
                                        setResultData(vo);
                                    }
                                }
                            }));
                    holder.setItemChildViewClickListener(R.id.tv_delete, R.id.rl_pay);
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        appointer.user_getCashOutInfo();
    }

    /**
     * Returns the chosen account under the key "PayAccountVo" with RESULT_OK and closes the host
     * activity, so the caller reads it in its activity result.
     */
    public void setResultData(PayAccountVo vo) {
        Intent intent = new Intent();
        intent.putExtra("PayAccountVo", vo);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    public void showDeleteDialog(int posi,int id) {
        // The WeChat entry (id 0) is not deleted here; the user gets an error toast and no dialog.
        if(id == 0){
            showToastCustomWrong("微信账号只能解绑第3方账号");
            return;
        }

        new XPopup.Builder(getContext())
                .asConfirm("", "是否删除账号!", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Both the row position and the account id are sent along, so the delete
                        // response can remove the right row through respDeleteAliPayAccount.
                        appointer.user_deleteAliPayAccount(posi,id);
                    }
                }).show();
    }

    public void showCashDialog() {
        AppPageDispatch.beginCashAddActivity(getContext());
    }

    public void respDelbank(int position) {
        mBaseAdapter.removeData(position);
    }

    public void respPayAccountList(List<PayAccountVo> list) {
        // Inserts the placeholder into the received list itself. An empty list therefore still
        // shows the add row, and getViewHolder relies on the placeholder sitting at index 0.
        list.add(0, new PayAccountVo());
        mRefreshRecyclerView.endPage();
        mBaseAdapter.setData(list);
        mRefreshRecyclerView.showNoMore();
    }

    public void respCashoutInfo(CashOutInfoVo vo) {
        if (vo == null) {
            return;
        }
        CashOutInfoVo.WeChatInfoVoBean weChatInfoVo = vo.weChatInfoVo;
        // Passing null means no WeChat entry is handed to the account-list request on this path.
        appointer.user_findAliPayAccountList(null);
    }

    public void respThreeList(List<ThreeLgnVo> list) {
        PayAccountVo aliPayAccountVo = null;
        // The first login record with type 1 becomes the WeChat entry. If none matches, null is
        // passed on, just as respCashoutInfo does.
        for (ThreeLgnVo vo : list) {
            if (vo.type == 1) {
                aliPayAccountVo = new PayAccountVo();
                aliPayAccountVo.name = vo.threeNickname;
                aliPayAccountVo.account = "微信账号";
                break;
            }
        }
        appointer.user_findAliPayAccountList(aliPayAccountVo);
    }

    /**
     * Removes the row at the position that was captured when the delete was confirmed.
     */
    public void respDeleteAliPayAccount(int posi) {
        respDelbank(posi);
    }
}
