/*
 * Takes a payment-creation response and copies whichever of the Alipay and WeChat payloads are
 * present into one new PayOrderVO. If both are null, the returned object is still created but none
 * of these fields are set.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class UserPayOrderVo implements BaseModel {


    public AliPayReturnVoBean aliPayReturnVo;
    public WeChatReturnBean weChatReturnVo;

    public PayOrderVO  getPayOrder(){
        PayOrderVO  vo = new PayOrderVO ();
        if(aliPayReturnVo != null){
            vo.orderString = aliPayReturnVo.orderString;
        }
        if(weChatReturnVo != null ){
            // Each WeChat field is copied under a different name, e.g. mchId into partnerid and
            // packages into packageX, so a rename on either side must be mirrored here.
            vo.packageX = weChatReturnVo.packages;
            vo.paySign = weChatReturnVo.paySign;
            vo.appid = weChatReturnVo.appId;
            vo.partnerid = weChatReturnVo.mchId;
            vo.prepayid = weChatReturnVo.prepayId;
            vo.noncestr = weChatReturnVo.nonceStr;
            vo.timestamp = weChatReturnVo.timestamp;
        }
        return  vo;
    }

    public static class AliPayReturnVoBean {
        public String orderString;
    }

    public static class WeChatReturnBean {
        public String appId;
        public String mchId;
        public String nonceStr;
        public String packages;
        public String paySign;
        public String prepayId;
        public String timestamp;

    }
}
