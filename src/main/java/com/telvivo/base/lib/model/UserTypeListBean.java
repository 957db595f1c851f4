/*
 * Holds one role of a user, with chat id, nickname, avatar and recommender code, and maps the role
 * code to a display name.
 */
package com.telvivo.base.lib.model;

import com.telvivo.base.lib.base.BaseModel;

public class UserTypeListBean implements BaseModel {

    public int userType;
    public int changeUserId;//享闻方的用户id 聊天

    /**
     * Codes 1 to 7 each get their own name; any other code, such as the default 0, gets the same
     * name as code 1.
     */
    public String getUserTypeName(){
        if (userType==1){
            return "普通用户";
        }else if (userType==2){
            return "领队";
        }else if (userType==3){
            return "城市合伙人";
        }else if (userType==4){
            return "门店合伙人";
        }else if (userType==5){
            return "云店A级合伙人";
        }else if (userType==6){
            return "云店B级合伙人";
        }else if (userType==7){
            return "云店C级合伙人";
        }else {
            return "普通用户";
        }

    }

    public String nickname;
    public String avatar;
    //推荐人的id
    public String recommenderCode;
}
