/*
 * Request to open an after-sale on goods order lines. It holds the line ids as one string, a
 * reason, a remark, pictures and locally picked media; type defaults to 1, return and refund.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class RefundGoodAddBean implements BaseModel {

    public int type = 1; // 申请类型 1:退货退款 2:换货
    public String goodsOrderListIds;
    public int goodsOrderId;
    public List<LocalMedia> mediaList;
    public String refundReason;
    public String pictures;
    public String remark;
    public int saleServiceId;

}
