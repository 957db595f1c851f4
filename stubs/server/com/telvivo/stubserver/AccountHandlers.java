package com.telvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;

/**
 * 后台替身的账号区接口（sign-in stand-in）：注册、登录（密码、短信验证码、第三方账号）、忘记密码、绑定手机、
 * 退出登录、注销账号、个人资料、推送开关、切换身份、协议与关于、省市区街道。
 * 验证码不真发：图形验证码是一张画着数字的小 PNG，短信验证码由 StubServer.sendCode 发，两者都写进日志；
 * 图形码记在 Store.code("captcha:" + 手机号)。
 * 表：users；threeAccounts {threeAccountId, type, threeId, openId, threeNickname, threeAvatar, userId}（userId 0 为未绑定）；
 * areas {areaId, parentId, areaName}（省 parentId 0，街道挂在区县下）；baseInfo {type, content, text}。
 */
public class AccountHandlers {

    private static final String APP = "/djlx/app/";
    /** 七段数码管：a b c d e f g 各占一位 */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    public static void register(StubServer s) {
        final Store db = s.store;

        // ---------- 验证码 ----------

        // 图形验证码：result 是图片地址
        s.on(APP + "app_sendCaptchaVerCode", r -> {
            String phone = phone(r);
            String code = String.format("%04d", new Random().nextInt(10000));
            db.putCode("captcha:" + phone, code);
            System.out.println("stub server: captcha for " + phone + ": " + code);
            return s.baseUrl + "downloadFile.do?id=" + db.addUpload("captcha.png", "image/png", captchaPng(code)).id;
        });

        // 短信验证码：图形码对了才发；type 1 注册（号码未注册）2 登录、5 找回密码（号码已注册）3 绑定手机
        s.on(APP + "app_sendShortMessageVerCode", r -> {
            String phone = phone(r);
            String captcha = db.code("captcha:" + phone);
            if (captcha == null || !captcha.equals(r.str("captchaCode"))) {
                throw refused("图形验证码错误");
            }
            db.putCode("captcha:" + phone, null);
            int type = r.integer("type", 0);
            if (type == 1 && byPhone(db, phone) != null) {
                throw refused("该手机号已注册");
            }
            if ((type == 2 || type == 5) && byPhone(db, phone) == null) {
                throw refused("该手机号未注册");
            }
            StubServer.sendCode(phone);
            return null;
        });

        // ---------- 注册、登录 ----------

        s.on(APP + "app_registerByPhone", r -> {
            if (byPhone(db, phone(r)) != null) {
                throw refused("该手机号已注册");
            }
            checkCode(db, r);
            return login(db, newUser(db, r));
        });

        s.on(APP + "app_loginByPassword", r -> {
            JsonObject user = registered(db, r);
            if (!str(user, "password").equals(r.str("password"))) {
                throw refused("密码错误");
            }
            return login(db, user);
        });

        s.on(APP + "app_loginByCode", r -> {
            JsonObject user = registered(db, r);
            checkCode(db, r);
            return login(db, user);
        });

        // 忘记密码：验证码对了就换密码并登录
        s.on(APP + "app_forgetPassword", r -> {
            JsonObject user = registered(db, r);
            checkCode(db, r);
            user.addProperty("password", password(r));
            return login(db, user);
        });

        // 第三方登录：没见过的账号记下（未绑定）；已绑定手机的直接登录，否则只回 threeAccountId，由客户端去绑定手机
        s.on(APP + "app_thirdLogin", r -> {
            JsonObject three = threeAccount(db, r);
            JsonObject user = db.find("users", "userId", num(three, "userId"));
            JsonObject vo = user == null ? new JsonObject() : login(db, user);
            vo.addProperty("threeAccountId", str(three, "threeAccountId"));
            if (user == null) {
                vo.addProperty("nickname", str(three, "threeNickname"));
            }
            return vo;
        });

        // 第三方账号绑定手机：号码已注册的核对密码，否则按注册新建
        s.on(APP + "app_thirdLoginBindPhone", r -> {
            JsonObject three = db.find("threeAccounts", "threeAccountId", r.integer("threeAccountId", 0));
            if (three == null || db.find("users", "userId", num(three, "userId")) != null) {
                throw refused("第三方账号无效或已绑定");
            }
            JsonObject user = byPhone(db, phone(r));
            if (user != null && !str(user, "password").equals(r.str("password"))) {
                throw refused("密码错误");
            }
            checkCode(db, r);
            if (user == null) {
                user = newUser(db, r);
            }
            three.addProperty("userId", num(user, "userId"));
            return login(db, user);
        });

        s.on(APP + "user_logout", r -> {
            r.needUser();
            db.endSession(r.token());
            return null;
        });

        // 注销账号：删掉用户，解绑第三方账号
        s.on(APP + "user_userDestroy", r -> {
            JsonObject user = r.needUser();
            db.table("users").remove(user);
            db.table("threeAccounts").removeAll(threes(db, user));
            db.endSession(r.token());
            return null;
        });

        // ---------- 个人资料 ----------

        s.on(APP + "user_getEditUserInfo", r -> personInfo(db, r));
        s.on(APP + "user_getPartnerUserInfo", r -> personInfo(db, r));

        // 只改送来的字段；头像可以是上传回复的 JSON 数组，存第一张的地址
        s.on(APP + "user_editUserInfo", r -> {
            JsonObject user = r.needUser();
            if (r.params.containsKey("nickname") && r.str("nickname").isEmpty()) {
                throw refused("昵称不能为空");
            }
            String[][] fields = {{"avatar", "avatar"}, {"nickname", "nickname"}, {"gender", "gender"},
                    {"carCertificateType", "carCertificateType"}, {"carNumber", "carNumber"}, {"carType", "carType"},
                    {"carYears", "carYears"}, {"idCode", "idCode"}, {"partnerAvatar", "partnerAvatar"},
                    {"partnerNickName", "partnerNickName"}, {"zfbAccount", "aliPayAccount"}, {"zfbName", "aliPayAccountName"},
                    {"partnerBusinessCertificate", "partnerBusinessCertificate"}, {"partnerIndexPicture", "partnerIndexPicture"}};
            for (String[] f : fields) {
                if (r.params.containsKey(f[0])) {
                    user.addProperty(f[1], f[0].endsWith("vatar") ? firstUrl(r.str(f[0])) : r.str(f[0]));
                }
            }
            // 当前身份在 userTypeList 里的那一项（“我的”页读它）随用户的昵称和头像
            for (JsonElement e : user.has("userTypeList") ? user.getAsJsonArray("userTypeList") : new JsonArray()) {
                if (num(e.getAsJsonObject(), "userType") == Math.max(1, num(user, "userType"))) {
                    e.getAsJsonObject().addProperty("nickname", str(user, "nickname"));
                    e.getAsJsonObject().addProperty("avatar", str(user, "avatar"));
                }
            }
            return null;
        });

        s.on(APP + "user_bindThreeAccount", r -> {
            JsonObject user = r.needUser();
            JsonObject three = threeAccount(db, r);
            for (JsonObject t : threes(db, user)) {
                if (num(t, "type") == num(three, "type")) {
                    throw refused("已绑定过该类账号");
                }
            }
            if (db.find("users", "userId", num(three, "userId")) != null) {
                throw refused("该账号已绑定其他用户");
            }
            three.addProperty("userId", num(user, "userId"));
            return null;
        });

        s.on(APP + "user_unbindThree", r -> {
            JsonObject user = r.needUser();
            JsonObject three = db.find("threeAccounts", "threeAccountId", r.integer("threeAccountId", 0));
            if (three == null || num(three, "userId") != num(user, "userId")) {
                throw refused("没有绑定这个账号");
            }
            three.addProperty("userId", 0);
            return null;
        });

        s.on(APP + "user_editOpenPush", r -> {
            r.needUser().addProperty("isOpenPush", r.integer("isOpenPush", 0) == 1 ? 1 : 0);
            return null;
        });

        // ---------- 身份 ----------

        // 切换到 userTypeList 里的一个身份：换 token，回 ChangeUserTypeVo
        s.on(APP + "user_changeUserType", r -> {
            JsonObject user = r.needUser();
            JsonObject target = null;
            for (JsonElement e : user.has("userTypeList") ? user.getAsJsonArray("userTypeList") : new JsonArray()) {
                JsonObject t = e.getAsJsonObject();
                if (num(t, "userType") == r.integer("userOnlineType", 0) && num(t, "changeUserId") == r.integer("changeUserId", 0)) {
                    target = t;
                }
            }
            if (target == null) {
                throw refused("没有这个身份");
            }
            user.addProperty("userType", num(target, "userType"));
            db.endSession(r.token());
            JsonObject vo = new JsonObject();
            vo.addProperty("currentUserId", num(target, "changeUserId"));
            vo.addProperty("token", db.newSession(num(user, "userId")));
            return vo;
        });

        // 合伙人中心：玩家中心加上会员数（用他推荐码注册的用户）
        s.on(APP + "user_getPartnerUserCentre", r -> {
            JsonObject vo = (JsonObject) s.route(APP + "user_getUserCentre").handle(r);
            JsonObject user = r.needUser();
            int members = 0;
            for (JsonObject u : db.table("users")) {
                members += str(u, "recommenderCode").equals(str(user, "recommendCode")) ? 1 : 0;
            }
            vo.addProperty("memberCnt", members);
            vo.addProperty("changeUserId", num(user, "userId"));
            return vo;
        });

        // ---------- 协议、关于、地区 ----------

        s.on(APP + "getBaseInfo", r -> baseInfo(db, r));
        // 协议页：getBaseInfo 的 content 指向这里
        s.on("/baseInfo.html", r -> new StubServer.Raw(200, "text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"></head><body>" + str(baseInfo(db, r), "text") + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8)));

        s.on(APP + "getProvince", r -> areas(db, "0"));
        s.on(APP + "getAreaCityAndDistrict", r -> areas(db, r.str("areaId")));
        s.on(APP + "getStreet", r -> areas(db, r.str("districtId")));
    }

    // ---------- 小工具 ----------

    static StubServer.Refused refused(String message) {
        return new StubServer.Refused(500, message);
    }

    static String phone(Req r) {
        if (r.str("phone").isEmpty()) {
            throw refused("手机号码不能为空");
        }
        return r.str("phone");
    }

    static String password(Req r) {
        if (r.str("password").isEmpty()) {
            throw refused("密码不能为空");
        }
        return r.str("password");
    }

    static JsonObject byPhone(Store db, String phone) {
        for (JsonObject u : db.table("users")) {
            if (str(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    static JsonObject registered(Store db, Req r) {
        JsonObject user = byPhone(db, phone(r));
        if (user == null) {
            throw refused("该手机号未注册");
        }
        return user;
    }

    /** 核对发给这个号码的短信验证码，用过作废 */
    static void checkCode(Store db, Req r) {
        String code = db.code(r.str("phone"));
        if (code == null || !code.equals(r.str("verificationCode"))) {
            throw refused("验证码错误");
        }
        db.putCode(r.str("phone"), null);
    }

    /** 注册的新用户：普通用户身份，推荐人（用户或合伙人的推荐码）须存在 */
    static JsonObject newUser(Store db, Req r) {
        String phone = phone(r);
        String password = password(r);
        String recommender = r.str("recommendCode");
        boolean found = recommender.isEmpty();
        for (JsonObject o : db.table(r.str("recommenderType").equals("2") ? "partners" : "users")) {
            found |= str(o, "recommendCode").equals(recommender);
        }
        if (!found) {
            throw refused("推荐码无效");
        }
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.addProperty("avatar", "");
        user.addProperty("gender", "");
        for (String k : new String[]{"province", "city", "district", "street", "recommenderType"}) {
            user.addProperty(k, r.str(k));
        }
        user.addProperty("recommenderCode", recommender);
        user.addProperty("userType", 1);
        user.addProperty("isOpenPush", 1);
        user.addProperty("isFirstLogin", 1);
        user.addProperty("score", "0");
        for (String k : new String[]{"commission", "totalCommission", "unsettledCommission", "cashOutCommission"}) {
            user.addProperty(k, "0.00");
        }
        db.insert("users", "userId", user);
        int id = num(user, "userId");
        user.addProperty("recommendCode", "TR" + (1000 + id));
        user.addProperty("travelAccountId", id);
        JsonObject client = new JsonObject();
        client.addProperty("userType", 1);
        client.addProperty("changeUserId", id);
        client.addProperty("nickname", str(user, "nickname"));
        client.addProperty("recommenderCode", str(user, "recommendCode"));
        JsonArray types = new JsonArray();
        types.add(client);
        user.add("userTypeList", types);
        return user;
    }

    /** 新会话：LoginTokenVo */
    static JsonObject login(Store db, JsonObject user) {
        JsonObject vo = new JsonObject();
        vo.addProperty("token", db.newSession(num(user, "userId")));
        vo.addProperty("userId", num(user, "userId"));
        vo.addProperty("userType", Math.max(1, num(user, "userType")));
        vo.addProperty("phone", str(user, "phone"));
        vo.addProperty("nickname", str(user, "nickname"));
        vo.addProperty("isFirstLogin", num(user, "isFirstLogin"));
        vo.addProperty("isSetPassword", str(user, "password").isEmpty() ? 0 : 1);
        return vo;
    }

    /** 请求里的第三方账号（type + threeId），没有就记下一条未绑定的 */
    static JsonObject threeAccount(Store db, Req r) {
        if (r.str("threeId").isEmpty()) {
            throw refused("授权信息不完整");
        }
        int type = r.integer("type", 1);
        for (JsonObject t : db.table("threeAccounts")) {
            if (num(t, "type") == type && str(t, "threeId").equals(r.str("threeId"))) {
                return t;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        for (String k : new String[]{"threeId", "openId", "threeNickname", "threeAvatar"}) {
            t.addProperty(k, r.str(k));
        }
        t.addProperty("userId", 0);
        return db.insert("threeAccounts", "threeAccountId", t);
    }

    static List<JsonObject> threes(Store db, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.table("threeAccounts")) {
            if (num(t, "userId") == num(user, "userId")) {
                out.add(t);
            }
        }
        return out;
    }

    /** UserInfoBean：用户资料（不含密码）加上绑定的第三方账号 */
    static JsonObject personInfo(Store db, Req r) {
        JsonObject vo = r.needUser().deepCopy();
        vo.remove("password");
        vo.addProperty("token", r.token());
        vo.add("threeAccountList", Req.array(threes(db, r.needUser())));
        return vo;
    }

    /** 上传回复的 JSON 数组取第一张的 url，其他原样 */
    static String firstUrl(String value) {
        if (!value.startsWith("[")) {
            return value;
        }
        JsonArray files = JsonParser.parseString(value).getAsJsonArray();
        return files.size() == 0 ? "" : str(files.get(0).getAsJsonObject(), "url");
    }

    static JsonObject baseInfo(Store db, Req r) {
        for (JsonObject b : db.table("baseInfo")) {
            if (num(b, "type") == r.integer("type", 0)) {
                return b;
            }
        }
        throw new StubServer.Refused(101, "暂无数据");
    }

    static List<JsonObject> areas(Store db, String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : db.table("areas")) {
            if (str(a, "parentId").equals(parentId)) {
                out.add(a);
            }
        }
        return out;
    }

    /** 验证码图片：浅底上深蓝的七段数字 */
    static byte[] captchaPng(String code) throws Exception {
        return Store.png(16 + 24 * code.length(), 40, (x, y) -> {
            int i = (x - 8) / 24;
            int cx = (x - 8) % 24;
            int cy = y - 5;
            if (x < 8 || i >= code.length() || cx >= 16 || cy < 0 || cy >= 30) {
                return 0xF2F2F2;
            }
            int on = DIGITS[code.charAt(i) - '0'];
            boolean lit = (on & 1) != 0 && cy < 3 && cx >= 2 && cx < 14                  // a
                    || (on & 2) != 0 && cx >= 13 && cy >= 2 && cy < 14                  // b
                    || (on & 4) != 0 && cx >= 13 && cy >= 16 && cy < 28                 // c
                    || (on & 8) != 0 && cy >= 27 && cx >= 2 && cx < 14                  // d
                    || (on & 16) != 0 && cx < 3 && cy >= 16 && cy < 28                  // e
                    || (on & 32) != 0 && cx < 3 && cy >= 2 && cy < 14                   // f
                    || (on & 64) != 0 && cy >= 13 && cy < 16 && cx >= 2 && cx < 14;     // g
            return lit ? 0x1F3A93 : 0xF2F2F2;
        });
    }
}
