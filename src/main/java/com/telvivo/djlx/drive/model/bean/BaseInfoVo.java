/*
 * Holds one piece of content picked by id, such as an agreement or about text, plus share details
 * in the nested ShareBean and two contact phone numbers.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class BaseInfoVo implements BaseModel {

    /**
     * 1、商户入驻协议
     * 2、用户协议
     * 3、关于我们界面-->关于我们
     * 4、关于我们界面--联系我们
     * 6、提现须知
     * 7、积分类别
     * 8、邀请好友规则
     */
    public int id;
    public int type;
    public String content;
    public String text;
    /**分享需要的信息**/
    public ShareBean share;
    /**定制旅行信息**/
    public String cityPhone;
    public String platPhone;
    public String pic;

    /**
     * Nested BaseModel type for the share block's id, image, content and title.
     */
    public static class ShareBean implements BaseModel{

        public int id;
        public String image;
        public String content;
        public String title;
    }

}
