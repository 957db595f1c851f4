/*
 * Converts the message-centre payload into NoticeBean rows for display. getSystemMessage builds
 * one row from systemMessage and systemMessageCnt, and getBusinessMessage builds one row per
 * business message, taking its count from one of five per-category fields chosen by type.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class UserMsgVo implements BaseModel {


    /**
     * systemMessage : {"createTime":"2018-08-06 17:10:01","systemMessageId":0,"isRead":1,"content":"string","readTime":"2018-08-06 17:10:01"}
     * systemMessageCnt : 0
     * businessMessageList : [{"createTime":"2018-08-06 17:10:01","messageCnt":1,"type":1,"userMessageId":0,"isRead":1,"content":"string","readTime":"2018-08-06 17:10:01"}]
     * dtMessageCnt : 0
     * xcgjMessageCnt : 0
     * qbMessageCnt : 0
     * ddMessageCnt : 0
     */

    public SystemMessageVo systemMessage;
    public int systemMessageCnt;
    public int dtMessageCnt;
    public int xcgjMessageCnt;
    public int qbMessageCnt;
    public int ddMessageCnt;
    public int hdtsMessageCnt;
    public List<BusinessMessageVo> businessMessageList;

    /**
     * Returns null when there is no system message; otherwise the row gets a fixed title and the
     * overall systemMessageCnt as its count.
     */
    public NoticeBean getSystemMessage() {
        if (systemMessage == null) {
            return null;
        }
        NoticeBean noticeBean = new NoticeBean();
        noticeBean.messageId = systemMessage.systemMessageId;
        noticeBean.title = "系统消息";
        noticeBean.createTime = systemMessage.createTime;
        noticeBean.content = systemMessage.content;
        noticeBean.isRead = systemMessage.isRead;
        noticeBean.readTime = systemMessage.readTime;
        noticeBean.messageCnt = systemMessageCnt;
        return noticeBean;
    }

    /**
     * A null list yields null rather than an empty list, so callers must check; each call builds
     * fresh NoticeBean objects.
     */
    public List<NoticeBean> getBusinessMessage() {
        if (businessMessageList == null) {
            return null;
        }
        List<NoticeBean> noticeBeans = new ArrayList<>();
        for (BusinessMessageVo b : businessMessageList) {
            NoticeBean noticeBean = new NoticeBean();
            noticeBean.type = b.type;
            noticeBean.messageId = b.userMessageId;
            noticeBean.createTime = b.createTime;
            noticeBean.content = b.content;
            noticeBean.isRead = b.isRead;
            noticeBean.readTime = b.readTime;
            /**
             * //消息类型：1动态2行程管家 3钱包 4订单服务 5活动推送
             */
            if (b.type == 1) {
                noticeBean.title = "动态消息";
                noticeBean.messageCnt = dtMessageCnt;
            } else if (b.type == 2) {
                noticeBean.title = "行程管家";
                noticeBean.messageCnt = xcgjMessageCnt;
            } else if (b.type == 3) {
                noticeBean.title = "我的钱包";
                noticeBean.messageCnt = qbMessageCnt;
            } else if (b.type == 4) {
                noticeBean.title = "订单服务";
                noticeBean.messageCnt = ddMessageCnt;
            } else if (b.type == 5) {
                noticeBean.title = "活动推送";
                noticeBean.messageCnt = hdtsMessageCnt;
            }
            noticeBeans.add(noticeBean);
        }

        return noticeBeans;
    }
}
