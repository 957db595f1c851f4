/*
 * Holds a message summary and turns it into NoticeBean rows for display. getSystemMessage wraps
 * the single system message together with its count. getBusinessMessage builds one row per
 * business message and picks each row's title and count from its type code. Both return null, not
 * an empty result, when their source field is null.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class UserMsgVo implements BaseModel {


    /**
     * Source list for getBusinessMessage; each entry's type decides which of the five counters
     * below is copied into its row.
     */
    public List<BusinessMessageVo> businessMessageList;
    public int dtMessageCnt;
    public int xcgjMessageCnt;
    public int qbMessageCnt;
    public int ddMessageCnt;
    public int hdtsMessageCnt;
    public SystemMessageVo systemMessage;
    public int systemMessageCnt;

    public NoticeBean getSystemMessage(){
        if (systemMessage == null) {
            return null;
        }
        NoticeBean bean = new NoticeBean();
        bean.messageId = systemMessage.systemMessageId;
        bean.title = "系统消息";
        bean.createTime = systemMessage.createTime;
        bean.content = systemMessage.content;
        bean.isRead = systemMessage.isRead;
        bean.readTime = systemMessage.readTime;
        // The count comes from the outer object, not from the message, so it is the same for every
        // caller of this method.
        bean.messageCnt = systemMessageCnt;
        return bean;
    }

    public List<NoticeBean> getBusinessMessage(){
        if(businessMessageList == null){
            return null;
        }
        List<NoticeBean> list = new ArrayList<>();
        for (BusinessMessageVo vo1 : businessMessageList) {
            NoticeBean bean = new NoticeBean();
            bean.type = vo1.type;
            bean.messageId = vo1.userMessageId;
            bean.createTime = vo1.createTime;
            bean.content = vo1.content;
            bean.isRead = vo1.isRead;
            bean.readTime = vo1.readTime;
            // Type codes 1 to 5 each select one fixed title and one counter, e.g. type 3 copies
            // qbMessageCnt. Any other code leaves title and messageCnt at their defaults, but the
            // row is still added.
            if (vo1.type == 1) {
                bean.title = "动态消息";
                bean.messageCnt = dtMessageCnt;
            } else if (vo1.type == 2) {
                bean.title = "行程管家";
                bean.messageCnt = xcgjMessageCnt;
            } else if (vo1.type == 3) {
                bean.title = "我的钱包";
                bean.messageCnt = qbMessageCnt;
            } else if (vo1.type == 4) {
                bean.title = "订单服务";
                bean.messageCnt = ddMessageCnt;
            } else if (vo1.type == 5) {
                bean.title = "活动推送";
                bean.messageCnt = hdtsMessageCnt;
            }

            list.add(bean);
        }
        return list;
    }
}
