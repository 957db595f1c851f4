/*
 * Holds one commission record for an order as plain public fields and turns its numeric codes into
 * display labels. getStatus reads only the commission status. getOrderStatus first reads type to
 * choose one of two orderStatus tables, so both fields must be set before its label means
 * anything.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class OrderCommissionVo implements BaseModel {
    /**
     * 分佣记录ID
     */
    public int commissionId;
    /**
     * 订单id
     */
    public int orderId;
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 订单图片
     */
    public String orderImage;
    /**
     * 订单价格
     */
    public String orderPrice;
    /**
     * 订单名称
     */
    public String orderName;
    /**
     * 预估返佣，元
     */
    public String orderCommission;
    /**
     * 实际订单金额(实付)
     */
    public String orderActualFee;
    /**
     *实际返佣
     */
    public String orderActualCommission;
    /**
     * 下单用户昵称
     */
    public String orderUserName;
    /**
     * 下单用户手机号
     */
    public String orderUserPhone;
    /**
     * 下单时间
     */
    public String orderUserTime;
    /**
     * 类型 1、文旅 2、商品
     */
    public int type;
    /**
     * 返佣状态 1、下单记录形成 2、交易完成待结算 3、已结算 4、拒绝结算 5、已撤销（退款）
     */
    public int status;
    /**
     * 订单状态，含义随 type 而定，见 getOrderStatus()
     */
    public int orderStatus;
    /**
     * 分润金额
     */
    public String fee;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 结算时间
     */
    public String orderTime;

    /**
     * Maps status 1 to 5 to the stage labels listed on the field; any other value, including the
     * default 0 of an unset field, yields the unknown label.
     */
    public String getStatus (){
        if (status==1){
            return "下单记录形成";
        }else if (status==2){
            return "交易完成待结算";
        }else if (status==3){
            return "已结算";
        }else if (status==4){
            return "拒绝结算";
        }else if (status==5){
            return "已撤销（退款）";
        }
        return "未知";
    }

    /**
     * 类型 1、文旅 2、商品
     */
    public String getOrderStatus() {
        // Type 1 uses the nine-code travel table. For example, orderStatus 3 under type 1 gives
        // the group-formed, awaiting-departure label, while the same 3 under type 2 gives the
        // awaiting-receipt label.
        if (type==1) {
            if (orderStatus == 1) {
                return "等待付款";
            } else if (orderStatus == 2) {
                return "待出行未成团";
            } else if (orderStatus == 3) {
                return "已成团待出行";
            } else if (orderStatus == 4) {
                return "出行中";
            } else if (orderStatus == 5) {
                return "出行结束待评价";
            } else if (orderStatus == 6) {
                return "已评价";
            } else if (orderStatus == 7) {
                return "不成团失效";
            } else if (orderStatus == 8) {
                return "取消订单";
            } else if (orderStatus == 9) {
                return "完全退款订单结束";
            }
            return "未知";
        }else if (type==2){
            if (orderStatus == 1) {
                return "等待付款";
            } else if (orderStatus == 2) {
                return "待发货";
            } else if (orderStatus == 3) {
                return "待收货";
            } else if (orderStatus == 4) {
                return "待评价";
            } else if (orderStatus == 5) {
                return "已评价";
            } else if (orderStatus == 6) {
                return "已取消";
            } else if (orderStatus == 7) {
                return "退款成功";
            }
            return "未知";
        }
        // A type other than 1 or 2 returns an empty string rather than the unknown label, so no
        // text is shown in that case.
        return "";
    }

}
