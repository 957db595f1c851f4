/*
 * Shows search results as two pages of TravelGridListFragment, types 1 and 2, built from the query
 * and city passed in the intent. The radio group selects the page and enlarges the selected tab's
 * label. Later edits to the search box are not applied by rebuilding the pages. Instead,
 * beginSearch posts each query through EventBusDispatch for the list fragments. onCreate must read
 * the extras before initView, because both the box text and the page arguments come from them.
 */
package com.telvivo.djlx.drive.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.fragment.appointer.SearchResultAppointer;

public class SearchResultFragment extends BaseFragment {
	private SearchResultAppointer appointer=new SearchResultAppointer(this);

	public static SearchResultFragment newInstance() {
		return new SearchResultFragment();
	}

	private EditText et_search;

	protected void initTitleBar(View view) {
		TextView tv_backpress = Views.find(view, R.id.tv_backpress);
		tv_backpress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().onBackPressed();
			}
		});
		TextView tv_close = Views.find(view, R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap on close clears the box; only a tap on an empty box leaves the
				// screen.
				if (TextUtils.isEmpty(et_search.getText().toString())) {
					getBaseActivity().onBackPressed();
				} else {
					et_search.setText("");
				}
				hideSoftKeyboard();
			}
		});

		tv_search = Views.find(view, R.id.tv_search);
		et_search = Views.find(view, R.id.et_search);
		// The initial query is set before the text watcher is added, so filling the box here posts
		// no event.
		et_search.setText(mSearch);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				LogUtil.D("onEditorAction", "" + actionId);
				// The same submit ids as on the search screen, but the empty check below does
				// nothing, so an empty query is posted too.
				boolean b = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_ENTER
						|| actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL;
				if (b) {
					String s = et_search.getText().toString();
					if (TextUtils.isEmpty(s)) {
					}
					beginSearch(s);
					return true;
				}

				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String c = et_search.getText().toString();
				// Emptying the box, for example with the close button, posts an empty query at
				// once without waiting for a submit.
				if (TextUtils.isEmpty(c)) {
					beginSearch(c);
				}
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	private void beginSearch(String s) {
		EventBusDispatch.sendTravelGridListFragment(s);
	}

	private RadioGroup gp_home;
	private RadioButton rb_one, rb_two;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The city is read from the "city" extra, and "key_id" falls back to 0 when missing.
		mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
		mSearch = getBaseActivity().getIntent().getStringExtra("key_info");
		mcity = getBaseActivity().getIntent().getStringExtra("city");
	}

	private TextView tv_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater,
				(ViewGroup) inflater.inflate(R.layout.fragment_search_result, container, false), savedInstanceState);
		return rootView;
	}

	@Override
	protected void initView(View view) {
		initTitleBar(view);
		gp_home = Views.find(view, R.id.gp_home);
		rb_one = Views.find(view, R.id.rb_one);
		rb_two = Views.find(view, R.id.rb_two);
		gp_home.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The selected tab's label is set to 18dip and the other to 16dip, and the page
				// switch follows the checked button.
				if (checkedId == R.id.rb_one) {
					mViewPager.setCurrentItem(0);
					rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				} else if (checkedId == R.id.rb_two) {
					mViewPager.setCurrentItem(1);

					rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}
			}
		});
		mViewPager = (ViewPager) Views.find(view, R.id.viewpager_sub);
		// 初始化
		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		// With two pages, a limit of 1 keeps both pages created while either one is shown.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setCurrentItem(0);
	}

	private ViewPager mViewPager;
	private String mSearch;
	private String mcity;


	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;

			switch (position) {
				case 0:
					fragment = TravelGridListFragment.newInstance(1,mSearch,mcity);
					break;
				case 1:
					fragment = TravelGridListFragment.newInstance(2,mSearch,mcity);
					break;

				default:
					fragment = AsDemoEmptyFragment.newInstance();
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	/**
	 * 标识
	 */
	private int mId;

	@Override
	public void loadData() {
		// tv_search shows the query the screen was opened with; edits to the box do not update it.
		tv_search.setText(mSearch);
	}

}
