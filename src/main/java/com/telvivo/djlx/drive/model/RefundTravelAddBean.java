/*
 * Holds a travel order after-sale request: order, bed fee, buyer ids, reason, remark, pictures and
 * picked media. type defaults to 3, so the cancellation case must set 7 explicitly.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class RefundTravelAddBean implements BaseModel {

    public int activityOrderId;
    public String bedFee;
    public String orderBuyerIds;
    public List<LocalMedia> mediaList;
    /**备注*/
    public String remark;
    /**图片地址*/
    public String pictures;
    /**退款原因*/
    public String refundReason;
    /**3.退款生成确认退款单 7.解约生成取款单*/
    public int type = 3;
    public int orderBuyerPosi;
    
    
    public int saleServiceId;

}
