/*
 * Carries comments for one goods order as a JSON array string plus one anonymity flag.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

/**商品或行程评论**/
public class GoodCommentAllBean implements BaseModel {
    /** * [{"goodsOrderListId":"3","skuId":3,"content":"aaa","star":4,"images":[...]}]
     * */
    public String json;
    public int goodsOrderId;
    public int isAnonymous;
}
