package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class CommentVo implements BaseModel {

    //    leaderContent	string	否	导游带团的总体情况
//    leaderServiceStar	float	否	导游服务星级
    //    routeStar	float	否	行程星级（只针对活动）
//    content	string	否	评论内容
//    foodStar	float	是	用餐服务
//    guideStar	float	是	导游服务星级
//    carStar	float	是	车辆服务星级
//    hotelStar	float	是	酒店服务星级
//    serviceStar	float	否	服务星级

    //    commentType	数字	否	1-全部，2-有图，3-好评（星级>=4），4-中评（星级>=2星），5-差评（星级<2）
//    isAnonymous	数字	否	是否匿名0 否，1 是
//    goodsId	数字	是	商品id
//    goodsOrderId	数字	是	产品订单id
    /**
     * 总体星级
     **/
    public float allStar;
    public String leaderContent;
    /**
     * 导游星级
     **/
    public float leaderServiceStar;
    /**
     * 行程星级
     **/
    public float routeStar;
    public float foodStar;
    public float hotelStar;
    public float carStar;
    public float guideStar;
    /**
     * 服务星级
     **/
    public float serviceStar;
    public String content;
    /**
     * 多个对象 需要解析
     **/
    public String images;
    public String nickname;
    public String avatar;
    public String skuInfo;
    public String createTime;
    /**
     * Star values are floats, so fractional ratings such as 4.5 fit.
     */
    public float star;
    public int goodsCommentId;
    public int goodsId;
    public int goodsOrderId;
    public int activityCommentId;//动态comment
    public int activityId;
    /**
     * Takes 1 to 5, per the table above: all, with images, good at 4 stars or more, medium at 2 or
     * more, bad under 2.
     */
    public int commentType;
    public int isAnonymous;
}
