/*
 * Holds four integer message counts: system, focus, comment and SOS.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class MsgCntVo implements BaseModel {
    public int systemCut;
    public int focusCut;
    public int commontCut;
    public int sosCut;
}
