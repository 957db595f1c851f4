/*
 * Holds a single url string and nothing else.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class EhiVo implements BaseModel {

    public String url;
}
