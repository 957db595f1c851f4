/*
 * Article detail that TravelRecommendSubListAppointer passes to respArticleDetail: title, images,
 * text, read count and linked activities.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ArticleDetailVo implements BaseModel {

    public String title;
    public int articleId;
    public String indexImage;
    public String contentImage;
    public String description;//描述
    public int readCnt;
    /**
     * Linked activities appear both as TravelVo objects here and as the activityIds string below.
     */
    public List<TravelVo> list;//活动
    public String activityIds;
    public int isAdvanced;
    public String content;
    public int isSeePrice;

}
