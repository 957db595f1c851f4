package com.telvivo.base.lib;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Msgs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class F {
    public static String CHANNEL = "2";
    public static String VERSION = "1.2.0";
    public static String DEVICE_ID = "deviceId";
    public static String SIGNATURE = "deviceId";

    public static String BASE_URL = "/xintiao/";
    public static String BASE_IMAGE_URL = "/xintiao/downloadFile.do?id=";
    public static String SHARE_CONTENT = "用心做旅游专业做自驾";

    /**
     * 屏幕宽度
     */
    public static int screenWidth = 720;

    /**
     * RatingBar evalue color to orange
     */
    public static void changeRatingBarColor(RatingBar evalue) {
        LayerDrawable stars = (LayerDrawable) evalue.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#f4ac00"), PorterDuff.Mode.SRC_ATOP);
    }

    public static String hideTel(String phone) {
        if (phone.length() != 11) {
            return "";
        }
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 检查整数
     */
    public static boolean checkInteger(String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[0-9]\\d*$");
        return pattern.matcher(body).matches();
    }

    /**
     * 检查整数
     */
    public static boolean numberCheck(EditText et) {
        if (et != null && et.getText() != null) {
            return checkInteger(et.getText().toString());
        }
        return false;
    }

    public static void beginCallPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Msgs.shortToast(context, "请先打开电话权限");
            return;
        }
        context.startActivity(intent);
    }

    public static String DecimalFormat6(double number) {
        DecimalFormat df = new DecimalFormat("#.000000");
        return df.format(number);
    }

    /* unicode解码 */
    public static String unicode2String(String unicode) {

        StringBuffer string = new StringBuffer();

        String[] hex = unicode.split("\\\\u");

        for (int i = 1; i < hex.length; i++) {

            // 转换出每一个代码点
            int data = Integer.parseInt(hex[i], 16);
            // 追加进原来的已经转换过的数据中
            string.append((char) data);
        }

        return string.toString();

    }

    /* unicode编码 */
    public static String string2Unicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            char c = string.charAt(i);
            // 取出每一个字符
            if (c < 16) {
                unicode.append("\\u000");
            } else if (c < 256) {
                unicode.append("\\u00");
            } else if (c < 4096) {
                unicode.append("\\u0");
            } else {
                unicode.append("\\u");
            }
            unicode.append(Integer.toHexString(c));
            // 转换为unicode
        }
        return unicode.toString();
    }

    /**
     * 是否是本地上传路径
     */
    public static boolean isLocalPath(String url) {
        if (url.contains("/")) {
            return true;
        }
        return false;
    }

    public static List<String> getYearsAll() {
        List<String> strings = new ArrayList<>();
        for (int i = 1930; i <= 2030; i++) {
            strings.add(i + "年");
        }
        return strings;
    }

    public static List<String> getYearsAll2() {
        List<String> strings = new ArrayList<>();
        for (int i = 2010; i <= 2030; i++) {
            strings.add(i + "年");
        }
        return strings;
    }

    public static List<String> getMonthAll() {
        List<String> strings = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            strings.add(i + "月");
        }
        return strings;
    }

    public static List<String> getDayAll() {
        List<String> strings = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            strings.add(i + "日");
        }
        return strings;
    }

    public static List<String> getInstitutions() {
        List<String> strings = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            strings.add("常州第" + i + "人民医院");
        }
        return strings;
    }

    public static List<String> getAgeAll() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            if (i == 0) {
                strings.add("满月");
            } else {
                strings.add(i + "岁");
            }
        }
        return strings;
    }

    //搜索关键字高亮
    public static void initHighLight(TextView view, String keyword, String content) {
        if (TextUtils.isEmpty(keyword)) return;
        SpannableString s = new SpannableString(content);
        Pattern p;
        Matcher m;
        for (int i = 0; i < keyword.length(); i++) {
            p = Pattern.compile(Pattern.quote(String.valueOf(keyword.charAt(i))));
            m = p.matcher(s);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                s.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(s);
    }

    /**
     * 格式化金额为 ##.##（元）
     */
    public static String getFormatPrice(String value) {
        return String.format("%.2f", DateUtil.isDouble(value));
    }


    public static String getFormatPrice(double value) {
        return String.format("%.2f", value);
    }

    /**
     * 预处理时间
     *
     * @param time 默认19位时间
     */
    public static String getDateTime(String time) {
        if (time != null) {
            if (time.length() == 19) {
                //去掉秒
                return time.substring(0, time.length() - 3);
            }
        }
        return time;
    }


    /**
     * 判断是否是女士
     *
     * @return true is woman
     */
    public static boolean isGenderWoman(String gender){
        if (TextUtils.isEmpty(gender)) {
            return false;
        }
        if (gender.equals("女")) {
            return true;
        }
        return false;
    }

    public static void clickLogin(Context context) {
    }

    //token失效
    public static void clickTokenInvalid() {
    }

    public static String getGender(int gender) {
        return gender == 1 ? "男" : "女";
    }
}
