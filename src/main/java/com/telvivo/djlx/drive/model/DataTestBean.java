/*
 * Carries an id plus numbered int and String fields with no behavior; unset ints read 0 and unset
 * Strings read null.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class DataTestBean implements BaseModel {
    public int id;
    public int argInt0;
    public String argStr0;
    public int argInt1;
    public String argStr1;
    public String argStr2;
    public int argInt2;
    public int argInt3;
    public String argStr3;
    public int argInt4;
}
