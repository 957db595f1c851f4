/*
 * Gathers the app's shared constants: preference and storage key names, intent-extra names in
 * ParamKey, request codes, payment type codes, external-storage paths and request parameter names.
 * Every field is implicitly public static final. The nested interfaces act as namespaces, so one
 * simple name can hold different values in different scopes. The path constants are not
 * compile-time constants: they are computed from Environment calls once, when Keys is first
 * initialized.
 */
package com.telvivo.base.lib;

import android.os.Environment;

import java.io.File;

public interface Keys {

    /**
     * Every storage path below uses this as its folder name, so changing it moves the cache,
     * crash-log and image folders.
     */
    String APP_NAME = "BeautyLady";

    //在文件管理中的 名称
    String KEY_TOKEN = "token";

    String SP_LOCAL_FINGERPRINT_INFO = "sp_local_fingerprint_info";

    /**
     * 推送key团
     */
    String KEY_PUSH_TOKEN = "key_push_token";
    String KEY_PUSH_TOKEN_HAS_UPDATE = "key_push_token_has_update";
    String KEY_PUSH_TOKEN_TYPE = "key_push_token_type";
    String KEY_PREF_MASTER_DEVICE_MAC = "KEY_PREF_MASTER_DEVICE_MAC";

    String KEY_CHECK_MESSAGE_LOCATION = "key_check_message_location";
    String KEY_PHONE_HOT_LINE = "key_phone_hot_line";

    /**
     * The codes 1 to 4 are distinct, so each of the four requests can be told apart by its code.
     */
    interface RequestCode {
        int REQUESTCODE_CAPTURE_PHOTO = 1;
        int REQUESTCODE_CROP_IMG = 2;
        int REQUESTCODE_PERMISSION_CODE_TAKE_PHOTO = 3;

        int REQUESTCODE_PERMISSION_UMENG_SHARE = 4;
    }

    /**
     * Both roots end in a separator, so later names can be appended directly; for example,
     * ERROR_LOG_PATH becomes the external root, then APP_NAME, then crash, each followed by a
     * separator.
     */
    String STORAGE_HOME_PATH = Environment.getExternalStorageDirectory() + File.separator;
    String STORAGE_DOWNLOADS_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
    /**
     * Unlike ERROR_LOG_PATH and MY_IMAGE_LOADER_PATH, APP_CACHE_PATH has no trailing separator,
     * and IMAGE_LOADER_CACHE_PATH has no storage root at all, so it is a relative path.
     */
    String APP_CACHE_PATH = STORAGE_DOWNLOADS_PATH + APP_NAME;
    String ERROR_LOG_PATH = STORAGE_HOME_PATH + APP_NAME + File.separator + "crash" + File.separator;
    String IMAGE_LOADER_CACHE_PATH = APP_NAME + File.separator + "imgCache";
    String MY_IMAGE_LOADER_PATH = STORAGE_DOWNLOADS_PATH + APP_NAME + File.separator + "image";

    String KEY_SEARCH_RECORD_JSON = "KEY_SEARCH_RECORD_JSON";
    String KEY_SEARCH_RECORD_JSON_2 = "KEY_SEARCH_RECORD_JSON_2";

    String KEY_USER_INFO = "KEY_USER_INFO";
    String KEY_FIRST_RUN = "KEY_FIRST_RUN";

    //app应用参数设置
    String KEY_APP_SETTING = "KEY_APP_SETTING";
    String KEY_EASE_MOB_HX_USERS_JSON = "KEY_EASE_MOB_HX_USERS_JSON";  //用户数据

    String KEY_USER_TYPE = "user_type";
    String KEY_USER_ID = "user_id";
    String KEY_EASEMOB_ID = "user_ease_mob_id";

    //标记
    String KEY_USER_RECOMMEND_CODE = "user_recommend_code";

    //历史订单纪录
    String KEY_SUPPLY_ORDER_CART_LIST = "key_supply_order_cart_list";
    String KEY_UPDATE_ORDER_CART_LIST = "key_update_order_cart_list";
    String KEY_SUPPLY_ORDER_BUY = "key_supply_order_buy";

    //定位 key
    String KEY_MAP_LOCATION_INFO = "KEY_MAP_LOCATION_INFO";
    String KEY_OPT_LOCATION_INFO = "KEY_OPT_LOCATION_INFO";

    //是否同意了 用户协议和隐私政策
    String KEY_PROTOCOL_AGREE = "key_protocol_agree";


    /**
     * Inside ParamKey, KEY_TOKEN and KEY_PROTOCOL_AGREE hide the outer constants of the same name:
     * ParamKey.KEY_TOKEN is "key_token" while Keys.KEY_TOKEN is "token".
     */
    public interface ParamKey {
        /**
         * 公共
         */
        String KEY_ID = "key_id";
        String KEY_INFO = "key_info";
        String KEY_WARN = "key_warn";
        String KEY_CONTENT = "KEY_CONTENT";
        String KEY_BEAN = "KEY_BEAN";
        String KEY_BEAN2= "KEY_BEAN_2";
        String KEY_REQUEST = "KEY_REQUEST";
        String KEY_CUSTOM_UMENG_MESSAGE = "key_custom_umeng_message";
        String KEY_MESSAGE_ID = "key_message_id";
        String KEY_TOKEN = "key_token";
        String KEY_TYPE = "key_type";
        String KEY_PERFECT_PERSON_INFO = "KEY_PERFECT_PERSON_INFO";

        String KEY_NAME = "key_name";
        String KEY_PHONE = "key_phone";
        String KEY_PWD = "key_password";
        String KEY_TITLE = "key_title";
        String KEY_URL = "key_url";
        /**
         * 同意了协议
         * 0-未同意；1-已同意
         */
        String KEY_PROTOCOL_AGREE = "key_protocol_agree";
        String KEY_FLAG = "key_flag";
        String KEY_TIME = "key_time";
    }

    /**
     * PayOrderKey and PayType give codes 1 to 3 the same meanings; only PayType adds code 4.
     */
    interface PayOrderKey {
        /**
         * 修复
         */
        int KEY_PAY_HELP = 1;
        /**
         * 包案
         */
        int KEY_PAY_I_CAN = 2;
        /**
         * 车险
         */
        int KEY_PAY_EC = 3;
    }

    /**
     * 支付方式
     */
    interface PayType {
        /**
         * 修复
         */
        int KEY_PAY_HELP = 1;
        /**
         * 包案
         */
        int KEY_PAY_I_CAN = 2;
        /**
         * 车险
         */
        int KEY_PAY_EC = 3;

        /**
         * 美肤媛 文章打赏
         */
        int KEY_PAY_ARTICLE_TOUR = 4;
    }

    //指纹图像
    String KEY_FINGER_FACE = "KEY_FINGER_FACE";

    String PARM_KEY_VERSION = "version";
    String PARM_KEY_CHANNEL = "channel_app";
    String PARM_KEY_DEVICE_ID = "device_id";
    String PARM_KEY_SIGNATURE = "signature";

}
