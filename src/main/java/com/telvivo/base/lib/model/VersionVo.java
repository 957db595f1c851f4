/*
 * Holds the latest app version and forced version numbers, the download URL and update notes.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

public class VersionVo implements BaseModel {

    public int version;
    public String url;
    public int forceVersion;
    public String updateInfo;
}
