/*
 * Envelope carrying the cart as a list of CartShopVO groups, plus allPageNumber, count and untyped
 * map, data and token.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**后台返回的购物车数据**/
public class CartShopListVO implements BaseModel {

    public Object map;
    public int allPageNumber;
    public Object data;
    public Object token;
    public int count;
    public List<CartShopVO> list;
}
