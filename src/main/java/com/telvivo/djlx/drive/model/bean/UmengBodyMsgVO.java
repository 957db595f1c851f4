/*
 * Holds a push message payload. It carries a message id, display type and random_min, a body with
 * ticker, title, text, target activity, vibrate, light and sound settings and the after-open
 * action, and an extra block with an event type, second type, object id and info URL.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class UmengBodyMsgVO implements BaseModel {

    public String msg_id;
    public String display_type;


    public BodyBean body;


    public ExtraBean extra;


    public int random_min;

    public static class BodyBean {
        public String ticker;

        public String title;

        public String text;


        public String activity;

        public String play_vibrate;

        public String play_lights;

        public String play_sound;

        /**
         * 点击通知后的动作
         */
        public String after_open;
    }

    public static class ExtraBean {
        public String eventType;

        public String secondType;

        public String objectId;

        public String infoUrl;

    }

}
