/*
 * Holds the push switches for IM, system, SOS, comment, fan and like messages.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class PushSetBean implements BaseModel {

    /**
     * isOpenImPush : 1
     * isOpenSystemPush : 1
     * isOpenSosPush : 1
     * isOpenCommentPush : 1
     * isOpenFansPush : 1
     * isOpenLikePush : 1
     */

    /**
     * 消息设置状态：1.打开 0.关闭
     */
    public String isOpenImPush;
    /**
     * Like the field above, each of these holds the string 1 for on and 0 for off, so compare them
     * as strings, not ints.
     */
    public String isOpenSystemPush;
    public String isOpenSosPush;
    public String isOpenCommentPush;
    public String isOpenFansPush;
    public String isOpenLikePush;
}
