/*
 * Groups one posterVo advertisement with a list of further AdvertiseVo entries.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class AdvertisementVo implements BaseModel {

    public AdvertiseVo posterVo;//广告
    public List<AdvertiseVo> list;//广告
}
