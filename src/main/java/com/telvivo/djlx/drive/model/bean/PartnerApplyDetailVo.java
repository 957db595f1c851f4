/*
 * Full detail of one partner application: applicant, address, and codes for type, application,
 * channel and status. Fee and deposit amounts are strings, and refund, deposit and
 * contract-signing states are integer codes. getTypeName turns type into a display label.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 申请详情
 */

public class PartnerApplyDetailVo implements BaseModel {
    public int partnerApplyId;
    public int partnerId;
    public int type;// 合伙人类型，1：城市总合伙人，2：门店店合伙人, 3:云店A级,4:云店B级,5:云店C级
    public int applyType;// 申请类型，1：申请，2：续签，3：升级
    public int channelType;// 渠道类型，1：线上，2：线下
    public String companyName;
    public String name;
    public String phone;
    public String email;

    public String province;
    public String city;
    public String district;
    public String street;
    public String address;// 地址
    public String remark;// 备注
    public int status; // 1：待提交，2：待支付，3：待审核，4：待合同签署，5：支付失败，6：待续签，7：审核拒绝，8：已完结
    public String reason;
    public String participationFee;
    public String deposit;
    public String lastPayTime;
    public String refundNo;// 退款编号
    public int isRefund;// 是否退款：0未退款，1退款中，2已退款
    /**
     * Unlike the neighbouring integer codes, this flag is a string holding the paid or unpaid
     * text.
     */
    public String isPayParticipateFee;	// 是否缴纳参与费：未缴纳、已缴纳
    public int isPayDeposit;	// 是否缴纳保证金：1否，2已支付未生效，3支付中，4支付成功已生效
    public int isRefundDeposit; // 保证金退还状态：1否，2已申请未生效，3退款中，4已退款
    public int accountStatus;

    public int payWay;// 支付方式 1 现金/2 易通宝

    public int isSign;// 是否签署合同：0未签署，1已签署，2等待平台签署，3等待合伙人签署，4已拒绝
    public String createTime;

    /**
     * Maps type 1 to 6 to labels, with 6 giving the specialty supplier label. Any other value,
     * including the default 0, returns the generic partner label.
     */
    public String getTypeName() {
        switch (type) {
            case 1:
                return "城市合伙人";
            case 2:
                return "门店合伙人";
            case 3:
                return "云店A级合伙人";
            case 4:
                return "云店B级合伙人";
            case 5:
                return "云店C级合伙人";
            case 6:
                return "特产供应商";
            default:
                break;
        }
        return "合伙人";
    }
}
