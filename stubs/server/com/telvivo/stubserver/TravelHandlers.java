package com.telvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;

/**
 * 后台替身的旅游浏览区接口：线路搜索（按类型、城市和筛选条件分页）、目的地、线路详情（行程、期次、价格、领队、发布者）、
 * 线路评价、旅游热点文章、定制需求、领队和城市合伙人的详情及其游记、评价、线路、商品。
 * 表：activities, activityDetails（每条线路的详情，activityId）, activityPeriods（出发期次）, activityComments,
 * articles, leaders, partners, partnerProfiles, partnerGoods {partnerId, goodsId}, customRequests, hotSearchStats,
 * likes {userId, type, id}（type 3 线路；点赞和收藏的接口在 NotesHandlers）。
 */
public class TravelHandlers {

    private static final String APP = "/djlx/app/";

    public static void register(StubServer s) {
        final Store db = s.store;

        // ---------- 线路列表 ----------

        // 按一级/二级类型、城市（未开通的城市没有线路）、关键字、目的地、天数、价格、出发月份筛选，分页
        s.on(APP + "user_activitySearch", r -> {
            String city = r.str("city");
            List<JsonObject> out = new ArrayList<>();
            if (!city.isEmpty() && r.integer("isOpen", 0) != 1) {
                return r.page(out);
            }
            int one = r.integer("oneActivityTypeId", 0);
            int two = r.integer("twoActivityTypeId", 0);
            String key = r.str("keywords");
            for (JsonObject a : db.table("activities")) {
                if ((one == 0 || num(a, "oneActivityTypeId") == one)
                        && (two == 0 || num(a, "twoActivityTypeId") == two)
                        && StartHandlers.sameCity(str(a, "city"), city)
                        && (key.isEmpty() || (str(a, "name") + str(a, "title") + str(a, "description") + str(a, "origin")
                        + str(a, "destination") + str(a, "passbyAddress")).contains(key))
                        && str(a, "destination").contains(r.str("destination"))
                        && inRange(num(a, "duration"), r.str("startDays"), r.str("endDays"))
                        && inRange(Double.parseDouble(str(a, "price")), r.str("startPrice"), r.str("endPrice"))
                        && inMonth(db, a, r.str("month"))) {
                    out.add(travel(db, a, r.user()));
                }
            }
            return r.page(out);
        });

        // 某一级类型下线路的目的地（不重复）
        s.on(APP + "getAllActivityDestination", r -> {
            Set<String> out = new LinkedHashSet<>();
            for (JsonObject a : db.table("activities")) {
                if (r.integer("activityType", 0) == 0 || num(a, "oneActivityTypeId") == r.integer("activityType", 0)) {
                    out.add(str(a, "destination"));
                }
            }
            return out;
        });

        // 热搜统计：记下搜了什么
        s.on(APP + "user_addStatisticHotSearch", r -> {
            if (!r.str("content").isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("content", r.str("content"));
                row.addProperty("type", r.integer("type", 1));
                JsonObject user = r.user();
                row.addProperty("userId", user == null ? 0 : num(user, "userId"));
                db.insert("hotSearchStats", "id", row);
            }
            return null;
        });

        // ---------- 线路详情 ----------

        s.on(APP + "user_activityDetail", r -> {
            JsonObject a = activity(db, r.integer("activityId", 0));
            a.addProperty("readCnt", num(a, "readCnt") + 1);
            JsonObject user = r.user();
            JsonObject vo = travel(db, a, user);
            vo.addProperty("shareTitle", str(a, "title"));
            JsonObject d = db.find("activityDetails", "activityId", num(a, "activityId"));
            if (d != null) {
                for (String k : d.keySet()) {
                    vo.add(k, d.get(k));
                }
            }
            JsonObject leader = db.find("leaders", "leaderId", num(vo, "leaderId"));
            if (leader != null) {
                vo.addProperty("leaderName", str(leader, "name"));
                vo.addProperty("leaderAvatar", str(leader, "avatar"));
                vo.addProperty("leaderSex", str(leader, "gender"));
                vo.addProperty("leaderStar", leader.get("star").getAsFloat());
            }
            JsonObject partner = db.find("partners", "partnerId", num(vo, "creatorId"));
            if (partner != null) {
                vo.addProperty("companyName", str(partner, "companyName"));
                // 详情页直接按地址显示发布者头像
                JsonArray avatar = str(partner, "appAvatar").isEmpty() ? new JsonArray()
                        : com.google.gson.JsonParser.parseString(str(partner, "appAvatar")).getAsJsonArray();
                vo.addProperty("appAvatar", avatar.size() == 0 ? "" : str(avatar.get(0).getAsJsonObject(), "url"));
                vo.addProperty("routeCnt", byField(db.table("activityDetails"), "creatorId", num(partner, "partnerId")).size());
            }
            // 还能报名的期次：出发时间未到
            String now = now();
            List<JsonObject> periods = new ArrayList<>();
            for (JsonObject p : byField(db.table("activityPeriods"), "activityId", num(a, "activityId"))) {
                if (str(p, "activityStartTime").compareTo(now) > 0) {
                    JsonObject pv = p.deepCopy();
                    pv.addProperty("status", 1);
                    periods.add(pv);
                }
            }
            periods.sort(Comparator.comparing(p -> str(p, "activityStartTime")));
            vo.add("periodList", Req.array(periods));
            // 分享和推广用当前用户的推荐码、身份
            vo.addProperty("recommendCode", user == null ? "" : str(user, "recommendCode"));
            vo.addProperty("recommendType", user == null ? 0 : num(user, "userType"));
            vo.addProperty("userTotalScore", user == null ? 0 : num(user, "score"));
            return vo;
        });

        // 评价数：全部、好评（4 星以上）、中评（3 星）、差评（3 星以下）、有图
        s.on(APP + "user_activityCommentCnt", r -> {
            List<JsonObject> all = byField(db.table("activityComments"), "activityId", r.integer("activityId", 0));
            JsonObject vo = new JsonObject();
            vo.addProperty("allCommentCnt", all.size());
            vo.addProperty("bestCommentCnt", ofType(all, 2).size());
            vo.addProperty("mediumCommentCnt", ofType(all, 3).size());
            vo.addProperty("badCommentCnt", ofType(all, 4).size());
            vo.addProperty("imageCommentCnt", ofType(all, 5).size());
            return vo;
        });

        // 评价列表：commentType 1 全部 2 好评 3 中评 4 差评 5 有图，新的在前
        s.on(APP + "user_activityCommentList", r -> {
            List<JsonObject> all = byField(db.table("activityComments"), "activityId", r.integer("activityId", 0));
            return commentPage(db, r, ofType(all, r.integer("commentType", 1)));
        });

        // ---------- 旅游热点 ----------

        s.on(APP + "user_articleDetail", r -> {
            JsonObject article = db.find("articles", "articleId", r.integer("articleId", 0));
            if (article == null) {
                throw new StubServer.Refused(101, "文章不存在");
            }
            article.addProperty("readCnt", num(article, "readCnt") + 1);
            JsonObject vo = article.deepCopy();
            JsonArray list = new JsonArray();
            for (String id : str(article, "activityIds").split(",")) {
                JsonObject a = id.trim().isEmpty() ? null : db.find("activities", "activityId", Integer.parseInt(id.trim()));
                if (a != null) {
                    list.add(travel(db, a, r.user()));
                }
            }
            vo.add("list", list);
            return vo;
        });

        // ---------- 定制 ----------

        s.on(APP + "user_advancedRequirement", r -> {
            JsonObject user = r.needUser();
            JsonObject row = new JsonObject();
            row.addProperty("userId", num(user, "userId"));
            for (String k : new String[]{"name", "contact", "origin", "destination", "requirement"}) {
                row.addProperty(k, r.str(k));
            }
            // 日期按“日期 时间”存
            row.addProperty("startDate", r.str("startDate").length() == 10 ? r.str("startDate") + " 00:00:00" : r.str("startDate"));
            row.addProperty("endDate", r.str("endDate").length() == 10 ? r.str("endDate") + " 00:00:00" : r.str("endDate"));
            row.addProperty("adultCnt", r.integer("adultCnt", 0));
            row.addProperty("childCnt", r.integer("childCnt", 0));
            row.addProperty("status", 1);
            row.addProperty("isHandle", 0);
            row.addProperty("isNotice", 0);
            row.addProperty("handleDetail", "");
            row.addProperty("createTime", now());
            db.insert("customRequests", "id", row);
            return null;
        });

        // 我的定制：新的在前，带平台电话
        s.on(APP + "user_myAdvanceActivityList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : byField(db.table("customRequests"), "userId", num(r.needUser(), "userId"))) {
                JsonObject vo = c.deepCopy();
                vo.addProperty("platPhone", str(db.settings(), "hotline"));
                out.add(vo);
            }
            out.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
            return r.page(out);
        });

        // ---------- 领队 ----------

        s.on(APP + "user_leaderDetail", r -> {
            JsonObject leader = db.find("leaders", "leaderId", r.integer("leaderId", 0));
            if (leader == null) {
                throw new StubServer.Refused(101, "领队不存在");
            }
            JsonObject vo = leader.deepCopy();
            // 证书按上传文件的 JSON 给出
            if (!str(leader, "certificate").isEmpty()) {
                JsonArray files = new JsonArray();
                JsonObject file = new JsonObject();
                file.addProperty("url", str(leader, "certificate"));
                files.add(file);
                vo.addProperty("certificate", files.toString());
            }
            List<JsonObject> routes = byField(db.table("activityDetails"), "leaderId", num(leader, "leaderId"));
            int led = 0;
            for (JsonObject d : routes) {
                for (JsonObject p : byField(db.table("activityPeriods"), "activityId", num(d, "activityId"))) {
                    led += str(p, "activityStartTime").compareTo(now()) < 0 ? 1 : 0;
                }
            }
            vo.addProperty("routeCnt", routes.size());
            vo.addProperty("leadCnt", led);
            vo.addProperty("serviceCnt", led);
            vo.addProperty("scheduleCnt", leaderRoutes(db, leader, r.user()).size());
            vo.addProperty("leaderCommentCnt", leaderComments(db, leader).size());
            return vo;
        });

        // 领队的游记：领队账号发布的
        s.on(APP + "user_getLeaderNotes", r -> {
            JsonObject leader = db.find("leaders", "leaderId", r.integer("leaderId", 0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : db.table("notes")) {
                if (leader != null && num(leader, "travelAccountId") != 0 && num(n, "accountId") == num(leader, "travelAccountId")) {
                    out.add(n);
                }
            }
            return notePage(db, r, out);
        });

        // 车友对领队的评价：领队带过的线路上写了领队评价的
        s.on(APP + "user_getLeaderCommentList", r -> {
            JsonObject leader = db.find("leaders", "leaderId", r.integer("leaderId", 0));
            return commentPage(db, r, leader == null ? new ArrayList<>() : leaderComments(db, leader));
        });

        // 领队的日程：领队带的线路
        s.on(APP + "user_getLeaderActivities", r -> {
            JsonObject leader = db.find("leaders", "leaderId", r.integer("leaderId", 0));
            return r.page(leader == null ? new ArrayList<>() : leaderRoutes(db, leader, r.user()));
        });

        // ---------- 城市合伙人 ----------

        s.on(APP + "user_getPartnerInfo", r -> {
            JsonObject partner = db.find("partners", "partnerId", r.integer("partnerId", 0));
            if (partner == null) {
                throw new StubServer.Refused(101, "合伙人不存在");
            }
            JsonObject vo = partner.deepCopy();
            JsonObject profile = db.find("partnerProfiles", "partnerId", num(partner, "partnerId"));
            if (profile != null) {
                for (String k : profile.keySet()) {
                    vo.add(k, profile.get(k));
                }
            }
            vo.addProperty("activityCnt", byField(db.table("activityDetails"), "creatorId", num(partner, "partnerId")).size());
            return vo;
        });

        // 合伙人的游记：归属该合伙人的
        s.on(APP + "user_getPartnerTravelNotes", r ->
                notePage(db, r, byField(db.table("notes"), "belongPartnerId", r.integer("partnerId", -1))));

        // 合伙人的商品，可按关键字（keyWords）搜
        s.on(APP + "user_getPartnerGoodsList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pg : byField(db.table("partnerGoods"), "partnerId", r.integer("partnerId", 0))) {
                JsonObject g = db.find("goods", "goodsId", num(pg, "goodsId"));
                if (g != null && num(g, "status") != 0 && str(g, "name").contains(r.str("keyWords"))) {
                    out.add(StartHandlers.good(db, g, r.user()));
                }
            }
            return r.page(out);
        });

        // 合伙人发布的线路，可按关键字搜
        s.on(APP + "user_getPartnerActivities", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : byField(db.table("activityDetails"), "creatorId", r.integer("partnerId", 0))) {
                JsonObject a = db.find("activities", "activityId", num(d, "activityId"));
                if (a != null && str(a, "name").contains(r.str("keywords"))) {
                    out.add(travel(db, a, r.user()));
                }
            }
            return r.page(out);
        });
    }

    // ---------- 小工具 ----------

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject activity(Store db, int id) {
        JsonObject a = db.find("activities", "activityId", id);
        if (a == null) {
            throw new StubServer.Refused(101, "线路不存在");
        }
        return a;
    }

    static List<JsonObject> byField(List<JsonObject> rows, String field, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (num(row, field) == value) {
                out.add(row);
            }
        }
        return out;
    }

    /** 空的界限不限制 */
    static boolean inRange(double value, String low, String high) {
        return (low.isEmpty() || value >= Double.parseDouble(low)) && (high.isEmpty() || value <= Double.parseDouble(high));
    }

    /** month 形如 "2027-04"：线路或它的某个期次在这个月出发 */
    static boolean inMonth(Store db, JsonObject a, String month) {
        if (month.isEmpty() || str(a, "activityStartTime").startsWith(month)) {
            return true;
        }
        for (JsonObject p : byField(db.table("activityPeriods"), "activityId", num(a, "activityId"))) {
            if (str(p, "activityStartTime").startsWith(month)) {
                return true;
            }
        }
        return false;
    }

    /** TravelVo：线路加上是否高端（详情里）和当前用户是否收藏 */
    static JsonObject travel(Store db, JsonObject a, JsonObject user) {
        JsonObject vo = a.deepCopy();
        JsonObject d = db.find("activityDetails", "activityId", num(a, "activityId"));
        vo.addProperty("isAdvanced", d == null ? 0 : num(d, "isAdvanced"));
        vo.addProperty("isLike", StartHandlers.liked(db, user, 3, num(a, "activityId")) ? 1 : 0);
        return vo;
    }

    static List<JsonObject> ofType(List<JsonObject> comments, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            double star = c.get("allStar").getAsDouble();
            if (type == 2 ? star >= 4 : type == 3 ? star >= 3 && star < 4 : type == 4 ? star < 3
                    : type != 5 || !str(c, "images").isEmpty()) {
                out.add(c);
            }
        }
        return out;
    }

    /** CommentListVo：新的在前，加上评价人的昵称、头像 */
    static JsonObject commentPage(Store db, Req r, List<JsonObject> comments) {
        List<JsonObject> sorted = new ArrayList<>(comments);
        sorted.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
        JsonObject page = r.page(sorted);
        JsonArray list = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) {
            JsonObject vo = e.getAsJsonObject().deepCopy();
            JsonObject author = db.find("users", "userId", num(vo, "userId"));
            if (author != null) {
                vo.addProperty("nickname", str(author, "nickname"));
                vo.addProperty("avatar", str(author, "avatar"));
            }
            vo.addProperty("star", vo.get("allStar").getAsFloat());
            list.add(vo);
        }
        page.add("list", list);
        return page;
    }

    static JsonObject notePage(Store db, Req r, List<JsonObject> notes) {
        List<JsonObject> sorted = new ArrayList<>(notes);
        sorted.sort(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
        JsonObject page = r.page(sorted);
        JsonArray list = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) {
            list.add(StartHandlers.note(db, e.getAsJsonObject(), r.user()));
        }
        page.add("list", list);
        return page;
    }

    static List<JsonObject> leaderComments(Store db, JsonObject leader) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : byField(db.table("activityDetails"), "leaderId", num(leader, "leaderId"))) {
            for (JsonObject c : byField(db.table("activityComments"), "activityId", num(d, "activityId"))) {
                if (!str(c, "leaderContent").isEmpty()) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    static List<JsonObject> leaderRoutes(Store db, JsonObject leader, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : byField(db.table("activityDetails"), "leaderId", num(leader, "leaderId"))) {
            JsonObject a = db.find("activities", "activityId", num(d, "activityId"));
            if (a != null) {
                out.add(travel(db, a, user));
            }
        }
        return out;
    }
}
