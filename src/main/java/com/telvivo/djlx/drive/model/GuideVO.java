/*
 * Holds an id with a property label and a goods name, in fields named like the keys in the sample
 * above.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class GuideVO implements BaseModel {

    /**
     * id: 87
     * property: "易-行程"
     * good_name: "卖"
     */

    public int id;
    public String property;
    public String good_name;
}
