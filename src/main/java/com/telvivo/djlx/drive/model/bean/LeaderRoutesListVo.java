/*
 * Pairs a totalCount with a list of RouteVo route entries.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class LeaderRoutesListVo implements BaseModel {
    public int totalCount;
    public List<RouteVo> list;

}
