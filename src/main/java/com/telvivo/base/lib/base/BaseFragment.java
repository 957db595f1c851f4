/*
 * Fragment base that wraps a subclass's content view in a FrameLayout and lays three state views
 * from a shared layout over it: loading, no data and no network. The visible/inVisible methods
 * toggle these views. Subclasses inflate their own layout and pass it to the three-argument
 * onCreateView, which builds the wrapper, calls initView with the content view and returns the
 * wrapper; onViewCreated then calls loadData. From onCreate to onDestroy the fragment is
 * registered with EventBus, and login broadcasts go to onLogin and onLogout, which do nothing by
 * default. Progress and keyboard calls go to the host BaseActivity, and toasts come in plain and
 * centred styles.
 */
package com.telvivo.base.lib.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.utils.Msgs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类。子类在 onCreateView 里把自己的布局交给 super.onCreateView(inflater, 布局, state)，
 * 基类在布局上叠加 加载中 / 暂无数据 / 无网络 三个状态视图，然后调用 initView(布局)，
 * 视图创建后调用 loadData()。登录 / 退出登录广播到达时调用 onLogin() / onLogout()
 */
public abstract class BaseFragment extends Fragment {

    private View mLoadingView;
    private View mNoDataView;
    private View mNoNetWorkView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so a fragment whose view is destroyed
        // on the back stack still receives login events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 子类的 onCreateView 以自己的内容布局作为 container 调用 super.onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, (View) container, savedInstanceState);
    }

    /**
     * contentView may be null. The wrapper then holds only the state views, and initView receives
     * null.
     */
    public View onCreateView(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        if (contentView != null) {
            // 外层取内容布局在页面容器里的尺寸，内容布局铺满外层
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            // The content view must not have a parent yet, because addView fails for an attached
            // view. Inflate it with attachToRoot false.
            root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (params != null) {
                root.setLayoutParams(params);
            }
        }
        // Inflated after the content, so the state views sit on top of it in the FrameLayout's
        // drawing order.
        inflater.inflate(R.layout.libbase_fragment_state, root, true);
        // A lookup returns null if the state layout lacks that id, and setVisible then ignores
        // that view.
        mLoadingView = root.findViewById(R.id.libbase_loading);
        mNoDataView = root.findViewById(R.id.libbase_no_data);
        mNoNetWorkView = root.findViewById(R.id.libbase_no_network);
        // initView runs before the wrapper is returned and attached, so sizes and measurements are
        // not available yet.
        initView(contentView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including a return from the back stack, and not only the
        // first time.
        loadData();
    }

    protected void initView(View view) {
    }

    public void loadData() {
    }

    /**
     * 宿主页面（所有 Fragment 都放在 BaseActivity 里）
     */
    public BaseActivity getBaseActivity() {
        // Returns null when the fragment is detached, and throws ClassCastException if the host is
        // not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public void showProgress() {
        // A detached fragment has no activity, so the call is dropped.
        if (getActivity() != null) {
            getBaseActivity().showProgress();
        }
    }

    public void dismissProgress() {
        if (getActivity() != null) {
            getBaseActivity().dismissProgress();
        }
    }

    public void hideSoftKeyboard() {
        if (getActivity() != null) {
            getBaseActivity().hideSoftKeyboard();
        }
    }

    public void visibleLoading() {
        setVisible(mLoadingView, true);
    }

    public void inVisibleLoading() {
        setVisible(mLoadingView, false);
    }

    public void visibleNoData() {
        setVisible(mNoDataView, true);
    }

    public void inVisibleNoData() {
        setVisible(mNoDataView, false);
    }

    public void visibleNoNetWork() {
        setVisible(mNoNetWorkView, true);
    }

    /**
     * 隐藏全部状态视图
     */
    public void inVisibleAll() {
        inVisibleLoading();
        inVisibleNoData();
        // The no-network view has no separate hide method, and this is the only place that hides
        // it.
        setVisible(mNoNetWorkView, false);
    }

    public void showToast(String msg) {
        Msgs.shortToast(getContext(), msg);
    }

    /**
     * 居中提示
     */
    public void showToastCustom(String msg) {
        centerToast(msg, 0);
    }

    /**
     * 居中提示，带绿色的成功标记
     */
    public void showToastCustomRight(String msg) {
        centerToast(msg, Color.parseColor("#2E9E4F"));
    }

    /**
     * 居中提示，带红色的错误标记
     */
    public void showToastCustomWrong(String msg) {
        centerToast(msg, Color.parseColor("#E53935"));
    }

    protected void onLogin() {
    }

    protected void onLogout() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibbaseLoginEvent(EventBusSend.MsgLogin event) {
        if (event.login) {
            onLogin();
        } else {
            onLogout();
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE takes the view out of layout as well as out of drawing.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds a toast view in code: a dark rounded box with an optional coloured dot above the
     * message, centred on screen. A markColor of 0 means no dot.
     */
    private void centerToast(String msg, int markColor) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The application context lets the toast outlive the fragment's activity.
        context = context.getApplicationContext();
        // dp turns design sizes into pixels. At density 3.0, for example, the padding of 20 and 14
        // becomes 60 and 42 px, the corner radius 24 px and the dot 72 px.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (20 * dp), (int) (14 * dp), (int) (20 * dp), (int) (14 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        if (markColor != 0) {
            View mark = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(markColor);
            mark.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp));
            lp.bottomMargin = (int) (8 * dp);
            box.addView(mark, lp);
        }
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setText(msg);
        box.addView(text);
        // makeText supplies a short-duration toast, and its default view is then replaced by the
        // box.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setView(box);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
