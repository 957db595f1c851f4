/*
 * Gathers what the personal centre screen shows: the current user, the user types the account can
 * switch between, order counts for goods and activities, withdrawal page data, and commission,
 * score and profile strings. Nested static classes mirror nested objects in the payload, and only
 * UserTypeListBean adds behavior, turning its userType code into a label.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.model.UserInfoBean;

import java.util.List;

/**
 * @描述 ${个人中心}
 */
public class UserCentreVo implements BaseModel {
    /**
     * avatar :
     * commission :
     * {@link com.telvivo.base.lib.model.UserInfoBean} 转化为通用bean在共用项目中使用
     */

    public int currentUserId;
    public int currentUserType;
    /**
     * Each entry pairs a userType with a changeUserId; the list is not initialized here and is
     * null until set.
     */
    public List<UserTypeListBean> userTypeList;
    public GoodsOrderCntBean goodsOrderCnt;
    /**
     * Goods and activity counts live in separate objects with partly matching counters, so their
     * totals are kept apart.
     */
    public ActivityOrderCntVoBean activityOrderCntVo;
    public CashOutPageInfoVoBean cashOutPageInfoVo;
    public String recommendCode;

    public String gender;
    /**
     * Money values such as totalCommission, cashOutCommission, commission and unsettledCommission
     * are strings, so sums need parsing by the caller.
     */
    public String totalCommission;
    public int isOpenPush;
    public String nickname;
    public String cashOutCommission;
    public String commission;
    public String avatar;
    public int travelAccountId;
    public String score;
    public String unsettledCommission;
    public int messageCnt;

    public UserInfoBean parseUserInfo() {

        return new UserInfoBean();
    }


    /**
     * Five independent counters of goods orders by stage; each defaults to 0 when not set.
     */
    public static class GoodsOrderCntBean {
        /**
         * saleServiceCnt : 1
         * waitDeliveryCnt : 2
         * waitCommentCnt : 3
         * waitPayCnt : 4
         * waitReceiveCnt : 5
         */

        public int saleServiceCnt;
        public int waitDeliveryCnt;
        public int waitCommentCnt;
        public int waitPayCnt;
        public int waitReceiveCnt;
    }

    /**
     * Activity order counters parallel to the goods ones, with waitRnuCnt and runLoadingCnt in
     * place of the delivery and receive counts.
     */
    public static class ActivityOrderCntVoBean {
        /**
         * saleServiceCnt : 1
         * waitCommentCnt : 4
         * waitRnuCnt : 2
         * waitPayCnt : 3
         * runLoadingCnt : 5
         */

        public int saleServiceCnt;
        public int waitCommentCnt;
        public int waitRnuCnt;
        public int waitPayCnt;
        public int runLoadingCnt;

    }

    /**
     * Withdrawal page data: a balance string, an openId holder and a list of accounts, each with
     * account, userId, accountId and name.
     */
    public static class CashOutPageInfoVoBean {
        /**
         * list : [{"account":"string","userId":0,"accountId":0,"name":"string"}]
         * weChatInfoVo : {"openId":"string"}
         * balance : string
         */

        public WeChatInfoVoBean weChatInfoVo;
        public String balance;
        public List<ListBean> list;

        public static class WeChatInfoVoBean {
            /**
             * openId : string
             */

            public String openId;
        }

        public static class ListBean {
            /**
             * account : string
             * userId : 0
             * accountId : 0
             * name : string
             */

            public String account;
            public int userId;
            public int accountId;
            public String name;
        }
    }


    public static class UserTypeListBean implements BaseModel {
        /**
         * userType : 1
         * changeUserId : 1
         */

        public int userType;
        public int changeUserId;

        /**
         * 1普通用户   2领队    3 城市合伙人   4 门店合伙人  5 云店合伙人
         */
        public String getUserTypeName() {
            // Codes 1 to 5 each have a label; any other value, including 0, falls back to the same
            // label as 1, so an unknown type shows as an ordinary user.
            if (userType == 1) {
                return "普通用户";
            } else if (userType == 2) {
                return "领队";
            } else if (userType == 3) {
                return "城市合伙人";
            } else if (userType == 4) {
                return "门店合伙人";
            } else if (userType == 5) {
                return "云店合伙人";
            } else {
                return "普通用户";
            }
        }
    }
}
