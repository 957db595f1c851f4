/*
 * Models a push message payload as nested plain objects: the top level holds the id, display type
 * and two children, body with the visible text and open behaviour, and extra with event
 * identifiers and an info link. Field names keep the payload's underscored keys as written.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class UmengBodyMsgVO implements BaseModel {

    /**
     * msg_id : 1533520469_492cc4ba6f6415db6b6f603e241ff53c
     * random_min : 0
     * body : {"text":"示例通知","title":"示例通知","ticker":"示例通知","activity":"","after_open":"go_app"}
     * display_type : notification
     * extra : {"eventType":"org.hibernate.type.IntegerType","objectId":"0","secondType":"3","infoUrl":"djlx#http://app.example/login"}
     */

    public String msg_id;
    public int random_min;
    /**
     * body and extra are not initialized, so they are null until set; check them before reading
     * nested fields.
     */
    public BodyBean body;
    public String display_type;
    public ExtraBean extra;

    public static class BodyBean {
        /**
         * text : 示例通知
         * title : 示例通知
         * ticker : 示例通知
         * activity :
         * after_open : go_app
         */

        public String text;
        public String title;
        public String ticker;
        public String activity;
        public String after_open;
        public String play_lights;
        public String play_sound;
        public String play_vibrate;
    }

    public static class ExtraBean {
        /**
         * eventType : org.hibernate.type.IntegerType
         * objectId : 0
         * secondType : 3
         * infoUrl : djlx#http://app.example/login
         */

        public String eventType;
        /**
         * All extra values, including objectId and secondType, are strings even when they hold
         * numbers, so comparisons need string checks or parsing.
         */
        public String objectId;
        public String secondType;
        public String infoUrl;
    }
}
