package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 购物车 / 下单列表的元素类型：只用作 Gson 列表类型的元素声明，序列化时按元素的实际类型写出
 */
public class SupplyCartBean implements BaseModel {
}
