/*
 * Covers commission withdrawal from the mine tab, using accounts and balances seeded in the
 * StubServer store. One path adds an Alipay account through the account manager, submits 20 yuan,
 * and checks the result page, the lowered balance and the withdrawal record. Other tests check
 * amount validation, a WeChat withdrawal to the bound third-party account, and the add-account
 * form with deletion behind a confirm dialog. Activities started by a page are built by hand from
 * their captured intents, and results are fed back through the shadows.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.activity.CashAddActivity;
import com.telvivo.djlx.drive.ui.activity.CashMgrActivity;
import com.telvivo.djlx.drive.ui.activity.CashRecordActivity;
import com.telvivo.djlx.drive.ui.activity.CashResultActivity;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;
import com.telvivo.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 提现——从“我的”选支付宝，添加收款账号，提交，看结果和提现记录。 */
@RunWith(RobolectricTestRunner.class)
public class TakeCashActivityTest {

    @After
    public void tearDown() {
        // Logging out after each test means the next test's newUser starts from a signed-out
        // state.
        logout();
    }

    @Test
    public void withdrawToANewAlipayAccount() throws Exception {
        // The user starts with a commission of 50.00, which the quota line and the later balance
        // check both derive from.
        int user = newUser("50.00");
        NavigationActivity nav = openMine();
        nav.findViewById(R.id.tv_takecash).performClick();
        nav.findViewById(R.id.ll_ali).performClick();
        TakeCashActivity take = next(nav, TakeCashActivity.class);
        // With no payout account on file, TakeCashActivity starts the account manager by itself,
        // so the test waits until an intent has been started.
        assertTrue(StartApp.waitFor(() -> shadowOf(take).peekNextStartedActivity() != null, 5000));
        assertEquals("本次可提现￥50.00", text(take.findViewById(R.id.tv_cashQuota)));

        // 没有账号：自动打开账号管理，添加一个支付宝账号
        Intent mgrIntent = shadowOf(take).getNextStartedActivity();
        assertEquals(CashMgrActivity.class.getName(), mgrIntent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the manager is built from the
        // captured intent. Its controller is kept so the page can be paused and resumed later.
        ActivityController<CashMgrActivity> mgrc = Robolectric.buildActivity(CashMgrActivity.class, mgrIntent).setup();
        CashMgrActivity mgr = mgrc.get();
        RecyclerView rv = ((RefreshRecyclerView) mgr.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // Row 0 of the manager list is the add-account row. The account added below later appears
        // at row 1.
        assertTrue(StartApp.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null, 5000));
        row(rv, 0, R.id.rl_add).performClick();
        CashAddActivity add = next(mgr, CashAddActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("王小二");
        ((EditText) add.findViewById(R.id.et_account)).setText("wang@example.com");
        add.findViewById(R.id.tv_next).performClick();
        assertTrue(StartApp.waitFor(add::isFinishing, 5000));
        // The manager is cycled through pause and resume, as returning from the add page would,
        // before the test waits for the new account at row 1.
        mgrc.pause().resume();
        assertTrue(StartApp.waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null, 5000));
        assertEquals("支付宝账号 wang@example.com", text(row(rv, 1, R.id.tv_pay_account)));
        row(rv, 1, R.id.rl_pay).performClick();
        // Picking an account row finishes the manager and leaves a result intent for the caller.
        assertTrue(mgr.isFinishing());
        // The manager's result is handed back to TakeCashActivity against the original request
        // intent, which is what fills in its account line.
        shadowOf(take).receiveResult(mgrIntent, Activity.RESULT_OK, shadowOf(mgr).getResultIntent());
        assertEquals("支付宝账号 wang@example.com", text(take.findViewById(R.id.tv_pay_account)));

        // 提交 20 元：手续费 1%，服务器扣余额并记录
        ((EditText) take.findViewById(R.id.et_money)).setText("20");
        // The fee is 1% of the amount typed: 20 × 0.01 = 0.20.
        assertEquals("手续费¥0.20", text(take.findViewById(R.id.tv_sxf)));
        take.findViewById(R.id.tv_submit).performClick();
        assertTrue(StartApp.waitFor(take::isFinishing, 5000));
        CashResultActivity result = next(take, CashResultActivity.class);
        assertEquals("wang@example.com(支付宝)", text(result.findViewById(R.id.tv_account)));
        assertEquals("20元", text(result.findViewById(R.id.tv_money)));
        JsonObject u = StubServer.get().store.find("users", "userId", user);
        // The server takes the withdrawal off the balance straight away: 50.00 − 20 = 30.00.
        assertEquals("30.00", Store.str(u, "commission"));

        // 提现记录
        nav.findViewById(R.id.tv_cashrecord).performClick();
        CashRecordActivity records = next(nav, CashRecordActivity.class);
        RecyclerView list = ((RefreshRecyclerView) records.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        assertTrue(StartApp.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        // The tail shown is the account's last four characters, which for an email address ending
        // in ".com" is ".com".
        assertEquals("佣金提现-到支付宝（尾号.com）", text(row(list, 0, R.id.tv_name)));
        assertEquals("￥20.00", text(row(list, 0, R.id.tv_money)));
        assertEquals("申请中", text(row(list, 0, R.id.tv_state)));
    }

    @Test
    public void amountChecks() throws Exception {
        int user = newUser("9.99");
        NavigationActivity nav = openMine();
        nav.findViewById(R.id.tv_takecash).performClick();
        // A balance of 9.99 is under the 10-yuan minimum, so the mine tab only shows a toast and
        // never offers the way chooser.
        assertEquals("满10元可提现，账户余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(withText(nav.getWindow().getDecorView(), "提现到支付宝"));

        // 余额 15：账号 1 已有
        StubServer.get().store.find("users", "userId", user).addProperty("commission", "15.00");
        JsonObject acc = new JsonObject();
        acc.addProperty("userId", user);
        acc.addProperty("name", "王小二");
        acc.addProperty("account", "13900001111");
        // The store is locked while it is changed, as every insert in these tests does.
        synchronized (StubServer.get().store) {
            StubServer.get().store.insert("payAccounts", "accountId", acc);
        }
        Activity host = host();
        // The argument chooses the withdrawal way. The WeChat test passes 1, and its record comes
        // back with cashWay 1.
        AppPageDispatch.beginTakeCashActivity(host, 2);
        TakeCashActivity take = next(host, TakeCashActivity.class);
        // The account row becomes visible once the existing account has loaded, so submitting
        // before that would test the wrong state.
        assertTrue(StartApp.waitFor(() -> take.findViewById(R.id.rl_account).getVisibility() == View.VISIBLE, 5000));
        take.findViewById(R.id.tv_submit).performClick();
        // The checks run in order: empty amount, then more than the balance (15.01 > 15.00), then
        // under the minimum (9.9 < 10).
        assertEquals("请填写金额", toast());
        ((EditText) take.findViewById(R.id.et_money)).setText("15.01");
        take.findViewById(R.id.tv_submit).performClick();
        assertEquals("余额不足", toast());
        ((EditText) take.findViewById(R.id.et_money)).setText("9.9");
        take.findViewById(R.id.tv_submit).performClick();
        assertEquals("提现不能低于10元", toast());
        take.findViewById(R.id.tv_all_cash).performClick();
        // The withdraw-all button fills in the whole balance in two-decimal form.
        assertEquals("15.00", ((EditText) take.findViewById(R.id.et_money)).getText().toString());
        // None of the rejected submits reached the server, so no withdrawal record exists for the
        // user.
        assertTrue(rows("cashRecords", user).isEmpty());
    }

    @Test
    public void weChatWithdrawUsesTheBoundWeChat() throws Exception {
        int user = newUser("12.00");
        JsonObject wx = new JsonObject();
        wx.addProperty("userId", user);
        // A third-party account row of type 1 carrying an openId is what the WeChat way reads as
        // the bound account.
        wx.addProperty("type", 1);
        wx.addProperty("openId", "wx-open-t");
        wx.addProperty("threeNickname", "小王的微信");
        synchronized (StubServer.get().store) {
            StubServer.get().store.insert("threeAccounts", "threeAccountId", wx);
        }
        Activity host = host();
        AppPageDispatch.beginTakeCashActivity(host, 1);
        TakeCashActivity take = next(host, TakeCashActivity.class);
        assertTrue(StartApp.waitFor(() -> take.findViewById(R.id.rl_account).getVisibility() == View.VISIBLE, 5000));
        assertEquals("微信账号 小王的微信", text(take.findViewById(R.id.tv_pay_account)));
        // The whole balance of 12.00 is withdrawn, so the balance ends at 0.00.
        take.findViewById(R.id.tv_all_cash).performClick();
        take.findViewById(R.id.tv_submit).performClick();
        assertTrue(StartApp.waitFor(take::isFinishing, 5000));
        JsonObject record = rows("cashRecords", user).get(0);
        assertEquals(1, Store.num(record, "cashWay"));
        // For WeChat the record's account is the bound openId, not a nickname or phone number.
        assertEquals("wx-open-t", Store.str(record, "account"));
        assertEquals("0.00", Store.str(StubServer.get().store.find("users", "userId", user), "commission"));
    }

    @Test
    public void accountChecksAndDelete() throws Exception {
        int user = newUser("0.00");
        Activity host = host();
        AppPageDispatch.beginCashAddActivity(host);
        CashAddActivity add = next(host, CashAddActivity.class);
        // The form checks the name first and the account second, each empty field giving its own
        // toast before anything is sent.
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("王小二");
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写手机号/邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_account)).setText("13900001111");
        add.findViewById(R.id.tv_next).performClick();
        assertTrue(StartApp.waitFor(add::isFinishing, 5000));
        // A valid form finishes the page only after the server has stored exactly one account for
        // the user.
        assertEquals(1, rows("payAccounts", user).size());

        // 账号管理里删除：先确认
        CashMgrActivity mgr = Robolectric.buildActivity(CashMgrActivity.class).setup().get();
        RecyclerView rv = ((RefreshRecyclerView) mgr.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // Row 1 holds the account; row 0 is the add-account row.
        assertTrue(StartApp.waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null, 5000));
        row(rv, 1, R.id.tv_delete).performClick();
        // Deleting asks first, and the account only goes once the dialog's confirm button is
        // tapped.
        assertNotNull(withText(mgr.getWindow().getDecorView(), "是否删除账号!"));
        withText(mgr.getWindow().getDecorView(), "确定").performClick();
        // Once only the add-account row is left, the adapter count is 1.
        assertTrue(StartApp.waitFor(() -> rv.getAdapter().getItemCount() == 1, 5000));
        List<JsonObject> left = rows("payAccounts", user);
        assertTrue(left.isEmpty());
    }

    /** 居中提示的文字 */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
