/*
 * Carries an article's text, images, share title and read count, the TravelVo list tied to it, and
 * the isAdvanced and isSeePrice flags.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ArticleDetailVo implements BaseModel {
    public String shareTitle;
    public int articleId;
    public String indexImage;
    /**
     * 0-老的行程
     */
    public int isAdvanced;
    public String title;
    public String description;
    public String contentImage;
    public String content;
    public String activityIds;
    public int readCnt;
    public List<TravelVo> list;
    public int isSeePrice;
}
