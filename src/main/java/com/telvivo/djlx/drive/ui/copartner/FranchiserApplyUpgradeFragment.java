/*
 * Runs the partner join/upgrade application form: onCreate reads the detail id and poster type
 * from the launching Intent, loadData asks appointer whether the user may apply, and
 * respJudgeIsApply builds the selectable partner types, preselects the first one and requests its
 * fee. Picking another type in showTypeDialog clears the stored fee and requests a new one, so
 * submit is blocked until respParticipateFee stores the fee again. submit validates the form into
 * a PartnerApplyBean and passes it to appointer. The success popup then closes the activity.
 * Fields mType, mParticipateFeeVo and mAddr are shared across these callbacks and are what submit
 * reads.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.JudgeIsApplyVo;
import com.telvivo.djlx.drive.model.bean.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyBean;
import com.telvivo.djlx.drive.model.bean.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyVo;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.NumPickerDialog;
import com.telvivo.djlx.drive.ui.dialog.PaySuccessPopup;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申请加盟/升级
 */
public class FranchiserApplyUpgradeFragment extends DriveBaseFragment {
	private FranchiserApplyUpgradeAppointer appointer = new FranchiserApplyUpgradeAppointer(this);

	private int mPageSize = 30;
	private BaseAdapter mBaseAdapter;
	private RecyclerView mRecyclerView;
	private RefreshRecyclerView mRefreshRecyclerView;
	private int mType = 0;

	/**
	 * Raised by respJudgeIsApply to the highest userType the user holds; 7 narrows the cloud-store
	 * choices to A and B, 6 to A only, and anything else offers A, B and C.
	 */
	private int maxPartnerType = 1;  //加盟商等级,默认1，城市

	/**
	 * Read from the Intent with default 15; respJudgeIsApply and respPartnerApply only act on 15
	 * and 16.
	 */
	private int mPosterType;                                   //15-云店加盟 16-城市门店申请
	private int partnerApplyId;                                 //详情id
	private int mPage;
	private TextView tv_deposit, tv_participation_fee, tv_district;
	private EditText et_name_company, et_name, et_phone, et_email, et_address, et_remark;
	private EditText et_name2, et_phone2;
	private TextView tv_type_name, tv_company_name;
	private LinearLayout ll_all_rank;
	private View ll_company, ll_district;
	private Button btn_submit;
	private LinearLayout ll_title_tab, ll_deposit;

	private String[] mTypeNameArr;                          //类型
	private Integer[] mTypeIdArr;                           //类型
	private EditText et_name_company2;
	private TextView tv_title_apply;
	private TextView tv_reason_refuse;
	private View ll_reason_refuse;
	private View ll_apply_more;
	private TextView tv_phone_hot;
	private LinearLayout ll_apply_hint;

	public static FranchiserApplyUpgradeFragment newInstance() {
		return new FranchiserApplyUpgradeFragment();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Detail id from the launcher; respJudgeIsApply later overwrites it with the server's
		// partnerApplyId.
		partnerApplyId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
		mPosterType = getBaseActivity().getIntent().getIntExtra("key_type", 15);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appointer.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_franchiser_apply_upgrade, container, false);
		return super.onCreateView(inflater, view, savedInstanceState);
	}

	@Override
	protected void initView(View rootView) {

		ll_title_tab = Views.find(rootView, R.id.ll_title_tab);
		ll_title_tab.setBackgroundResource(0);
		ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);
		Views.find(rootView, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().onBackPressed();
			}
		});

		ll_apply_hint = Views.find(rootView, R.id.ll_apply_hint);

		ll_deposit = Views.find(rootView, R.id.ll_deposit);

		tv_phone_hot = Views.find(rootView, R.id.tv_phone_hot);
		tv_phone_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneHotLine = AccountUtil.getInstance().getPhoneHotLine();
				AppPageDispatch.beginCallPhoneDialActivity(getContext(), phoneHotLine);
			}
		});
		tv_phone_hot.setText("咨询服务热线：" + AccountUtil.getInstance().getPhoneHotLine());
		tv_company_name = Views.find(rootView, R.id.tv_company_name);
		tv_title_apply = Views.find(rootView, R.id.tv_title_apply);
		tv_type_name = Views.find(rootView, R.id.tv_type_name);
		tv_district = Views.find(rootView, R.id.tv_district);
		tv_deposit = Views.find(rootView, R.id.tv_deposit);
		tv_participation_fee = Views.find(rootView, R.id.tv_participation_fee);
		tv_reason_refuse = Views.find(rootView, R.id.tv_reason_refuse);
		et_name_company = Views.find(rootView, R.id.et_name_company);
		et_name_company2 = Views.find(rootView, R.id.et_name_company2);
		et_name = Views.find(rootView, R.id.et_name);
		et_phone = Views.find(rootView, R.id.et_phone);
		et_email = Views.find(rootView, R.id.et_email);
		et_address = Views.find(rootView, R.id.et_address);
		et_remark = Views.find(rootView, R.id.et_remark);
		et_name2 = Views.find(rootView, R.id.et_name2);
		et_phone2 = Views.find(rootView, R.id.et_phone2);

		ll_company = Views.find(rootView, R.id.ll_company);
		ll_company.setVisibility(View.GONE);

		ll_district = Views.find(rootView, R.id.ll_district);
		ll_district.setVisibility(View.GONE);

		ll_reason_refuse = Views.find(rootView, R.id.ll_reason_refuse);
		ll_reason_refuse.setVisibility(View.GONE);

		ll_apply_more = Views.find(rootView, R.id.ll_apply_more);
		ll_apply_more.setVisibility(View.GONE);

		btn_submit = Views.find(rootView, R.id.btn_submit);
		Views.find(rootView, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}

	/**
	 * 类型:云店3，4，5时添加公司名称和地址
	 */
	private void updateView(int type) {
		// True for types 3, 4, 5 and anything 7 or above. Types 1, 2 and 6 take the else branch,
		// hiding the shop name and region rows and showing the hint. For example, type 2 gives
		// "公司名称" with both rows hidden.
		if ((type >= 3 && type != 6)) {    //3-云店A级合伙人, 4-云店B级合伙人, 5-云店C级合伙人
			tv_company_name.setText("小店名称");
			ll_company.setVisibility(View.VISIBLE);
			ll_district.setVisibility(View.VISIBLE);
			ll_apply_hint.setVisibility(View.GONE);
		} else {
			tv_company_name.setText("公司名称");
			ll_company.setVisibility(View.GONE);
			ll_district.setVisibility(View.GONE);
			ll_apply_hint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picker index kept between openings so NumPickerDialog reopens on the last chosen entry; it
	 * indexes both mTypeNameArr and mTypeIdArr.
	 */
	private int indexPick;

	private void showTypeDialog() {
		NumPickerDialog numPickerDialog = new NumPickerDialog(indexPick, getBaseActivity(), mTypeNameArr);
		// On selection the type and layout change together. The old fee is discarded and
		// placeholders shown, so submit reports "请选择加盟类型" until the new fee response arrives.
		numPickerDialog.setOnSelectListener((o, index) -> {
			tv_type_name.setText(o);
			indexPick = index;
			mType = mTypeIdArr[index];

			updateView(mTypeIdArr[index]);

			//获取加盟费
			mParticipateFeeVo = null;
			tv_deposit.setText("--元");
			tv_participation_fee.setText("--元/年");
			appointer.getParticipateFee(mTypeIdArr[index]);

			tv_district.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		});
		numPickerDialog.show();
	}

	private JudgeIsApplyVo mJudgeIsApplyVo;

	@Override
	public void loadData() {
		// Starts the load chain: its response arrives in respJudgeIsApply, which triggers the fee
		// and detail requests.
		appointer.user_judgeIsApply();
	}

	private AddressVO mAddr;
	private PartnerApplyDetailVo mPartnerApplyDetailVo;

	/**
	 * Refills the form from an earlier application. The region is kept in mAddr, so submit's
	 * region check passes without picking the region again.
	 */
	public void respPartnerApplyDetail(PartnerApplyDetailVo vo) {
		if (vo == null) return;
		mPartnerApplyDetailVo = vo;
		mAddr = new AddressVO();
		mAddr.province = vo.province;
		mAddr.city = vo.city;
		mAddr.district = vo.district;
		mAddr.street = vo.street;

		tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
		et_name_company.setText(vo.companyName);
		et_address.setText(vo.address);

		et_name.setText(vo.name);
		et_phone.setText(vo.phone);
		et_email.setText(vo.email);
		et_remark.setText(vo.remark);
		tv_reason_refuse.setText("驳回原因：" + vo.reason);
	}

	/**
	 * 提交申请
	 */
	public void submit() {
		PartnerApplyBean partnerApplyBean = new PartnerApplyBean();

		partnerApplyBean.type = mType;

		// 加盟费 + 保证金
		if (mParticipateFeeVo == null) {
			showToastCustom("请选择加盟类型");
			return;
		}
		// Total is the deposit plus the yearly fee as each is converted by DateUtil.isFloat; for
		// example values converting to 1000 and 500 give 1500.
		partnerApplyBean.totalPrice = DateUtil.isFloat(mParticipateFeeVo.deposit) + DateUtil.isFloat(mParticipateFeeVo.participationFee);

		// Same type rule as updateView: only types 3 to 5 and 7 or above require a region.
		if ((partnerApplyBean.type >= 3 && partnerApplyBean.type != 6 && mAddr == null)) {
			showToastCustom("加盟地");
			return;
		}
		// A chosen or preloaded region is sent for any type, not only the ones that require it.
		if (mAddr != null) {
			partnerApplyBean.province = mAddr.province;
			partnerApplyBean.city = mAddr.city;
			partnerApplyBean.district = mAddr.district;
			partnerApplyBean.street = mAddr.street;
		}

		String nameCompany = et_name_company.getText().toString();
		// Shop name is mandatory only under the same type rule; otherwise even an empty name is
		// sent.
		if ((partnerApplyBean.type >= 3 && partnerApplyBean.type != 6) && TextUtils.isEmpty(nameCompany)) {
			showToastCustom("小店名称不能为空");
			return;
		}
		partnerApplyBean.companyName = nameCompany;
		String name = et_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showToastCustom("姓名不能为空");
			return;
		}
		partnerApplyBean.name = name;

		String phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToastCustom("电话不能为空");
			return;
		}
		partnerApplyBean.phone = phone;

		// Email, address and remark are sent unvalidated and may be empty.
		partnerApplyBean.email = et_email.getText().toString();
		partnerApplyBean.address = et_address.getText().toString();
		partnerApplyBean.remark = et_remark.getText().toString();

		appointer.user_partnerApply(partnerApplyBean);
	}

	/**
	 * Back press can close the popup but an outside touch cannot. Every dismissal finishes the
	 * hosting activity, and the click handler returns false for every view.
	 */
	public void showTravelCustomResultDialog() {
		new XPopup.Builder(getContext())
				.hasShadowBg(true)
				.dismissOnBackPressed(true)
				.dismissOnTouchOutside(false)
				.setPopupCallback(new SimpleCallback() {
					@Override
					public void onShow(BasePopupView popupView) {

					}

					@Override
					public void onDismiss(BasePopupView popupView) {
						getBaseActivity().finish();
					}
				})
				.asCustom(new PaySuccessPopup(getBaseActivity(), "申请成功", new PaySuccessPopup.OnPaySuccessListener() {
					@Override
					public boolean onClick(View view) {
						switch (view.getId()) {
							case R.id.ll_ali:
								break;

						}
						return false;
					}
				}))
				.show();
	}

	private ParticipateFeeVo mParticipateFeeVo;

	/**
	 * Stores the fee that submit depends on. The deposit row is hidden when DateUtil.isFloat of
	 * the deposit gives 0.
	 */
	public void respParticipateFee(ParticipateFeeVo vo) {
		if (vo == null) return;
		this.mParticipateFeeVo = vo;
		tv_deposit.setText(vo.deposit + "元");
		tv_participation_fee.setText(vo.participationFee + "元/年");
		ll_deposit.setVisibility(DateUtil.isFloat(vo.deposit) == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * function：申请提交后返回
	 */
	public void respPartnerApply(PartnerApplyVo vo) {
		// Poster types 15 and 16 show the same result popup; any other value shows nothing after
		// submitting.
		if (mPosterType == 15) {
			showTravelCustomResultDialog();
		} else if (mPosterType == 16) {
			showTravelCustomResultDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles request code 100. The "key_name" extra is split on commas. "P,C" sets province
		// and city. "P,C,D" also sets district and an empty street. Four or more parts take the
		// fourth as the street. A single part still replaces mAddr with a new AddressVO but sets
		// no field or text.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle == null) return;
			String address = bundle.getString("key_name");
			String[] split = address.split(",");
			mAddr = new AddressVO();
			if (split.length == 2) {
				mAddr.province = split[0];
				mAddr.city = split[1];
				tv_district.setText(mAddr.province + mAddr.city);
			} else if (split.length > 2) {
				mAddr.province = split[0];
				mAddr.city = split[1];
				mAddr.district = split[2];
				mAddr.street = split.length < 4 ? "" : split[3];
				tv_district.setText(mAddr.province + mAddr.city + mAddr.district + mAddr.street);
			}
		}
	}

	public void respJudgeIsApply(JudgeIsApplyVo vo) {
		if (vo == null) return;
		mJudgeIsApplyVo = vo;
		partnerApplyId = vo.partnerApplyId;
		// Picks the highest userType; for example types 2 and 7 give 7, offering only ids 3 and 4.
		for (UserTypeListBean bean : vo.userTypeList) {
			if (bean.userType > maxPartnerType)
				maxPartnerType = bean.userType;
		}

		if (mPosterType == 15) {

			if (maxPartnerType == 7) {
				mTypeNameArr = new String[]{"云店A级合伙人", "云店B级合伙人"};
				mTypeIdArr = new Integer[]{3, 4};
			} else if (maxPartnerType == 6) {
				mTypeNameArr = new String[]{"云店A级合伙人"};
				mTypeIdArr = new Integer[]{3};
			} else {
				mTypeNameArr = new String[]{"云店A级合伙人", "云店B级合伙人", "云店C级合伙人"};
				mTypeIdArr = new Integer[]{3, 4, 5};
			}


			tv_title_apply.setText("加盟升级");
			btn_submit.setText("立即提交");

			ll_company.setVisibility(View.VISIBLE);
			ll_district.setVisibility(View.VISIBLE);


			// Clears the compound drawables on the region text.
			tv_district.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);


			// The first type is preselected and its fee requested, so submit can succeed without
			// the user opening the picker.
			mType = mTypeIdArr[0];
			tv_type_name.setText(mTypeNameArr[0]);
			//获取加盟费
			appointer.getParticipateFee(mTypeIdArr[0]);

			tv_type_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTypeDialog();
				}
			});

			ll_apply_more.setVisibility(View.VISIBLE);
			ll_apply_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppPageDispatch.beginFranchiserDescActivity(getBaseActivity(), 16, "");
				}
			});


			// An earlier application's details are fetched only for poster type 15 and a nonzero
			// id.
			if (partnerApplyId != 0) {
				appointer.user_partnerApplyDetail(partnerApplyId);
			}
		} else if (mPosterType == 16) {
			// Poster type 16 offers ids 1 and 2, so updateView hides the shop name and region rows
			// and shows the hint.
			mTypeNameArr = new String[]{"城市合伙人", "门店合伙人"};
			mTypeIdArr = new Integer[]{1, 2};

			tv_title_apply.setText("加盟升级");
			btn_submit.setText("立即提交");

			ll_company.setVisibility(View.GONE);
			ll_district.setVisibility(View.GONE);

			mType = mTypeIdArr[0];
			tv_type_name.setText(mTypeNameArr[0]);
			//获取加盟费
			appointer.getParticipateFee(mTypeIdArr[0]);

			tv_type_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTypeDialog();
				}
			});
		}

		// Aligns the layout with the preselected first type after either branch has built the
		// arrays.
		updateView(mTypeIdArr[0]);
	}

	/**
	 * Opens a non-cancelable payment sheet. The price is written in onShow because the dialog's
	 * views exist only once it is shown. Alipay passes 2 and WeChat passes 1 to
	 * PayTypeBean.getJoinAgainOrder, each starting the payment page with request code 200.
	 * Dismissing the sheet finishes the activity.
	 */
	public void showPayTypeDialog(final int orderId, String actualPrice) {
		PayTypeBottomDialog payTypeBottomDialog = new PayTypeBottomDialog();
		payTypeBottomDialog.setCancelable(false);
		payTypeBottomDialog.show(getChildFragmentManager(), null);

		payTypeBottomDialog.setOnShowListener(new BaseDialog.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Dialog dialog1 = (Dialog) dialog;
				TextView textView = Views.find(dialog1, R.id.tv_price);
				textView.setText(" ￥" + actualPrice);
			}
		});
		payTypeBottomDialog.setOnClickListener(new BaseDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View view, int position) {
				if (view.getId() == R.id.ll_ali) { //支付宝支付
					AppPageDispatch.beginPayTypeActivity(FranchiserApplyUpgradeFragment.this, PayTypeBean.getJoinAgainOrder(orderId, 2), 200);
				} else if (view.getId() == R.id.ll_wx) { //微信支付
					AppPageDispatch.beginPayTypeActivity(FranchiserApplyUpgradeFragment.this, PayTypeBean.getJoinAgainOrder(orderId, 1), 200);
				}
			}
		});
		payTypeBottomDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				getBaseActivity().finish();
			}
		});
	}

	/*
	 * EventBus通知回调接收方法
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusListener(EventPayResult event) {
		// Only "Success" events are handled. A joining or a renewed joining shows the result popup,
		// and other values are ignored.
		if (event.getType().equals("Success")) {
			// The event payload is converted with DateUtil.isInteger to the order type compared
			// below.
			int orderType = DateUtil.isInteger(event.getObject().toString());
			if (orderType == PayTypeBean.KEY_PAY_ORDER_TYPE_JOIN_IN) {
				showTravelCustomResultDialog();
			} else if (orderType == PayTypeBean.KEY_PAY_ORDER_TYPE_JOIN_IN_AGAIN) {
				showTravelCustomResultDialog();
			}
		}
	}

}
