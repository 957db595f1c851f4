/*
 * Drives the address list and its editor under Robolectric, checking both what the list shows and
 * what the server's store holds for the test's user. setUp makes a user with newUser and tearDown
 * logs out after every test. Robolectric does not open child pages by itself, so every step
 * follows one order: tap the view, read the next started intent from the opener's shadow, build
 * the child with start, act in it, then hand its result intent back with receiveResult. addAddress
 * and pickRegion nest that order: list, then editor, then region picker.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.navigation.ChinaCityListActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 地址管理——新增（选省市区）、设默认、删除。 */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, passed or failed, so the next test does not begin logged in as
        // this one's user.
        logout();
    }

    /**
     * Id returned by newUser in setUp; rows("addresses", user) reads back this user's saved
     * addresses with it.
     */
    private int user;

    @Before
    public void setUp() throws Exception {
        user = newUser("0.00");
    }

    @Test
    public void addTwoAddressesMoveDefaultAndDelete() throws Exception {
        Activity host = host();
        // The dispatch call only starts an intent on host; next turns that intent into the running
        // list page.
        AppPageDispatch.beginAddressListActivity(host);
        AddressListActivity list = next(host, AddressListActivity.class);
        // The list sits inside a RefreshRecyclerView wrapper; the adapter and view-holder lookups
        // need the inner RecyclerView.
        RecyclerView rv = ((RefreshRecyclerView) list.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // A user just made by setUp has no addresses, so the list starts empty.
        assertEquals(0, rv.getAdapter().getItemCount());

        addAddress(list, "王小二", "13900001111", "文三路1号", true);
        addAddress(list, "李四", "13900002222", "湖滨路2号", false);
        // Waiting for the holder at position 1 as well as a count of 2 makes sure both rows are
        // bound before row() reads their views; the count alone can change before binding.
        assertTrue(StartApp.waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null, 5000));
        // 默认的在前，地区取自选择器
        assertEquals("王小二", text(row(rv, 0, R.id.tv_name)));
        // The shown address is the picker's region text followed by the typed detail, e.g.
        // "浙江省杭州市西湖区" + "文三路1号".
        assertEquals("浙江省杭州市西湖区文三路1号", text(row(rv, 0, R.id.tv_addr)));
        // The selected state of tv_default marks the default row.
        assertTrue(row(rv, 0, R.id.tv_default).isSelected());

        // 把第二个设为默认
        row(rv, 1, R.id.tv_default).performClick();
        // Making the second address the default moves it to position 0, so the wait is on the name
        // there rather than on a fixed delay.
        assertTrue(StartApp.waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null && "李四".equals(text(row(rv, 0, R.id.tv_name))), 5000));
        List<JsonObject> saved = rows("addresses", user);
        for (JsonObject a : saved) {
            // Every stored address must have isDefault 1 if it is 李四's and 0 otherwise, so the old
            // default was cleared in the store as well as in the list.
            assertEquals(Store.str(a, "name").equals("李四") ? 1 : 0, Store.num(a, "isDefault"));
        }

        // 删除一个
        row(rv, 1, R.id.tv_delete).performClick();
        // After the reorder, position 1 holds 王小二's row, so that is the one deleted; the drop to
        // one row is awaited before the store is checked.
        assertTrue(StartApp.waitFor(() -> rv.getAdapter().getItemCount() == 1, 5000));
        assertEquals(1, rows("addresses", user).size());
    }

    @Test
    public void editorChecksEachField() throws Exception {
        Activity host = host();
        AppPageDispatch.beginAddressListActivity(host);
        AddressListActivity list = next(host, AddressListActivity.class);
        list.findViewById(R.id.rl_add).performClick();
        // The editor is built from the intent the add button started.
        AddressEditActivity edit = start(AddressEditActivity.class, shadowOf(list).getNextStartedActivity());
        // Each submit is tapped with one more field filled than the last, so the toasts show the
        // editor's check order: name, phone, region, detail.
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("王小二");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_address_tel)).setText("13900001111");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        // The region is picked while the detail is still empty, which shows the region check comes
        // before the detail check.
        pickRegion(edit);
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        // None of the refused submits wrote an address.
        assertEquals(0, rows("addresses", user).size());
    }

    /** 新增一个地址：打开编辑页，填写、选地区、保存，结果交回列表 */
    private void addAddress(AddressListActivity list, String name, String phone, String detail, boolean isDefault) throws Exception {
        list.findViewById(R.id.rl_add).performClick();
        // The intent is kept because receiveResult at the end must get the same intent the list
        // started.
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        AddressEditActivity edit = start(AddressEditActivity.class, editIntent);
        // The toolbar title comes from the base library's layout and shows the editor opened in
        // add mode.
        assertEquals("新增地址", text(edit.findViewById(com.telvivo.base.lib.R.id.libbase_toolbar_title)));
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_address_tel)).setText(phone);
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText(detail);
        ((android.widget.CheckBox) edit.findViewById(R.id.cart_selectall)).setChecked(isDefault);
        pickRegion(edit);
        edit.findViewById(R.id.btn_submit).performClick();
        // The editor finishing is the sign the submit went through; the result intent it set is
        // then passed back to the list by hand.
        assertTrue(StartApp.waitFor(edit::isFinishing, 5000));
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    }

    /** 地区选择器里点 浙江省 → 杭州市 → 西湖区，结果交回编辑页 */
    private void pickRegion(AddressEditActivity edit) throws Exception {
        edit.findViewById(R.id.tv_address_city).performClick();
        // The tap on the region field starts the picker; its intent is kept for receiveResult
        // below.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        ChinaCityListActivity city = start(ChinaCityListActivity.class, pick);
        // The picker shows one level per screen; each name is awaited before its tap because the
        // next level may appear only after the previous tap.
        for (String name : new String[]{"浙江省", "杭州市", "西湖区"}) {
            assertTrue(name, StartApp.waitFor(() -> withText(city.getWindow().getDecorView(), name) != null, 5000));
            withText(city.getWindow().getDecorView(), name).performClick();
        }
        // After the third tap the picker finishes by itself.
        assertTrue(StartApp.waitFor(city::isFinishing, 5000));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        // The editor shows the three picked names joined with no separator.
        assertEquals("浙江省杭州市西湖区", text(edit.findViewById(R.id.tv_address_city)));
    }
}
