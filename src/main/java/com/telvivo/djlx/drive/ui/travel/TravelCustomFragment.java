/*
 * Collects a custom-travel request (name, phone, dates, origin, destination, requirement, adult
 * and child counts) into one AdvancedRequireBean and submits it through a TravelCustomAppointer
 * built with this fragment. The text fields are copied into the bean only when submit runs. The
 * two count fields update it continuously through text watchers and the plus and minus buttons.
 * Two date pickers fill the start and end labels; the end picker needs a start date and disables
 * every day before it. respAdvancedRequirement shows a result popup whose dismissal closes the
 * hosting activity.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AdvancedRequireBean;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.TravelCustomResultPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.Calendar;
import java.util.Date;

public class TravelCustomFragment extends DriveBaseFragment {

    /**
     * Created with this fragment when the field is initialized, so it exists before any view is
     * built; submit sends the bean through it and onDestroy passes the teardown on to it.
     */
    private TravelCustomAppointer appointer = new TravelCustomAppointer(this);

    private LinearLayout ll_title_tab;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_origin;
    private EditText et_destination;
    private EditText et_requirement;
    private TextView tv_date_start;
    private TextView tv_date_end;


    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private int mPage;
    private int mPageSize = 30;

    private LinearLayout ll_all_rank;
    private EditText cart_item_number;
    private EditText cart_item_number2;

    /**
     * One request object is reused for the whole screen. The count watchers and buttons write
     * adultCnt and childCnt as the user edits, and each submit overwrites the text fields, so a
     * failed validation leaves the earlier fields already copied in.
     */
    private AdvancedRequireBean mAddBean = new AdvancedRequireBean();

    public static TravelCustomFragment newInstance() {
        return new TravelCustomFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_travel_custom, container, false);
        // The inflated layout goes to the base class as the container argument instead of being
        // returned, so the view returned here is whatever DriveBaseFragment builds from it.
        return super.onCreateView(inflater, (ViewGroup) baseView, savedInstanceState);
    }

    @Override
    protected void initView(View root) {
        ll_title_tab = Views.find(root, R.id.ll_title_tab);
        // Clearing the background and padding the top by the status bar height keeps the title
        // row's content below the status bar.
        ll_title_tab.setBackgroundResource(0);
        ll_title_tab.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getBaseActivity()), 0, 0);

        Views.find(root, R.id.tv_backpress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });

        et_name = Views.find(root, R.id.et_name);
        et_phone = Views.find(root, R.id.et_phone);
        et_origin = Views.find(root, R.id.et_origin);
        et_destination = Views.find(root, R.id.et_destination);
        et_requirement = Views.find(root, R.id.et_requirement);

        tv_date_start = Views.find(root, R.id.tv_date_start);
        tv_date_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum is the current moment, so past days cannot be picked as the start.
                showDatePickerDialog(tv_date_start, "出行日期", new Date().getTime());
            }
        });
        tv_date_end = Views.find(root, R.id.tv_date_end);
        tv_date_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker's minimum comes from the start label, so without a start date
                // there is nothing to bound it against.
                if (TextUtils.isEmpty(tv_date_start.getText().toString())){
                    showToastCustom("请先选择出发时间");
                    return;
                }
                // The start label is parsed back as yyyy-MM-dd into milliseconds, so the end
                // picker disables every day before the chosen start; the text the picker writes
                // must match this pattern.
                showDatePickerDialog(tv_date_end, "归来日期",
                        DateUtil.dateToTemp(tv_date_start.getText().toString(), "yyyy-MM-dd"));
            }
        });


        cart_item_number = Views.find(root, R.id.cart_item_number);
        cart_item_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // An empty field gets "0" written back; that setText fires this watcher again with
                // "0", which parses to 0, so clearing the field ends as a count of zero.
                if (str.length() <= 0) {
                    str = "0";
                    cart_item_number.setText("0");
                }
                // Text that is not a valid int, such as a number too long for int range, only
                // prints a stack trace and leaves adultCnt at its previous value.
                try {
                    mAddBean.adultCnt = Integer.parseInt(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cart_item_number2 = Views.find(root, R.id.cart_item_number2);
        cart_item_number2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Same empty-to-zero handling as the adult field, applied to childCnt.
                if (str.length() <= 0) {
                    str = "0";
                    cart_item_number2.setText("0");
                }
                try {
                    mAddBean.childCnt = Integer.parseInt(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // All four buttons share one listener, which tells them apart by view id.
        Views.find(root, R.id.cart_item_less).setOnClickListener(cartNumClickListener);
        Views.find(root, R.id.cart_item_plus).setOnClickListener(cartNumClickListener);
        Views.find(root, R.id.cart_item_less2).setOnClickListener(cartNumClickListener);
        Views.find(root, R.id.cart_item_plus2).setOnClickListener(cartNumClickListener);

        Views.find(root, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * Checks the fields in screen order, copying each into mAddBean before testing it. The first
     * empty one shows a toast and stops, so the request goes out only once every field has text.
     */
    public void submit(){
        mAddBean.name = et_name.getText().toString();
        if (TextUtils.isEmpty(mAddBean.name)){
            showToastCustom("姓名不能为空");
            return;
        }
        mAddBean.contact = et_phone.getText().toString();
        if (TextUtils.isEmpty(mAddBean.contact)){
            showToastCustom("联系电话");
            return;
        }
        mAddBean.startDate = tv_date_start.getText().toString();
        if (TextUtils.isEmpty(mAddBean.startDate)){
            showToastCustom("请选择大约出行日期");
            return;
        }
        mAddBean.endDate = tv_date_end.getText().toString();
        if (TextUtils.isEmpty(mAddBean.endDate)){
            showToastCustom("请选择大约归来日期");
            return;
        }
        // Both labels are parsed with the same pattern. An end equal to the start, as in a
        // same-day trip, passes; only an earlier end is rejected.
        Date start = DateUtil.StrToDate(mAddBean.startDate, "yyyy-MM-dd");
        Date end = DateUtil.StrToDate(mAddBean.endDate, "yyyy-MM-dd");
        if (end.getTime() < start.getTime()){
            showToastCustom("归来日期不能早于出行日期");
            return;
        }
        mAddBean.origin = et_origin.getText().toString();
        if (TextUtils.isEmpty(mAddBean.origin)){
            showToastCustom("出发地不能为空");
            return;
        }
        mAddBean.destination = et_destination.getText().toString();
        if (TextUtils.isEmpty(mAddBean.destination)){
            showToastCustom("大约目的地不能为空");
            return;
        }

        mAddBean.requirement = et_requirement.getText().toString();
        if (TextUtils.isEmpty(mAddBean.requirement)){
            showToastCustom("行程要求不能为空");
            return;
        }

        // The adult and child counts are not checked here; they carry whatever the watchers and
        // buttons last stored.
        appointer.user_advancedRequirement(mAddBean);
    }



    public View.OnClickListener cartNumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adult count cannot go below 1 by button: at 1 the minus keeps 1 and rewrites the
            // text, and at 3 it gives 2. Each setText also runs the watcher, which parses the same
            // value back into the bean.
            if (v.getId() == R.id.cart_item_less) {
                if (mAddBean.adultCnt <= 1) {
                    mAddBean.adultCnt = 1;
                    cart_item_number.setText("1");
                    return;
                }
                mAddBean.adultCnt = mAddBean.adultCnt - 1;
                cart_item_number.setText("" + mAddBean.adultCnt);
            } else if (v.getId() == R.id.cart_item_plus) {
                mAddBean.adultCnt = mAddBean.adultCnt + 1;
                cart_item_number.setText("" + mAddBean.adultCnt);
            } else if (v.getId() == R.id.cart_item_less2) {
                // Children floor at 0 instead, so at 0 the minus leaves 0.
                if (mAddBean.childCnt <= 0) {
                    mAddBean.childCnt = 0;
                    cart_item_number2.setText("0");
                    return;
                }
                mAddBean.childCnt = mAddBean.childCnt - 1;
                cart_item_number2.setText("" + mAddBean.childCnt);
            } else if (v.getId() == R.id.cart_item_plus2) {
                mAddBean.childCnt = mAddBean.childCnt + 1;
                cart_item_number2.setText("" + mAddBean.childCnt);
            }
        }
    };


    @Override
    public void loadData() {

    }

    /**
     * minDate is in epoch milliseconds. The picker opens on today's date and writes the chosen day
     * into the given label, formatted by DateUtil.getDateYear.
     */
    public void showDatePickerDialog(TextView textView, String title, long minDate) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getBaseActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Starts from the current time and replaces only year, month and day, so
                        // the Date keeps the current time of day. The picker's month is zero-based
                        // like Calendar.MONTH, so it is set unchanged.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Date d = calendar.getTime();
                        textView.setText(DateUtil.getDateYear(d));
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(minDate);
        dialog.setTitle(title);
        dialog.show();
    }

    public void showTravelCustomResultDialog(){
        // Touches outside cannot close the popup, but Back can. Every dismissal finishes the
        // hosting activity, ending the screen after the result is shown.
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        getBaseActivity().finish();
                    }
                })
                .asCustom(new TravelCustomResultPopup(getBaseActivity(), "title",
                        new TravelCustomResultPopup.OnTravelCustomResultListener() {
                            @Override
                            public boolean onClick(View v) {
                                v.getId();
                                return false;
                            }
                        }))
                .show();
    }



    public void respAdvancedRequirement(){
        showTravelCustomResultDialog();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the appointer, which holds this fragment as its view, end its own work when the
        // fragment is destroyed.
        appointer.onDestroy();
    }
}
