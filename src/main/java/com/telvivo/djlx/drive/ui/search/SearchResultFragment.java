/*
 * Search results screen: a keyword box above three tabbed result pages, made of a RadioGroup
 * paired with a ViewPager. The initial keyword and city are read from the hosting activity's
 * intent and passed to each page fragment when the pager creates it. Later keyword changes are not
 * passed as arguments. Instead, beginSearch broadcasts them through EventBusDispatch, and the
 * goods page listens for EventSearchKey and reloads with the new key. The keyword is broadcast
 * when the keyboard's search, send or enter action fires, and whenever the box becomes empty.
 */
package com.telvivo.djlx.drive.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

public class SearchResultFragment extends DriveBaseFragment {
    private SearchResultAppointer appointer = new SearchResultAppointer(this);
    private EditText et_search;
    private TextView tv_search;
    private String mSearch;
    private String mcity;
    private int mId;

    private ViewPager mViewPager;
    private RadioGroup gp_home;
    private RadioButton rb_one,rb_two;
    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    protected void initTitleBar(View view) {
        TextView tv_backPress = (TextView) Views.find(view, R.id.tv_backpress);
        tv_backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        View tv_close = Views.find(view, R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close works in two steps. If the box has text, it clears it, which triggers the
                // text watcher and broadcasts an empty keyword. If the box is already empty, it
                // leaves the screen.
                if(TextUtils.isEmpty(et_search.getText().toString())){
                    getBaseActivity().onBackPressed();
                }else{
                    et_search.setText("");
                }
                hideSoftKeyboard();
            }
        });
        tv_search = (TextView)Views.find(view, R.id.tv_search);
        et_search = (EditText) Views.find(view, R.id.et_search);
        // The initial text is set before the text watcher is attached, so it does not trigger a
        // broadcast.
        et_search.setText(mSearch);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction",actionId+"");
                // IME_ACTION_UNSPECIFIED is accepted too, because a hardware Enter key arrives
                // with that action id and a non-null KeyEvent.
                if (actionId != EditorInfo.IME_ACTION_SEND
                        && actionId != KeyEvent.KEYCODE_ENTER
                        && actionId != EditorInfo.IME_ACTION_SEARCH
                        && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
                    return false;
                }
                // A hardware key reports both down and up; only the down event searches.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                String keyword = et_search.getText().toString();
                TextUtils.isEmpty(keyword);
                // The keyword is broadcast exactly as typed, including when it is empty.
                beginSearch(keyword);
                return true;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = et_search.getText().toString();
                // Typing only broadcasts when the box becomes empty. Non-empty text waits for the
                // keyboard action, so clearing the field resets the result pages to an empty
                // keyword.
                if (TextUtils.isEmpty(keyword)) {
                    beginSearch(keyword);
                }
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    private void beginSearch(String content) {
        EventBusDispatch.sendSearchKey(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read from the activity intent, not from fragment arguments. Missing strings
        // come back null, and setText(null) then shows an empty box.
        mId = getBaseActivity().getIntent().getIntExtra("key_id",0);
        mSearch = getBaseActivity().getIntent().getStringExtra("key_info");
        mcity = getBaseActivity().getIntent().getStringExtra("city");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        gp_home = (RadioGroup)Views.find(view,R.id.gp_home);
        rb_one = (RadioButton)Views.find(view,R.id.rb_one);
        rb_two = (RadioButton)Views.find(view,R.id.rb_two);
        // Tapping a tab moves the pager, and the page listener below checks the matching button,
        // so swipes and taps keep the two in step.
        gp_home.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.rb_one) {
                    mViewPager.setCurrentItem(0);
                } else if (checkId == R.id.rb_two) {
                    mViewPager.setCurrentItem(1);
                } else if (checkId == R.id.rb_three) {
                    mViewPager.setCurrentItem(2);
                }
            }
        });
        // mViewPager is assigned after the check listener is set; the listener only reads it when
        // a button is checked later.
        mViewPager = (ViewPager)Views.find(view,R.id.viewpager_sub);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager());
        // A limit of 2 with three pages keeps every page fragment alive once created, so each page
        // keeps its loaded list while the user switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 maps to the third button.
                gp_home.check(position == 0 ? R.id.rb_one : position == 1 ? R.id.rb_two : R.id.rb_three);
            }
        });
    }

    @Override
    public void loadData() {
        tv_search.setText(mSearch);
    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return SearchTravelSubFragment.newInstance(2,mSearch,mcity);
                case 1:
                    return SearchGoodGridSubFragment.newInstance(0,mSearch,mcity);
                case 2:
                    return SearchFriendNoteSubFragment.newInstance(1,mSearch,mcity);
                // Never reached while getCount returns 3.
                default:
                    return AsDemoEmptyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

    }
}
