package com.telvivo.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;

/**
 * 后台替身的“我的”区接口：收货地址（默认地址）、提现账号与提现（按存着的余额核对）、
 * 提现记录、佣金账单、销售记录、积分明细、团队 / 会员、收藏、意见反馈、积分设置。
 * 表：addresses, payAccounts, threeAccounts（绑定的微信 type 1）, cashRecords,
 * commissions {userId 得佣金的人, orderUserId 下单的人, ...}, scores, recommends {userId, recommenderCode}
 * （注册时记在用户上的 recommenderCode 也算）, teamSettings, feedback, scoreSettings；收藏读 likes（2 商品 3 活动）。
 */
public class MineHandlers {

    private static final String APP = "/djlx/app/";

    public static void register(StubServer s) {
        final Store db = s.store;

        // ---------- 收货地址 ----------

        // 当前用户的地址，默认的在前
        s.on(APP + "user_findUserAddressList", r -> {
            List<JsonObject> out = mine(db, "addresses", r.needUser());
            out.sort(Comparator.comparingInt((JsonObject a) -> num(a, "isDefault")).reversed());
            return r.page(out);
        });

        // 新增（receiveAddressId 为空）或修改；设为默认时取消其他的默认
        s.on(APP + "user_addUserReceiveAddress", r -> {
            JsonObject user = r.needUser();
            if (r.str("name").isEmpty() || r.str("phone").isEmpty() || r.str("province").isEmpty() || r.str("address").isEmpty()) {
                throw new StubServer.Refused(101, "请填写完整的收货信息");
            }
            JsonObject row;
            if (r.integer("receiveAddressId", 0) == 0) {
                row = new JsonObject();
                row.addProperty("userId", num(user, "userId"));
                row.addProperty("createTime", now());
                db.insert("addresses", "receiveAddressId", row);
            } else {
                row = own(db, "addresses", "receiveAddressId", r.integer("receiveAddressId", 0), user, "地址不存在");
            }
            for (String k : new String[]{"name", "phone", "province", "provinceId", "city", "cityId", "district", "districtId", "address"}) {
                row.addProperty(k, r.str(k));
            }
            setDefault(db, user, row, r.integer("isDefault", 0) == 1);
            return null;
        });

        s.on(APP + "user_deleteUserReceiveAddress", r -> {
            JsonObject user = r.needUser();
            db.table("addresses").remove(own(db, "addresses", "receiveAddressId", r.integer("receiveAddressId", 0), user, "地址不存在"));
            return null;
        });

        s.on(APP + "user_updateUserdefaultReceiveAddress", r -> {
            JsonObject user = r.needUser();
            setDefault(db, user, own(db, "addresses", "receiveAddressId", r.integer("reciveAddressId", 0), user, "地址不存在"), true);
            return null;
        });

        // ---------- 提现 ----------

        // 可提现余额（用户的 commission）、支付宝账号、绑定的微信
        s.on(APP + "user_getCashOutInfo", r -> {
            JsonObject user = r.needUser();
            JsonObject vo = new JsonObject();
            vo.addProperty("balance", money(str(user, "commission")));
            vo.add("list", Req.array(mine(db, "payAccounts", user)));
            JsonObject wx = weChat(db, user);
            if (wx != null) {
                JsonObject info = new JsonObject();
                info.addProperty("openId", str(wx, "openId"));
                info.addProperty("nickname", str(wx, "threeNickname"));
                vo.add("weChatInfoVo", info);
            }
            return vo;
        });
        s.on(APP + "user_findThreeList", r -> mine(db, "threeAccounts", r.needUser()));
        s.on(APP + "user_findAliPayAccountList", r -> mine(db, "payAccounts", r.needUser()));

        s.on(APP + "user_addAliPayAccount", r -> {
            JsonObject user = r.needUser();
            if (r.str("name").isEmpty() || r.str("account").isEmpty()) {
                throw new StubServer.Refused(101, "请填写姓名和账号");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", num(user, "userId"));
            row.addProperty("name", r.str("name"));
            row.addProperty("account", r.str("account"));
            row.addProperty("createTime", now());
            db.insert("payAccounts", "accountId", row);
            return null;
        });

        s.on(APP + "user_deleteAliPayAccount", r -> {
            JsonObject user = r.needUser();
            db.table("payAccounts").remove(own(db, "payAccounts", "accountId", r.integer("accountId", 0), user, "账号不存在"));
            return null;
        });

        // 提现：cashWay 1 微信（要绑定的微信）2 支付宝（要本人的账号）；金额不低于 10 元、不超过余额；
        // 扣余额、加已提现，记一条申请中的记录（手续费 1%）
        s.on(APP + "user_doCashOut", r -> {
            JsonObject user = r.needUser();
            BigDecimal fee;
            try {
                fee = new BigDecimal(r.str("fee")).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                throw new StubServer.Refused(101, "请填写金额");
            }
            BigDecimal balance = new BigDecimal(money(str(user, "commission")));
            if (fee.compareTo(BigDecimal.TEN) < 0) {
                throw new StubServer.Refused(101, "提现不能低于10元");
            }
            if (fee.compareTo(balance) > 0) {
                throw new StubServer.Refused(101, "余额不足");
            }
            int way = r.integer("cashWay", 0);
            String name;
            String account;
            if (way == 1) {
                JsonObject wx = weChat(db, user);
                if (wx == null) {
                    throw new StubServer.Refused(101, "请先绑定微信");
                }
                name = str(wx, "threeNickname");
                account = str(wx, "openId");
            } else if (way == 2) {
                JsonObject acc = null;
                for (JsonObject a : mine(db, "payAccounts", user)) {
                    if (str(a, "account").equals(r.str("account"))) {
                        acc = a;
                    }
                }
                if (acc == null) {
                    throw new StubServer.Refused(101, "请选择账号");
                }
                name = str(acc, "name");
                account = str(acc, "account");
            } else {
                throw new StubServer.Refused(101, "请选择提现方式");
            }
            user.addProperty("commission", balance.subtract(fee).toPlainString());
            user.addProperty("cashOutCommission", new BigDecimal(money(str(user, "cashOutCommission"))).add(fee).toPlainString());
            JsonObject row = new JsonObject();
            row.addProperty("userId", num(user, "userId"));
            row.addProperty("createTime", now());
            row.addProperty("cashWay", way);
            row.addProperty("name", name);
            row.addProperty("account", account);
            row.addProperty("fee", fee.toPlainString());
            row.addProperty("serviceFee", fee.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP).doubleValue());
            row.addProperty("status", 1);
            db.insert("cashRecords", "userCashId", row);
            row.addProperty("cashNo", String.format("TX%08d", num(row, "userCashId")));
            return null;
        });

        // 提现记录：新的在前
        s.on(APP + "user_getCashRecordList", r -> r.page(newest(mine(db, "cashRecords", r.needUser()))));

        // ---------- 佣金、销售记录、积分 ----------

        // 佣金账单：status 1 未结算（记录形成、待结算），2 已结算或已关闭（结算、拒绝、撤销）
        s.on(APP + "user_getOrderCommissionList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : newest(mine(db, "commissions", r.needUser()))) {
                boolean open = num(c, "status") <= 2;
                if (r.str("status").isEmpty() || open == r.str("status").equals("1")) {
                    out.add(c);
                }
            }
            return r.page(out);
        });

        // 销售记录：经我推广成交的订单，按订单号、名称或下单人搜
        s.on(APP + "user_getSaleRecordList", r -> {
            String key = r.str("keywords");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : newest(mine(db, "commissions", r.needUser()))) {
                if (str(c, "orderNo").contains(key) || str(c, "orderName").contains(key) || str(c, "orderUserName").contains(key)) {
                    out.add(c);
                }
            }
            return r.page(out);
        });

        s.on(APP + "user_getUserScoreList", r -> r.page(newest(mine(db, "scores", r.needUser()))));

        // 积分设置：按 type
        s.on(APP + "getScoreSetting", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.table("scoreSettings")) {
                if (r.str("type").isEmpty() || str(c, "type").equals(r.str("type"))) {
                    out.add(c);
                }
            }
            return out;
        });

        // ---------- 团队 / 会员：用我的推荐码注册的用户 ----------

        s.on(APP + "user_getUserTeamInfo", r -> {
            JsonObject user = r.needUser();
            String key = r.str("keyWords");
            List<JsonObject> out = new ArrayList<>();
            int all = 0;
            for (JsonObject m : db.table("users")) {
                JsonObject rec = recommend(db, m, str(user, "recommendCode"));
                if (rec == null) {
                    continue;
                }
                all++;
                if (!str(m, "nickname").contains(key) && !str(m, "phone").contains(key)) {
                    continue;
                }
                JsonObject vo = new JsonObject();
                vo.addProperty("userId", num(m, "userId"));
                vo.addProperty("account", str(m, "phone"));
                vo.addProperty("nickname", str(m, "nickname"));
                vo.addProperty("avatar", str(m, "avatar"));
                vo.addProperty("recommenderType", num(rec, "recommenderType"));
                vo.addProperty("registerTime", str(rec, "registerTime"));
                vo.addProperty("recordTimes", num(rec, "recordTimes"));
                // 这个会员经我成交的订单：消费合计与带来的佣金
                BigDecimal spent = BigDecimal.ZERO;
                BigDecimal earned = BigDecimal.ZERO;
                for (JsonObject c : mine(db, "commissions", user)) {
                    if (num(c, "orderUserId") == num(m, "userId") && num(c, "status") != 5) {
                        spent = spent.add(new BigDecimal(money(str(c, "orderActualFee"))));
                        earned = earned.add(new BigDecimal(money(str(c, "fee"))));
                    }
                }
                vo.addProperty("totalConsumption", spent.toPlainString());
                vo.addProperty("totalCommission", earned.toPlainString());
                out.add(vo);
            }
            JsonObject page = r.page(out);
            page.addProperty("memberCnt", all);
            page.addProperty("settingTimes", db.table("teamSettings").isEmpty() ? 0 : num(db.table("teamSettings").get(0), "settingTimes"));
            return page;
        });

        // ---------- 收藏（点赞表里 type 3 活动、2 商品） ----------

        s.on(APP + "user_collectActivity", r -> {
            JsonObject user = r.needUser();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : db.table("activities")) {
                if (StartHandlers.liked(db, user, 3, num(a, "activityId"))) {
                    out.add(a);
                }
            }
            return r.page(out);
        });

        s.on(APP + "user_collectGoods", r -> {
            JsonObject user = r.needUser();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : db.table("goods")) {
                if (StartHandlers.liked(db, user, 2, num(g, "goodsId")) && str(g, "name").contains(r.str("name"))
                        && (r.integer("categoryId", 0) == 0 || num(g, "categoryId") == r.integer("categoryId", 0))) {
                    out.add(StartHandlers.good(db, g, user));
                }
            }
            return r.page(out);
        });

        // ---------- 意见反馈 ----------

        s.on(APP + "user_addUserFeedBack", r -> {
            JsonObject user = r.needUser();
            if (r.str("content").isEmpty() && r.str("images").isEmpty()) {
                throw new StubServer.Refused(101, "请填写反馈内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", num(user, "userId"));
            for (String k : new String[]{"content", "images", "contact"}) {
                row.addProperty(k, r.str(k));
            }
            row.addProperty("createTime", now());
            db.insert("feedback", "id", row);
            return null;
        });
    }

    // ---------- 小工具 ----------

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 金额文本；空或不是数的按 0 */
    static String money(String v) {
        try {
            return new BigDecimal(v.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /** 表里属于这个用户（userId）的行 */
    static List<JsonObject> mine(Store db, String table, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : db.table(table)) {
            if (num(row, "userId") == num(user, "userId")) {
                out.add(row);
            }
        }
        return out;
    }

    /** 这个用户的一行；不存在或不是他的就拒绝 */
    static JsonObject own(Store db, String table, String idField, int id, JsonObject user, String missing) {
        JsonObject row = db.find(table, idField, id);
        if (row == null || num(row, "userId") != num(user, "userId")) {
            throw new StubServer.Refused(101, missing);
        }
        return row;
    }

    /** 按 createTime 新的在前 */
    static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject a) -> str(a, "createTime")).reversed());
        return rows;
    }

    /** 用户 m 由推荐码 code 推荐时的记录：注册时记下的 recommenderCode，或 recommends 表的一行；否则 null */
    static JsonObject recommend(Store db, JsonObject m, String code) {
        if (code.isEmpty()) {
            return null;
        }
        if (str(m, "recommenderCode").equals(code)) {
            JsonObject rec = new JsonObject();
            rec.addProperty("recommenderType", num(m, "recommenderType"));
            rec.addProperty("registerTime", str(m, "createTime"));
            return rec;
        }
        for (JsonObject rec : db.table("recommends")) {
            if (num(rec, "userId") == num(m, "userId") && str(rec, "recommenderCode").equals(code)) {
                return rec;
            }
        }
        return null;
    }

    /** 地址设为默认（其他的取消）或取消默认 */
    static void setDefault(Store db, JsonObject user, JsonObject row, boolean isDefault) {
        if (isDefault) {
            for (JsonObject a : mine(db, "addresses", user)) {
                a.addProperty("isDefault", 0);
            }
        }
        row.addProperty("isDefault", isDefault ? 1 : 0);
    }

    /** 绑定的微信（三方账号 type 1），没有为 null */
    static JsonObject weChat(Store db, JsonObject user) {
        for (JsonObject t : mine(db, "threeAccounts", user)) {
            if (num(t, "type") == 1 && !str(t, "openId").isEmpty()) {
                return t;
            }
        }
        return null;
    }
}
