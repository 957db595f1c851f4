/*
 * Holds one refund request joined with fields from the order it belongs to, and turns its integer
 * codes into display labels. The same status and saleServiceStatus fields are read by two families
 * of getters. getStatus and getSaleServiceStatus apply the travel tables, and the _good variants
 * apply goods tables, so the caller must pick the family that matches the order kind. getPayWay
 * combines payWay with isFullScore.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class SaleOrderVo implements BaseModel {
    public int activityId;
    public int activityOrderId;
    public int goodsOrderId;
    public String orderBuyerIds;
    public long orderRefundMilliTime;
    public String serviceNo;//服务单号
    public String createTime;//申请时间
    public int saleServiceId;//服务id
    public String refundUserName;//申请人
    public int goodsId;//商品id
    public String name;//商品名称
    public String mainImage;//商品主图
    public String goodsSkuJson;//商品sku
    public int buyCnt;//购买数量
    public String singlePrice;//销售单价
    public String postFee;//邮费
    public String fee;//销售价
    public String actualPrice;//实际销售价格
    public String actualPayPrice;//实付价格
    public String refundNo;//退款单号
    public String actualRefundFee;//退款金额
    public String refundReason;//退款原因
    public int saleServiceStatus;//状态：1退款中，2退款成功，3退款失败，4退款关闭
    public String pictures;//退款图片
    public String orderNo;//所属订单
    public String bedFee;//床位差价
    public int adultCnt;//成人数量
    public String adultSaleFee;//成人价格
    public int childCnt;//儿童数量
    public String childSaleFee;//儿童价格
    public int babyCnt;//婴儿数量
    public String contactName;//联系人
    public String contactPhone;//联系电话
    public String returnName;//收件人
    public String returnPhone;//收件人电话
    public String returnAddress;//收件人地址
    public String postNumber;//物流单号
    public String postCompany;//快递公司
    public String payTime;//付款时间
    public int status;//订单状态：1已预定待支付，2已支付待出行，3成团待出行，4出行中，5出行结束待评价，6已评价，7不成团失效，8已取消，9已结束
    public int payWay;//付款方式
    public int type;
    public String orderBuyerNames;
    public String indexImage;
    public int isFullScore;
    public String returnProvince;
    public String returnCity;
    public String returnDistrict;
    public int deductFee;
    public String returnPostCompany;
    public String returnPostNumber;
    public String remark;
    public String serviceFee;

    /**
     * Codes 1 to 4 map to refunding, refunded, refund failed and refund closed. Any other value,
     * including 0 for an unset int, gives an empty string, not an unknown label.
     */
    public String getSaleServiceStatus() {
        if (saleServiceStatus == 1) {
            return "退款中";
        } else if (saleServiceStatus == 2) {
            return "退款成功";
        } else if (saleServiceStatus == 3) {
            return "退款失败";
        } else if (saleServiceStatus == 4) {
            return "退款关闭";
        }
        return "";
    }

    /**
     * Travel table. Codes 2 and 3 share the awaiting-departure label, so the text alone cannot
     * tell them apart. Values outside 1 to 9 give the unknown label.
     */
    public String getStatus() {
        if (status == 1) {
            return "等待付款";
        } else if (status == 2) {
            return "待出行";
        } else if (status == 3) {
            return "待出行";
        } else if (status == 4) {
            return "出行中";
        } else if (status == 5) {
            return "待评价";
        } else if (status == 6) {
            return "已评价";
        } else if (status == 7) {
            return "不成团失效";
        } else if (status == 8) {
            return "已取消";
        } else if (status == 9) {
            return "已结束";
        } else {
            return "未知";
        }
    }

    /**
     * Goods table for the same saleServiceStatus. 1 asks the user to wait for the merchant, 2 asks
     * them to return the item and fill in logistics, and 3 means failure. Code 4 and every other
     * value fall through to an empty string.
     */
    public String getSaleServiceStatus_good() {
        if (saleServiceStatus == 1) {
            return "等待商家处理";
        } else if (saleServiceStatus == 2) {
            return "请退货并填写物流信息";
        } else if (saleServiceStatus == 3) {
            return "退款失败";
        } else {
            return "";
        }
    }

    /**
     * Goods table for status, separate from the travel meanings in the field comment. 2 is
     * awaiting shipment, 3 awaiting receipt, 4 awaiting review and 5 trade succeeded. Both 6 and 7
     * give trade closed, and any other value gives unknown.
     */
    public String getStatus_good() {
        if (status == 1) {
            return "等待付款";
        } else if (status == 2) {
            return "待发货";
        } else if (status == 3) {
            return "待收货";
        } else if (status == 4) {
            return "待评价";
        } else if (status == 5) {
            return "交易成功";
        } else if (status == 6) {
            return "交易关闭";
        } else if (status == 7) {
            return "交易关闭";
        } else {
            return "未知";
        }
    }


    /**
     * payWay is checked before isFullScore. For example, payWay 0 with isFullScore 1 gives the
     * points-only label, while payWay 2 with isFullScore 1 still gives the Alipay label.
     */
    public String getPayWay() {
        if (payWay == 1) {
            return "微信支付";
        } else if (payWay == 2) {
            return "支付宝";
        } else if (isFullScore == 1) {
            return "纯积分兑换";
        }
        return "未知";
    }
}
