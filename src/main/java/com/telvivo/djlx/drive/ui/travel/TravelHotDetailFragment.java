/*
 * Shows one article's detail page. The article id comes from the hosting activity's intent; the
 * appointer is asked for the article on load and on pull-to-refresh, and respArticleDetail fills
 * the header texts, images and the WebView. The app bar's scroll offset decides whether
 * swipe-refresh is enabled and whether the title background and back-to-top button show, using
 * pixel thresholds that loadData computes from dp. Article HTML is rewritten with Jsoup so images
 * fit the screen before loading. A one-page ViewPager hosts a recommendation list whose instance
 * is captured so back-to-top can scroll it too, and sharing uses the last loaded article.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ArticleDetailVo;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.SharePopup;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lxj.xpopup.XPopup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TravelHotDetailFragment extends DriveBaseFragment {

    private ImageView img_to_top;
    private TextView tv_title;
    private TextView tv_description;
    private TextView tv_readcnt;
    /**
     * Renders the article body as HTML, not plain text.
     */
    private WebView tv_content;
    private ImageView img_view;
    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    private RadioGroup mGroup;
    private ViewPager mViewPager;
    private LinearLayout ll_head_content;
    private RelativeLayout rl_radio_group;
    private ImageView img_title_bg;
    private LinearLayout ll_breaf_info;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private AppBarLayout appBarLayout;
    private FrameLayout ll_title_custom;

    public static TravelHotDetailFragment newInstance() {
        return new TravelHotDetailFragment();
    }


    private TravelHotDetailAppointer appointer = new TravelHotDetailAppointer(this);

    /**
     * Article id from the "key_id" extra, or 0 when absent. It is used for the detail request, the
     * recommendation list and the share url.
     */
    private int mId;
    /**
     * Replaced in initView by the real status bar height, which loadData adds into the title
     * background height.
     */
    private int mStatusbarHeight = 30;
    /**
     * Scroll distance in px passed to showRadioBg; loadData sets it to 229dp converted to px.
     */
    private int mContentHeight = 400;
    /**
     * Scroll distance in px after which the title background and back-to-top button appear;
     * loadData sets it to 80dp converted to px.
     */
    private int mOffTop = 300;
    /**
     * Height given to img_title_bg: 48dp in px plus the status bar height, set in loadData.
     */
    private int mPaddingTop = 200;
    /**
     * Last article received. It stays null until the first non-null response, and until then
     * showShare does nothing.
     */
    private ArticleDetailVo mArticleDetailVo;
    /**
     * Set in instantiateItem once the pager creates page 0, so it can be null before that.
     */
    private TravelRecommendSubListFragment mTravelRecommendSubListFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is released together with the fragment.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is handed to the base class in place of the original container, and
        // the base class returns the final view.
        container = (ViewGroup) inflater.inflate(R.layout.fragment_travel_hot_detail, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_title_custom = Views.find(view, R.id.ll_title_custom);
        mStatusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity());
        img_title_bg = Views.find(view, R.id.img_title_bg);
        Views.find(view, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        tv_title = Views.find(view, R.id.tv_title);
        tv_description = Views.find(view, R.id.tv_description);
        tv_readcnt = Views.find(view, R.id.tv_readcnt);
        tv_content = Views.find(view, R.id.tv_content);
        img_view = Views.find(view, R.id.img_view);
        img_to_top = Views.find(view, R.id.img_to_top);
        ll_head_content = Views.find(view, R.id.ll_head_content);
        rl_radio_group = Views.find(view, R.id.rl_radio_group);
        ll_breaf_info = Views.find(view, R.id.ll_breaf_info);
        //初始化 viewpager
        mViewPager = Views.find(view, R.id.viewpager_content);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Pages within two positions of the current one are kept alive instead of being destroyed.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        rb_one = Views.find(view, R.id.rb_one);
        rb_two = Views.find(view, R.id.rb_two);
        rb_three = Views.find(view, R.id.rb_three);
        mGroup = Views.find(view, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int indexOfChild = group.indexOfChild(group.findViewById(checkedId));
                // The checked tab gets 18dp text and the others 16dp, and the pager moves to the
                // same index.
                if (checkedId == R.id.rb_one) {
                    mViewPager.setCurrentItem(0);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (checkedId == R.id.rb_two) {
                    mViewPager.setCurrentItem(1);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (checkedId == R.id.rb_three) {
                    mViewPager.setCurrentItem(2);
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
            }
        });
        // Checking the first tab here runs the listener above, so the starting text sizes and page
        // 0 are set before any user input.
        mGroup.check(R.id.rb_one);


        SwipeRefreshLayout swiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);
        this.mSwiperefreshlayout = swiperefreshlayout;
        //设置下拉进度的颜色
        swiperefreshlayout.setColorSchemeColors(0xff5b8cfd
                , 0xff04b7fa
                , 0xff5b8cfd);
        //设置监听器监听
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // The spinner is hidden after a fixed 800 ms, not when the response arrives.
                mGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }
                }, 800);
            }
        });

        appBarLayout = view.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.I("AppBarLayout", "onOffsetChanged:" + verticalOffset);
                //向上移动 verticalOffset 不断变为更小的负值
                //向下移动 verticalOffset 不断增大，到0
                if (verticalOffset >= 0) {
                    mSwiperefreshlayout.setEnabled(true);
                } else {
                    mSwiperefreshlayout.setEnabled(false);
                }
                // Example: if mOffTop is 240, an offset of -250 becomes 250, which is at least
                // 240, so the title background shows; an offset of -100 hides it.
                verticalOffset = Math.abs(verticalOffset);
                showTitleBg((verticalOffset >= (mOffTop)));
                showRadioBg(!(verticalOffset < mContentHeight));

            }
        });

        img_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });

        Views.find(view, R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        setWebview();
    }



    /**
     * Requests the detail for mId through the appointer. Both the first load and pull-to-refresh
     * use this path.
     */
    private void refreshData() {
        appointer.user_articleDetail(mId);
    }

    public void scrollToTop() {

        // Moves the app bar by setting its behavior's offset to minus ll_head_content's y
        // position. This only happens when the behavior is an AppBarLayout.Behavior; otherwise
        // only the title and the list are reset.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            float y = ll_head_content.getY();
            appBarLayoutBehavior.setTopAndBottomOffset((int) -y);
        }
        showTitleBg(false);
        if (mTravelRecommendSubListFragment != null) {
            mTravelRecommendSubListFragment.scrollToTop();
        }
    }

    public void showTitleBg(boolean show) {
        // The selected state lets ll_title_custom's background change. The back-to-top button is
        // shown and hidden together with the title background.
        ll_title_custom.setSelected(show);
        img_to_top.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            img_title_bg.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the image's layout space, unlike the GONE used for the button.
            img_title_bg.setVisibility(View.INVISIBLE);
        }
    }

    public void showRadioBg(boolean show) {
    }


    @Override
    public void loadData() {
        showTitleBg(false);
        // Scroll thresholds are converted from dp to px for the current screen, replacing the
        // field defaults.
        mOffTop = PxUtil.dip2px(getBaseActivity(), 80);
        mPaddingTop = PxUtil.dip2px(getBaseActivity(), 48) + mStatusbarHeight;
        mContentHeight = PxUtil.dip2px(getBaseActivity(), 229);


        // Sizes the title background to cover the 48dp bar plus the status bar.
        ViewGroup.LayoutParams layoutParams = img_title_bg.getLayoutParams();
        layoutParams.height = mPaddingTop;
        img_title_bg.setLayoutParams(layoutParams);


        showProgress();
        refreshData();

    }


    public void respArticleDetail(ArticleDetailVo articleDetailVo) {
        // A null response is ignored, so the previously shown content stays.
        if (articleDetailVo == null) {
            return;
        }
        mArticleDetailVo = articleDetailVo;
        // indexImage is resolved to a file record. When none is found, both image views keep what
        // they showed before.
        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(articleDetailVo.indexImage);
        if (uploadFileVo != null) {
            ImageDisplayUtil.displayImage(uploadFileVo.url, img_view);
            ImageDisplayUtil.displayImage(uploadFileVo.url, img_title_bg);
        }
        tv_title.setText(articleDetailVo.title);
        tv_description.setText(articleDetailVo.description);
        tv_readcnt.setText(articleDetailVo.readCnt + "人浏览");
        if (!TextUtils.isEmpty(articleDetailVo.content)) {
            // Turns "< " into "<" so that a tag written as "< img src=...>" becomes "<img
            // src=...>" and Jsoup parses it as an element instead of text.
            loadWebInfo(articleDetailVo.content.replaceAll("< ", "<"));
        }
    }

    public void setWebview() {
        WebSettings webSettings = tv_content.getSettings();

        // SINGLE_COLUMN reflows the content to the view width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局

        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(true);
        // 设置是否出现缩放工具
        webSettings.setBuiltInZoomControls(false);

        webSettings.setAllowFileAccess(true);

        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        //不保存密码
        webSettings.setSavePassword(false);


        // 设置字符编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // LOAD_DEFAULT uses cached resources when they are valid and the network otherwise.
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许https与http混合使用(https默认是不允许http请求的)【在WebView中原始Url声明为https，但其中的图片、脚本等资源的url是http的的情况，是否显示图片（同理是否允许其他资源的加载）】
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //WebView加载web资源
        tv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means any page or resource with a certificate error is not loaded.
                handler.cancel();
            }

        });
    }


    public void loadWebInfo(String content) {
        String newData = getNewData(content);
        // With a null base URL, relative links in the content are not resolved against any site.
        tv_content.loadDataWithBaseURL(null, newData, "text/html", "utf-8", null);
    }

    /**
     * Paragraphs that contain images get size attributes, and every img gets an inline style that
     * replaces any existing one. For example, a 1200px wide image in a 400px wide view is drawn
     * 400px wide with its height scaled proportionally.
     */
    private String getNewData(String data) {
        Document doc = Jsoup.parse(data);
        Elements elements = doc.select("p:has(img)");
        for (Element element : elements) {
            element.attr("max-width", String.valueOf(ScreenUtils.getScreenWidth(getContext()) + "px")).attr("height", "auto");
        }

        Elements imgs = doc.select("img");
        for (Element img : imgs) {
            img.attr("max-width", "100%").attr("height", "auto");
            img.attr("style", "max-width:100%;height:auto");
        }

        Log.i("newData:", doc.toString());

        // Jsoup.parse wraps the fragment in html, head and body elements, so the full document is
        // returned.
        return doc.toString();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int pos) {
            Fragment f;
            switch (pos) {
                default:
                    f = AsDemoEmptyFragment.newInstance();
                    break;
                case 0:
                    TravelRecommendSubListFragment travelRecommendListFragment = TravelRecommendSubListFragment.newInstance(mId);
                    f = travelRecommendListFragment;
                    break;

            }
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The adapter may return a fragment the FragmentManager already holds instead of
            // calling getItem. Capturing the instance here keeps the reference on the one actually
            // shown.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof TravelRecommendSubListFragment) {
                mTravelRecommendSubListFragment = (TravelRecommendSubListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Only the recommendation page exists, whichever tab is checked.
            return 1;
        }

    }

    public void showShare() {
        // Nothing can be shared until an article has loaded.
        if (mArticleDetailVo == null) {
            return;
        }
        // Guests share with user type 0 and an empty recommend code.
        int userType = 0;
        String userRecomCode = "";
        if (AccountUtil.getInstance().hasLogin()) {
            userType = AccountUtil.getInstance().getUserType();
            userRecomCode = AccountUtil.getInstance().getUserRecomCode();
        }
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.title = mArticleDetailVo.title;
        shareInfoBean.content = mArticleDetailVo.shareTitle;
        UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(mArticleDetailVo.indexImage);
        if (uploadFileVo != null) {
            shareInfoBean.pic = uploadFileVo.url;
        }
        // The share link is built from the article id and the current user's type and recommend
        // code.
        shareInfoBean.url = shareInfoBean.getShareUrl(5, mId, userType, userRecomCode);
        new XPopup.Builder(getContext()).hasShadowBg(true)
                .asCustom(new SharePopup(getBaseActivity(), shareInfoBean, new SharePopup.OnSharePopupListener() {
                    @Override
                    public void onClick(View view) {
                        view.getId();
                    }
                }))
                .show();
    }
}
