/*
 * Exercises the partner program screens against the backend store. These are the poster, whose
 * button text depends on the user's latest application, the apply form, the sign-and-pay screen,
 * renewal, cancellation, upgrade and reapplying after a rejection. setUp creates a fresh client
 * user with a session and puts its token into AccountUtil. Tests that need an existing application
 * seed one with addApply. posterButton and open chain the screens: each takes the intent the
 * previous screen queued on its shadow and builds the next activity from it. Results are checked
 * on the row that lastApply finds for this user.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.activity.PayTypeActivity;
import com.telvivo.djlx.drive.ui.navigation.ChinaCityListActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply to be a partner from the poster, sign and pay, renew, upgrade, cancel. */
@RunWith(RobolectricTestRunner.class)
public class FranchiserTest {

    /**
     * The backend store. Every read or write here holds its lock.
     */
    private Store db;
    /**
     * A new user is made in each setUp, so lastApply sees only this test's applications.
     */
    private int userId;
    private String token;
    /**
     * A bare activity used only to start the poster through AppPageDispatch.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        db = StubServer.get().store;
        synchronized (db) {
            // The user gets a single userTypeList entry, with userType 1. The session token from
            // newSession is the one the app is given below.
            JsonObject user = new JsonObject();
            user.addProperty("nickname", "加盟测试");
            JsonArray types = new JsonArray();
            JsonObject client = new JsonObject();
            client.addProperty("userType", 1);
            types.add(client);
            user.add("userTypeList", types);
            userId = db.insert("users", "userId", user).get("userId").getAsInt();
            token = db.newSession(userId);
        }
        AccountUtil.getInstance().setToken(token, 1, userId);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Tokens outlive a test in the app's HTTP client: end the session so later tests are logged out. */
    @After
    public void tearDown() {
        synchronized (db) {
            db.endSession(token);
        }
    }

    @Test
    public void applyForCloudShopFromPoster() throws Exception {
        // With no application yet, poster type 15 shows the consult button. Its apply form lists
        // the 3980 yearly fee.
        Activity desc = posterButton(15, "杭州市", "咨询加盟");
        Activity apply = open(desc, FranchiserApplyActivity.class);
        assertEquals("3980元/年", text(apply, R.id.tv_participation_fee));
        // The region is handed back as one comma-separated string, here four levels deep.
        pickRegion(apply, "浙江省,杭州市,西湖区,灵隐街道");
        type(apply, R.id.et_name_company, "湖畔小店");
        type(apply, R.id.et_name, "周宁");
        type(apply, R.id.et_phone, "13900000011");
        apply.findViewById(R.id.btn_submit).performClick();
        StartApp.settle();
        // A cloud-shop application from poster 15 is stored with type 3 and status 2. Status 2 is
        // what confirmedApplicationSignsAndPays seeds to reach the sign screen.
        JsonObject row = lastApply();
        assertEquals(3, row.get("type").getAsInt());
        assertEquals("杭州市", row.get("city").getAsString());
        assertEquals("湖畔小店", row.get("companyName").getAsString());
        assertEquals(2, row.get("status").getAsInt());
        assertTrue(shows(apply, "申请成功"));
    }

    @Test
    public void applyChecksFieldsInOrder() throws Exception {
        Activity apply = open(posterButton(15, "杭州市", "咨询加盟"), FranchiserApplyActivity.class);
        View submit = apply.findViewById(R.id.btn_submit);
        // Each submit reveals only the first missing field, in this order: region, shop name,
        // name, phone. No row may be written while any field is missing, so lastApply stays null.
        submit.performClick();
        assertEquals("加盟地", ShadowToast.getTextOfLatestToast());
        pickRegion(apply, "浙江省,杭州市,西湖区");
        submit.performClick();
        assertEquals("小店名称不能为空", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_name_company, "湖畔小店");
        submit.performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_name, "周宁");
        submit.performClick();
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(lastApply());
    }

    @Test
    public void confirmedApplicationSignsAndPays() throws Exception {
        // A type 3 application in status 2 turns the poster button into the confirm action. Paying
        // is refused until the protocol box is checked.
        int id = addApply(3, 2);
        Activity sign = open(posterButton(15, "杭州市", "确认加盟"), FranchiserSignActivity.class);
        View pay = sign.findViewById(R.id.btn_submit);
        assertEquals("立即支付", ((TextView) pay).getText().toString());
        pay.performClick();
        assertEquals("请仔细阅读并勾选《示例出行云店合伙人合作须知》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) sign.findViewById(R.id.ckb_protocol)).setChecked(true);
        pay.performClick();
        StartApp.settle();
        Dialog payWay = ShadowDialog.getLatestDialog();
        // The price is participationFee plus deposit from addApply for a type other than 1: 3980 +
        // 1000 = 4980.0. The text keeps a leading space.
        assertEquals(" ￥4980.0", ((TextView) payWay.findViewById(R.id.tv_price)).getText().toString());
        // Choosing ll_ali starts PayTypeActivity. Its PayTypeBean must carry the join-in order
        // type, this application's id and payType 2.
        payWay.findViewById(R.id.ll_ali).performClick();
        Intent next = shadowOf(sign).getNextStartedActivity();
        assertEquals(PayTypeActivity.class.getName(), next.getComponent().getClassName());
        PayTypeBean bean = (PayTypeBean) next.getSerializableExtra("KEY_BEAN");
        assertEquals(PayTypeBean.KEY_PAY_ORDER_TYPE_JOIN_IN, bean.orderType);
        assertEquals(id, bean.orderId);
        assertEquals(2, bean.payType);
        // the pay step reaches the payment stand-in, which answers unpaid: the application waits for payment
        PayTypeActivity paying = Robolectric.buildActivity(PayTypeActivity.class, next).setup().get();
        StartApp.settle();
        // After the failure toast the pay screen finishes, and the application keeps status 2.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(paying.isFinishing());
        assertEquals(2, lastApply().get("status").getAsInt());
    }

    @Test
    public void joinedCityPartnerRenews() throws Exception {
        // An approved city partner (type 1, status 4) sees the joined button on poster 16. Its
        // renew button starts a second sign screen, whose submit becomes the renewal request.
        addApply(1, 4);
        Activity sign = open(posterButton(16, "杭州市", "已加盟"), FranchiserSignActivity.class);
        sign.findViewById(R.id.btn_renewfee).performClick();
        // The renew tap has already queued the sign screen, so open uses that intent and does not
        // tap btn_submit.
        Activity renew = open(sign, FranchiserSignActivity.class);
        TextView submit = renew.findViewById(R.id.btn_submit);
        assertEquals("提交续费申请", submit.getText().toString());
        submit.performClick();
        StartApp.settle();
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(renew.isFinishing());
        // Renewing sets renewStatus 1 on the same row and leaves status untouched.
        assertEquals(1, lastApply().get("renewStatus").getAsInt());
    }

    @Test
    public void joinedPartnerCancels() throws Exception {
        addApply(1, 4);
        Activity sign = open(posterButton(16, "杭州市", "已加盟"), FranchiserSignActivity.class);
        // Cancelling asks for confirmation first. The confirm button is found from the decor view,
        // and confirming sets the application's status to 6.
        sign.findViewById(R.id.ll_apply_cancle).performClick();
        sign.getWindow().getDecorView().findViewById(R.id.btn_confirm).performClick();
        StartApp.settle();
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(6, lastApply().get("status").getAsInt());
    }

    @Test
    public void joinedCloudShopUpgrades() throws Exception {
        // A type 4 application in status 4 shows the upgrade button on poster 15. Upgrading
        // finishes the sign screen and opens a form prefilled from the old row.
        addApply(4, 4);
        Activity sign = open(posterButton(15, "杭州市", "已加盟"), FranchiserSignActivity.class);
        View upgrade = sign.findViewById(R.id.btn_upgrade);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        assertTrue(sign.isFinishing());
        Activity form = open(sign, FranchiserApplyActivity.class);
        assertEquals("云店A级合伙人", text(form, R.id.tv_type_name));
        assertEquals("湖畔小店", ((EditText) form.findViewById(R.id.et_name_company)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();
        StartApp.settle();
        JsonObject row = lastApply();
        // The upgrade adds a new row with applyType 2 and type 3, where addApply rows have
        // applyType 1. lastApply returns it because it is the last match in the table.
        assertEquals(2, row.get("applyType").getAsInt());
        assertEquals(3, row.get("type").getAsInt());
        assertTrue(shows(form, "申请成功"));
    }

    @Test
    public void rejectedApplicationReopensWithReason() throws Exception {
        // The reason is written into the live row under the lock. This turns the seeded status 5
        // application into one with a stated rejection.
        int id = addApply(3, 5);
        synchronized (db) {
            db.find("partnerApplies", "partnerApplyId", id).addProperty("reason", "联系人姓名或手机号不正确");
        }
        Activity desc = posterButton(15, "杭州市", "已驳回(重新申请)");
        desc.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(desc).getNextStartedActivity();
        // Reapplying passes the rejected application's id as key_id. The form then shows the
        // reason, refills the old fields and relabels its button.
        assertEquals(id, next.getIntExtra("key_id", 0));
        Activity apply = Robolectric.buildActivity(FranchiserApplyActivity.class, next).setup().get();
        StartApp.settle();
        assertEquals("驳回原因：联系人姓名或手机号不正确", text(apply, R.id.tv_reason_refuse));
        assertEquals("周宁", ((EditText) apply.findViewById(R.id.et_name)).getText().toString());
        assertEquals("重新申请", text(apply, R.id.btn_submit));
    }

    @Test
    public void posterButtonFollowsLoginAndPartnerType() throws Exception {
        // Even as an approved city partner (type 1, status 4), the user still sees the consult
        // button on poster 15. Tapping it gives a dialog that refuses a cloud-shop application.
        addApply(1, 4);
        Activity desc = posterButton(15, "杭州市", "咨询加盟");
        desc.findViewById(R.id.btn_submit).performClick();
        StartApp.settle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已是城市代理人，不可申请云店"));

        // With the token reset through setToken, the same tap must start LoginActivity instead.
        AccountUtil.getInstance().setToken("", 0, 0);
        desc = posterButton(15, "杭州市", "咨询加盟");
        desc.findViewById(R.id.btn_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(desc).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------- helpers ----------

    /** Opens the poster as the program does and checks its button's text once the status is known. */
    private Activity posterButton(int posterType, String city, String button) throws Exception {
        // The poster is built from the intent the dispatch queued. Settling lets it load the
        // status before its button text and share title are checked.
        AppPageDispatch.beginFranchiserDescActivity(host, posterType, city);
        Activity desc = Robolectric.buildActivity(FranchiserDescActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        StartApp.settle();
        assertEquals(button, text(desc, R.id.btn_submit));
        assertEquals(View.VISIBLE, desc.findViewById(R.id.tv_title_share).getVisibility());
        return desc;
    }

    /** Taps the poster's button (or takes the screen just started) and opens the next screen. */
    private Activity open(Activity from, Class<? extends Activity> screen) throws Exception {
        // peekNextStartedActivity leaves the queue intact, so an intent already started by renew
        // or upgrade is used as it is. Otherwise btn_submit is tapped. getNextStartedActivity then
        // consumes the intent so a later open on the same screen starts clean.
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next == null) {
            from.findViewById(R.id.btn_submit).performClick();
        }
        next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        StartApp.settle();
        return activity;
    }

    private void pickRegion(Activity apply, String region) {
        apply.findViewById(R.id.tv_district).performClick();
        // The city list is started for a result. The test answers RESULT_OK with key_name straight
        // through the shadow and never builds that screen.
        Intent picker = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(ChinaCityListActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("key_name", region));
    }

    private int addApply(int type, int status) {
        synchronized (db) {
            JsonObject a = new JsonObject();
            a.addProperty("userId", userId);
            // partnerId is derived from the user id so that each fresh user gets its own value;
            // user 12, for example, gets 102.
            a.addProperty("partnerId", 90 + userId);
            a.addProperty("type", type);
            a.addProperty("applyType", 1);
            a.addProperty("status", status);
            a.addProperty("companyName", "湖畔小店");
            a.addProperty("name", "周宁");
            a.addProperty("phone", "13900000011");
            a.addProperty("province", "浙江省");
            a.addProperty("city", "杭州市");
            a.addProperty("district", "西湖区");
            a.addProperty("street", "");
            // Type 1 rows get fee 50000 and deposit 20000. Every other type gets 3980 and 1000,
            // which the pay dialog adds up to 4980.0.
            a.addProperty("participationFee", type == 1 ? "50000" : "3980");
            a.addProperty("deposit", type == 1 ? "20000" : "1000");
            a.addProperty("payWay", 2);
            return db.insert("partnerApplies", "partnerApplyId", a).get("partnerApplyId").getAsInt();
        }
    }

    /** This user's latest application in the backend, or null. */
    private JsonObject lastApply() {
        synchronized (db) {
            JsonObject last = null;
            // The whole table is scanned and the last row for this user is kept, so a later insert
            // wins. The result is null when the user has no row.
            for (JsonObject a : db.table("partnerApplies")) {
                if (a.get("userId").getAsInt() == userId) {
                    last = a;
                }
            }
            return last;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // The text is compared with contentEquals, so any CharSequence matches by its characters.
        // A match counts only if isShown is true. A hidden match does not stop the depth-first
        // search through the child views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
