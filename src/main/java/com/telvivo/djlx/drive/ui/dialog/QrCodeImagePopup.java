/*
 * Centered popup that shows a name and a QR code generated from the JSON string of a QrCodeBean.
 * The bean must be non-null when the popup is created, because onCreate calls getJson on it before
 * encoding.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.lxj.xpopup.core.CenterPopupView;
import com.zxing.biulib.encode.CodeCreator;

/**
 * 二维码
 */
public class QrCodeImagePopup extends CenterPopupView {

    private QrCodeBean mQrCodeBean;
    private ImageView img_qr;
    private String mname;
    private TextView tv_name;

    public QrCodeImagePopup(Context context, String mname, QrCodeBean qrCodeBean) {
        super(context);
        this.mname = mname;
        mQrCodeBean = qrCodeBean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        img_qr = Views.find(this, R.id.img_qr);
        tv_name = Views.find(this, R.id.tv_name);
        tv_name.setText(mname);
        creatQr(mQrCodeBean.getJson());
    }

    /**
     * 调用CodeCreator生成二维码
     */
    public void creatQr(String content) {
        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_108);
        // Encodes the content as a 440 by 440 QR image into img_qr, passing the white and black
        // color resources for the background and the code.
        CodeCreator.builder(getContext())
                .encode(content)
                .backColor(R.color.white)
                .codeColor(R.color.black)
                .codeFormat(CodeCreator.Type.QR)
                .codeWidth(440)
                .codeHeight(440)
                .into(img_qr);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_qr_code_image;
    }
}
