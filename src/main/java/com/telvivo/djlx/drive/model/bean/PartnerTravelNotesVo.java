/*
 * One page of a partner's travel notes: total count plus the TravelNoteVo list.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class PartnerTravelNotesVo  implements BaseModel {
    public int totalCount;
    public List<TravelNoteVo> list;
}
