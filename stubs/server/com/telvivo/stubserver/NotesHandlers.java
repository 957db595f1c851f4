package com.telvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;

/**
 * 后台替身的游记区接口：游记列表（按用户、话题、视频）、详情、发布（图文、视频、直播），
 * 点赞/收藏，评论和回复，话题，举报，关注，发布时关联的活动。
 * 表：notes（topicIds、activityIds 为逗号分隔的 id）, noteComments, topics, reportDictionary, reports,
 * likes {userId, type, id}（type 1 游记 2 商品 3 活动）, focus {userId, targetUserId}, activities, activityOrders。
 */
public class NotesHandlers {

    private static final String APP = "/djlx/app/";

    public static void register(StubServer s) {
        final Store db = s.store;

        // 游记详情：阅读数加一，带话题和关联活动
        s.on(APP + "user_travelNotesDetail", r -> {
            JsonObject n = needNote(db, r.integer("travelNoteId", 0));
            n.addProperty("readCnt", num(n, "readCnt") + 1);
            JsonObject vo = StartHandlers.note(db, n, r.user());
            JsonArray topics = new JsonArray();
            for (int id : ids(str(n, "topicIds"))) {
                JsonObject t = db.find("topics", "topicId", id);
                if (t != null) {
                    topics.add(t);
                }
            }
            vo.add("topicList", topics);
            JsonArray acts = new JsonArray();
            for (int id : ids(str(n, "activityIds"))) {
                JsonObject a = db.find("activities", "activityId", id);
                if (a != null) {
                    acts.add(a);
                }
            }
            vo.add("relActivityList", acts);
            return vo;
        });

        // 游记列表：type（1 游记 2 拼友分享），keywords（标题或内容），travelAccountId（某人的游记）
        s.on(APP + "user_getTravelNotesList", r -> notePage(db, r, n ->
                (r.str("type").isEmpty() || str(n, "type").equals(r.str("type")))
                        && (str(n, "title").contains(r.str("keywords")) || str(n, "content").contains(r.str("keywords")))
                        && (r.integer("travelAccountId", 0) == 0 || num(n, "travelAccountId") == r.integer("travelAccountId", 0))));

        // 视频游记
        s.on(APP + "user_videoTravelNotes", r -> notePage(db, r, n -> num(n, "mediaType") == 2
                && (r.str("type").isEmpty() || str(n, "type").equals(r.str("type")))));

        // 发布：mediaType 1 图文，2 视频（type 2 为直播链接）；无人审核，发布即可见
        s.on(APP + "user_doPublishTravelNotes", r -> {
            JsonObject user = r.needUser();
            int mediaType = r.integer("mediaType", 1);
            if (r.str("content").isEmpty()) {
                throw new StubServer.Refused(101, "内容不能为空");
            }
            if (mediaType == 1 && r.str("images").replace("[]", "").isEmpty()) {
                throw new StubServer.Refused(101, "图片不能为空");
            }
            if (mediaType == 2 && r.str("videos").replace("[]", "").isEmpty()) {
                throw new StubServer.Refused(101, "请上传视频");
            }
            JsonObject n = new JsonObject();
            n.addProperty("type", r.integer("type", 1));
            n.addProperty("mediaType", mediaType);
            for (String k : new String[]{"title", "content", "images", "indexImage", "videos", "duration",
                    "latitude", "longitude", "publishLocation", "topicIds", "activityIds"}) {
                n.addProperty(k, r.str(k));
            }
            n.addProperty("likeCnt", 0);
            n.addProperty("commentCnt", 0);
            n.addProperty("readCnt", 0);
            n.addProperty("publisherType", 1);
            n.addProperty("accountId", num(user, "userId"));
            n.addProperty("travelAccountId", num(user, "travelAccountId"));
            n.addProperty("belongPartnerId", 0);
            n.addProperty("shareTitle", r.str("title"));
            n.addProperty("createTime", now());
            db.insert("notes", "travelId", n);
            for (int id : ids(r.str("topicIds"))) {
                JsonObject t = db.find("topics", "topicId", id);
                if (t != null) {
                    t.addProperty("useCnt", num(t, "useCnt") + 1);
                }
            }
            return null;
        });

        // 点赞/收藏（也是商品、活动的收藏）：isLike 1 加，0 取消；计数随之变
        s.on(APP + "user_addUserLike", r -> {
            JsonObject user = r.needUser();
            int type = r.integer("type", 1);
            int id = r.integer("id", 0);
            String[] target = type == 1 ? new String[]{"notes", "travelId", "likeCnt"}
                    : type == 2 ? new String[]{"goods", "goodsId", "collectCnt"}
                    : new String[]{"activities", "activityId", "collectCnt"};
            JsonObject row = db.find(target[0], target[1], id);
            if (row == null) {
                throw new StubServer.Refused(101, "内容不存在");
            }
            boolean had = StartHandlers.liked(db, user, type, id);
            boolean like = r.integer("isLike", 1) == 1;
            if (like && !had) {
                JsonObject l = new JsonObject();
                l.addProperty("userId", num(user, "userId"));
                l.addProperty("type", type);
                l.addProperty("id", id);
                db.table("likes").add(l);
                row.addProperty(target[2], num(row, target[2]) + 1);
            } else if (!like && had) {
                db.table("likes").removeIf(l -> num(l, "userId") == num(user, "userId")
                        && num(l, "type") == type && num(l, "id") == id);
                row.addProperty(target[2], Math.max(0, num(row, target[2]) - 1));
            }
            return null;
        });

        // 评论列表：先发的在前，带评论人和被回复人的昵称
        s.on(APP + "user_getTravelNoteComment", r -> {
            int noteId = r.integer("travelNotesId", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.table("noteComments")) {
                if (num(c, "travelNoteId") == noteId) {
                    JsonObject vo = c.deepCopy();
                    JsonObject from = account(db, num(c, "travelAccountId"));
                    vo.addProperty("nickname", from == null ? "" : str(from, "nickname"));
                    vo.addProperty("avatar", from == null ? "" : str(from, "avatar"));
                    JsonObject to = account(db, num(c, "toTravelAccountId"));
                    vo.addProperty("toNickname", to == null ? "" : str(to, "nickname"));
                    out.add(vo);
                }
            }
            out.sort(Comparator.comparing(c -> str(c, "createTime")));
            return r.page(out);
        });

        // 评论或回复（toTravelAccountId 为被回复的人）：游记评论数加一
        s.on(APP + "user_doTravelNoteComment", r -> {
            JsonObject user = r.needUser();
            JsonObject n = needNote(db, r.integer("travelNotesId", 0));
            if (r.str("content").isEmpty()) {
                throw new StubServer.Refused(101, "请输入评论内容");
            }
            JsonObject c = new JsonObject();
            c.addProperty("travelNoteId", num(n, "travelId"));
            c.addProperty("travelAccountId", num(user, "travelAccountId"));
            c.addProperty("toTravelAccountId", r.integer("toTravelAccountId", 0));
            c.addProperty("userType", r.integer("userType", 1));
            c.addProperty("content", r.str("content"));
            c.addProperty("likeCnt", 0);
            c.addProperty("createTime", now());
            db.insert("noteComments", "travelNoteCommentId", c);
            n.addProperty("commentCnt", num(n, "commentCnt") + 1);
            return null;
        });

        // 话题：用过的次数多的在前，带游记数
        s.on(APP + "getTopicList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : db.table("topics")) {
                JsonObject vo = t.deepCopy();
                vo.addProperty("travelCnt", String.valueOf(topicNotes(db, num(t, "topicId")).size()));
                out.add(vo);
            }
            out.sort(Comparator.comparingInt((JsonObject t) -> num(t, "useCnt")).reversed());
            return out;
        });

        // 话题详情：话题的游记，新的在前，分页
        s.on(APP + "user_getTopicDetail", r -> {
            JsonObject t = db.find("topics", "topicId", r.integer("topicId", 0));
            if (t == null) {
                throw new StubServer.Refused(101, "话题不存在");
            }
            JsonObject page = notePage(db, r, n -> ids(str(n, "topicIds")).contains(num(t, "topicId")));
            JsonObject vo = t.deepCopy();
            vo.addProperty("totalCount", num(page, "totalCount"));
            vo.addProperty("travelCnt", str(page, "totalCount"));
            vo.add("notesList", page.get("list"));
            return vo;
        });

        // 举报类型：type 1 游记，2 评论，3 其他
        s.on(APP + "reportDictionaryList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : db.table("reportDictionary")) {
                if (num(d, "type") == r.integer("type", 0)) {
                    out.add(d);
                }
            }
            return out;
        });

        // 举报：type 1 活动评论，2 商品评论，3 游记，4 游记评论
        s.on(APP + "user_doCommentReport", r -> {
            JsonObject user = r.needUser();
            if (db.find("reportDictionary", "reportDictionaryId", r.integer("reportDictionaryId", 0)) == null) {
                throw new StubServer.Refused(101, "请选择举报类型");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", num(user, "userId"));
            for (String k : new String[]{"objectId", "reportDictionaryId", "type"}) {
                row.addProperty(k, r.integer(k, 0));
            }
            row.addProperty("content", r.str("content"));
            row.addProperty("createTime", now());
            db.insert("reports", "reportId", row);
            return null;
        });

        // 关注或取消关注：没关注就关注，关注了就取消
        s.on(APP + "user_focusOrNot", r -> {
            JsonObject user = r.needUser();
            int target = r.integer("targetUserId", 0);
            if (target == 0 || target == num(user, "userId")) {
                throw new StubServer.Refused(101, "不能关注该用户");
            }
            boolean removed = db.table("focus").removeIf(f -> num(f, "userId") == num(user, "userId")
                    && num(f, "targetUserId") == target);
            if (!removed) {
                JsonObject f = new JsonObject();
                f.addProperty("userId", num(user, "userId"));
                f.addProperty("targetUserId", target);
                db.table("focus").add(f);
            }
            return removed ? 0 : 1;
        });

        // 发布时关联的活动：全部在售活动，或我报名过的（activityOrders 里有我的订单），按名字搜
        s.on(APP + "user_getAllActivityList", r -> r.page(activities(db, r.str("keyword"), a -> true)));
        s.on(APP + "user_getMyJoinActivityList", r -> {
            JsonObject user = r.needUser();
            return r.page(activities(db, r.str("keyword"), a -> {
                for (JsonObject o : db.table("activityOrders")) {
                    if (num(o, "userId") == num(user, "userId") && num(o, "activityId") == num(a, "activityId")) {
                        return true;
                    }
                }
                return false;
            }));
        });
    }

    static JsonObject needNote(Store db, int id) {
        JsonObject n = db.find("notes", "travelId", id);
        if (n == null) {
            throw new StubServer.Refused(101, "游记不存在");
        }
        return n;
    }

    /** 符合条件的游记，新的在前，分页，每条是 TravelNoteVo */
    static JsonObject notePage(Store db, Req r, Predicate<JsonObject> filter) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject n : db.table("notes")) {
            if (filter.test(n)) {
                notes.add(n);
            }
        }
        notes.sort(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
        JsonObject page = r.page(notes);
        JsonArray list = new JsonArray();
        for (int i = 0; i < page.getAsJsonArray("list").size(); i++) {
            list.add(StartHandlers.note(db, page.getAsJsonArray("list").get(i).getAsJsonObject(), r.user()));
        }
        page.add("list", list);
        return page;
    }

    static List<JsonObject> topicNotes(Store db, int topicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : db.table("notes")) {
            if (ids(str(n, "topicIds")).contains(topicId)) {
                out.add(n);
            }
        }
        return out;
    }

    static List<JsonObject> activities(Store db, String keyword, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : db.table("activities")) {
            if (num(a, "status") == 1 && (str(a, "name").contains(keyword) || str(a, "title").contains(keyword))
                    && filter.test(a)) {
                out.add(a);
            }
        }
        return out;
    }

    /** 游记账号（travelAccountId）对应的用户 */
    static JsonObject account(Store db, int travelAccountId) {
        if (travelAccountId == 0) {
            return null;
        }
        for (JsonObject u : db.table("users")) {
            if (num(u, "travelAccountId") == travelAccountId) {
                return u;
            }
        }
        return null;
    }

    /** "1,3" → [1, 3] */
    static List<Integer> ids(String text) {
        List<Integer> out = new ArrayList<>();
        for (String id : text.split(",")) {
            try {
                out.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // 空的或不是数字的跳过
            }
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
