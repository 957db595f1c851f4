/*
 * Holds two int switches saying whether fingerprint and face login are enabled.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

public class AppSettingBean implements BaseModel {

    /**
     * 是否启用指纹识别
     */
    public int isFinger;
    /**
     * 是否启用人脸识别
     */
    public int isFace;
}
