/*
 * Picks the user-type entry that supplies the recommendation code from a user's type list and
 * turns it into a QrCodeBean, or reads the code already saved in AccountUtil. setRecommendCode
 * runs the selection and writes the chosen type and code back to AccountUtil, so the no-argument
 * getRecommendCode then returns them.
 */
package com.telvivo.djlx.drive.utils;

import android.text.TextUtils;

import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;

import java.util.ArrayList;
import java.util.List;

public class UserDataUtils {


    /**
     * Returns null for a null list or when no entry has userType 1 or above 2.
     */
    public static QrCodeBean getRecommendCode(List<UserTypeListBean> data) {
        if (data == null) {
            return null;
        }
        List<UserTypeListBean> dataNew = new ArrayList<>();
        UserTypeListBean bean = null;
        // Entries of type 2 are skipped, and a later qualifying entry overrides an earlier one,
        // e.g. types [1, 2, 3] select the type-3 entry.
        for (UserTypeListBean list : data) {
            if (list.userType == 1) {
                bean = list;
            } else if (list.userType == 2) {

            } else if (list.userType > 2) {
                bean = list;
            }
            dataNew.add(list);
        }
        if (bean == null) {
            return null;
        }
        QrCodeBean qrCodeBean = new QrCodeBean();
        qrCodeBean.recommenderCode = bean.recommenderCode;
        qrCodeBean.recommenderType = bean.userType + "";
        qrCodeBean.objectId = bean.changeUserId + "";
        // The code is always tagged with objectType "3", and objectId comes from the selected
        // entry's changeUserId.
        qrCodeBean.objectType = "3";

        return qrCodeBean;
    }

    public static QrCodeBean getRecommendCode() {
        int userType = AccountUtil.getInstance().getUserType();
        String userRecomCode = AccountUtil.getInstance().getUserRecomCode();
        QrCodeBean qrCodeBean = new QrCodeBean();
        // Without a saved recommendation code no bean is returned; objectId and objectType stay
        // unset on this path.
        if (TextUtils.isEmpty(userRecomCode)) {
            return null;
        }
        qrCodeBean.recommenderType = userType + "";
        qrCodeBean.recommenderCode = userRecomCode;
        return qrCodeBean;
    }

    public static void setRecommendCode(List<UserTypeListBean> data) {
        QrCodeBean qrCodeBean = getRecommendCode(data);
        if (qrCodeBean == null) {
            return;
        }
        // The type goes back to AccountUtil as the string built by the list overload, passed
        // through DateUtil.isInteger.
        AccountUtil.getInstance().setUserType(DateUtil.isInteger(qrCodeBean.recommenderType));
        AccountUtil.getInstance().setUserRecomCode(qrCodeBean.recommenderCode);
    }

    public static void setRecommendCode(UserCentreVo data) {
        if (data == null) {
            return;
        }
        setRecommendCode(data.userTypeList);
    }

    /**
     * Uses the same selection as getRecommendCode but returns the entry itself, so both always
     * agree on which entry is chosen.
     */
    public static UserTypeListBean getUserType(List<UserTypeListBean> data) {
        if (data == null) {
            return null;
        }
        List<UserTypeListBean> dataNew = new ArrayList<>();
        UserTypeListBean bean = null;
        for (UserTypeListBean list : data) {
            if (list.userType == 1) {
                bean = list;
            } else if (list.userType == 2) {

            } else if (list.userType > 2) {
                bean = list;
            }
            dataNew.add(list);
        }
        if (bean == null) {
            return null;
        }
        return bean;
    }

}
