/*
 * Wraps a list of notice entries together with paging counts, a token, and two fields typed only
 * as Object. ListBean keeps snake_case field names, unlike the camelCase used by the other classes
 * here. Its create_time is a long, while most times in this package are strings.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ShopNoticeListVO implements BaseModel {

    public int allPageNumber;
    public int count;
    public Object data;
    public Object map;
    public String token;
    public List<ListBean> list;

    public static class ListBean {

        public String description;
        public int info_id;
        public int id;
        public int info_type;
        public int second_type;//二级类型：1为订单信息，2为提现审核，3为后台管理员认证审核，4为平台转移申请，5为结算审核，
        public String info_url;
        public String title;
        public int read_status;
        public long create_time;


    }
}
