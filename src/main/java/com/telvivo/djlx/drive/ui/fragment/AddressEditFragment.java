/*
 * Edits an existing address or creates a new one, then returns it to the calling activity.
 * onCreate takes an AddressVO from the KEY_BEAN extra and enables a delete menu for it, or else
 * starts from an empty AddressVO. loadData fills the form when the bean has a non-zero id. The
 * region picker's result in onActivityResult writes names and ids into the bean. save copies the
 * form fields in, validates them and sends the bean through the appointer, whose reply handlers
 * respAddress and respDelAddress return the bean with RESULT_OK and finish the activity.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.AddressEditAppointer;

import java.io.Serializable;

public class AddressEditFragment extends DriveBaseFragment {
    private EditText et_name,et_address_tel,et_address_detail,et_yb;
    private Button btn_submit;
    private TextView tv_address_city;
    private CheckBox cart_selectall;
    private AddressEditAppointer appointer = new AddressEditAppointer(this);
    private MyOnclickListener onclickListener = new MyOnclickListener();
    /**
     * The address being edited; it is not null after onCreate, and an id of 0 means a new address.
     */
    private AddressVO mbean;

    public static AddressEditFragment newInstance() {
        return new AddressEditFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serializableExtra = getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if(serializableExtra != null){
            // Only an address passed in by the caller gets the delete menu.
            setHasOptionsMenu(true);
            mbean = (AddressVO) serializableExtra;
        }

        if(mbean == null){
            mbean = new AddressVO();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_edit, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_address_city = (TextView) Views.find(view,R.id.tv_address_city);
        tv_address_city.setOnClickListener(onclickListener);

        et_name = (EditText) Views.find(view,R.id.et_name);
        et_address_tel = (EditText) Views.find(view,R.id.et_address_tel);
        et_address_detail = (EditText) Views.find(view, R.id.et_address_detail);
        et_yb = (EditText) Views.find(view, R.id.et_yb);
        cart_selectall = (CheckBox) Views.find(view, R.id.cart_selectall);

        btn_submit = (Button) Views.find(view,R.id.btn_submit);
        btn_submit.setOnClickListener(onclickListener);
    }

    @Override
    public void loadData() {
        // A non-zero id marks an existing address whose stored values fill the form; otherwise
        // only the toolbar title changes to the add-address title.
        if(mbean.id != 0){
            tv_address_city.setText(mbean.province +mbean.city + mbean.district);
            et_name.setText(mbean.username);
            et_address_tel.setText(mbean.telephone);
            et_address_detail.setText(mbean.addressDetail);
            et_yb.setText(mbean.postCode);
            cart_selectall.setChecked(mbean.isDefault == 1);
        }else {
            getBaseActivity().setToolBarTitle("新增地址");
        }

    }


    /**
     * Returns mbean as it currently stands under KEY_BEAN, so the caller receives the values that
     * were just saved.
     */
    public void respAddress(){
        Intent intent = new Intent();
        intent.putExtra("KEY_BEAN",mbean);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    /**
     * Deletion reuses the save result path: the caller gets RESULT_OK with the bean and the screen
     * closes; the position is not used.
     */
    public void respDelAddress(int position) {
        respAddress();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the region picker launched from tv_address_city.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if(extras == null){
                return;
            }
            // key_name holds comma-separated region names and needs at least three parts. For
            // example "A,B,C" sets province, city and district and leaves street empty, while
            // "A,B,C,D" also sets street to D.
            String name = extras.getString("key_name");
            String[] split = name.split(",");
            mbean.province = split[0];
            mbean.city = split[1];
            mbean.district = split[2];
            tv_address_city.setText(mbean.province+mbean.city+mbean.district);

            mbean.street = split.length < 4?"":split[3];


            // key_id carries the matching region ids in the same comma-separated order as
            // key_name.
            String cid = extras.getString("key_id");
            String[] cidSplit = cid.split(",");
            mbean.provinceId = cidSplit[0];
            mbean.cityId = cidSplit[1];
            mbean.districtId = cidSplit[2];
            mbean.streetId = split.length < 4?"":cidSplit[3];

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu appears only when setHasOptionsMenu was called in onCreate, that is, for an
        // address passed in by the caller.
        inflater.inflate(R.menu.menu_delete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_delete){
            if(mbean != null){
                // Position 0 is passed because this screen holds a single address; the reply goes
                // to respDelAddress.
                appointer.del_address(0,mbean.id);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Form values are copied into mbean before validation, so a failed check still leaves the
     * typed text in the bean. Checks run in the order name, phone, region, detail. The first empty
     * one shows a toast and stops; the postal code is optional.
     */
    private void save() {

        mbean.username =et_name .getText().toString();
        mbean.telephone =  et_address_tel.getText().toString();
        mbean.addressDetail = et_address_detail.getText().toString();
        mbean.postCode = et_yb.getText().toString();

        if(TextUtils.isEmpty(mbean.username)){
            showToast("请填写收货人姓名");
            return;
        }

        if(TextUtils.isEmpty(mbean.telephone)){
            showToast("请填写联系电话");
            return;
        }

        // Province comes from the passed-in bean or from the region picker; an empty value means
        // no region has been chosen.
        if(TextUtils.isEmpty(mbean.province)){
            showToast("请选择省市区");
            return;
        }

        if(TextUtils.isEmpty(mbean.addressDetail)){
            showToast("请填写详细地址");
            return;
        }

        mbean.isDefault = cart_selectall.isChecked()?1:0;

        appointer.add_up_address(mbean);

    }

    /**
     * onclick方法
     */
    public class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_address_city:
                    // Request code 100 ties this launch to the region handling in
                    // onActivityResult.
                    AppPageDispatch.beginChinaRemoteListActivity(AddressEditFragment.this,100, "");
                    break;
                case R.id.btn_submit:
                    save();

                    break;
            }
        }
    }
}
