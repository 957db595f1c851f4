/*
 * Keeps one company's cart group in step with its CartGoodVO lines. setCheckAll pushes a checked
 * flag to each line, isCheckAll reads it back, and computePrice rebuilds numSub and priceSub from
 * checked lines only, so it must be run again after any check or quantity change. feachCartIds
 * joins every line's goodsCartId, whether checked or not.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class CartShopVO implements BaseModel {
    public String companyName;
    public int numSub;
    public double priceSub;
    public List<CartGoodVO> goodsCartInfoList;
    public int goodsCartCnt;//商品种类数目
    public int goodsCreatorId;

    /**是否勾选 只应用checkAll和cartGood列表的判断**/
    public boolean isCheck;
    /**在列表中的位置**/
    public int position;

    /**
     * 重新计算结算的总价
     **/
    public void computePrice() {
        if (goodsCartInfoList == null) {
            return;
        }

        int num = 0;
        double price = 0;
        for (CartGoodVO good : goodsCartInfoList) {
            if (good.isCheck) {
                //选中的状态
                num += good.buyCnt;

                // Example: a checked line with price 12.5 and buyCnt 2 plus a checked line with
                // price 3 and buyCnt 1 give numSub 3 and priceSub 28.0. Unchecked lines add
                // nothing.
                price += good.price * good.buyCnt;
            }
        }
        this.numSub = num;
        this.priceSub = price;
    }

    /**手动全选**/
    public void setCheckAll(boolean isCheck) {
        this.isCheck = isCheck;
        if (goodsCartInfoList == null) {
            return;
        }

        for (CartGoodVO good : goodsCartInfoList) {
            good.isCheck = isCheck;
        }
    }

    /**自动判断是否全选**/
    public boolean isCheckAll() {
        // A null list counts as not all checked, while an empty list falls through the loop and
        // returns true.
        if (goodsCartInfoList == null) {
            return false;
        }
        for (CartGoodVO good : goodsCartInfoList) {
            if (!good.isCheck) {
                return false;
            }
        }
        return true;
    }

    /**获取购物车的id**/
    public String feachCartIds() {
        StringBuilder ids=new StringBuilder();
        if (goodsCartInfoList == null) {
            return ids.toString();
        }
        for (CartGoodVO good : goodsCartInfoList) {
            ids.append(good.goodsCartId+",");
        }
        // Drops the trailing comma when there is one; an empty or missing list gives "".
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length()-1);
        }
        return ids.toString();
    }
}
