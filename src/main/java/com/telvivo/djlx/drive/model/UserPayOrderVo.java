/*
 * Holds the payment parameters returned for an order, one nested object per payment channel, and
 * flattens them into a PayOrderVO.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class UserPayOrderVo implements BaseModel {

    /**
     * aliPayReturnVo : {"orderString":"字符串签名信息"}
     * weChatReturnVo : {"prepayId":"PREPAY_ID","packages":"Sign=WXPay","timestamp":"TIMESTAMP","appId":"WECHAT_APP_ID","paySign":"string","mchId":"MCH_ID","nonceStr":"NONCE_STR"}
     */


    public AliPayReturnVoBean aliPayReturnVo;
    public WeChatReturnBean weChatReturnVo;

    /**
     * Always returns a new PayOrderVO; each nested object that is present fills its fields, an
     * absent one leaves them unset, and both can be filled at once. Names are remapped, for
     * example packages to packageX, mchId to partnerid and prepayId to prepayid.
     */
    public PayOrderVO getPayOrder() {
        PayOrderVO payOrderVO = new PayOrderVO();
        if (aliPayReturnVo != null) {
            payOrderVO.orderString = aliPayReturnVo.orderString;
        }
        if (weChatReturnVo != null) {
            payOrderVO.packageX = weChatReturnVo.packages;
            payOrderVO.paySign = weChatReturnVo.paySign;
            payOrderVO.appid = weChatReturnVo.appId;
            payOrderVO.partnerid = weChatReturnVo.mchId;
            payOrderVO.prepayid = weChatReturnVo.prepayId;
            payOrderVO.noncestr = weChatReturnVo.nonceStr;
            payOrderVO.timestamp = weChatReturnVo.timestamp;

        }
        return payOrderVO;
    }

    public static class AliPayReturnVoBean {


        public String orderString;
    }

    /**
     * All values, including timestamp, are strings and are copied over unchanged.
     */
    public static class WeChatReturnBean {


        public String prepayId;
        public String packages;
        public String timestamp;
        public String appId;
        public String paySign;
        public String mchId;
        public String nonceStr;
    }
}
