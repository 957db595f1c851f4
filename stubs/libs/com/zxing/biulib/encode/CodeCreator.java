// Replacement for the in-house QR module (com.zxing.biulib): builds a QR code image with zxing
// core and puts it into an ImageView. Colours are colour resource ids; sizes are pixels.
package com.zxing.biulib.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class CodeCreator {

    public enum Type {
        QR
    }

    private final Context context;
    private String content;
    private int backColorRes;
    private int codeColorRes;
    private Type type = Type.QR;
    private int width = 400;
    private int height = 400;

    private CodeCreator(Context context) {
        this.context = context;
    }

    public static CodeCreator builder(Context context) {
        return new CodeCreator(context);
    }

    public CodeCreator encode(String content) {
        this.content = content;
        return this;
    }

    public CodeCreator backColor(int colorRes) {
        this.backColorRes = colorRes;
        return this;
    }

    public CodeCreator codeColor(int colorRes) {
        this.codeColorRes = colorRes;
        return this;
    }

    public CodeCreator codeFormat(Type type) {
        this.type = type;
        return this;
    }

    public CodeCreator codeWidth(int width) {
        this.width = width;
        return this;
    }

    public CodeCreator codeHeight(int height) {
        this.height = height;
        return this;
    }

    /** 生成二维码并显示；内容为空或无法编码时不改动 ImageView */
    public void into(ImageView imageView) {
        if (content == null || content.isEmpty() || imageView == null || type != Type.QR) {
            return;
        }
        int back = backColorRes != 0 ? ContextCompat.getColor(context, backColorRes) : Color.WHITE;
        int code = codeColorRes != 0 ? ContextCompat.getColor(context, codeColorRes) : Color.BLACK;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? code : back;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        imageView.setImageBitmap(bitmap);
    }
}
