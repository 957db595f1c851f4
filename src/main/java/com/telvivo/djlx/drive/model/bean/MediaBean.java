/*
 * Bundles a list of UploadFileVo items with one single item and an int position.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class MediaBean implements BaseModel {
    public List<UploadFileVo> dataLists;
    public UploadFileVo bean;
    public int position;
}
