/*
 * Carries the user-centre summary for an account: identity, region and recommend code, commission
 * totals, goods and activity order counts, message count, cash-out details, push flag, and the
 * list of user types tied to the account. Each nested bean mirrors one nested JSON object from the
 * sample above. UserTypeListBean adds the mapping from a user type code to a label.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.model.UserInfoBean;

import java.util.List;

public class PartnerUserCentreVo implements BaseModel {
    /**
     * changeUserId : 6
     * belongCity : 长沙市
     * belongProvince : 湖南省
     * certificate : id7
     * commission : 0.00
     * recommendCode : 141954
     * score : 0
     * nickname :
     * avatar :
     * gender : 0
     * unsettledCommission : 0.00
     * totalCommission : 0.00
     * cashOutCommission : 0.00
     * userTypeList : [{"changeUserId":4,"userType":1},{"changeUserId":5,"userType":2},{"changeUserId":6,"userType":3}]
     * travelAccountId : 7
     * goodsOrderCnt : {"waitPayCnt":3,"waitDeliveryCnt":3,"waitReceiveCnt":0,"waitCommentCnt":2,"saleServiceCnt":6}
     * activityOrderCntVo : {"waitPayCnt":2,"waitRnuCnt":2,"runLoadingCnt":0,"waitCommentCnt":8,"saleServiceCnt":16}
     * messageCnt : 13
     * currentUserType : 3
     * cashOutPageInfoVo : {"balance":"0.00","weChatInfoVo":null,"list":[]}
     * isOpenPush : 1
     * memberCnt : 0
     */

    public int changeUserId;
    public String belongCity;
    public String belongProvince;
    public String certificate;
    /**
     * Commission and the three commission totals are strings such as 0.00, so any arithmetic on
     * them must parse them first.
     */
    public String commission;
    public String recommendCode;
    public String score;
    public String nickname;
    public String avatar;
    public String gender;
    public String unsettledCommission;
    public String totalCommission;
    public String cashOutCommission;

    public int travelAccountId;
    public GoodsOrderCntBean goodsOrderCnt;
    public ActivityOrderCntVoBean activityOrderCntVo;
    public int messageCnt;
    public int currentUserType;
    public CashOutPageInfoVoBean cashOutPageInfoVo;
    public int isOpenPush;
    public int memberCnt;
    /**
     * Each entry pairs a changeUserId with a userType. In the sample, types 1, 2 and 3 each carry
     * their own changeUserId.
     */
    public List<UserTypeListBean> userTypeList;


    public static class GoodsOrderCntBean {
        /**
         * waitPayCnt : 3
         * waitDeliveryCnt : 3
         * waitReceiveCnt : 0
         * waitCommentCnt : 2
         * saleServiceCnt : 6
         */

        public int waitPayCnt;
        public int waitDeliveryCnt;
        public int waitReceiveCnt;
        public int waitCommentCnt;
        public int saleServiceCnt;
    }

    /**
     * Activity order counts that parallel GoodsOrderCntBean, but with waiting-to-run and running
     * counts in place of the delivery and receipt counts.
     */
    public static class ActivityOrderCntVoBean {
        /**
         * waitPayCnt : 2
         * waitRnuCnt : 2
         * runLoadingCnt : 0
         * waitCommentCnt : 8
         * saleServiceCnt : 16
         */

        public int waitPayCnt;
        public int waitRnuCnt;
        public int runLoadingCnt;
        public int waitCommentCnt;
        public int saleServiceCnt;
    }

    public static class CashOutPageInfoVoBean {
        /**
         * balance : 0.00
         * weChatInfoVo : null
         * list : []
         */

        public String balance;
        /**
         * The sample shows weChatInfoVo as null, so check it before reading openId.
         */
        public WeChatInfoVoBean weChatInfoVo;
        public List<ListBean> list;

        public static class WeChatInfoVoBean {
            public String openId;
        }

        public static class ListBean {
            public int userId;
            public int accountId;
            public String account;
            public String name;
        }
    }

    public static class UserTypeListBean {
        /**
         * changeUserId : 4
         * userType : 1
         */

        public int changeUserId;
        public int userType;

        /**
         * Codes 1 to 5 give the ordinary user, leader, city partner, store partner and cloud-store
         * partner labels. Any other code falls back to the ordinary user label, the same one as
         * code 1.
         */
        public String getUserTypeName() {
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
            }
            return "普通用户";

        }
    }

    public UserInfoBean parseUserInfo(){
        return new UserInfoBean();
    }
}
