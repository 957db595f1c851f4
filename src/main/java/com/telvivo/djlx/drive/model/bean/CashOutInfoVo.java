/*
 * Holds a balance string, saved payout accounts and a nested WeChat openId and nickname pair.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CashOutInfoVo implements BaseModel {
    public String balance;
    /**
     * 3保留打款帐号
     */
    public List<PayAccountVo> list;
    public WeChatInfoVoBean weChatInfoVo;

    public static class WeChatInfoVoBean {
        public String openId;
        public String nickname;
    }
}
