package com.telvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;

/**
 * 后台替身的旅游订单区接口：下单（按库里路线的价格、期次、人数、房间和积分规则算价），支付单（只给出支付串，
 * 从不自己把订单置为已付），订单列表/详情、取消、删除、预约出行日期，退款申请/详情/撤销，评价。
 * 表：activities 与 activityDetails（路线及其成人/儿童价、单房差、定金、全积分价、最多可用积分等），activityPeriods（期次），
 * scoreRules，activityOrders（buyerList 为出行人），saleServices（退款），activityComments，baseInfo（type 7 旅游合同）。
 * 订单状态：1 待付款，2/3 待出行，4 出行中，5 待评价，6 已评价，7 不成团，8 已取消，9 已结束；
 * 退款状态：0 未申请，1 待审核，6 已撤销（退款关闭；审核的结果由后台人工给出，替身里没有）。
 */
public class TravelOrderHandlers {

    private static final String APP = "/djlx/app/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** 退订手续费率 */
    private static final double REFUND_RATE = 0.05;
    private static final String[] STARS = {"foodStar", "hotelStar", "carStar", "routeStar", "guideStar", "serviceStar",
            "leaderServiceStar", "carCommandStar"};
    /** 未付款订单的保留时间 */
    private static final long PAY_HOURS = 24;
    /** 退款审核期 */
    private static final long REFUND_REVIEW_MILLIS = 3L * 24 * 3600 * 1000;

    public static void register(StubServer s) {
        final Store db = s.store;

        // 路线详情：浏览区（TravelHandlers，先登记）的回复，加上用户积分和可用的积分规则
        final StubServer.Handler detail = s.route(APP + "user_activityDetail");
        s.on(APP + "user_activityDetail", r -> {
            JsonObject vo = (JsonObject) detail.handle(r);
            addScoreInfo(db, vo, r.user());
            return vo;
        });

        // ---------- 下单 ----------

        s.on(APP + "user_addActivityOrder", r -> {
            JsonObject user = r.needUser();
            JsonObject act = route(db, r.integer("activityId", 0));
            boolean free = num(act, "activityType") == 3;
            JsonObject period = null;
            if (!free) {
                period = period(db, act, r.integer("activityPeriodId", 0));
                if (period == null) {
                    throw new StubServer.Refused(101, "请选择出行期次");
                }
            }
            JsonArray buyers = JsonParser.parseString(r.str("orderBuyer").isEmpty() ? "[]" : r.str("orderBuyer")).getAsJsonArray();
            int adult = 0;
            int child = 0;
            int baby = 0;
            JsonArray buyerList = new JsonArray();
            for (JsonElement e : buyers) {
                JsonObject b = e.getAsJsonObject();
                int type = num(b, "type");
                adult += type == 1 ? 1 : 0;
                child += type == 2 ? 1 : 0;
                baby += type == 3 ? 1 : 0;
                JsonObject buyer = new JsonObject();
                buyer.addProperty("activityBuyerId", buyerList.size() + 1);
                buyer.addProperty("type", type);
                buyer.addProperty("name", str(b, "name"));
                buyer.addProperty("idcode", str(b, "idcode"));
                buyer.addProperty("phone", str(b, "phone"));
                buyer.addProperty("isMainContact", num(b, "isMainContact"));
                buyer.addProperty("refundStatus", 0);
                buyerList.add(buyer);
            }
            if (adult == 0) {
                throw new StubServer.Refused(101, "成人至少有一个");
            }
            int userScore = num(user, "score");
            int fullScore = r.integer("fullScore", 0) > 0 ? num(act, "fullScore") : 0;
            JsonObject rule = null;
            if (fullScore == 0 && r.integer("scoreRuleId", 0) != 0) {
                rule = db.find("scoreRules", "scoreRuleId", r.integer("scoreRuleId", 0));
                if (rule == null) {
                    throw new StubServer.Refused(101, "积分规则不存在");
                }
            }

            // 价格：成人价×成人 + 儿童价×儿童 + 单房差×(房间数×2 − 成人)；自由行为路线价
            int rooms = Math.max(1, r.integer("roomCnt", 1));
            BigDecimal bed = money(str(act, "bedPriceDifferences")).multiply(BigDecimal.valueOf(rooms * 2L - adult));
            BigDecimal origin = free ? money(str(act, "price"))
                    : money(str(act, "adultSaleFee")).multiply(BigDecimal.valueOf(adult))
                    .add(money(str(act, "childSaleFee")).multiply(BigDecimal.valueOf(child))).add(bed);
            BigDecimal deduct = rule == null ? BigDecimal.ZERO : money(str(rule, "deductFee"));
            int useScore = rule == null ? 0 : num(rule, "score");
            BigDecimal pay;
            if (fullScore > 0) {
                // 全积分：每位成人、儿童各 fullScore 积分，只付正的单房差
                useScore = free ? fullScore : fullScore * (adult + child);
                pay = free ? BigDecimal.ZERO : bed.max(BigDecimal.ZERO);
            } else {
                pay = origin.subtract(deduct).max(BigDecimal.ZERO);
            }
            if (useScore > userScore) {
                throw new StubServer.Refused(101, "积分不足，您的积分还剩" + userScore);
            }
            boolean deposit = !free && r.integer("orderType", 2) == 1 && num(act, "isSupportDeposit") == 1;

            JsonObject o = new JsonObject();
            o.addProperty("userId", num(user, "userId"));
            o.addProperty("activityId", num(act, "activityId"));
            o.addProperty("activityPeriodId", period == null ? 0 : num(period, "activityPeriodId"));
            o.addProperty("orderType", deposit ? 1 : 2);
            o.addProperty("adultCnt", adult);
            o.addProperty("childCnt", child);
            o.addProperty("babyCnt", baby);
            o.addProperty("roomCnt", rooms);
            o.addProperty("isAcceptShareHouse", r.integer("isAcceptShareHouse", 0));
            o.addProperty("trafficWay", r.integer("trafficWay", 1));
            o.addProperty("adultSaleFee", str(act, free ? "price" : "adultSaleFee"));
            o.addProperty("childSaleFee", str(act, "childSaleFee"));
            o.addProperty("contactName", r.str("contactName"));
            o.addProperty("contactPhone", r.str("contactPhone"));
            o.addProperty("appointmentTime", r.str("appointmentTime").isEmpty() ? "" : appointment(act, r.str("appointmentTime")));
            o.addProperty("recommendCode", r.str("recommendCode"));
            o.addProperty("scoreRuleId", rule == null ? 0 : num(rule, "scoreRuleId"));
            o.addProperty("useScore", useScore);
            o.addProperty("isFullScore", fullScore > 0 ? 1 : 0);
            o.addProperty("getScore", num(act, "getScore"));
            o.addProperty("originPrice", text(origin));
            o.addProperty("deductFee", text(deduct));
            o.addProperty("bedFee", text(bed.max(BigDecimal.ZERO)));
            o.addProperty("actualPayPrice", text(pay));
            BigDecimal depositFee = deposit ? money(str(act, "depositFee")).multiply(BigDecimal.valueOf(adult + child)).min(pay) : BigDecimal.ZERO;
            o.addProperty("depositFee", text(depositFee));
            o.addProperty("balancePaymentFee", text(deposit ? pay.subtract(depositFee) : BigDecimal.ZERO));
            o.addProperty("isPayDeposit", 0);
            o.addProperty("isPayBalance", 0);
            o.addProperty("payWay", 0);
            o.addProperty("payTime", "");
            o.addProperty("saleServiceStatus", 0);
            o.addProperty("saleServiceId", 0);
            o.add("buyerList", buyerList);
            o.addProperty("createTime", now());
            // 积分下单时扣，取消或过期时退回；全积分且无需付钱的订单直接成交
            user.addProperty("score", String.valueOf(userScore - useScore));
            boolean settled = fullScore > 0 && pay.signum() == 0;
            o.addProperty("status", settled ? 2 : 1);
            o.addProperty("payTime", settled ? now() : "");
            db.insert("activityOrders", "activityOrderId", o);
            o.addProperty("orderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + num(o, "activityOrderId"));

            JsonObject vo = new JsonObject();
            vo.addProperty("orderId", num(o, "activityOrderId"));
            vo.addProperty("orderNo", str(o, "orderNo"));
            vo.addProperty("actPrice", str(o, "actualPayPrice"));
            vo.addProperty("status", num(o, "status"));
            vo.addProperty("getScore", str(o, "getScore"));
            return vo;
        });

        // 支付单：旅游订单（type 2）给出待付金额的支付串，结果由支付方回调，这里不改订单；别的类型交给先登记的那一区
        final StubServer.Handler otherPay = s.route(APP + "user_payOrder");
        s.on(APP + "user_payOrder", r -> {
            if (r.integer("type", 0) != 2) {
                if (otherPay == null) {
                    throw new StubServer.Refused(101, "订单不存在");
                }
                return otherPay.handle(r);
            }
            JsonObject o = order(db, r, r.integer("orderId", 0));
            String due = num(o, "orderType") == 1 && num(o, "isPayDeposit") == 0 ? str(o, "depositFee")
                    : num(o, "orderType") == 1 && num(o, "isPayBalance") == 0 && num(o, "status") != 1 ? str(o, "balancePaymentFee")
                    : num(o, "status") == 1 ? str(o, "actualPayPrice") : "";
            if (due.isEmpty()) {
                throw new StubServer.Refused(101, "订单已支付或已关闭");
            }
            String subject = str(route(db, num(o, "activityId")), "name");
            JsonObject vo = new JsonObject();
            if (r.integer("payWay", 2) == 1) {
                JsonObject wx = new JsonObject();
                String nonce = Long.toHexString(new Random().nextLong());
                String stamp = String.valueOf(System.currentTimeMillis() / 1000);
                // The prepay id is built here from the order number, and the WeChat Pay API is
                // never called. In real WeChat Pay, the prepay_id comes back from WeChat's
                // order-creation call.
                String prepay = "wx" + str(o, "orderNo");
                wx.addProperty("appId", str(db.settings(), "wechatAppId"));
                wx.addProperty("mchId", str(db.settings(), "wechatMchId"));
                wx.addProperty("prepayId", prepay);
                wx.addProperty("nonceStr", nonce);
                wx.addProperty("timestamp", stamp);
                wx.addProperty("packages", "Sign=WXPay");
                // This sign is the hex form of a Java String hash of four values, not a key-based
                // signature. Real WeChat Pay signs these parameters with the merchant key (MD5 or
                // HMAC-SHA256, or RSA in v3), so a WeChat SDK would not accept this sign.
                wx.addProperty("paySign", Integer.toHexString((prepay + nonce + stamp + due).hashCode()));
                vo.add("weChatReturnVo", wx);
            } else {
                JsonObject ali = new JsonObject();
                // The string carries only three fields, with no app_id, method or sign. A real
                // Alipay app-payment order string is signed by the merchant and includes these
                // fields, so the Alipay SDK would not accept this one.
                ali.addProperty("orderString", "out_trade_no=" + str(o, "orderNo") + "&total_amount=" + due
                        + "&subject=" + subject);
                vo.add("aliPayReturnVo", ali);
            }
            return vo;
        });

        // ---------- 订单 ----------

        // 跟团订单列表：status 空为全部，2 含 3（待出行），新的在前
        s.on(APP + "user_getActivityOrderList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : orders(db, r.needUser(), false)) {
                if (statusMatches(o, r.integer("status", 0))) {
                    out.add(orderVo(db, o));
                }
            }
            return r.page(out);
        });

        // 自由行订单列表，带各状态的数目
        s.on(APP + "user_myFreeActivityOrderList", r -> freeList(db, r, false));
        // 自由行售后列表：有退款记录的
        s.on(APP + "user_mySaleServiceFreeActivityOrderList", r -> freeList(db, r, true));

        s.on(APP + "user_getActivityOrderInfo", r -> orderVo(db, order(db, r, r.integer("activityOrderId", 0))));

        s.on(APP + "user_cancelActivityOrder", r -> {
            JsonObject o = order(db, r, r.integer("activityOrderId", 0));
            if (num(o, "status") != 1) {
                throw new StubServer.Refused(101, "订单已支付或已关闭，不能取消");
            }
            close(db, o);
            return null;
        });

        s.on(APP + "user_deleteActivityOrder", r -> {
            JsonObject o = order(db, r, r.integer("activityOrderId", 0));
            if (num(o, "status") < 7) {
                throw new StubServer.Refused(101, "只能删除已关闭的订单");
            }
            o.addProperty("isDelete", 1);
            return null;
        });

        // 自由行预约出行日期：已付款、未预约，日期在活动有效期内
        s.on(APP + "user_addAppointmentTime", r -> {
            JsonObject o = order(db, r, r.integer("activityOrderId", 0));
            JsonObject act = route(db, num(o, "activityId"));
            if (num(o, "status") < 2 || num(o, "status") > 5 || !str(o, "appointmentTime").isEmpty()) {
                throw new StubServer.Refused(101, "该订单不能预约");
            }
            o.addProperty("appointmentTime", appointment(act, r.str("appointmentTime")));
            return null;
        });

        // ---------- 退款 ----------

        // 申请退款所需：实付、出行人、单房差、手续费率
        s.on(APP + "user_getSaleServiceNeedInfo", r -> {
            JsonObject o = order(db, r, r.integer("orderId", 0));
            JsonObject vo = refundBase(db, o);
            vo.addProperty("activityName", str(vo, "name"));
            vo.addProperty("actualPrice", str(o, "actualPayPrice"));
            vo.addProperty("rate", REFUND_RATE);
            return vo;
        });

        // 申请或修改退款：type 1 部分出行人，2 退单房差，3 全部
        s.on(APP + "user_doSaleServiceActivityOrder", r -> {
            JsonObject o = order(db, r, r.integer("activityOrderId", 0));
            int type = r.integer("type", 3);
            int status = num(o, "status");
            boolean ticket = status == 2 || status == 3 || status == 7;
            boolean bedOnly = type == 2 && (status == 5 || status == 6) && refundableBed(o);
            if (!ticket && !bedOnly) {
                throw new StubServer.Refused(101, "该订单不能申请退款");
            }
            if (r.str("refundReason").isEmpty()) {
                throw new StubServer.Refused(101, "请选择退款原因");
            }
            JsonObject ss = r.integer("saleServiceId", 0) == 0 ? null : db.find("saleServices", "saleServiceId", r.integer("saleServiceId", 0));
            if (ss != null && (num(ss, "activityOrderId") != num(o, "activityOrderId") || num(ss, "saleServiceStatus") != 1)) {
                throw new StubServer.Refused(101, "该退款申请不能修改");
            }
            if (ss == null && num(o, "saleServiceStatus") == 1) {
                throw new StubServer.Refused(101, "退款申请正在审核中");
            }
            List<String> ids = new ArrayList<>();
            BigDecimal fee = BigDecimal.ZERO;
            BigDecimal paid = money(str(o, "actualPayPrice"));
            for (JsonElement e : o.getAsJsonArray("buyerList")) {
                JsonObject b = e.getAsJsonObject();
                boolean chosen = type != 1 || Arrays.asList(r.str("orderBuyerIds").split(",")).contains(str(b, "activityBuyerId"));
                if (chosen && num(b, "type") != 3) {
                    ids.add(str(b, "activityBuyerId"));
                    fee = fee.add(money(str(o, num(b, "type") == 1 ? "adultSaleFee" : "childSaleFee")));
                }
            }
            if (ids.isEmpty()) {
                throw new StubServer.Refused(101, "请选择退款的出行人");
            }
            BigDecimal bed = money(str(o, "bedFee"));
            BigDecimal service;
            if (type == 2) {
                fee = bed;
                service = BigDecimal.ZERO;
            } else if (type == 1) {
                fee = fee.min(paid);
                service = fee.multiply(BigDecimal.valueOf(REFUND_RATE));
            } else {
                fee = paid;
                service = paid.subtract(bed).multiply(BigDecimal.valueOf(REFUND_RATE));
            }
            if (ss == null) {
                ss = new JsonObject();
                ss.addProperty("activityOrderId", num(o, "activityOrderId"));
                db.insert("saleServices", "saleServiceId", ss);
                ss.addProperty("refundNo", "TK" + str(o, "orderNo") + num(ss, "saleServiceId"));
            }
            ss.addProperty("type", type);
            ss.addProperty("orderBuyerIds", String.join(",", ids));
            ss.addProperty("refundReason", r.str("refundReason"));
            ss.addProperty("remark", r.str("remark"));
            ss.addProperty("pictures", r.str("pictures"));
            ss.addProperty("fee", text(fee));
            ss.addProperty("serviceFee", text(service));
            ss.addProperty("actualRefundFee", text(fee.subtract(service)));
            ss.addProperty("bedFee", text(bed));
            ss.addProperty("createTime", now());
            ss.addProperty("saleServiceStatus", 1);
            o.addProperty("saleServiceStatus", 1);
            o.addProperty("saleServiceId", num(ss, "saleServiceId"));
            for (JsonElement e : o.getAsJsonArray("buyerList")) {
                e.getAsJsonObject().addProperty("refundStatus", ids.contains(str(e.getAsJsonObject(), "activityBuyerId")) ? 1 : 0);
            }
            return null;
        });

        s.on(APP + "user_getActivitySaleServiceOrderInfo", r -> {
            JsonObject ss = saleService(db, r);
            JsonObject o = order(db, r, num(ss, "activityOrderId"));
            JsonObject vo = refundBase(db, o);
            for (String k : new String[]{"type", "refundNo", "fee", "serviceFee", "actualRefundFee", "bedFee", "pictures",
                    "refundReason", "remark", "orderBuyerIds", "createTime", "saleServiceStatus"}) {
                vo.add(k, ss.get(k));
            }
            vo.addProperty("actualFee", str(o, "actualPayPrice"));
            vo.addProperty("rate", REFUND_RATE);
            vo.addProperty("orderRefundMilliTime", REFUND_REVIEW_MILLIS);
            List<String> names = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("buyerList")) {
                if (Arrays.asList(str(ss, "orderBuyerIds").split(",")).contains(str(e.getAsJsonObject(), "activityBuyerId"))) {
                    names.add(str(e.getAsJsonObject(), "name"));
                }
            }
            vo.addProperty("orderBuyerNames", String.join(",", names));
            return vo;
        });

        // 撤销退款申请（审核中的）
        s.on(APP + "user_cancelSaleServiceActivity", r -> {
            JsonObject ss = saleService(db, r);
            JsonObject o = order(db, r, num(ss, "activityOrderId"));
            if (num(ss, "saleServiceStatus") != 1) {
                throw new StubServer.Refused(101, "该退款申请不能撤销");
            }
            ss.addProperty("saleServiceStatus", 6);
            o.addProperty("saleServiceStatus", 6);
            for (JsonElement e : o.getAsJsonArray("buyerList")) {
                e.getAsJsonObject().addProperty("refundStatus", 0);
            }
            return null;
        });

        // ---------- 评价 ----------

        s.on(APP + "user_doActivityComment", r -> {
            JsonObject user = r.needUser();
            JsonObject o = order(db, r, r.integer("activityOrderId", 0));
            if (num(o, "status") != 5) {
                throw new StubServer.Refused(101, "该订单不能评价");
            }
            JsonObject c = new JsonObject();
            c.addProperty("activityId", num(o, "activityId"));
            c.addProperty("activityOrderId", num(o, "activityOrderId"));
            c.addProperty("userId", num(user, "userId"));
            for (String k : STARS) {
                c.addProperty(k, Double.parseDouble(r.str(k).isEmpty() ? "0" : r.str(k)));
            }
            for (String k : new String[]{"content", "leaderContent", "images"}) {
                c.addProperty(k, r.str(k));
            }
            double sum = 0;
            for (String k : STARS) {
                sum += c.get(k).getAsDouble();
            }
            c.addProperty("allStar", Math.round(sum / STARS.length));
            c.addProperty("isAnonymous", r.integer("isAnonymous", 0));
            c.addProperty("createTime", now());
            db.insert("activityComments", "activityCommentId", c);
            o.addProperty("status", 6);
            return null;
        });
    }

    // ---------- 给其他区用 ----------

    /** 我的页的旅游订单数：待付款、待出行、出行中、待评价、售后中 */
    public static JsonObject counts(Store db, JsonObject user) {
        int[] n = new int[5];
        for (JsonObject o : orders(db, user, false)) {
            int st = num(o, "status");
            n[0] += st == 1 ? 1 : 0;
            n[1] += st == 2 || st == 3 ? 1 : 0;
            n[2] += st == 4 ? 1 : 0;
            n[3] += st == 5 ? 1 : 0;
            n[4] += num(o, "saleServiceStatus") == 1 ? 1 : 0;
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("waitPayCnt", n[0]);
        vo.addProperty("waitRnuCnt", n[1]);
        vo.addProperty("runLoadingCnt", n[2]);
        vo.addProperty("waitCommentCnt", n[3]);
        vo.addProperty("saleServiceCnt", n[4]);
        return vo;
    }

    /** 路线详情里的积分部分：用户积分和本人推荐码，不超过路线最多可用积分的积分规则 */
    public static void addScoreInfo(Store db, JsonObject vo, JsonObject user) {
        vo.addProperty("userTotalScore", user == null ? 0 : num(user, "score"));
        vo.addProperty("recommendCode", user == null ? "" : str(user, "recommendCode"));
        List<JsonObject> rules = new ArrayList<>();
        for (JsonObject rule : db.table("scoreRules")) {
            if (num(rule, "score") <= num(vo, "maxUseScore")) {
                rules.add(rule);
            }
        }
        rules.sort(Comparator.comparingInt(rule -> num(rule, "score")));
        vo.add("scoreRuleList", Req.array(rules));
    }

    // ---------- 小工具 ----------

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static LocalDate day(String time) {
        try {
            return LocalDate.parse(time.length() > 10 ? time.substring(0, 10) : time);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 自由行的出行日期：在活动有效期内，记为当天零点 */
    private static String appointment(JsonObject act, String time) {
        LocalDate day = day(time);
        if (day == null || day.isBefore(day(str(act, "activityStartTime"))) || day.isAfter(day(str(act, "activityEndTime")))) {
            throw new StubServer.Refused(101, "出行日期不在活动有效期内");
        }
        return day + " 00:00:00";
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 路线：activities 的一行加上它在 activityDetails 的那行 */
    private static JsonObject route(Store db, int id) {
        JsonObject act = db.find("activities", "activityId", id);
        if (act == null) {
            throw new StubServer.Refused(101, "活动不存在");
        }
        JsonObject vo = act.deepCopy();
        JsonObject d = db.find("activityDetails", "activityId", id);
        if (d != null) {
            for (String k : d.keySet()) {
                vo.add(k, d.get(k));
            }
        }
        return vo;
    }

    private static JsonObject period(Store db, JsonObject act, int periodId) {
        JsonObject p = db.find("activityPeriods", "activityPeriodId", periodId);
        return p != null && num(p, "activityId") == num(act, "activityId") ? p : null;
    }

    /** 当前用户未删除的订单（自由行或跟团），新的在前；过了付款时间的未付款订单先关闭 */
    private static List<JsonObject> orders(Store db, JsonObject user, boolean free) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.table("activityOrders")) {
            JsonObject act = db.find("activities", "activityId", num(o, "activityId"));
            if (num(o, "userId") == num(user, "userId") && num(o, "isDelete") == 0 && act != null
                    && (num(act, "activityType") == 3) == free) {
                expire(db, o);
                out.add(o);
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject o) -> num(o, "activityOrderId")).reversed()));
        return out;
    }

    /** 当前用户的一张订单 */
    private static JsonObject order(Store db, Req r, int id) {
        JsonObject user = r.needUser();
        JsonObject o = db.find("activityOrders", "activityOrderId", id);
        if (o == null || num(o, "userId") != num(user, "userId") || num(o, "isDelete") == 1) {
            throw new StubServer.Refused(101, "订单不存在");
        }
        expire(db, o);
        return o;
    }

    private static JsonObject saleService(Store db, Req r) {
        JsonObject ss = db.find("saleServices", "saleServiceId", r.integer("saleServiceId", 0));
        if (ss == null) {
            throw new StubServer.Refused(101, "退款申请不存在");
        }
        return ss;
    }

    private static void expire(Store db, JsonObject o) {
        LocalDateTime created;
        try {
            created = LocalDateTime.parse(str(o, "createTime"), TIME);
        } catch (RuntimeException e) {
            return;
        }
        if (num(o, "status") == 1 && created.plusHours(PAY_HOURS).isBefore(LocalDateTime.now())) {
            close(db, o);
        }
    }

    /** 关闭未付款订单并退回所用积分 */
    private static void close(Store db, JsonObject o) {
        o.addProperty("status", 8);
        JsonObject user = db.find("users", "userId", num(o, "userId"));
        if (user != null && num(o, "useScore") > 0) {
            user.addProperty("score", String.valueOf(num(user, "score") + num(o, "useScore")));
            o.addProperty("useScore", 0);
        }
    }

    private static boolean statusMatches(JsonObject o, int status) {
        int st = num(o, "status");
        return status == 0 || st == status || (status == 2 && st == 3);
    }

    private static boolean refundableBed(JsonObject o) {
        return num(o, "isAcceptShareHouse") == 1 && money(str(o, "bedFee")).signum() > 0;
    }

    private static JsonObject freeList(Store db, Req r, boolean saleService) {
        List<JsonObject> all = orders(db, r.needUser(), true);
        List<JsonObject> out = new ArrayList<>();
        JsonObject cnt = new JsonObject();
        int[] n = new int[3];
        for (JsonObject o : all) {
            n[0] += num(o, "status") == 1 ? 1 : 0;
            n[1] += num(o, "saleServiceStatus") != 0 ? 1 : 0;
            n[2] += num(o, "status") == 5 ? 1 : 0;
            if (saleService ? num(o, "saleServiceStatus") != 0 : statusMatches(o, r.integer("status", 0))) {
                out.add(orderVo(db, o));
            }
        }
        cnt.addProperty("waitPayCnt", n[0]);
        cnt.addProperty("saleServiceCnt", n[1]);
        cnt.addProperty("waitCommentCnt", n[2]);
        JsonObject page = r.page(out);
        page.add("orderCntVo", cnt);
        return page;
    }

    /** 订单（列表和详情共用）：订单本身加上路线的名称、图片、时间和所选期次 */
    private static JsonObject orderVo(Store db, JsonObject o) {
        JsonObject vo = o.deepCopy();
        JsonObject act = route(db, num(o, "activityId"));
        vo.addProperty("orderId", num(o, "activityOrderId"));
        for (String k : new String[]{"name", "mainImage", "activityStartTime", "activityEndTime", "freeTravelType"}) {
            vo.add(k, act.get(k));
        }
        JsonObject period = period(db, act, num(o, "activityPeriodId"));
        vo.addProperty("periodStartTime", period == null ? "" : str(period, "activityStartTime"));
        vo.addProperty("periodEndTime", period == null ? "" : str(period, "activityEndTime"));
        vo.addProperty("isSupportRefundBedFee", refundableBed(o) ? 1 : 0);
        vo.addProperty("supportRefundBedPrice", str(o, "bedFee"));
        if (num(o, "status") == 1) {
            LocalDateTime created = LocalDateTime.parse(str(o, "createTime"), TIME);
            vo.addProperty("orderCancelMilliTime",
                    Math.max(0, java.time.Duration.between(LocalDateTime.now(), created.plusHours(PAY_HOURS)).toMillis()));
        }
        vo.addProperty("orderRefundMilliTime", REFUND_REVIEW_MILLIS);
        return vo;
    }

    /** 退款页共用的订单部分（deductFee 在退款的回复里是整数） */
    private static JsonObject refundBase(Store db, JsonObject o) {
        JsonObject vo = orderVo(db, o);
        vo.addProperty("deductFee", 0);
        return vo;
    }
}
