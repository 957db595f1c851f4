/*
 * Checks the bind-phone page opened for a third-party account that has no user yet. unboundWechat
 * seeds a threeAccounts row with userId 0 in the server's store and returns the LoginTokenVo the
 * page is started with. open routes through AppPageDispatch.beginBindPhoneActivity via dispatched
 * and builds the page from the intent it started. Typing, the SMS code request, the region picker
 * and clicks are LoginActivityTest's shared helpers, so this page is driven through the same view
 * ids.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.click;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.pickRegion;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.requestSmsCode;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.type;
import static com.telvivo.djlx.drive.ui.mine.SettingActivityTest.dispatched;
import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A WeChat account that has no phone yet is bound to one (a new account is registered for it). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, before any test builds a page.
        StartApp.startBackend();
    }

    @Before
    public void setUp() {
        // Clears the cached account before each test, so hasLogin can only turn true through this
        // test's submit.
        AccountUtil.getInstance().clearUserCache();
    }

    /** What app_thirdLogin answers for a WeChat account not yet bound: its id, no phone, no token. */
    static LoginTokenVo unboundWechat(String threeId) {
        // Writes go through the store's lock, as the other seeding helpers do.
        Store db = StubServer.get().store;
        JsonObject three = new JsonObject();
        three.addProperty("type", 1);
        three.addProperty("threeId", threeId);
        three.addProperty("threeNickname", "微信旅友");
        // userId 0 marks the account as not yet tied to a user; bindPhoneToWechatAccount checks it
        // later holds the new user's id.
        three.addProperty("userId", 0);
        synchronized (db) {
            db.insert("threeAccounts", "threeAccountId", three);
        }
        LoginTokenVo vo = new LoginTokenVo();
        // threeAccountId is read back from the row after insert put the key on it; the test later
        // parses it as an int to find the row again.
        vo.threeAccountId = str(three, "threeAccountId");
        vo.nickname = "微信旅友";
        return vo;
    }

    static BindPhoneActivity open(LoginTokenVo vo, QrCodeBean bean) {
        // dispatched runs the dispatch call and returns the intent it started, or null when
        // nothing was started (see bindPageChecksInput).
        return Robolectric.buildActivity(BindPhoneActivity.class,
                dispatched(a -> AppPageDispatch.beginBindPhoneActivity(a, vo, bean))).setup().get();
    }

    @Test
    public void bindPhoneToWechatAccount() throws Exception {
        LoginTokenVo vo = unboundWechat("wx-bind-1");
        BindPhoneActivity bind = open(vo, null);
        type(bind, R.id.et_phone, "13700000041");
        requestSmsCode(bind, "13700000041");
        // The SMS code is the one the server stored for this phone, read straight from the store.
        type(bind, R.id.et_code, StubServer.get().store.code("13700000041"));
        type(bind, R.id.et_pwd, "secret1");
        pickRegion(bind);
        ((CheckBox) bind.findViewById(R.id.chkb)).setChecked(true);
        click(bind, R.id.btn_submit);

        assertTrue(StartApp.waitFor(bind::isFinishing, 5000));
        assertTrue(AccountUtil.getInstance().hasLogin());
        // The new token resolves to a user with the bound phone, and the account row's userId
        // equals that user's id, so the account was linked to the user just registered.
        JsonObject user = StubServer.get().store.userOf(AccountUtil.getInstance().getToken());
        assertEquals("13700000041", str(user, "phone"));
        JsonObject three = StubServer.get().store.find("threeAccounts", "threeAccountId", Integer.parseInt(vo.threeAccountId));
        assertEquals(num(user, "userId"), num(three, "userId"));
    }

    @Test
    public void bindPageChecksInput() throws Exception {
        QrCodeBean noCode = new QrCodeBean();
        noCode.recommenderCode = "";
        // An empty recommender code makes the dispatch refuse: no page is started and the
        // invalid-code toast is shown.
        assertNull(dispatched(a -> AppPageDispatch.beginBindPhoneActivity(a, new LoginTokenVo(), noCode)));
        assertEquals("推荐码无效", ShadowToast.getTextOfLatestToast());

        BindPhoneActivity bind = open(unboundWechat("wx-bind-2"), null);
        // Sending a code with no phone typed is refused before any request.
        click(bind, R.id.tv_send);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Each later submit has one more field filled, so the toasts give the page's check order:
        // phone, code, password, region, then the agreement checkbox.
        click(bind, R.id.btn_submit);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "13700000042");
        click(bind, R.id.btn_submit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_code, "123456");
        click(bind, R.id.btn_submit);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_pwd, "secret1");
        click(bind, R.id.btn_submit);
        assertEquals("请选择省-市-街道", ShadowToast.getTextOfLatestToast());
        pickRegion(bind);
        click(bind, R.id.btn_submit);
        assertEquals("请先阅读并同意用户《注册协议》", ShadowToast.getTextOfLatestToast());
    }
}
