package com.telvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;

/**
 * 后台替身的启动区接口：启动页（热线、版本）、导航页（页面统计、首次登录），
 * 以及四个标签页首屏要的数据（首页、俱乐部、商城、我的）。
 * 表：settings, cities, hotSearch, activityTypes, ads, goodsCategories, goods, notes, leaders, partners, users,
 * likes {userId, type, id}（type 1 游记 2 商品 3 活动）, statistics。
 */
public class StartHandlers {

    private static final String APP = "/djlx/app/";

    public static void register(StubServer s) {
        final Store db = s.store;

        // 客服热线：result 是文本
        s.on(APP + "getPlatformHotline", r -> str(db.settings(), "hotline"));
        // 版本：VersionVo
        s.on(APP + "getVersion", r -> db.settings().get("version"));

        // 页面统计（登录后才发）
        s.on(APP + "user_addStatisticPage", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("userId", num(r.needUser(), "userId"));
            for (String k : new String[]{"channelType", "pageType", "objectId", "recommendCode"}) {
                row.addProperty(k, r.str(k));
            }
            db.insert("statistics", "id", row);
            return null;
        });

        // 是否首次登录：答一次后就不再是首次
        s.on(APP + "user_isFirstLogin", r -> {
            JsonObject user = r.needUser();
            JsonObject vo = new JsonObject();
            vo.addProperty("isFirstLogin", num(user, "isFirstLogin"));
            user.addProperty("isFirstLogin", 0);
            return vo;
        });

        // ---------- 城市 ----------

        s.on(APP + "judgeCityIsOpen", r -> {
            JsonObject vo = new JsonObject();
            JsonObject city = findCity(db, r.str("city"));
            vo.addProperty("isOpen", city != null && num(city, "status") == 1 ? 1 : 0);
            return vo;
        });
        // 已开通的城市和申请中的城市，按名字搜
        s.on(APP + "getOpenCity", r -> {
            JsonObject vo = new JsonObject();
            vo.add("openCity", Req.array(cities(db, r.str("city"), 1)));
            vo.add("cityApply", Req.array(cities(db, r.str("city"), 0)));
            return vo;
        });
        s.on(APP + "getAllCity", r -> cities(db, r.str("city"), -1));

        // ---------- 首页 ----------

        s.on(APP + "getHotSearch", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : db.table("hotSearch")) {
                if (num(h, "status") == 1 && (r.str("type").isEmpty() || str(h, "type").equals(r.str("type")))) {
                    out.add(h);
                }
            }
            // 搜得多的在前（按 user_addStatisticHotSearch 记下的次数），最多 10 个
            out.sort(Comparator.comparingInt((JsonObject h) -> SearchHandlers.searches(db, h)).reversed());
            return out.subList(0, Math.min(10, out.size()));
        });

        // 活动类型：一级类型（parentId 0）带 children
        s.on(APP + "activityLocalType", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : db.table("activityTypes")) {
                if (num(t, "parentId") == 0) {
                    JsonObject top = t.deepCopy();
                    JsonArray children = new JsonArray();
                    for (JsonObject c : db.table("activityTypes")) {
                        if (num(c, "parentId") == num(t, "id")) {
                            children.add(c);
                        }
                    }
                    top.add("children", children);
                    out.add(top);
                }
            }
            return out;
        });

        // 广告：按位置（1 首页，2 商城），显示的，按 sort
        s.on(APP + "getAdvertisement", r -> {
            List<JsonObject> ads = new ArrayList<>();
            for (JsonObject ad : db.table("ads")) {
                if (num(ad, "location") == r.integer("location", 1) && num(ad, "isShow") == 1) {
                    ads.add(ad);
                }
            }
            ads.sort(Comparator.comparingInt(a -> num(a, "sort")));
            JsonObject vo = new JsonObject();
            vo.add("list", Req.array(ads));
            return vo;
        });

        // 富文本广告的阅读量：加一，返回新数
        s.on(APP + "countFWBReadCnt", r -> {
            JsonObject ad = db.find("ads", "id", r.integer("id", 0));
            if (ad == null) {
                throw new StubServer.Refused(101, "广告不存在");
            }
            ad.addProperty("readCnt", num(ad, "readCnt") + 1);
            return num(ad, "readCnt");
        });

        // 首页商品：每个分类前几件推荐商品
        s.on(APP + "getIndexGoodsList", r -> {
            JsonObject user = r.user();
            JsonArray categories = new JsonArray();
            for (JsonObject c : db.table("goodsCategories")) {
                List<JsonObject> goods = new ArrayList<>();
                int count = 0;
                for (JsonObject g : onSale(db)) {
                    if (num(g, "categoryId") == num(c, "categoryId")) {
                        count++;
                        if (num(g, "isRecommend") == 1 && goods.size() < 6) {
                            goods.add(good(db, g, user));
                        }
                    }
                }
                JsonObject vo = c.deepCopy();
                vo.addProperty("goodsCnt", count);
                vo.add("goodsList", Req.array(goods));
                categories.add(vo);
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("describe", str(db.settings(), "indexGoodsDescribe"));
            vo.add("categoryList", categories);
            return vo;
        });

        s.on(APP + "user_indexGoods", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : onSale(db)) {
                if (num(g, "isRecommend") == 1) {
                    out.add(good(db, g, r.user()));
                }
            }
            return out;
        });

        // 首页游记：按城市（发布地点），新的在前，分页
        s.on(APP + "user_indexTravelNotes", r -> {
            String city = cityKey(r.str("city"));
            List<JsonObject> notes = new ArrayList<>();
            for (JsonObject n : db.table("notes")) {
                if (city.isEmpty() || str(n, "publishLocation").contains(city)) {
                    notes.add(n);
                }
            }
            notes.sort(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
            JsonObject page = r.page(notes);
            JsonArray list = new JsonArray();
            for (int i = 0; i < page.getAsJsonArray("list").size(); i++) {
                list.add(note(db, page.getAsJsonArray("list").get(i).getAsJsonObject(), r.user()));
            }
            page.add("list", list);
            return page;
        });

        // ---------- 俱乐部 ----------

        // 领队：名字含 name，所属城市为 city
        s.on(APP + "user_getLeaderList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : db.table("leaders")) {
                if (str(l, "name").contains(r.str("name")) && sameCity(str(l, "belongCity"), r.str("city"))) {
                    out.add(l);
                }
            }
            return r.page(out);
        });

        // 合伙人：公司名或姓名含 name，城市为 city
        s.on(APP + "user_getPartnerList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : db.table("partners")) {
                boolean named = str(p, "companyName").contains(r.str("name")) || str(p, "name").contains(r.str("name"));
                if (named && sameCity(str(p, "city"), r.str("city"))) {
                    out.add(p);
                }
            }
            return r.page(out);
        });

        // ---------- 商城 ----------

        s.on(APP + "getGoodsCategory", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.table("goodsCategories")) {
                int count = 0;
                for (JsonObject g : onSale(db)) {
                    count += num(g, "categoryId") == num(c, "categoryId") ? 1 : 0;
                }
                JsonObject vo = c.deepCopy();
                vo.addProperty("goodsCnt", count);
                out.add(vo);
            }
            return out;
        });

        // 商品列表：name, categoryId, isRecommend, areaName（发货地）；fieldType 1 销量 2 评论数，sortType 1 升 2 降
        s.on(APP + "user_getGoodsList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : onSale(db)) {
                if (str(g, "name").contains(r.str("name"))
                        && (r.integer("categoryId", 0) == 0 || num(g, "categoryId") == r.integer("categoryId", 0))
                        && (!r.str("isRecommend").equals("1") || num(g, "isRecommend") == 1)
                        && str(g, "sendAddress").contains(r.str("areaName"))) {
                    out.add(good(db, g, r.user()));
                }
            }
            int field = r.integer("fieldType", 0);
            if (field == 1 || field == 2) {
                Comparator<JsonObject> by = Comparator.comparingInt(g -> num(g, field == 1 ? "saleCnt" : "commentCnt"));
                out.sort(r.integer("sortType", 1) == 2 ? by.reversed() : by);
            }
            return r.page(out);
        });

        // ---------- 我的 ----------

        // 玩家中心：UserCentreVo（订单数由订单区补）
        s.on(APP + "user_getUserCentre", r -> {
            JsonObject user = r.needUser();
            JsonObject vo = new JsonObject();
            for (String k : new String[]{"commission", "totalCommission", "unsettledCommission", "cashOutCommission",
                    "travelAccountId", "recommendCode", "isOpenPush", "userTypeList", "avatar", "nickname", "gender",
                    "score", "certificate", "belongProvince", "belongCity"}) {
                if (user.has(k)) {
                    vo.add(k, user.get(k));
                }
            }
            vo.addProperty("currentUserId", num(user, "userId"));
            vo.addProperty("currentUserType", num(user, "userType"));
            int unread = 0;
            for (JsonObject m : db.table("messages")) {
                unread += num(m, "userId") == num(user, "userId") && num(m, "isRead") == 0 ? 1 : 0;
            }
            vo.addProperty("messageCnt", unread);
            vo.add("activityOrderCntVo", TravelOrderHandlers.counts(db, user));
            vo.add("goodsOrderCnt", MallHandlers.counts(db, user));
            return vo;
        });
    }

    // ---------- 小工具 ----------

    /** 城市名去掉“市”，便于“杭州”和“杭州市”相配 */
    static String cityKey(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** 过滤条件 city 为空时都算 */
    static boolean sameCity(String value, String city) {
        return city.isEmpty() || cityKey(value).equals(cityKey(city));
    }

    static JsonObject findCity(Store db, String name) {
        for (JsonObject c : db.table("cities")) {
            if (!name.isEmpty() && cityKey(str(c, "name")).equals(cityKey(name))) {
                return c;
            }
        }
        return null;
    }

    /** 名字含 text 的城市；status -1 表示不看状态 */
    static List<JsonObject> cities(Store db, String text, int status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("cities")) {
            if (str(c, "name").contains(cityKey(text)) && (status < 0 || num(c, "status") == status)) {
                out.add(c);
            }
        }
        return out;
    }

    /** 在售商品（status 0 为下架） */
    static List<JsonObject> onSale(Store db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : db.table("goods")) {
            if (!g.has("status") || num(g, "status") != 0) {
                out.add(g);
            }
        }
        return out;
    }

    static boolean liked(Store db, JsonObject user, int type, int id) {
        if (user == null) {
            return false;
        }
        for (JsonObject l : db.table("likes")) {
            if (num(l, "userId") == num(user, "userId") && num(l, "type") == type && num(l, "id") == id) {
                return true;
            }
        }
        return false;
    }

    /** GoodVo：加上当前用户是否收藏 */
    static JsonObject good(Store db, JsonObject g, JsonObject user) {
        JsonObject vo = g.deepCopy();
        vo.addProperty("isLike", liked(db, user, 2, num(g, "goodsId")) ? 1 : 0);
        MallHandlers.addCart(db, vo, user);
        return vo;
    }

    /** TravelNoteVo：加上发布者的昵称、头像和当前用户是否点赞 */
    static JsonObject note(Store db, JsonObject n, JsonObject user) {
        JsonObject vo = n.deepCopy();
        JsonObject author = db.find("users", "userId", num(n, "accountId"));
        if (author != null) {
            vo.addProperty("nickname", str(author, "nickname"));
            vo.addProperty("avatar", str(author, "avatar"));
        }
        vo.addProperty("isLike", liked(db, user, 1, num(n, "travelId")) ? 1 : 0);
        return vo;
    }
}
