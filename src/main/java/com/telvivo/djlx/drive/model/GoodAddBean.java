package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * Order request for one goods item. It starts with one unit, orderChannel 1 and payType 2 (支付宝),
 * so WeChat needs payType set to 1.
 */
public class GoodAddBean implements BaseModel {
    /** 商品ID */
    public int goodsId;
    /** 订单渠道 */
    public int orderChannel = 1;
    /** 商品sku Id */
    public int skuId;
    /** 购买数量 */
    public int buyCnt = 1;
    /** 支付金额 */
    public double payPrice;
    /** 配送费 */
    public double postFee;
    /** 支付方式 1 微信 2 支付宝 */
    public int payType = 2;
    /** 备注信息 */
    public String remark;
    /** 地址id */
    public int receiveAddressId;
    /** 规则表Id */
    public int scoreRuleId;
    /** 满积分商品 1是 0否 */
    public int fullScore;

    /**
     * Starts at 1, like buyCnt.
     */
    public int inventory = 1;

    public int scoreRulePosi;
    public String recommendCode;
    public String recommenderType;
    /** 价格 */
    public String price;
    /** 规则 */
    public ScoreRuleVo scoreRuleVo;
}
