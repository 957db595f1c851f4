/*
 * Wraps a single read count returned by the server.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class ReadCntVo implements BaseModel {
    public int readCnt;
}
