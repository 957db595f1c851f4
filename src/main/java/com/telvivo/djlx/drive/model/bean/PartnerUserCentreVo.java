/*
 * Data for the partner user centre: profile fields, commission amounts as strings, the current
 * user type with the list of types to switch between, and an unread message count. It also holds
 * three nested groups: activity order counts, cash-out accounts and goods order counts.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.model.UserTypeListBean;

import java.util.List;

public class PartnerUserCentreVo  implements BaseModel {

    /**
     * avatar : 用户头像
     * nickname : 昵称
     * isOpenPush : 1 开启推送 0 关闭推送
     * gender : 性别 字符串类型
     * score 积分
     * belongCity：所属城市
     * memberCnt：成员数量
     */


    public String avatar;
    public String nickname;
    public String score;
    public String gender;
    public String belongCity;
    public String belongProvince;
    public String recommendCode;
    /**
     * Commission figures arrive as strings, so any arithmetic on them needs parsing first.
     */
    public String commission;
    public String unsettledCommission;
    public String totalCommission;
    public String cashOutCommission;
    public String certificate; // 合伙人证书
    public int travelAccountId;// 用户id
    public int isOpenPush;
    public int memberCnt;

    /**
     * 切换用户
     * currentUserType
     */
    public int currentUserType;
    public int changeUserId;
    public List<UserTypeListBean> userTypeList;

    public int messageCnt; // 未读消息

    public ActivityOrderCntVoBean activityOrderCntVo;
    public CashOutPageInfoVoBean cashOutPageInfoVo;
    public GoodsOrderCntBean goodsOrderCnt;

    /**
     * Returns a new, empty UserInfoBean; none of this object's fields are copied into it.
     */
    public UserInfoBean parseUserInfo() {
        UserInfoBean infoBean = new UserInfoBean();
        return infoBean;
    }

    /**
     * Counts of activity orders per stage, each an int that stays 0 when absent.
     */
    public static class ActivityOrderCntVoBean {

        // 1：待付款活动，2：待参团活动，3：待出团活动，4：待评价活动，5：取消退款订单

        public int waitPayCnt;
        public int waitRnuCnt;
        public int runLoadingCnt;
        public int waitCommentCnt;
        public int saleServiceCnt;


    }

    /**
     * Cash-out page data: the balance as a string, the bound payout accounts, and WeChat info that
     * holds only an openId.
     */
    public static class CashOutPageInfoVoBean {
        public String balance;

        public List<ListBean> list;
        public WeChatInfoVoBean weChatInfoVo;

        public static class ListBean {
            public int accountId;
            public String account;
            public String name;
            public int userId;
        }

        public static class WeChatInfoVoBean {
            public String openId;
        }
    }

            /* 1：待支付订单，2：待收货订单，3：待发货订单，4：待评价订单，5：取消退款订单*/

    public static class GoodsOrderCntBean {
        public int waitPayCnt;
        public int waitReceiveCnt;
        public int waitDeliveryCnt;
        public int waitCommentCnt;
        public int saleServiceCnt;

    }
}
