package com.telvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;

/**
 * 后台替身的合伙人区接口：加盟费、加盟申请（提交时按所填内容审核）、加盟和续费的支付、申请详情、续费、撤销加盟，
 * 以及推送设备号的上传。招商海报（type 15/16）和合作须知（9/10）是 baseInfo 表的行，由账号区的 getBaseInfo 答。
 * 表：partnerFees {type, participationFee, deposit}，
 * partnerApplies（申请，状态 1 申请中 2 已通过待支付 3 审核中 4 已加盟 5 已驳回 6 已取消），pushDevices。
 */
public class PartnerHandlers {

    private static final String APP = "/djlx/app/";

    public static void register(StubServer s) {
        final Store db = s.store;

        // 加盟费：按合伙人类型从费用表取
        s.on(APP + "getParticipateFee", r -> fee(db, r.integer("type", 0)));

        // 申请状态：本城（没给城市就不限）最近的一条申请，和用户（含已加盟得来的）身份
        s.on(APP + "user_judgeIsApply", r -> {
            JsonObject user = r.needUser();
            JsonObject apply = null;
            for (JsonObject a : db.table("partnerApplies")) {
                if (num(a, "userId") == num(user, "userId") && StartHandlers.sameCity(str(a, "city"), r.str("city"))) {
                    apply = a;
                }
            }
            JsonObject vo = new JsonObject();
            vo.add("userTypeList", userTypes(db, user));
            if (apply != null) {
                for (String k : new String[]{"partnerApplyId", "partnerId", "applyType", "status",
                        "province", "city", "district", "street"}) {
                    vo.add(k, apply.get(k));
                }
                vo.addProperty("partnerType", num(apply, "type"));
            }
            String city = r.str("city").isEmpty() && apply != null ? str(apply, "city") : r.str("city");
            JsonObject c = StartHandlers.findCity(db, city);
            vo.addProperty("isOpen", c != null && num(c, "status") == 1 ? 1 : 0);
            return vo;
        });

        // 提交申请（applyType 1 申请，2 升级）：费用按费用表计，提交即按所填内容审核
        s.on(APP + "user_partnerApply", r -> {
            JsonObject user = r.needUser();
            int type = r.integer("type", 0);
            JsonObject fee = fee(db, type);
            int applyType = r.integer("applyType", 1);
            JsonObject joined = null;
            for (JsonObject a : db.table("partnerApplies")) {
                if (num(a, "userId") != num(user, "userId")) {
                    continue;
                }
                int status = num(a, "status");
                if (status >= 1 && status <= 3 && num(a, "applyType") == applyType) {
                    throw new StubServer.Refused(101, "您已有进行中的加盟申请");
                }
                if (status == 4) {
                    joined = a;
                }
            }
            if (applyType == 2 && joined == null) {
                throw new StubServer.Refused(101, "您还不是合伙人，不能升级");
            }
            float price = Float.parseFloat(str(fee, "deposit")) + Float.parseFloat(str(fee, "participationFee"));
            if (Math.abs(parse(r.str("totalPrice")) - price) >= 0.01) {
                throw new StubServer.Refused(101, "加盟费用已调整，请重新提交");
            }
            JsonObject a = new JsonObject();
            a.addProperty("userId", num(user, "userId"));
            a.addProperty("partnerId", 0);
            a.addProperty("type", type);
            a.addProperty("applyType", applyType);
            a.addProperty("channelType", r.integer("channelType", 1));
            for (String k : new String[]{"companyName", "name", "phone", "email", "province", "city", "district",
                    "street", "address", "remark"}) {
                a.addProperty(k, r.str(k));
            }
            a.addProperty("participationFee", str(fee, "participationFee"));
            a.addProperty("deposit", str(fee, "deposit"));
            a.addProperty("payWay", r.integer("payWay", 1));
            a.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            String reason = review(db, a, joined);
            a.addProperty("status", reason == null ? 2 : 5);
            a.addProperty("reason", reason == null ? "" : reason);
            db.insert("partnerApplies", "partnerApplyId", a);
            JsonObject vo = new JsonObject();
            vo.addProperty("orderId", num(a, "partnerApplyId"));
            vo.addProperty("orderNo", String.format("JM%08d", num(a, "partnerApplyId")));
            vo.addProperty("actPrice", String.format("%.2f", price));
            vo.addProperty("status", num(a, "status"));
            return vo;
        });

        // 支付加盟（type 1，已通过待支付的申请）和续费/升级（type 4，已加盟或升级待支付）：按申请的费用给支付参数，
        // 申请留待支付结果；其它类型交给别的区
        final StubServer.Handler otherPay = s.route(APP + "user_payOrder");
        s.on(APP + "user_payOrder", r -> {
            int type = r.integer("type", 0);
            if (type != 1 && type != 4) {
                if (otherPay == null) {
                    throw new StubServer.Refused(101, "订单不存在");
                }
                return otherPay.handle(r);
            }
            JsonObject a = own(db, r.needUser(), r.integer("orderId", 0));
            if (num(a, "status") != 2 && (type == 1 || num(a, "status") != 4)) {
                throw new StubServer.Refused(101, "订单已支付或已关闭");
            }
            return MallHandlers.payParams(db, String.format("JM%08d", num(a, "partnerApplyId")),
                    String.format("%.2f", parse(str(a, "deposit")) + parse(str(a, "participationFee"))), "加盟费");
        });

        s.on(APP + "user_partnerApplyDetail", r -> own(db, r.needUser(), r.integer("partnerApplyId", 0)));

        // 续费：已加盟的用户提交一次续费申请
        s.on(APP + "user_renewPartner", r -> {
            JsonObject user = r.needUser();
            JsonObject joined = null;
            for (JsonObject a : db.table("partnerApplies")) {
                if (num(a, "userId") == num(user, "userId") && num(a, "status") == 4) {
                    joined = a;
                }
            }
            if (joined == null) {
                throw new StubServer.Refused(101, "您还不是合伙人");
            }
            if (num(joined, "renewStatus") == 1) {
                throw new StubServer.Refused(101, "续费申请已提交，请等待审核");
            }
            joined.addProperty("renewStatus", 1);
            return null;
        });

        // 撤销加盟：只有已加盟的可撤销，退还保证金
        s.on(APP + "user_cancelPartner", r -> {
            JsonObject a = own(db, r.needUser(), r.integer("partnerApplyId", 0));
            if (num(a, "status") != 4 || num(a, "partnerId") != r.integer("partnerId", -1)) {
                throw new StubServer.Refused(101, "当前状态不能撤销加盟");
            }
            a.addProperty("status", 6);
            a.addProperty("isRefundDeposit", 2);
            return null;
        });

        // 推送设备号：按设备记下用户和友盟 deviceToken
        s.on(APP + "user_upUmeng", r -> {
            JsonObject user = r.needUser();
            if (r.str("devToken").isEmpty() || r.str("devId").isEmpty()) {
                throw new StubServer.Refused(101, "设备号不能为空");
            }
            JsonObject dev = null;
            for (JsonObject d : db.table("pushDevices")) {
                if (str(d, "devId").equals(r.str("devId"))) {
                    dev = d;
                }
            }
            if (dev == null) {
                dev = db.insert("pushDevices", "id", new JsonObject());
            }
            dev.addProperty("userId", num(user, "userId"));
            dev.addProperty("devId", r.str("devId"));
            dev.addProperty("devType", r.integer("devType", 2));
            dev.addProperty("devToken", r.str("devToken"));
            return null;
        });
    }

    private static JsonObject fee(Store db, int type) {
        for (JsonObject f : db.table("partnerFees")) {
            if (num(f, "type") == type) {
                return f;
            }
        }
        throw new StubServer.Refused(101, "加盟类型不存在");
    }

    /** 当前用户自己的一条申请 */
    private static JsonObject own(Store db, JsonObject user, int id) {
        JsonObject a = db.find("partnerApplies", "partnerApplyId", id);
        if (a == null || num(a, "userId") != num(user, "userId")) {
            throw new StubServer.Refused(101, "申请不存在");
        }
        return a;
    }

    /** 审核：通过为 null，否则是驳回原因 */
    private static String review(Store db, JsonObject a, JsonObject joined) {
        int type = num(a, "type");
        boolean shop = type >= 3 && type <= 5;
        if (str(a, "name").isEmpty() || !str(a, "phone").matches("1\\d{10}")) {
            return "联系人姓名或手机号不正确";
        }
        if (shop && (str(a, "companyName").isEmpty() || str(a, "city").isEmpty())) {
            return "请填写小店名称和加盟地";
        }
        JsonObject city = StartHandlers.findCity(db, str(a, "city"));
        if (shop && (city == null || num(city, "status") != 1)) {
            return "该城市暂未开放云店加盟";
        }
        int from = joined == null ? 0 : num(joined, "type");
        if (num(a, "applyType") == 2 && shop && from >= 3 && from <= 5 && type >= from) {
            return "只能升级到更高等级的云店";
        }
        return null;
    }

    /** 用户的身份：用户本身的，加上已加盟申请得来的（1 城市→3，2 门店→4，3/4/5 云店→5/6/7） */
    private static JsonArray userTypes(Store db, JsonObject user) {
        JsonArray list = user.has("userTypeList") ? user.getAsJsonArray("userTypeList").deepCopy() : new JsonArray();
        for (JsonObject a : db.table("partnerApplies")) {
            int type = num(a, "type");
            if (num(a, "userId") == num(user, "userId") && num(a, "status") == 4 && type >= 1 && type <= 5) {
                JsonObject t = new JsonObject();
                t.addProperty("userType", type + 2);
                t.addProperty("changeUserId", num(user, "userId"));
                list.add(t);
            }
        }
        return list;
    }

    private static float parse(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
