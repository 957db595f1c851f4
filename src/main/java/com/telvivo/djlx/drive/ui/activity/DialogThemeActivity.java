/*
 * Shows the activity_dialog_theme layout as a dialog-style window that closes on an outside tap.
 * It reads a number from the intent extra key_id, defaulting to 1, and an optional BaseModel from
 * KEY_BEAN. It also carries a quantity check that reports a positive value and the model to a
 * static listener.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.djlx.drive.R;

import java.io.Serializable;

public class DialogThemeActivity extends AppCompatActivity {
    private Button ok_btn;
    /**
     * Static and shared by every instance; it is set from outside and may be null.
     */
    public static GoodNumDialogListener listener;
    private EditText et_idnum;
    private BaseModel mBaseModel;
    private int mNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getIntent().getIntExtra("key_id", 1);
        Serializable bean = getIntent().getSerializableExtra("KEY_BEAN");
        if (bean != null) {
            mBaseModel = (BaseModel) bean;
        }
        // Lets the window appear over the lock screen, turn the display on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dialog_theme);
        //点击activity外部，关闭activity
        setFinishOnTouchOutside(true);
    }
    /**
     * Empty text counts as 0, and 0 or less only shows a toast. A value such as 5 goes to the
     * listener when one is set, and the activity then finishes.
     */
    public void setGoodsNum() {
        String num = et_idnum.getText().toString();
        int numint = 0;
        if (!TextUtils.isEmpty(num)) {
            numint = Integer.parseInt(num);
        }
        if (numint <= 0) {
            Toast.makeText(this, "数量不能小于0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.setGoodNum(numint, mBaseModel);
        }
        finish();
    }
    /**
     * Receives the checked quantity together with the model from KEY_BEAN, which is null when none
     * was passed.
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
