/*
 * Holds share content as a title, text, picture, type and link, and builds an H5 share link from a
 * category and recommender details.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseModel;

public class ShareInfoBean implements BaseModel {

    public String content;
    public String pic;
    public String title;
    public int type;
    public String url;

    /**
     * Fills the five %s slots in order: a path chosen from categoryId, then recommenderCode,
     * recommenderType, objectId, and the raw categoryId as objectType. For example, categoryId 2
     * with objectId 7 gives the goodsDetail path with objectId=7 and objectType=2. Any categoryId
     * outside 1 to 6 gives the home path.
     */
    public String getShareUrl(int categoryId,int objectId,int recommenderType,String recommenderCode) {
        //objectType:1.活动2.商品3.绑定4热门攻略5.热门详情
        String url = "https://www.share-host.example" + "/H5/%s?recommenderCode=%s&recommenderType=%s&objectId=%s&objectType=%s";
        // This local url shadows the url field, so the field plays no part here; recommenderCode
        // is inserted as given, without URL encoding.
        String objectType = "";
        if (categoryId == 1) {
            objectType = "activityDetail";
        } else if (categoryId == 2) {
            objectType = "goodsDetail";
        } else if (categoryId == 3) {
            objectType = "join";
        } else if (categoryId == 4) {
            objectType = "consultDetail";
        } else if (categoryId == 5) {
            objectType = "hotDetail";
        } else if (categoryId == 6) {
            objectType = "travelDetail";
        } else {
            objectType = "home";
        }
        return String.format(url, objectType, recommenderCode, recommenderType + "", objectId + "",categoryId + "");
    }
}
