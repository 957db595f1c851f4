/*
 * Shows a partner's certification details. onCreate reads the partner id from the host intent.
 * loadData shows loading and has the appointer fetch the partner info. The appointer hands a
 * successful result to respPartnerInfo, which fills the name, type, address and contact fields. It
 * then adds one tappable full-width image for each certificate URL parsed from the result.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PartnerInfoVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.List;

public class PartnerCertifyFragment extends DriveBaseFragment {

	private PartnerCertifyAppointer appointer = new PartnerCertifyAppointer(this);

	public static PartnerCertifyFragment newInstance() {
		return new PartnerCertifyFragment();
	}

	/**
	 * Partner id from the "key_id" intent extra, 0 when the extra is absent.
	 */
	private int mId;
	private TextView tv_name;
	private TextView tv_type;
	private TextView tv_address;
	private TextView tv_contact;
	private LinearLayout ll_addview;
	/**
	 * Holds the last non-null result passed to respPartnerInfo.
	 */
	private PartnerInfoVo mPartnerInfoVo;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appointer.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_partner_certify, container, false);
		View superView = super.onCreateView(inflater, rootView, savedInstanceState);
		return superView;
	}

	@Override
	protected void initView(View rootView) {
		tv_name = Views.find(rootView, R.id.tv_name);
		tv_type = Views.find(rootView, R.id.tv_type);
		tv_address = Views.find(rootView, R.id.tv_address);
		tv_contact = Views.find(rootView, R.id.tv_contact);
		ll_addview = Views.find(rootView, R.id.ll_addview);
	}

	@Override
	public void loadData() {
		visibleLoading();
		appointer.user_getPartnerInfo(mId);
	}

	public void respPartnerInfo(PartnerInfoVo result) {
		if (result == null) {
			return;
		}
		this.mPartnerInfoVo = result;
		tv_name.setText("名称：" + result.companyName);
		tv_type.setText(result.getTypeName());
		tv_address.setText("地址：" + result.province + result.city + result.district + result.street + result.address);
		tv_contact.setText("联系方式：" + result.contactPhone);

		// Cleared before parsing, so a repeated response replaces the images, and a null parse
		// leaves the list empty.
		ll_addview.removeAllViews();
		List<UploadFileVo> fileVos = UpdateFileMgr.parseUrls(result.businessCertificate);
		if (fileVos == null) {
			return;
		}
		// Each listener captures its own final ufv, so each image opens its own URL in the photo
		// viewer.
		for (final UploadFileVo ufv : fileVos) {
			ImageView imageView = new ImageView(getBaseActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels, so this spacing is 16 px regardless of screen
			// density.
			params.topMargin = 16;
			imageView.setLayoutParams(params);
			// With width matching the parent, wrapped height and adjustViewBounds, each image
			// keeps its aspect ratio at full width.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			ImageDisplayUtil.displayImageFitxy(ufv.url, imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), ufv.url);
				}
			});
			ll_addview.addView(imageView);
		}
	}

}
