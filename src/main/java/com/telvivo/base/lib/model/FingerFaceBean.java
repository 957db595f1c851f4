/*
 * Carries a phone number, password and token for fingerprint or face login.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

public class FingerFaceBean implements BaseModel {

    public String token;
    public String phone;
    public String pwd;

    public FingerFaceBean(String phone, String pwd) {
        this.phone = phone;
        this.pwd = pwd;
    }

    /**
     * Leaves every field null; callers must assign them afterwards.
     */
    public FingerFaceBean() {

    }
}
