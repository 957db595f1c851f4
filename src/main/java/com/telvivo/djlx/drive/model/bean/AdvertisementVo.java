/*
 * Groups a list of AdvertiseVo entries with one separate poster entry.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class AdvertisementVo implements BaseModel {
    public List<AdvertiseVo> list;
    public AdvertiseVo posterVo;
}
