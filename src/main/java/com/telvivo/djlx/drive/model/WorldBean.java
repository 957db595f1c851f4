/*
 * Wraps a single CountryBean behind a getter and setter, with no other logic.
 */
package com.telvivo.djlx.drive.model;

public class WorldBean {

    private CountryBean ChinaAddress;

    public CountryBean getChinaAddress() {
        return ChinaAddress;
    }

    public void setChinaAddress(CountryBean ChinaAddress) {
        this.ChinaAddress = ChinaAddress;
    }
}
