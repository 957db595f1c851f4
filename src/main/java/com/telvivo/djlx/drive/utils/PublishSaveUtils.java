/*
 * Keeps up to three publish drafts in shared preferences, each under its own key, as JSON written
 * with Gsons. Each slot has a save, clean and get method: save ignores a null draft, clean writes
 * an empty string, and get returns null for an empty or never-written slot, otherwise a newly
 * parsed PublishTravelNoteBean. The slots are independent, so saving or clearing one leaves the
 * other two untouched.
 */
package com.telvivo.djlx.drive.utils;

import android.text.TextUtils;

import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.PreferencesUtils;
import com.telvivo.djlx.drive.MyApplication;
import com.telvivo.djlx.drive.model.bean.PublishTravelNoteBean;

public class PublishSaveUtils {
    /**
     * Preference key for the slot used by the three UpdateArticle methods.
     */
    private static String KEY_PREFERENCES_PUBLISH_PIC_JSON = "key_preferences_publish_pic_json";
    public static void savePublishUpdateArticle(PublishTravelNoteBean publishTravelNoteBean){
        if (publishTravelNoteBean == null) {
            return;
        }
        String json = Gsons.get().toJson(publishTravelNoteBean);
        LogUtil.D("savePublishUpdateArticle", json);
        // An empty serialization is written as "", which getPublishUpdateArticle reads back as no
        // draft.
        if (TextUtils.isEmpty(json)) {
            json = "";
        }
        PreferencesUtils.putString(MyApplication.getInstance(), KEY_PREFERENCES_PUBLISH_PIC_JSON, json);
    }

    public static void cleanPublishUpdateArticle(){
        LogUtil.D("cleanPublishUpdateArticle");
        // Writing "" instead of removing the key is enough, since the getter treats an empty value
        // as absent.
        PreferencesUtils.putString(MyApplication.getInstance(), KEY_PREFERENCES_PUBLISH_PIC_JSON, "");
    }


    public static PublishTravelNoteBean getPublishUpdateArticle() {
        String json = PreferencesUtils.getString(MyApplication.getInstance(), KEY_PREFERENCES_PUBLISH_PIC_JSON);
        LogUtil.D("getPublishUpdateArticle", json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Each call parses a new object from the stored JSON, so edits to the returned bean are
        // not saved until savePublishUpdateArticle is called again.
        PublishTravelNoteBean publishArticleResp = Gsons.get().fromJson(json, PublishTravelNoteBean.class);
        return publishArticleResp;
    }

    /**
     * Preference key for the slot used by savePublishArticle, cleanPublishArticle and
     * getPublishArticle.
     */
    private static String KEY_PREFERENCES_PUBLISH_VIDEO_JSON = "key_preferences_publish_video_json";
    public static void savePublishArticle(PublishTravelNoteBean publishTravelNoteBean){
        if (publishTravelNoteBean == null) {
            return;
        }
        String json = Gsons.get().toJson(publishTravelNoteBean);
        LogUtil.D("savePublishArticle", json);
        if (TextUtils.isEmpty(json)) {
            json = "";
        }
        PreferencesUtils.putString(MyApplication.getInstance(), KEY_PREFERENCES_PUBLISH_VIDEO_JSON, json);
    }

    public static void cleanPublishArticle(){
        LogUtil.D("cleanPublishArticle");
        PreferencesUtils.putString(MyApplication.getInstance(), KEY_PREFERENCES_PUBLISH_VIDEO_JSON, "");
    }


    public static PublishTravelNoteBean getPublishArticle() {
        String json = PreferencesUtils.getString(MyApplication.getInstance(), KEY_PREFERENCES_PUBLISH_VIDEO_JSON);
        LogUtil.D("getPublishArticle", json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        PublishTravelNoteBean publishArticleResp = Gsons.get().fromJson(json, PublishTravelNoteBean.class);
        return publishArticleResp;
    }

    /**
     * Preference key for the slot used by the three LiveArticle methods; it follows the same
     * empty-string rules as the other two slots.
     */
    private static String KEY_PREFERENCES_PUBLISH_LIVE_JSON = "key_preferences_publish_live_json";
    public static void savePublishLiveArticle(PublishTravelNoteBean publishTravelNoteBean){
        if (publishTravelNoteBean == null) {
            return;
        }
        String json = Gsons.get().toJson(publishTravelNoteBean);
        LogUtil.D("savePublishLiveArticle", json);
        if (TextUtils.isEmpty(json)) {
            json = "";
        }
        PreferencesUtils.putString(MyApplication.getInstance(), KEY_PREFERENCES_PUBLISH_LIVE_JSON, json);
    }

    public static void cleanPublishLiveArticle(){
        LogUtil.D("cleanPublishLiveArticle");
        PreferencesUtils.putString(MyApplication.getInstance(), KEY_PREFERENCES_PUBLISH_LIVE_JSON, "");
    }


    public static PublishTravelNoteBean getPublishLiveArticle() {
        String json = PreferencesUtils.getString(MyApplication.getInstance(), KEY_PREFERENCES_PUBLISH_LIVE_JSON);
        LogUtil.D("getPublishLiveArticle", json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        PublishTravelNoteBean publishArticleResp = Gsons.get().fromJson(json, PublishTravelNoteBean.class);
        return publishArticleResp;
    }


}
