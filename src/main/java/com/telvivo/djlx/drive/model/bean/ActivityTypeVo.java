/*
 * Describes one activity type node, nesting child ActivityTypeVo nodes in children so a whole tree
 * of types can be held.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ActivityTypeVo implements BaseModel {
    public int type;
    public String name;
    public int id;
    public int parentId;
    public String description;
    public int localTypeId;
    public String icon;
    public List<ActivityTypeVo> children;
}
