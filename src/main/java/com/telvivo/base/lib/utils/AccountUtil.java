/*
 * Keeps the signed-in account and other app state in preferences, reached through one lazily
 * created singleton. Most getters and setters are thin wrappers over PreferencesUtils with fixed
 * keys, and beans and lists are stored as JSON. Token, user id and user type are also cached in
 * fields. setToken writes the fields and preferences together, and the getters fall back to
 * preferences when a field is empty or zero. clearUserCache resets these values so hasLogin turns
 * false, and every call reads the static context, which nothing here assigns.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.model.AppSettingBean;
import com.telvivo.base.lib.model.FingerFaceBean;
import com.telvivo.base.lib.model.SupplyCartBean;
import com.telvivo.base.lib.model.UserInfoBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 *
 * 用户账号相关信息工具类
 */
public class AccountUtil {

    /**
     * Passed to every PreferencesUtils call in this class; it is never assigned here, so callers
     * set it from outside before using the instance.
     */
    public static Context context;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static AccountUtil instance;

    /**
     * Defaults to 1; getUserType overwrites it from preferences on every call, so this is only a
     * working copy.
     */
    private int mUserType = 1;
    /**
     * Zero means not loaded yet; getUserId reloads from preferences while it stays zero.
     */
    private int mUserId;
    /**
     * In-memory copy of the login token; when it is empty or null, getToken reads preferences.
     */
    private String mToken;
    private String mEasemobId;// 环信Id
    private UserInfoBean mUserInfo;

    private AccountUtil() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check under the class
     * lock stops two threads that both saw null from building two instances.
     */
    public static AccountUtil getInstance() {
        if (instance == null) {
            synchronized (AccountUtil.class) {
                if (instance == null) {
                    instance = new AccountUtil();
                }
            }
        }
        return instance;
    }

    /**
     * getToken is called only to load mToken from preferences. The check uses the field and not
     * the return value, because getToken returns the placeholder "noToken" when nothing is stored,
     * and that would otherwise count as logged in.
     */
    public boolean hasLogin() {
        getToken();
        return !TextUtils.isEmpty(mToken);
    }

    public boolean hasEaseMobId() {
        return !TextUtils.isEmpty(getEaseMobId());
    }


    /**
     * 用户推荐码
     *
     * @return
     */
    public String getUserRecomCode() {
        return PreferencesUtils.getString(context, "user_recommend_code");
    }

    public void setUserRecomCode(String code) {
        PreferencesUtils.putString(context, "user_recommend_code", code);
    }


    /**
     * 设置当前用户类型
     *
     * @param type
     */
    public void setUserType(int type) {
        mUserType = type;
        PreferencesUtils.putInt(context, "user_type", mUserType);
    }


    /**
     * 获取当前用户类型-客户
     *
     * @return 1 - 客户，
     */
    public int getUserType() {
        // Reads preferences each time rather than trusting the field. A stored 0, as written by
        // clearUserCache through setToken("", 0, 0), is mapped back to 1, so callers never get 0
        // from here.
        mUserType = PreferencesUtils.getInt(context, "user_type", 1);
        if (mUserType == 0) {
            mUserType = 1;
        }
        return mUserType;
    }


    /**
     * 获取当前用户id
     *
     * @return
     */
    public int getUserId() {
        // Caches only a nonzero id; after clearUserCache stores 0, each call goes back to
        // preferences and returns 0.
        if (mUserId == 0) {
            mUserId = PreferencesUtils.getInt(context, "user_id", 0);
        }
        return mUserId;
    }


    /**
     * 获取用户的token
     *
     * @return
     */
    public String getToken() {
        // Example: after clearUserCache stores "", mToken is empty, the reread gives empty again,
        // and the method returns "noToken"; it never returns null or an empty string.
        if (TextUtils.isEmpty(mToken)) {
            mToken = PreferencesUtils.getString(context, "token");
        }
        return TextUtils.isEmpty(mToken) ? "noToken" : mToken;
    }


    /**
     * 获取用户环信Id
     *
     * @return
     */
    public String getEaseMobId() {
        // No method in this class writes user_ease_mob_id, so this can stay null or empty and
        // return that.
        if (TextUtils.isEmpty(mEasemobId)) {
            mEasemobId = PreferencesUtils.getString(context, "user_ease_mob_id");
        }
        return mEasemobId;
    }


    /**
     * 保存用户Token
     *
     * @param token
     */
    public void setToken(String token, int userType, int userId) {
        // Fields are set before the writes so the getters see the new values at once, without
        // reading preferences.
        mToken = token;
        mUserId = userId;
        mUserType = userType;
        PreferencesUtils.putString(context, "token", mToken);
        PreferencesUtils.putInt(context, "user_id", mUserId);
        PreferencesUtils.putInt(context, "user_type", mUserType);
    }

    /**
     * 保存用户信息
     *
     * @param userInfo
     */
    public void setUserInfo(UserInfoBean userInfo) {
        // The field and the stored JSON are replaced together; getUserInfo prefers the stored
        // JSON.
        mUserInfo = userInfo;
        PreferencesUtils.putString(context, "KEY_USER_INFO", Gsons.get().toJson(userInfo));
    }


    /**
     * 获取用户信息bean
     *
     * @return
     */
    public UserInfoBean getUserInfo() {
        // Parses the stored JSON again on each call when it exists, giving a new object each time;
        // the cached field is returned only when preferences hold nothing.
        String jsonStr = PreferencesUtils.getString(context, "KEY_USER_INFO");

        if (!TextUtils.isEmpty(jsonStr)) {
            mUserInfo = Gsons.get().fromJson(jsonStr, UserInfoBean.class);
        }

        return mUserInfo;
    }


    /**
     * 获取推送Token
     *
     * @return
     */
    public String getPushToken() {
        return PreferencesUtils.getString(context, "key_push_token");
    }


    /**
     * 记录推送Token
     *
     * @param token
     */
    public void setPushToken(String token) {
        PreferencesUtils.putString(context, "key_push_token", token);
    }


    /**
     * 取当前应在服务器注册的PushToken类型值
     *
     * @return 默认返回1
     */
    public int getPushTokenType() {
        // Defaults to 1 when no type has been recorded.
        return PreferencesUtils.getInt(context, "key_push_token_type", 1);
    }


    /**
     * 记录推送Token类型
     *
     * @param tokenType
     */
    public void setPushTokenType(int tokenType) {
        PreferencesUtils.putInt(context, "key_push_token_type", tokenType);
    }


    /**
     * 判断推送Token是否需要更新
     *
     * @return
     */
    public boolean isPushTokenUpdate() {
        return PreferencesUtils.getBoolean(context, "key_push_token_has_update", false);
    }


    /**
     * 记录推送Token是否需要更新
     *
     * @param update
     */
    public void setPushTokenHasUpdate(boolean update) {
        PreferencesUtils.putBoolean(context, "key_push_token_has_update", update);
    }


    /**
     * 是否第一次启动
     *
     * @return
     */
    public boolean isFirstRun() {
        // Defaults to true, so a fresh install reports a first run until setFirstRun(false) is
        // called.
        return PreferencesUtils.getBoolean(context, "KEY_FIRST_RUN", true);
    }


    /**
     * 标记第一次启动
     *
     * @param isFirst
     */
    public void setFirstRun(boolean isFirst) {
        PreferencesUtils.putBoolean(context, "KEY_FIRST_RUN", isFirst);
    }


    /**
     * 获取供应求购模式
     *
     * @return
     */
    public boolean isModeSupplyBuy() {
        return PreferencesUtils.getBoolean(context, "key_supply_order_buy", false);
    }


    /**
     * 设置供应订单购物车模式
     */
    public void setModeSupplyBuy(boolean isModeSupplyBuy) {
        PreferencesUtils.putBoolean(context, "key_supply_order_buy", isModeSupplyBuy);
    }


    /**
     * 保存供应订单购物车商品列表
     *
     * @param cartList
     */
    public void setSupplyCartList(List<SupplyCartBean> cartList) {
        // Null and empty lists both store an empty string, which getSupplyCartList turns back into
        // null rather than an empty list.
        if (cartList == null || cartList.size() == 0) {
            PreferencesUtils.putString(context, "key_supply_order_cart_list", "");
            return;
        }
        // The TypeToken keeps the element type SupplyCartBean, which erasure would otherwise lose
        // when the list is serialized.
        Type typeCartList = new TypeToken<List<SupplyCartBean>>() {
        }.getType();
        PreferencesUtils.putString(context, "key_supply_order_cart_list", Gsons.get().toJson(cartList, typeCartList));
    }


    /**
     * 获取购物车列表
     *
     * @return
     */
    public List<SupplyCartBean> getSupplyCartList() {
        Type typeCartList = new TypeToken<List<SupplyCartBean>>() {
        }.getType();
        String cartListJson = PreferencesUtils.getString(context, "key_supply_order_cart_list");
        if (!TextUtils.isEmpty(cartListJson)) {
            // Uses the same type token so elements come back as SupplyCartBean; returns null when
            // nothing is stored.
            return Gsons.get().fromJson(cartListJson, typeCartList);
        }
        return null;
    }


    /**
     * 获取搜索记录字符串
     *
     * @return
     */
    public String getSearchRecordJson() {
        return PreferencesUtils.getString(context, "KEY_SEARCH_RECORD_JSON");
    }

    /**
     * 添加搜索记录字符串
     *
     * @param json
     */
    public void setSearchRecordJson(String json) {
        PreferencesUtils.putString(context, "KEY_SEARCH_RECORD_JSON", json);
    }

    /**
     * A second search history under its own key, independent of the first.
     */
    public String getSearchRecordJson2() {
        return PreferencesUtils.getString(context, "KEY_SEARCH_RECORD_JSON_2");
    }

    public void setSearchRecordJson2(String json) {
        PreferencesUtils.putString(context, "KEY_SEARCH_RECORD_JSON_2", json);
    }


    public void setFingerPrintInfo(String json) {
        PreferencesUtils.putString(context, "sp_local_fingerprint_info", json);
    }

    public String getFingerPrintInfo() {
        return PreferencesUtils.getString(context, "sp_local_fingerprint_info");
    }


    /**
     * 从sp中获取搜索记录列表
     *
     * @return
     */
    public List<String> getSearchRecordList() {
        // Returns null, not an empty list, when no history is stored, so callers must check.
        String jsonSearch = getSearchRecordJson();
        if (TextUtils.isEmpty(jsonSearch)) return null;
        return GsonUtil.getGson().fromJson(jsonSearch, new TypeToken<List<String>>() {
        }.getType());
    }


    /**
     * 更新sp中保存的搜索记录列表
     *
     * @param listRecord
     */
    public void setSearchRecordList(List<String> listRecord) {
        // Stores the whole list as one JSON string, replacing the previous history.
        String json = GsonUtil.getGson().toJson(listRecord);
        setSearchRecordJson(json);
    }


    // 搜索2
    public List<String> getSearchRecordList2() {
        String jsonSearch = getSearchRecordJson2();
        if (TextUtils.isEmpty(jsonSearch)) return null;
        return GsonUtil.getGson().fromJson(jsonSearch, new TypeToken<List<String>>() {
        }.getType());
    }

    public void setSearchRecordList2(List<String> listRecord) {
        String json = GsonUtil.getGson().toJson(listRecord);
        setSearchRecordJson2(json);
    }

    //存取指纹信息，手势密码信息
    public void setFingerFace(FingerFaceBean bean) {
        // Stored as JSON; getFingerFace returns null while the key is empty.
        PreferencesUtils.putString(context, "KEY_FINGER_FACE", Gsons.get().toJson(bean));

    }

    public FingerFaceBean getFingerFace() {
        String str = PreferencesUtils.getString(context, "KEY_FINGER_FACE");
        if (!TextUtils.isEmpty(str)) {
            return Gsons.get().fromJson(str, FingerFaceBean.class);
        }
        return null;
    }


    /**
     * 保存应用配置信息
     *
     * @param setting AppSettingBean
     */
    public void setAppSetting(AppSettingBean setting) {
        String settingStr = Gsons.get().toJson(setting);
        PreferencesUtils.putString(context, "KEY_APP_SETTING", settingStr);
    }

    /**
     * 得到应用配置Bean
     *
     * @return
     */
    public AppSettingBean getAppSetting() {
        String appSettingStr = PreferencesUtils.getString(context, "KEY_APP_SETTING");
        if (!TextUtils.isEmpty(appSettingStr)) {
            return Gsons.get().fromJson(appSettingStr, AppSettingBean.class);
        }
        return null;
    }


    /**
     * 获取环信用户列表json
     *
     * @return
     */
    public String getHxEaseUserJson() {
        return PreferencesUtils.getString(context, "KEY_EASE_MOB_HX_USERS_JSON");
    }

    /**
     * 设置环信用户json
     *
     * @param json
     */
    public void setHxEaseUserJson(String json) {
        PreferencesUtils.putString(context, "KEY_EASE_MOB_HX_USERS_JSON", json);
    }


    /**
     * 保存客服热线号码
     *
     * @param phone
     */
    public void setPhoneHotLine(String phone) {
        PreferencesUtils.putString(context, "key_phone_hot_line", phone);
    }


    /**
     * 返回客服热线号码
     *
     * @return
     */
    public String getPhoneHotLine() {
        String hotLine = PreferencesUtils.getString(context, "key_phone_hot_line");
        // Falls back to a built-in default number when none has been saved.
        hotLine = TextUtils.isEmpty(hotLine) ? "400-555-0100" : hotLine;
        return hotLine;
    }


    /**
     * 取同意协议标识
     *
     * @return
     */
    public boolean isProtocolAgree() {
        return PreferencesUtils.getBoolean(context, "key_protocol_agree", false);
    }

    public void setProtocolAgree(boolean isAgree) {
        PreferencesUtils.putBoolean(context, "key_protocol_agree", isAgree);
    }

    /**
     * Null locations and locations with an empty poiCity are ignored, so the previously saved
     * location stays in place.
     */
    public void setOptLocation(AMapLocationVO optLocation) {
        if(optLocation == null){
            return;
        }
        if(TextUtils.isEmpty(optLocation.poiCity)){
            return;
        }
        PreferencesUtils.putString(context,"KEY_OPT_LOCATION_INFO",Gsons.get().toJson(optLocation));
    }

    public AMapLocationVO getOptLocation() {
        // Starts from an empty AMapLocationVO, so callers get an object rather than null when
        // nothing is saved.
        AMapLocationVO optLocation = new AMapLocationVO();
        String optLocStr = PreferencesUtils.getString(context,"KEY_OPT_LOCATION_INFO");
        if(!TextUtils.isEmpty(optLocStr)){
            optLocation = Gsons.get().fromJson(optLocStr,AMapLocationVO.class);
        }
        return optLocation;
    }

    /**
     * Same rules as setOptLocation but under a separate key, so the two locations are stored
     * independently.
     */
    public void setMapLocation(AMapLocationVO mapLocation) {
        if(mapLocation == null){
            return;
        }
        if(TextUtils.isEmpty(mapLocation.poiCity)){
            return;
        }
        PreferencesUtils.putString(context,"KEY_MAP_LOCATION_INFO",Gsons.get().toJson(mapLocation));
    }

    public AMapLocationVO getMapLocation() {
        AMapLocationVO mapLocation = new AMapLocationVO();
        String mapLocStr = PreferencesUtils.getString(context,"KEY_MAP_LOCATION_INFO");
        if(!TextUtils.isEmpty(mapLocStr)){
            mapLocation = Gsons.get().fromJson(mapLocStr,AMapLocationVO.class);
        }
        return mapLocation;
    }

    /**
     * The token is stored as "", with user id 0 and type 0. After that, hasLogin reads false,
     * getUserId returns 0 and getUserType maps 0 to 1. The push token itself is kept; only its
     * update flag is reset.
     */
    public void clearUserCache() {
        setUserInfo(null);
        setToken("",0,0);
        setPushTokenHasUpdate(false);
    }
}
