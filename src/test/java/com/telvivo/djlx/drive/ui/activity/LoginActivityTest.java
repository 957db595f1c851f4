/*
 * Tests the login page's modes, password login, SMS-code login, registration and password reset,
 * against the server started once for the class, with AccountUtil's cache cleared before each
 * test. Pages are built with Robolectric from the intent a real entry point starts: the log-out
 * dialog's OK button, or AppPageDispatch.beginLogin with a recommender code. The static helpers at
 * the end are shared with other account tests such as BindPhoneActivityTest. Tests read one-time
 * codes straight from the server's store instead of from messages, and click idles the main looper
 * so toasts and view updates are visible before each assertion.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.ui.navigation.ChinaCityListActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, forgotten password: the pages of LoginActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Before the first test's application is made, which reads the backend address. */
    @BeforeClass
    public static void startBackend() throws Exception {
        StartApp.startBackend();
    }

    @Before
    public void setUp() {
        // Clears the token before each test so hasLogin starts false.
        AccountUtil.getInstance().clearUserCache();
    }

    /** LoginActivity as the log-out dialog's OK opens it (AppPageDispatch.beginLogin, as every login gate). */
    static LoginActivity openLogin() {
        DialogLoginOutActivity out = Robolectric.buildActivity(DialogLoginOutActivity.class).setup().get();
        click(out, R.id.btn_ok);
        // Building the page from the dialog's started intent gives it the same extras a user's
        // path would.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(out).getNextStartedActivity()).setup().get();
    }

    /** LoginActivity as a detail page's login gate opens it, with the recommender it was shared by. */
    static LoginActivity openLogin(String recommenderCode) {
        DialogLoginOutActivity from = Robolectric.buildActivity(DialogLoginOutActivity.class).setup().get();
        QrCodeBean bean = new QrCodeBean();
        bean.recommenderCode = recommenderCode;
        // recommenderType is set to "1" next to the code, as the login gate's QR bean carries it.
        bean.recommenderType = "1";
        AppPageDispatch.beginLogin(from, bean);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Null when beginLogin starts nothing, as for an empty recommender code in
        // pagesCheckInputBeforeSending.
        return next == null ? null : Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void registerWithCodeRegionAndRecommender() throws Exception {
        LoginActivity login = openLogin("TR1002");
        // The recommender code from the bean is prefilled on the register form.
        assertEquals("TR1002", text(login, R.id.et_recomcode));
        String phone = "13700000021";
        type(login, R.id.et_phone, phone);
        requestSmsCode(login, phone);
        // After a code is sent the send button stays disabled while its countdown runs.
        assertFalse(login.findViewById(R.id.tv_send).isEnabled());
        type(login, R.id.et_code, StubServer.get().store.code(phone));
        type(login, R.id.et_pwd, "secret1");
        pickRegion(login);
        // The address shows four levels, down to the street picked by pickRegion.
        assertEquals("浙江省杭州市西湖区文新街道", text(login, R.id.tv_address));
        ((CheckBox) login.findViewById(R.id.chkb)).setChecked(true);
        click(login, R.id.btn_submit);

        // The page finishing marks registration done; the token then resolves in the store to a
        // user with this phone, district and recommender.
        assertTrue(StartApp.waitFor(login::isFinishing, 5000));
        assertTrue(AccountUtil.getInstance().hasLogin());
        JsonObject user = StubServer.get().store.userOf(AccountUtil.getInstance().getToken());
        assertEquals(phone, str(user, "phone"));
        assertEquals("西湖区", str(user, "district"));
        assertEquals("TR1002", str(user, "recommenderCode"));
    }

    @Test
    public void logInWithPassword() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.et_phone, "13800000003");
        type(login, R.id.et_pwd, "wrong");
        click(login, R.id.btn_submit);
        // settle lets the failed request's toast arrive before it is read.
        StartApp.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountUtil.getInstance().hasLogin());

        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_submit);
        assertTrue(StartApp.waitFor(login::isFinishing, 5000));
        // This phone belongs to the seeded user with id 3, whose password is 123456.
        assertEquals(3, AccountUtil.getInstance().getUserId());
        assertEquals("13800000003", str(StubServer.get().store.userOf(AccountUtil.getInstance().getToken()), "phone"));
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        LoginActivity login = openLogin();
        // tv_switch moves the page to SMS-code login.
        click(login, R.id.tv_switch);
        type(login, R.id.et_phone, "13800000002");
        requestSmsCode(login, "13800000002");
        type(login, R.id.et_code, StubServer.get().store.code("13800000002"));
        click(login, R.id.btn_submit);
        assertTrue(StartApp.waitFor(login::isFinishing, 5000));
        // This phone belongs to the seeded user with id 2.
        assertEquals(2, AccountUtil.getInstance().getUserId());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget);
        // The user is seeded after the page opens, with password 123456 and type 1; reset must
        // replace that password.
        JsonObject user = addUser("13700000031", 1);
        type(login, R.id.et_phone, "13700000031");
        requestSmsCode(login, "13700000031");
        type(login, R.id.et_code, StubServer.get().store.code("13700000031"));
        type(login, R.id.et_pwd, "newpass1");
        click(login, R.id.btn_submit);
        assertTrue(StartApp.waitFor(login::isFinishing, 5000));
        assertEquals(num(user, "userId"), AccountUtil.getInstance().getUserId());
        // The password is read from the row object addUser returned.
        assertEquals("newpass1", str(user, "password"));
    }

    /** The checks before any request, in the pages' order, with their toasts. */
    @Test
    public void pagesCheckInputBeforeSending() throws Exception {
        // An empty recommender code starts no page and shows the invalid-code toast.
        assertNull(openLogin(""));
        assertEquals("推荐码无效", ShadowToast.getTextOfLatestToast());
        LoginActivity login = openLogin();
        // In password mode the checks run phone, then password; after tv_switch, with the phone
        // still typed, the code is checked instead of the password.
        click(login, R.id.btn_submit);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000003");
        click(login, R.id.btn_submit);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        click(login, R.id.tv_switch);
        click(login, R.id.btn_submit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        click(login, R.id.tv_register);
        click(login, R.id.tv_send);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // a scanned QR code must be a recommender's (objectType 3)
        EventBusDispatch.sendQrScanResult("AutRegisterFragment", "{\"objectType\":\"1\",\"recommenderCode\":\"TR1001\"}");
        assertEquals("二维码不合法", ShadowToast.getTextOfLatestToast());
        EventBusDispatch.sendQrScanResult("AutRegisterFragment", "{\"objectType\":\"3\",\"recommenderCode\":\"TR1001\"}");
        assertEquals("TR1001", text(login, R.id.et_recomcode));
        type(login, R.id.et_phone, "13700000022");
        // 123456 is not a code the server issued for this phone, so the final submit is refused by
        // the server, not by the page.
        type(login, R.id.et_code, "123456");
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_submit);
        assertEquals("请选择省-市-街道", ShadowToast.getTextOfLatestToast());
        pickRegion(login);
        click(login, R.id.btn_submit);
        assertEquals("请先阅读并同意用户《注册协议》", ShadowToast.getTextOfLatestToast());
        // a wrong SMS code is refused by the server
        ((CheckBox) login.findViewById(R.id.chkb)).setChecked(true);
        click(login, R.id.btn_submit);
        // settle waits for the server's answer before its toast is read.
        StartApp.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountUtil.getInstance().hasLogin());
    }

    // ---------- steps shared by the account tests ----------

    /** Send-code: the captcha popup shows the server's image, its code (from the server's log) is typed in, the SMS goes out. */
    public static void requestSmsCode(Activity page, String phone) throws Exception {
        // The first tap opens the captcha popup; settle lets its image request finish.
        click(page, R.id.tv_send);
        StartApp.settle();
        // The captcha answer is stored under "captcha:" + phone, e.g. "captcha:13700000021".
        String captcha = StubServer.get().store.code("captcha:" + phone);
        type(page, R.id.et_number, captcha);
        click(page, R.id.btn_sure);
        // After confirming, settle lets the SMS request finish; the send button then shows its
        // countdown text ending in the resend suffix.
        StartApp.settle();
        assertTrue(text(page, R.id.tv_send).contains("后重发"));
    }

    /** Region: ChinaCityListActivity opened by the page, the first province, city, district and street tapped, its result handed back. */
    public static void pickRegion(Activity page) throws Exception {
        click(page, R.id.tv_address);
        // The request's intent is kept so receiveResult can hand the picker's result back against
        // it.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        ChinaCityListActivity picker = Robolectric.buildActivity(ChinaCityListActivity.class, request.intent).setup().get();
        // Four levels: province, city, district and street; tapping the first row of one level
        // loads the next.
        for (int level = 0; level < 4; level++) {
            // Each level's rows may arrive from a request, so pending work is settled first.
            StartApp.settle();
            RecyclerView list = picker.findViewById(R.id.recyclerView);
            // Measuring and laying out the list by hand, at 1000 by 2000, gives it bounds so view
            // holders exist for findViewHolderForAdapterPosition(0).
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
        }
        // The picker finishes by itself after the street is tapped.
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** A user in the stand-in's store (password 123456) holding the given identities. */
    public static JsonObject addUser(String phone, int... userTypes) {
        Store db = StubServer.get().store;
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("password", "123456");
        // The nickname ends with the phone from index 7 on, e.g. "13700000031" gives "0031"; a
        // phone shorter than seven characters throws.
        user.addProperty("nickname", "旅友" + phone.substring(7));
        user.addProperty("gender", "女");
        // The first given type is the user's main type; calling with no types throws
        // ArrayIndexOutOfBoundsException.
        user.addProperty("userType", userTypes[0]);
        synchronized (db) {
            // insert under the store's lock gives the row its userId, which the type list below
            // needs.
            db.insert("users", "userId", user);
        }
        JsonArray types = new JsonArray();
        // One userTypeList entry per given type, each tied to the new userId through changeUserId.
        for (int t : userTypes) {
            JsonObject type = new JsonObject();
            type.addProperty("userType", t);
            type.addProperty("changeUserId", num(user, "userId"));
            types.add(type);
        }
        user.add("userTypeList", types);
        return user;
    }

    /** Logged in as this user, as the log-in page leaves it. */
    public static void logIn(JsonObject user) {
        String token;
        synchronized (StubServer.get().store) {
            // A new session for the user is opened in the store under its lock; no page or request
            // is involved.
            token = StubServer.get().store.newSession(num(user, "userId"));
        }
        // The token, type and id are set in AccountUtil, the account state a successful login
        // leaves.
        AccountUtil.getInstance().setToken(token, num(user, "userType"), num(user, "userId"));
    }

    public static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, such as toasts and view updates,
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the view showing this text (popups built in code have no ids). */
    public static boolean clickText(View root, String text) {
        // Only a shown TextView whose whole text matches is tapped, then the looper is idled.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            root.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            // Children are walked from last to first, so the one drawn on top wins, e.g. a popup's
            // button over a page label with the same text; the first match ends the search.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
