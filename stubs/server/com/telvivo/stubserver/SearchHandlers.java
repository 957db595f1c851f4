package com.telvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;

/**
 * 后台替身的搜索区和消息区接口：搜索统计（热门搜索按次数排）和最近搜索，每个用户的消息（系统、动态、
 * 行程、钱包、订单、活动推送，及领队、云合伙人的消息）、未读数和已读；有人评论、回复游记时给对方发一条动态消息。
 * 搜索页也调的路线、游记列表和评论接口（商品搜索是 user_getGoodsList）由线路区、游记区登记，这里的只在它们没有时用。
 * 表：hotSearchStats {content, type, userId}，noteComments（NoteCommentVo 的字段），
 * messages {userMessageId, userId, role（1 玩家 2 领队 3 云合伙人）, type（0 系统）, title, content, objectId,
 * action, targetUserId, targetUserAvatar, targetUserNickname, indexImage, isRead, readTime, createTime}。
 */
public class SearchHandlers {

    private static final String APP = "/djlx/app/";

    public static void register(StubServer s) {
        final Store db = s.store;

        // ---------- 搜索 ----------

        // 最近搜索：新的在前，不重复，最多 10 条
        s.on(APP + "user_getRecentSearch", r -> {
            int userId = num(r.needUser(), "userId");
            List<String> out = new ArrayList<>();
            List<JsonObject> rows = db.table("hotSearchStats");
            for (int i = rows.size() - 1; i >= 0 && out.size() < 10; i--) {
                String content = str(rows.get(i), "content");
                if (num(rows.get(i), "userId") == userId && !out.contains(content)) {
                    out.add(content);
                }
            }
            return out;
        });

        // 清空最近搜索：次数留着，不再记在这个用户名下
        s.on(APP + "user_delRecentSearch", r -> {
            int userId = num(r.needUser(), "userId");
            for (JsonObject row : db.table("hotSearchStats")) {
                if (num(row, "userId") == userId) {
                    row.addProperty("userId", 0);
                }
            }
            return null;
        });

        // ---------- 消息 ----------

        // 消息总览：每类最新一条和未读数
        s.on(APP + "user_getUserMessageList", r -> {
            int userId = num(r.needUser(), "userId");
            JsonObject vo = new JsonObject();
            String[] counts = {"systemMessageCnt", "dtMessageCnt", "xcgjMessageCnt", "qbMessageCnt", "ddMessageCnt", "hdtsMessageCnt"};
            JsonArray business = new JsonArray();
            for (int type = 0; type <= 5; type++) {
                List<JsonObject> rows = messages(db, userId, 1, type);
                vo.addProperty(counts[type], unread(rows));
                if (rows.isEmpty()) {
                    continue;
                }
                if (type == 0) {
                    vo.add("systemMessage", rows.get(0));
                } else {
                    business.add(rows.get(0));
                }
            }
            vo.add("businessMessageList", business);
            return vo;
        });

        // 分类分页：系统消息、业务消息，领队、云合伙人的分类消息；取出的这一页随之已读
        s.on(APP + "user_getSystemMessageList", r -> readPage(db, r, 1, 0));
        s.on(APP + "user_getBusinessMessageList", r -> readPage(db, r, 1, r.integer("type", 1)));
        s.on(APP + "user_getLeaderMessageListByType", r -> readPage(db, r, 2, r.integer("type", 1)));
        s.on(APP + "user_getCloudPartnerMessageListByType", r -> readPage(db, r, 3, r.integer("type", 1)));

        // 领队、云合伙人的消息总览：每类最新一条，messageCnt 为未读数
        // 领队的每类一行以类名为标题（1 动态消息，2 行程管家），内容与未读数取该类最新一条
        s.on(APP + "user_getLeaderMessageList", r -> {
            List<JsonObject> rows = latest(db, num(r.needUser(), "userId"), 2);
            for (JsonObject vo : rows) {
                int type = num(vo, "type");
                if (type == 1 || type == 2) {
                    vo.addProperty("title", type == 1 ? "动态消息" : "行程管家");
                }
            }
            return rows;
        });
        s.on(APP + "user_getCloudPartnerMessageList", r -> latest(db, num(r.needUser(), "userId"), 3));

        // 全部已读：type 1 玩家的消息，2 领队、合伙人的消息，不传为全部
        s.on(APP + "user_updateMessageAllRead", r -> {
            int userId = num(r.needUser(), "userId");
            int type = r.integer("type", 0);
            for (JsonObject m : db.table("messages")) {
                int role = Math.max(1, num(m, "role"));
                if (num(m, "userId") == userId && (type == 0 || (type == 1) == (role == 1))) {
                    read(m);
                }
            }
            return null;
        });

        // 有了新评论（不论哪个接口加的）：给被回复的人（没有就是游记作者）发一条动态消息，
        // objectId 为 游记id-评论id-评论人的 travelAccountId
        db.onInsert("noteComments", c -> {
            JsonObject note = db.find("notes", "travelId", num(c, "travelNoteId"));
            JsonObject from = byAccount(db, num(c, "travelAccountId"));
            JsonObject to = byAccount(db, num(c, "toTravelAccountId"));
            if (to == null && note != null) {
                to = byAccount(db, num(note, "travelAccountId"));
            }
            if (note == null || from == null || to == null || num(to, "userId") == num(from, "userId")) {
                return;
            }
            String image = str(note, "indexImage").isEmpty() ? str(note, "images") : str(note, "indexImage");
            addMessage(db, num(to, "userId"), 1, 1, from, str(c, "content"),
                    num(note, "travelId") + "-" + num(c, "travelNoteCommentId") + "-" + num(from, "travelAccountId"), image);
        });
    }

    /** 热门搜索词被搜过的次数 */
    static int searches(Store db, JsonObject hot) {
        int n = 0;
        for (JsonObject row : db.table("hotSearchStats")) {
            n += str(row, "content").equals(str(hot, "name")) && num(row, "type") == num(hot, "type") ? 1 : 0;
        }
        return n;
    }

    /** 给用户发一条消息（from 为发消息的用户，系统消息为 null） */
    static JsonObject addMessage(Store db, int userId, int role, int type, JsonObject from, String content, String objectId, String indexImage) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("role", role);
        m.addProperty("type", type);
        m.addProperty("title", from == null ? "" : str(from, "nickname"));
        m.addProperty("content", content);
        m.addProperty("objectId", objectId);
        m.addProperty("targetUserId", from == null ? 0 : num(from, "userId"));
        m.addProperty("targetUserAvatar", from == null ? "" : str(from, "avatar"));
        m.addProperty("targetUserNickname", from == null ? "" : str(from, "nickname"));
        m.addProperty("indexImage", indexImage);
        m.addProperty("isRead", 0);
        m.addProperty("createTime", now());
        return db.insert("messages", "userMessageId", m);
    }

    // ---------- 小工具 ----------

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject byAccount(Store db, int travelAccountId) {
        for (JsonObject u : db.table("users")) {
            if (travelAccountId != 0 && num(u, "travelAccountId") == travelAccountId) {
                return u;
            }
        }
        return null;
    }

    /** 用户某身份某类的消息，新的在前 */
    private static List<JsonObject> messages(Store db, int userId, int role, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : db.table("messages")) {
            if (num(m, "userId") == userId && Math.max(1, num(m, "role")) == role && num(m, "type") == type) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> str(m, "createTime"))
                .thenComparingInt(m -> num(m, "userMessageId")).reversed());
        return out;
    }

    private static int unread(List<JsonObject> rows) {
        int n = 0;
        for (JsonObject m : rows) {
            n += num(m, "isRead") == 0 ? 1 : 0;
        }
        return n;
    }

    private static void read(JsonObject m) {
        if (num(m, "isRead") == 0) {
            m.addProperty("isRead", 1);
            m.addProperty("readTime", now());
        }
    }

    /** 一页消息（回复里是读之前的状态），随后这一页标为已读 */
    private static JsonObject readPage(Store db, Req r, int role, int type) {
        JsonObject page = r.page(messages(db, num(r.needUser(), "userId"), role, type));
        JsonArray list = new JsonArray();
        for (int i = 0; i < page.getAsJsonArray("list").size(); i++) {
            JsonObject m = page.getAsJsonArray("list").get(i).getAsJsonObject();
            list.add(m.deepCopy());
            read(m);
        }
        page.add("list", list);
        return page;
    }

    /** 每类最新一条，messageCnt 为该类未读数 */
    private static List<JsonObject> latest(Store db, int userId, int role) {
        List<JsonObject> out = new ArrayList<>();
        for (int type = 0; type <= 5; type++) {
            List<JsonObject> rows = messages(db, userId, role, type);
            if (!rows.isEmpty()) {
                JsonObject vo = rows.get(0).deepCopy();
                vo.addProperty("messageCnt", unread(rows));
                out.add(vo);
            }
        }
        return out;
    }
}
