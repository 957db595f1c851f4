/*
 * Constants for push setup. Channel name, app key and message secret feed the Umeng and ACCS
 * initialisation in PushHelper. The remaining id, key and secret values are credentials for
 * device-vendor push channels.
 */
package com.telvivo.djlx.drive.umeng;

public class PushConstants {

    public static final String CHANNEL = "Umeng"; //设置渠道
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY"; //appKey
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"; //messageSecret

    public static final String APP_MASTER_SECRET = "YOUR_UMENG_APP_MASTER_SECRET";

    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";

    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";

    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";

}
