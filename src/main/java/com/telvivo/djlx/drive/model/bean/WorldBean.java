package com.telvivo.djlx.drive.model.bean;

public class WorldBean {

    /**
     * Holds a single CountryBean; the getter and setter pass it through unchanged, null included.
     */
    private CountryBean ChinaAddress;

    public CountryBean getChinaAddress() {
        return ChinaAddress;
    }

    public void setChinaAddress(CountryBean chinaAddress) {
        ChinaAddress = chinaAddress;
    }
}
