/*
 * Holds the choices for buying one goods item: quantity, sku, address, order channel, points rule,
 * pay type and referral code. Its defaults are buyCnt 1, inventory 1, orderChannel 1 and payType
 * 2. It also holds display values such as payPrice, postFee and the chosen ScoreRuleVo.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class GoodAddBean implements BaseModel {

    /**
     * buyCnt : 1
     * goodsId : 66
     * skuId : 2
     * receiveAddressId : 1
     * scoreRuleId : 5
     * fullScore : 5
     * payPrice : 555
     */

    public int buyCnt = 1;
    public int inventory = 1;
    public int goodsId;
    public int skuId;
    /**
     * 1 商品详情，2 定制私奔，3 游记内容，4其他
     */
    public int orderChannel = 1;
    public int receiveAddressId;
    public int scoreRuleId;
    /**较大积分的抵扣值**/
    public int fullScore;
    public int payType = 2;

    /**下面是显示的信息**/

    public double payPrice;
    /**备注**/
    public String remark;



    /**推荐人的type**/
    public String recommenderType;
    /**推荐人code**/
    public String recommendCode;
    /**购买位置**/
    public int scoreRulePosi;
    public double postFee;

    /**
     * 用户抵扣的积分
     */
    public ScoreRuleVo scoreRuleVo;
    public String price;
}
