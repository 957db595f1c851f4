/*
 * Pairs a list of RouteVo entries with a separately set total count.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class LeaderRoutesListVo implements BaseModel {

    public List<RouteVo> list;

    public int totalCount;
}
