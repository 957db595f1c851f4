/*
 * One activity type entry with its localTypeId, name and description.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class ActivityTypeVo implements BaseModel {
    public int localTypeId;
    public String name;
    public String description;
}
