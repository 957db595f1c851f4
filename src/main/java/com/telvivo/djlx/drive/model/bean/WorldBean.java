/*
 * Wraps a single CountryBean behind a getter and setter. It also nests ChinaAddressEntity, which
 * exposes a province list through a getter only.
 */
package com.telvivo.djlx.drive.model.bean;

import java.util.ArrayList;

public class WorldBean {

    private CountryBean ChinaAddress;

    public CountryBean getChinaAddress() {
        return ChinaAddress;
    }

    public void setChinaAddress(CountryBean chinaAddress) {
        ChinaAddress = chinaAddress;
    }

    /**
     * 全国省份列表
     */
    public static class ChinaAddressEntity {
        /**
         * There is no setter, so getProvinces returns null until something assigns this field
         * directly.
         */
        private ArrayList<ProvinceBean> provinces;

        public ArrayList<ProvinceBean> getProvinces() {
            return provinces;
        }
    }
}
