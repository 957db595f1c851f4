/*
 * Shop order submission with address, payment type, postage, remark, per-shop and per-cart lists
 * and an optional QR referral. Channel defaults to "1", postage-included to 1 and pay type to 2.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class OrderShopSubmitBean implements BaseModel {
    public String orderChannel = "1";// 下单渠道
    public int receiveAddressId;
    public int isFullScore;
    public int isIncludingPostage = 1;// 是否包邮 1:包邮
    public int payType = 2;// 支付方式 1-积分兑换 2-微信APP支付 3.易通宝扫码支付 4.现金抵扣
    public int isGoodsCart;
    public List<ShopSubBean> shoplist;
    public String remark;
    public double postFee;
    public List<CartSubBean> cartListAll;
    public QrCodeBean qrCodeBean;
    public int mScorePay;
    public double mPricePay;
    public double mPriceDedute;
    public int mUserLeftScore;
    public int mUserTotalScore;
}
