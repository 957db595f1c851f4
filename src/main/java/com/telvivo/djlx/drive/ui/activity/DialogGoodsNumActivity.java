/*
 * Shows a small dialog-style window where the user edits a quantity, prefilled from the intent
 * extra key_id. On OK it hands a positive value, plus the optional KEY_BEAN model, to the static
 * listener and then closes.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;

import java.io.Serializable;

public class DialogGoodsNumActivity extends AppCompatActivity {
    private Button ok_btn;
    /**
     * Static, so the caller sets it before opening this screen; it is never cleared here and may
     * be null.
     */
    public static GoodNumDialogListener listener;
    private EditText et_idnum;
    private BaseModel mBaseModel;
    private int mNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to 1 when the caller gives no key_id, so the field starts at "1".
        mNum = getIntent().getIntExtra("key_id", 1);
        Serializable bean = getIntent().getSerializableExtra("KEY_BEAN");
        if (bean != null) {
            mBaseModel = (BaseModel) bean;
        }
        // Lets the window show over the lock screen, turn the display on and keep it on while
        // open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.store_dialog_alert_goods_num);
        //点击activity外部，关闭activity
        setFinishOnTouchOutside(true);

        et_idnum = Views.find(this, R.id.et_idnum);
        et_idnum.setText("" + mNum);
        ok_btn = Views.find(this, R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoodsNum();
            }
        });
    }

    public void setGoodsNum() {
        String num = et_idnum.getText().toString();
        int numint = 0;
        // Empty text stays 0 and is rejected like any value of 0 or less. For example "3" passes,
        // while "0" only shows the toast and keeps the dialog open.
        if (!TextUtils.isEmpty(num)) {
            numint = Integer.parseInt(num);
        }
        if (numint <= 0) {
            Toast.makeText(this, "数量不能小于0", Toast.LENGTH_SHORT).show();
            return;
        }
        // The activity closes after a valid entry even when no listener is set.
        if (listener != null) {
            listener.setGoodNum(numint, mBaseModel);
        }
        finish();
    }

    /**
     * Receives the confirmed quantity and the model from KEY_BEAN, which is null when none was
     * passed.
     */
    public interface GoodNumDialogListener {
        void setGoodNum(int num, BaseModel bean);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            bundle.getInt("key_id", 1);
        }
    }
}
