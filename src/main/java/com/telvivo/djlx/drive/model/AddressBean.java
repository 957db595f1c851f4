/*
 * Parcelable address record, so an address can travel inside an Intent or Bundle between screens.
 * Eleven private fields have plain getters and setters. writeToParcel and the Parcel constructor
 * must move the fields in exactly the same order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.telvivo.djlx.drive.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable directly instead of BaseModel, unlike the other models here.
 */
public class AddressBean implements Parcelable {

    private String acode;
    private String address;
    private String addressPca;
    private int aid;
    private int area;
    private int city;
    private int defaults;
    private String linktel;
    private int pro;
    private String realname;
    private int uid;

    public String getAcode() {
        return acode;
    }

    public void setAcode(String acode) {
        this.acode = acode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressPca() {
        return addressPca;
    }

    public void setAddressPca(String addressPca) {
        this.addressPca = addressPca;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getDefaults() {
        return defaults;
    }

    public void setDefaults(int defaults) {
        this.defaults = defaults;
    }

    public String getLinktel() {
        return linktel;
    }

    public void setLinktel(String linktel) {
        this.linktel = linktel;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.acode);
        dest.writeString(this.address);
        dest.writeString(this.addressPca);
        dest.writeInt(this.aid);
        dest.writeInt(this.area);
        dest.writeInt(this.city);
        dest.writeInt(this.defaults);
        dest.writeString(this.linktel);
        dest.writeInt(this.pro);
        dest.writeString(this.realname);
        dest.writeInt(this.uid);
    }

    /**
     * The public no-arg constructor lets callers build an empty instance and fill it through
     * setters.
     */
    public AddressBean() {
    }

    /**
     * Reads in the same order writeToParcel writes; null strings written with writeString come
     * back as null from readString.
     */
    protected AddressBean(Parcel in) {
        this.acode = in.readString();
        this.address = in.readString();
        this.addressPca = in.readString();
        this.aid = in.readInt();
        this.area = in.readInt();
        this.city = in.readInt();
        this.defaults = in.readInt();
        this.linktel = in.readString();
        this.pro = in.readInt();
        this.realname = in.readString();
        this.uid = in.readInt();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild AddressBean objects and arrays when a
     * parcel is read.
     */
    public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
