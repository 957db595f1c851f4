/*
 * Checks the custom trip request form as user 3, starting from a fresh TravelKit state. setUp
 * opens the form, and the tests fill it through three helpers: type sets an EditText, date drives
 * the DatePickerDialog a date field opens, and submitSays taps submit and checks the latest toast.
 * One test submits a complete form, reads the newest customRequests row and then the list of the
 * user's requests. The other walks the checks in order; each message appears only once every
 * earlier field is valid.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A custom trip request is checked, stored for the user, and listed under my requests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TravelCustomActivityTest {

    /**
     * Form under test, opened anew for each test in setUp.
     */
    private Activity form;

    @Before
    public void setUp() throws Exception {
        // The order matters: state is reset, then user 3 logs in, then the form opens, so the
        // stored request carries userId 3.
        TravelKit.fresh();
        TravelKit.login(3);
        form = TravelKit.dispatch(AppPageDispatch::beginTravelCustomActivity);
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Picks the date in the picker the date field opens. */
    private void date(int id, int year, int month, int day) {
        form.findViewById(id).performClick();
        // Clicking the field is what shows the dialog, so the latest dialog is that picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 8 (August) is passed as 7.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending work after the positive click, so the field holds the date before the next
        // step reads or checks it.
        StartApp.idle(10);
    }

    private void submitSays(String toast) {
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestIsStoredAndListed() throws Exception {
        type(R.id.et_name, "小鹿");
        type(R.id.et_phone, "13800000003");
        date(R.id.tv_date_start, 2027, 8, 1);
        date(R.id.tv_date_end, 2027, 8, 5);
        type(R.id.et_origin, "杭州");
        type(R.id.et_destination, "新疆北疆");
        type(R.id.et_requirement, "想看喀纳斯的秋色");
        // One tap on each plus button leads to the stored counts asserted below: adultCnt 2 and
        // childCnt 1.
        form.findViewById(R.id.cart_item_plus).performClick();
        form.findViewById(R.id.cart_item_plus2).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        StartApp.settle();
        assertTrue(TravelKit.texts(form.getWindow().getDecorView()).contains("提交成功"));
        JsonObject stored = null;
        // The store is read under its own monitor, the same lock the other tests take around store
        // reads.
        synchronized (StubServer.get().store) {
            List<JsonObject> rows = StubServer.get().store.table("customRequests");
            // The last row is taken as the request just made, which relies on rows being appended.
            stored = rows.get(rows.size() - 1);
        }
        assertEquals(3, stored.get("userId").getAsInt());
        assertEquals("新疆北疆", stored.get("destination").getAsString());
        assertEquals(2, stored.get("adultCnt").getAsInt());
        assertEquals(1, stored.get("childCnt").getAsInt());
        // Dismissing the success dialog with 知道了 is what finishes the form.
        TravelKit.withText(form.getWindow().getDecorView(), "知道了").performClick();
        assertTrue(form.isFinishing());

        Activity mine = TravelKit.dispatch(AppPageDispatch::beginTravelCustomListActivity);
        String texts = TravelKit.texts(mine.getWindow().getDecorView());
        // The list joins origin and destination with "-", writes the year only on the start date,
        // separates the counts with two spaces and marks a new request 未处理.
        assertTrue(texts, texts.contains("杭州-新疆北疆") && texts.contains("2027年08月01日-08月05日")
                && texts.contains("2成人  1儿童") && texts.contains("未处理"));
    }

    @Test
    public void emptyFieldsAndDatesAreChecked() throws Exception {
        form.findViewById(R.id.tv_date_end).performClick();
        // With no start date, the end field toasts instead of opening a picker.
        assertEquals("请先选择出发时间", ShadowToast.getTextOfLatestToast());
        submitSays("姓名不能为空");
        type(R.id.et_name, "小鹿");
        submitSays("联系电话");
        type(R.id.et_phone, "13800000003");
        submitSays("请选择大约出行日期");
        date(R.id.tv_date_start, 2027, 8, 1);
        submitSays("请选择大约归来日期");
        date(R.id.tv_date_end, 2027, 8, 5);
        // the start moved after the return
        date(R.id.tv_date_start, 2027, 8, 9);
        // A start date of 9 August against a return on 5 August fails the order check.
        submitSays("归来日期不能早于出行日期");
        // The start is moved back so the remaining field checks can be reached.
        date(R.id.tv_date_start, 2027, 8, 1);
        submitSays("出发地不能为空");
        type(R.id.et_origin, "杭州");
        submitSays("大约目的地不能为空");
        type(R.id.et_destination, "新疆北疆");
        submitSays("行程要求不能为空");
    }
}
