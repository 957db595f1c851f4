/*
 * Refund request for a travel order. It holds buyer ids as a string, deposit and balance flags
 * with their fees, a reason, pictures, a remark and local media. type defaults to 3, the
 * apply-for-refund case.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class RefundTravelAddBean implements BaseModel {

    public String bedFee; // 房间费用
    public String orderBuyerIds;
    public int activityOrderId;
    public int isPayDeposit;    // 是否已支付保证金:1-否，2-是
    public String depositFee;
    public String refundReason;
    public List<LocalMedia> mediaList;
    public String pictures;
    public String remark;
    public int isPayBalance;    // 是否已支付尾款:1-否，2-是
    public String balancePaymentFee;
    public int orderType;  // 申请类型 1:报名信息退押金、尾款 2:参团信息退款
    public int orderBuyerPosi;
    public int type = 3;    // 1.游记基本信息退款，2.游记出行人信息退款，3.申请退款
    public int saleServiceId;

}
