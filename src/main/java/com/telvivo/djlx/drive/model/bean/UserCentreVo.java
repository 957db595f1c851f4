/*
 * Holds the user centre profile. It carries commission amounts, the current user id and type,
 * recommend code, push flag, message count, profile details, score and location. It also holds
 * order counts by state for activities and goods, and cash-out page data with a balance, a WeChat
 * openId and withdrawal accounts.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.model.UserTypeListBean;

import java.util.List;

/**
 * 用户中心 个人信息
 */
public class UserCentreVo implements BaseModel {


    //佣金
    public String commission;
    //总佣金数
    public String totalCommission;
    //未结算佣金
    public String unsettledCommission;
    //可提现佣金
    public String cashOutCommission;
    public int currentUserId;
    public int currentUserType;
    public int travelAccountId;
    public String recommendCode;
    public int isOpenPush;

    public int messageCnt;

    public List<UserTypeListBean> userTypeList;

    public String avatar;

    public String nickname;

    public String gender;
    //积分
    public String score;
    public String certificate;
    //省份
    public String belongProvince;
    //城市
    public String belongCity;
    //活动订单统计
    public ActivityOrderCntVoBean activityOrderCntVo;
    //商品订单统计
    public GoodsOrderCntBean goodsOrderCnt;
    public CashOutPageInfoVoBean cashOutPageInfoVo;


    public UserInfoBean parseUserInfo() {
        UserInfoBean userInfoBean = new UserInfoBean();
        return userInfoBean;
    }


    /**
     * Activity order counters, one plain int per order state plus an after-sales count.
     */
    public static class ActivityOrderCntVoBean {
        public int waitPayCnt;
        public int waitRnuCnt;
        public int waitCommentCnt;
        public int runLoadingCnt;
        public int saleServiceCnt;
    }

    /**
     * Goods order counters: waiting payment, waiting delivery, waiting comment, waiting receipt
     * and after-sales.
     */
    public static class GoodsOrderCntBean {
        public int waitPayCnt;
        public int waitDeliveryCnt;
        public int waitCommentCnt;
        public int waitReceiveCnt;
        public int saleServiceCnt;
    }

    /**
     * Cash-out page data: the balance as a string, a WeChat openId and the list of withdrawal
     * accounts.
     */
    public static class CashOutPageInfoVoBean {
        public String balance;
        public WeChatInfoVoBean weChatInfoVo;
        public List<ListBean> list;

        public static class WeChatInfoVoBean {
            public String openId;
        }

        /**
         * One withdrawal account: display name, account string, and the user and account ids.
         */
        public static class ListBean {
            public String name;
            public String account;
            public int userId;
            public int accountId;
        }
    }
}
