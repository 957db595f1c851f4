package com.telvivo.djlx.drive.model.bean;

/**
 * WorldBean 中 ChinaAddress 的类型，省份列表见 WorldBean.ChinaAddressEntity
 */
public class CountryBean extends WorldBean.ChinaAddressEntity {
}
