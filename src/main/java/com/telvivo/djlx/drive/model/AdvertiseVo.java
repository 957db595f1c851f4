/*
 * One advertisement entry: image, sort order and visibility flag, its location slot, and the
 * action with fulltext and forwardId used to open it.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

public class AdvertiseVo implements BaseModel {
    public int id;
    public String name;
    public String image;//图片地址
    public int sort; //排序
    public int isShow;//'是否前台显示：0-不显示，1-显示',
    public int location;//`广告位置：1-顶部，2-内容列表1,3-行程列表顶部,4-行程列表内容，5-行程列表底部，6-购物详情，7-日志列表顶部，8-日志列表底部，9-全部日志详情，10-全部行程详情，11-优惠券详情',

    public int action;// `动作：1-图片，2-视频，3-外链',
    public String fulltext;// `外链链接地址',
    public int forwardId;//article：1-活动，2-商品，3-HTML（暂时不用），4-文章，5-用户(暂时不用)',

}
