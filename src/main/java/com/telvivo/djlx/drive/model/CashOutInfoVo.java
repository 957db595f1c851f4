/*
 * Cash-out screen data: withdrawable balance, the linked WeChat account and saved PayAccountVo
 * entries.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CashOutInfoVo implements BaseModel {

    public String balance; //可提现金额

    public WeChatInfoVoBean weChatInfoVo;
    public List<PayAccountVo> list;

    /**
     * A static nested class, so it can be built without an enclosing CashOutInfoVo instance.
     */
    public static class WeChatInfoVoBean {
        public String nickname;
        public String openId;
    }
}
