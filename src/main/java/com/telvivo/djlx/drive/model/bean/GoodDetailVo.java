/*
 * Holds the details of one goods item: name, images, video, description, price strings, sale and
 * read counts, company name and avatar, sku list and points rules. It also carries the user's
 * points figures (useScore, userTotalScore, maxUseScore and their price strings), collect state,
 * share and poster data, service text and a postage flag. Sku and rule details sit in the SkuVO
 * and ScoreRuleVo lists.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class GoodDetailVo implements BaseModel {

    /**
     * goodsSkuList : [{"skuId":"3","main_id":"2","property":"红色","status":"0","properties":"[{\"specName\":\"颜色\",\"specValue\":\"红色\"}]","price":"999229983.00","createTime":"1492853443000","updateTime":"1492853443000","operatorId":"53","inventory":"1"},{"skuId":"4","main_id":"2","property":"大号","status":"0","properties":"[{\"specName\":\"尺码\",\"specValue\":\"大号\"}]","price":"22.00","createTime":"1492853443000","updateTime":"1492853443000","operatorId":"53","inventory":"5322"}]
     * fullScore : 0
     * star : 0
     * inventory : 2334
     * sendAddress : 广州、东莞、深圳、台湾
     * creatorId : 41
     * scoreRuleList : [{"scoreRuleId":"22","type":"2","numA":"34","numB":"23","status":"1"}]
     * name : 2017年啊啊啊啊啊
     * validDate : 0
     * createTime : 1492853443000
     * indexImage : image1
     * recommendType : 2
     * description : 傻馒头
     * operatorId : 53
     * labels : 乡村,寻味
     * sale_cnt : 2123
     * read_cnt : 0
     * status : 0
     * inventory_warning : 0
     * price : 998.00
     * collect_cnt : 0
     * scoreRuleId : 22
     */

    public int fullScore;
    /**
     * star is an int here, while comment records hold float stars.
     */
    public int star;
    public int allInventory;
    public String sendAddress;
    public int creatorId;
    public String name;
    public String createTime;
    public String indexImage;
    public int recommendType;
    public String description;
    public String shareTitle;
    public String video;
    public String labels;
    public int readCnt;
    public int saleCnt;
    /**
     * price is a String, so it must be parsed before any arithmetic. GoodAddBean.price is also a
     * String, while CartGoodVO.price is a double.
     */
    public String price;
    public int scoreRuleId;
    public List<SkuVO> goodsSkuList;
    public String images;
    public List<ScoreRuleVo> scoreRuleList;
    public String companyName;
    public String companyAvatar;

    /**已购**/
    public int buyCnt;
    public int goodsCnt;
    /**客服电话**/
    public String consultPhone;
    /**推广码**/
    public String recommendCode;
    /**有利积分**/
    public int maxUseScore;
    /**有利积分抵扣**/
    public String maxUseScorePrice;
    public int useScore;
    public int userTotalScore;
    public String userScorePrice;
    public int getScore;
    public int goodsId;
    /**服务协议**/
    public String service;



    /**商品是否收藏**/
    public int isLike;
    /**商品的收藏数**/
    public int collectCnt;



    public String distributionPoster;
    public String promotionPrice;
    /**是否包邮**/
    public int isIncludingPostage;
    public int isFullScore;

}
