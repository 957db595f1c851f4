package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * Detail of one partner application. Fees are decimal strings such as "120000.00".
 */
public class PartnerApplyDetailVo implements BaseModel {

    /**
     * partnerApplyId : 2
     * name : 联系人
     * phone :
     * type : 3
     * accountStatus : 2
     * province : 湖南省
     * city : 长沙市
     * district : 岳麓区
     * street : 西文庙坪街
     * address : 湖南省 长沙市 岳麓区 西文庙坪街
     * refundNo : 退款原因
     * remark :
     * status : 4
     * payWay : 2
     * reason : 拒绝原因
     * isSign : 1
     * isPayDeposit : 0
     * isPayParticipateFee : 1
     * participationFee : 120000.00
     * deposit : 100000.00
     * lastPayTime :
     * email :
     * companyName : 公司名字
     */

    public int partnerApplyId;
    public String name;
    public String phone;
    public int type;
    public int accountStatus;
    public String province;
    public String city;
    public String district;
    public String street;
    public String address;
    public String refundNo;
    public String remark;
    public int status;
    public int payWay;
    public String reason;
    public int isSign;
    public int isPayDeposit;
    /**
     * isPayParticipateFee is a String, unlike the int flags next to it, so compare it as text.
     */
    public String isPayParticipateFee;
    public String participationFee;
    public String deposit;

    public int isRefund;
    public int isRefundDeposit;
    public int channelType;

    public String lastPayTime;
    public String email;
    public String companyName;
    public String createTime;


    /**
     * Codes 1–5 map to partner labels, and any other value, including 0 when missing, gives "合伙人".
     * Labels 3–5 here lack the "级" used in PartnerInfoVo and PartnerVo.
     */
    public String getTypeName(){
        if (type==1){
            return "城市合伙人";
        }else if (type==2){
            return "门店合伙人";
        }else if (type==3){
            return "云店A合伙人";
        }else if (type==4){
            return "云店B合伙人";
        }else if (type==5){
            return "云店C合伙人";
        }
        return "合伙人";
    }
}
