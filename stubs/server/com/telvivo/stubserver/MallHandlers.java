package com.telvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;

/**
 * 后台替身的商城区接口：商品详情与规格、购物车、商品订单（按存着的商品 / 规格价格计价，扣库存）、
 * 订单列表与详情、取消 / 确认收货 / 删除、售后（退款、退货、物流单号、撤销）、售后记录、评价与评论、
 * 下单用的默认收货地址。钱的订单只有付款能把它从“等待付款”推走，这里从不自动付款；
 * 纯积分商品下单时扣用户积分，即为付清。
 * 表：goodsDetails {goodsId, creatorId（partners 的商家）, images, service, isIncludingPostage, consultPhone},
 * goodsSkus {goodsSkuId, goodsId, goodsSkuJson, price, inventory, image},
 * goodsCarts {goodsCartId, userId, goodsId, skuId, buyCnt},
 * goodsOrders {goodsOrderId, userId, status, 收货人, 价格, orderInfoList[商品行 goodsOrderListId ...]},
 * goodsSaleServices {saleServiceId, goodsOrderId, type 1 退款 2 退货, saleServiceStatus 1 处理中 2 成功 3 失败 4 关闭, goodsStatus 1 待商家处理 2 商家同意},
 * goodsComments；地址读“我的”区的 addresses。
 */
public class MallHandlers {

    private static final String APP = "/djlx/app/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /** 商家处理售后的时限：7 天 */
    private static final long REFUND_MILLIS = 7L * 24 * 3600 * 1000;

    public static void register(StubServer s) {
        final Store db = s.store;

        s.share(APP + "getServeDate", r -> now());

        // ---------- 商品 ----------

        // 商品详情：规格（带本人购物车里的件数）、商家、库存合计；看一次阅读数加一
        s.on(APP + "user_goodsDetail", r -> {
            JsonObject g = goods(db, r.integer("goodsId", 0));
            g.addProperty("readCnt", num(g, "readCnt") + 1);
            JsonObject user = r.user();
            JsonObject vo = StartHandlers.good(db, g, user);
            JsonObject more = db.find("goodsDetails", "goodsId", num(g, "goodsId"));
            if (more != null) {
                for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                    vo.add(e.getKey(), e.getValue());
                }
            }
            if (str(vo, "images").isEmpty()) {
                vo.addProperty("images", str(g, "indexImage"));
            }
            JsonObject shop = db.find("partners", "partnerId", num(vo, "creatorId"));
            vo.addProperty("companyName", shop == null ? "" : str(shop, "companyName"));
            vo.addProperty("companyAvatar", shop == null ? "" : firstUrl(str(shop, "appAvatar")));
            int count = 0;
            for (JsonObject o : StartHandlers.onSale(db)) {
                count += creator(db, o) == num(vo, "creatorId") ? 1 : 0;
            }
            vo.addProperty("goodsCnt", count);
            vo.addProperty("allInventory", stock(db, g, null));
            vo.addProperty("userTotalScore", user == null ? 0 : num(user, "score"));
            vo.add("scoreRuleList", new JsonArray());
            return vo;
        });

        s.on(APP + "geGoodsSkuList", r -> skus(db, num(goods(db, r.integer("goodsId", 0)), "goodsId")));

        // ---------- 购物车：buyCnt 是这一行的新件数（不是增量） ----------

        s.on(APP + "user_addGoodsCart", r -> {
            JsonObject user = r.needUser();
            JsonObject g = goods(db, r.integer("goodsId", 0));
            if (num(g, "isFullScore") == 1) {
                throw new StubServer.Refused(101, "积分商品请直接兑换");
            }
            JsonObject sku = sku(db, g, r.integer("skuId", 0));
            int cnt = count(r, stock(db, g, sku));
            JsonObject line = null;
            for (JsonObject c : mine(db, "goodsCarts", user)) {
                if (num(c, "goodsId") == num(g, "goodsId") && num(c, "skuId") == (sku == null ? 0 : num(sku, "goodsSkuId"))) {
                    line = c;
                }
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("userId", num(user, "userId"));
                line.addProperty("goodsId", num(g, "goodsId"));
                line.addProperty("skuId", sku == null ? 0 : num(sku, "goodsSkuId"));
                line.addProperty("createTime", now());
                db.insert("goodsCarts", "goodsCartId", line);
            }
            line.addProperty("buyCnt", cnt);
            line.addProperty("recommenderCode", r.str("recommenderCode"));
            line.addProperty("recommenderType", r.str("recommenderType"));
            return null;
        });

        StubServer.Handler setCount = r -> {
            JsonObject line = own(db, "goodsCarts", "goodsCartId", r.integer("goodsCartId", 0), r.needUser(), "购物车商品不存在");
            JsonObject g = goods(db, num(line, "goodsId"));
            line.addProperty("buyCnt", count(r, stock(db, g, sku(db, g, num(line, "skuId")))));
            return null;
        };
        s.on(APP + "user_reduceGoodsCart", setCount);
        s.on(APP + "user_updateGoodsCart", setCount);

        s.on(APP + "user_deleteGoodsCart", r -> {
            JsonObject user = r.needUser();
            List<String> ids = Arrays.asList(r.str("goodsCartIds").split(","));
            db.table("goodsCarts").removeIf(c -> num(c, "userId") == num(user, "userId") && ids.contains(str(c, "goodsCartId")));
            return null;
        });

        // 有效的购物车行，按商家分组：CartShopVO；goodsCartCnt 为整车的行数
        s.on(APP + "user_getGoodsCartList", r -> {
            List<JsonObject> lines = cartLines(db, r.needUser(), true);
            Map<Integer, JsonObject> shops = new LinkedHashMap<>();
            for (JsonElement e : r.page(lines).getAsJsonArray("list")) {
                JsonObject line = e.getAsJsonObject();
                int creatorId = num(line, "creatorId");
                JsonObject shop = shops.get(creatorId);
                if (shop == null) {
                    JsonObject p = db.find("partners", "partnerId", creatorId);
                    shop = new JsonObject();
                    shop.addProperty("goodsCreatorId", creatorId);
                    shop.addProperty("companyName", p == null ? "" : str(p, "companyName"));
                    shop.addProperty("goodsCartCnt", lines.size());
                    shop.add("goodsCartInfoList", new JsonArray());
                    shops.put(creatorId, shop);
                }
                shop.getAsJsonArray("goodsCartInfoList").add(line);
            }
            return new ArrayList<>(shops.values());
        });

        // 失效的：商品下架、规格没了或没有库存
        s.on(APP + "user_getInvalidGoodsCartList", r -> r.page(cartLines(db, r.needUser(), false)).get("list"));

        // ---------- 地址（“我的”区管理地址；下单取默认的或指定的） ----------

        s.on(APP + "user_getUserDefaultAddress", r -> {
            JsonObject user = r.needUser();
            JsonObject pick = null;
            for (JsonObject a : mine(db, "addresses", user)) {
                if (r.integer("id", 0) != 0 ? num(a, "receiveAddressId") == r.integer("id", 0)
                        : pick == null || num(a, "isDefault") == 1 && num(pick, "isDefault") != 1) {
                    pick = a;
                }
            }
            return pick;
        });

        // ---------- 商品订单 ----------

        // 下单：json 为商品行 [{goodsId, skuId, buyCnt}]，价格取存着的商品 / 规格价；扣库存；从购物车来的删掉那些行
        s.on(APP + "user_addGoodsOrder", r -> {
            JsonObject user = r.needUser();
            JsonObject address = null;
            for (JsonObject a : mine(db, "addresses", user)) {
                address = num(a, "receiveAddressId") == r.integer("receiveAddressId", 0) ? a : address;
            }
            if (address == null) {
                throw new StubServer.Refused(101, "地址不能为空");
            }
            JsonArray wanted = r.str("json").isEmpty() ? new JsonArray() : JsonParser.parseString(r.str("json")).getAsJsonArray();
            if (wanted.size() == 0) {
                throw new StubServer.Refused(101, "请选择要购物的商品");
            }
            int fullScore = r.integer("isFullScore", 0) == 1 ? 1 : 0;
            BigDecimal total = BigDecimal.ZERO;
            int score = 0;
            int listId = 0;
            for (JsonObject o : db.table("goodsOrders")) {
                for (JsonElement e : o.getAsJsonArray("orderInfoList")) {
                    listId = Math.max(listId, num(e.getAsJsonObject(), "goodsOrderListId"));
                }
            }
            JsonArray items = new JsonArray();
            List<Object[]> takes = new ArrayList<>();
            for (JsonElement e : wanted) {
                JsonObject w = e.getAsJsonObject();
                JsonObject g = goods(db, num(w, "goodsId"));
                if (num(g, "isFullScore") != fullScore) {
                    throw new StubServer.Refused(101, "积分商品与现金商品请分开下单");
                }
                JsonObject sku = sku(db, g, num(w, "skuId"));
                int cnt = num(w, "buyCnt");
                int left = stock(db, g, sku);
                if (cnt < 1) {
                    throw new StubServer.Refused(101, "数量不能小于1");
                }
                if (cnt > left) {
                    throw new StubServer.Refused(101, "数量已超过最大库存：" + left);
                }
                BigDecimal price = money(sku == null ? str(g, "price") : str(sku, "price"));
                BigDecimal sum = price.multiply(BigDecimal.valueOf(cnt));
                total = total.add(sum);
                score += num(g, "fullScore") * cnt;
                JsonObject item = new JsonObject();
                item.addProperty("goodsOrderListId", ++listId);
                item.addProperty("goodsId", num(g, "goodsId"));
                item.addProperty("skuId", sku == null ? 0 : num(sku, "goodsSkuId"));
                item.addProperty("goodsSkuJson", sku == null ? "" : str(sku, "goodsSkuJson"));
                item.addProperty("name", str(g, "name"));
                item.addProperty("indexImage", str(g, "smallIndexImage"));
                item.addProperty("smallIndexImage", str(g, "smallIndexImage"));
                item.addProperty("buyCnt", cnt);
                item.addProperty("singlePrice", text(price));
                item.addProperty("goodsTotalPrice", text(sum));
                item.addProperty("actualPrice", text(sum));
                item.addProperty("isFullScore", fullScore);
                item.addProperty("fullScore", String.valueOf(num(g, "fullScore") * cnt));
                item.addProperty("deductFee", "0.00");
                item.addProperty("saleServiceStatus", 0);
                items.add(item);
                takes.add(new Object[]{g, sku, cnt});
            }
            if (fullScore == 1 && num(user, "score") < score) {
                throw new StubServer.Refused(101, "积分不足，还需" + (score - num(user, "score")) + "积分");
            }
            for (Object[] t : takes) {
                take((JsonObject) t[0], (JsonObject) t[1], (Integer) t[2]);
                if (r.integer("isGoodsCart", 0) == 1) {
                    db.table("goodsCarts").removeIf(c -> num(c, "userId") == num(user, "userId")
                            && num(c, "goodsId") == num((JsonObject) t[0], "goodsId")
                            && num(c, "skuId") == (t[1] == null ? 0 : num((JsonObject) t[1], "goodsSkuId")));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", num(user, "userId"));
            db.insert("goodsOrders", "goodsOrderId", o);
            String no = "G" + LocalDateTime.now().format(NO) + String.format("%04d", num(o, "goodsOrderId"));
            o.addProperty("orderNo", no);
            o.addProperty("toPayOrderNo", "P" + no);
            o.addProperty("createTime", now());
            o.addProperty("isFullScore", fullScore);
            o.addProperty("originPrice", text(total));
            o.addProperty("deductFee", "0.00");
            o.addProperty("postFee", "0.00");
            o.addProperty("actualPrice", text(total));
            o.addProperty("actualPayPrice", text(total));
            o.addProperty("remark", r.str("remark"));
            o.addProperty("orderChannel", r.str("orderChannel"));
            o.addProperty("recommendCode", r.str("recommendCode"));
            o.addProperty("recommenderType", r.str("recommenderType"));
            o.addProperty("nickname", str(address, "name"));
            o.addProperty("phone", str(address, "phone"));
            for (String k : new String[]{"province", "city", "district", "address"}) {
                o.addProperty(k, str(address, k));
            }
            o.addProperty("saleServiceStatus", 0);
            o.add("orderInfoList", items);
            if (fullScore == 1) {
                // 纯积分兑换：扣积分即付清，等发货
                user.addProperty("score", String.valueOf(num(user, "score") - score));
                o.addProperty("fullScore", score);
                o.addProperty("payTime", now());
                setStatus(o, 2);
            } else {
                setStatus(o, 1);
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("orderId", num(o, "goodsOrderId"));
            vo.addProperty("orderNo", no);
            vo.addProperty("toPayOrderNo", str(o, "toPayOrderNo"));
            vo.addProperty("actPrice", text(total));
            vo.addProperty("payPrice", total);
            vo.addProperty("status", num(o, "status"));
            vo.addProperty("payType", fullScore == 1 ? 1 : r.integer("payType", 2));
            vo.addProperty("getScore", "0");
            return vo;
        });

        // 订单列表：status 空为全部（删掉的不算），新的在前
        s.on(APP + "user_getGoodsOrderList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : mine(db, "goodsOrders", r.needUser())) {
                if (num(o, "deleted") == 0 && (r.str("status").isEmpty() || num(o, "status") == r.integer("status", 0))) {
                    out.add(o);
                }
            }
            out.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).thenComparing(o -> num(o, "goodsOrderId")).reversed());
            return r.page(out);
        });

        s.on(APP + "user_getGoodsOrderInfo", r -> order(db, r, r.integer("goodsOderId", 0)));

        // 付款参数：商品订单（type 3）在这里给出，订单仍等待付款（付没付只由支付方定）；别的类型交给先登记的那一区
        final StubServer.Handler otherPay = s.route(APP + "user_payOrder");
        s.on(APP + "user_payOrder", r -> {
            if (r.integer("type", 0) != 3) {
                if (otherPay == null) {
                    throw new StubServer.Refused(101, "订单不存在");
                }
                return otherPay.handle(r);
            }
            JsonObject o = order(db, r, r.integer("orderId", 0));
            if (num(o, "status") != 1) {
                throw new StubServer.Refused(101, "订单已支付或已关闭");
            }
            return payParams(db, str(o, "toPayOrderNo"), str(o, "actualPrice"),
                    str(o.getAsJsonArray("orderInfoList").get(0).getAsJsonObject(), "name"));
        });

        s.on(APP + "user_cancelGoodsOrder", r -> {
            JsonObject o = order(db, r, r.integer("goodsOderId", 0));
            if (num(o, "status") != 1) {
                throw new StubServer.Refused(101, "只有待付款的订单可以取消");
            }
            for (JsonElement e : o.getAsJsonArray("orderInfoList")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject g = db.find("goods", "goodsId", num(item, "goodsId"));
                if (g != null) {
                    take(g, num(item, "skuId") == 0 ? null : db.find("goodsSkus", "goodsSkuId", num(item, "skuId")), -num(item, "buyCnt"));
                }
            }
            setStatus(o, 6);
            return null;
        });

        s.on(APP + "user_doConfirmGoodsOrder", r -> {
            JsonObject o = order(db, r, r.integer("orderId", 0));
            if (num(o, "status") != 3) {
                throw new StubServer.Refused(101, "订单还没有发货");
            }
            o.addProperty("signTime", now());
            setStatus(o, 4);
            return null;
        });

        s.on(APP + "user_deleteGoodsOrder", r -> {
            JsonObject o = order(db, r, r.integer("goodsOderId", 0));
            if (num(o, "status") < 5) {
                throw new StubServer.Refused(101, "进行中的订单不能删除");
            }
            o.addProperty("deleted", 1);
            return null;
        });

        // ---------- 售后 ----------

        // 申请或修改：type 1 仅退款 2 退货退款；退的是选中的商品行，金额为这些行的实付
        s.on(APP + "user_doSaleServiceGoodsOrder", r -> {
            JsonObject user = r.needUser();
            JsonObject o = order(db, r, r.integer("goodsOrderId", 0));
            if (num(o, "isFullScore") == 1 || num(o, "status") != 2 && num(o, "status") != 3) {
                throw new StubServer.Refused(101, "该订单不能申请售后");
            }
            if (r.str("refundReason").isEmpty()) {
                throw new StubServer.Refused(101, "请选择退款原因");
            }
            JsonObject ss = null;
            if (r.integer("saleServiceId", 0) != 0) {
                ss = own(db, "goodsSaleServices", "saleServiceId", r.integer("saleServiceId", 0), user, "售后申请不存在");
                if (num(ss, "saleServiceStatus") != 1 || num(ss, "goodsStatus") != 1) {
                    throw new StubServer.Refused(101, "商家已处理，不能修改");
                }
            }
            List<String> ids = Arrays.asList((ss == null ? r.str("goodsOrderListIds") : str(ss, "goodsOrderListIds")).split(","));
            BigDecimal fee = BigDecimal.ZERO;
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("orderInfoList")) {
                JsonObject item = e.getAsJsonObject();
                if (ids.contains(str(item, "goodsOrderListId"))) {
                    if (ss == null && num(item, "saleServiceStatus") == 1) {
                        throw new StubServer.Refused(101, "请等待商家处理退款中的订单!");
                    }
                    chosen.add(item);
                    fee = fee.add(money(str(item, "actualPrice")));
                }
            }
            if (chosen.isEmpty()) {
                throw new StubServer.Refused(101, "请选择要退款的商品");
            }
            if (ss == null) {
                ss = new JsonObject();
                ss.addProperty("userId", num(user, "userId"));
                ss.addProperty("goodsOrderId", num(o, "goodsOrderId"));
                ss.addProperty("goodsOrderListIds", String.join(",", ids));
                db.insert("goodsSaleServices", "saleServiceId", ss);
                ss.addProperty("refundNo", "TK" + str(o, "orderNo") + num(ss, "saleServiceId"));
            }
            ss.addProperty("type", r.integer("type", 1) == 2 ? 2 : 1);
            ss.addProperty("refundReason", r.str("refundReason"));
            ss.addProperty("remark", r.str("remark"));
            ss.addProperty("pictures", r.str("pictures"));
            ss.addProperty("fee", text(fee));
            ss.addProperty("serviceFee", "0.00");
            ss.addProperty("actualRefundFee", text(fee));
            ss.addProperty("createTime", now());
            ss.addProperty("goodsStatus", 1);
            ss.addProperty("isCanSendOut", 0);
            saleStatus(o, ss, chosen, 1);
            return null;
        });

        s.on(APP + "user_getGoodsOrderSaleServiceInfo", r -> saleInfo(db, r, saleService(db, r)));

        // 退货的物流单号（处理中的退货才能填）
        s.on(APP + "user_addGoodsOrderPostNum", r -> {
            JsonObject ss = saleService(db, r);
            if (num(ss, "type") != 2 || num(ss, "saleServiceStatus") != 1) {
                throw new StubServer.Refused(101, "该售后不需要寄回商品");
            }
            if (r.str("postCompany").isEmpty() || r.str("postNumber").isEmpty()) {
                throw new StubServer.Refused(101, "请填写快递公司和快递单号");
            }
            ss.addProperty("returnPostCompany", r.str("postCompany"));
            ss.addProperty("returnPostNumber", r.str("postNumber"));
            return null;
        });

        s.on(APP + "user_cancelSaleServiceGoods", r -> {
            JsonObject ss = saleService(db, r);
            if (num(ss, "saleServiceStatus") != 1) {
                throw new StubServer.Refused(101, "该售后申请不能撤销");
            }
            JsonObject o = order(db, r, num(ss, "goodsOrderId"));
            saleStatus(o, ss, items(o, ss), 4);
            return null;
        });

        // 售后记录：SaleOrderVo，新的在前
        s.on(APP + "user_getSaleServiceGoodsOrderList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ss : mine(db, "goodsSaleServices", r.needUser())) {
                out.add(saleInfo(db, r, ss));
            }
            out.sort(Comparator.comparingInt((JsonObject v) -> num(v, "saleServiceId")).reversed());
            return r.page(out);
        });

        // 行程的售后记录：行程订单区的 saleServices 与 activityOrders 合成 SaleOrderVo
        s.on(APP + "user_getSaleServiceActivityOrderList", r -> {
            JsonObject user = r.needUser();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ss : db.table("saleServices")) {
                JsonObject o = db.find("activityOrders", "activityOrderId", num(ss, "activityOrderId"));
                if (o != null && num(o, "userId") == num(user, "userId")) {
                    JsonObject vo = o.deepCopy();
                    for (Map.Entry<String, JsonElement> e : ss.entrySet()) {
                        vo.add(e.getKey(), e.getValue());
                    }
                    vo.addProperty("deductFee", money(str(o, "deductFee")).intValue());
                    JsonObject a = db.find("activities", "activityId", num(o, "activityId"));
                    if (a != null) {
                        vo.addProperty("name", str(a, "name"));
                        vo.addProperty("smallIndexImage", firstUrl(str(a, "mainImage")));
                    }
                    out.add(vo);
                }
            }
            out.sort(Comparator.comparingInt((JsonObject v) -> num(v, "saleServiceId")).reversed());
            return r.page(out);
        });

        // ---------- 评价 ----------

        // json 为每个商品行的 {goodsOrderListId, star, content, images}；评完订单交易成功
        s.on(APP + "user_doGoodsComment", r -> {
            JsonObject user = r.needUser();
            JsonObject o = order(db, r, r.integer("goodsOrderId", 0));
            if (num(o, "status") != 4) {
                throw new StubServer.Refused(101, "该订单不能评价");
            }
            JsonArray list = r.str("json").isEmpty() ? new JsonArray() : JsonParser.parseString(r.str("json")).getAsJsonArray();
            if (list.size() == 0) {
                throw new StubServer.Refused(101, "请对商品进行评分");
            }
            for (JsonElement e : list) {
                JsonObject w = e.getAsJsonObject();
                JsonObject item = null;
                for (JsonElement i : o.getAsJsonArray("orderInfoList")) {
                    item = num(i.getAsJsonObject(), "goodsOrderListId") == num(w, "goodsOrderListId") ? i.getAsJsonObject() : item;
                }
                if (item == null) {
                    throw new StubServer.Refused(101, "商品不在订单中");
                }
                double star = w.has("star") ? w.get("star").getAsDouble() : 0;
                if (star <= 0 || str(w, "content").isEmpty()) {
                    throw new StubServer.Refused(101, star <= 0 ? "请对商品进行评分" : "请写下你的评价");
                }
                JsonObject c = new JsonObject();
                c.addProperty("goodsId", num(item, "goodsId"));
                c.addProperty("goodsOrderId", num(o, "goodsOrderId"));
                c.addProperty("userId", num(user, "userId"));
                c.addProperty("star", Math.min(5, star));
                c.addProperty("content", str(w, "content"));
                c.addProperty("images", str(w, "images"));
                c.addProperty("skuInfo", str(item, "goodsSkuJson"));
                c.addProperty("isAnonymous", r.integer("isAnonymous", 0));
                c.addProperty("createTime", now());
                db.insert("goodsComments", "goodsCommentId", c);
                JsonObject g = db.find("goods", "goodsId", num(item, "goodsId"));
                if (g != null) {
                    g.addProperty("commentCnt", num(g, "commentCnt") + 1);
                }
            }
            setStatus(o, 5);
            return null;
        });

        // 评论：commentType 1 全部 2 好评（4 星起）3 中评 4 差评（2 星及以下）5 有图；新的在前
        s.on(APP + "user_goodsCommentList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : comments(db, r.integer("goodsId", 0))) {
                if (kind(c, r.integer("commentType", 1))) {
                    JsonObject vo = c.deepCopy();
                    JsonObject u = db.find("users", "userId", num(c, "userId"));
                    boolean hide = num(c, "isAnonymous") == 1 || u == null;
                    vo.addProperty("nickname", hide ? "匿名用户" : str(u, "nickname"));
                    vo.addProperty("avatar", hide ? "" : str(u, "avatar"));
                    out.add(vo);
                }
            }
            out.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
            return r.page(out);
        });

        s.on(APP + "user_getGoodsCommentCnt", r -> {
            List<JsonObject> all = comments(db, r.integer("goodsId", 0));
            JsonObject vo = new JsonObject();
            String[] keys = {"allCommentCnt", "bestCommentCnt", "mediumCommentCnt", "badCommentCnt", "imageCommentCnt"};
            for (int i = 0; i < keys.length; i++) {
                int n = 0;
                for (JsonObject c : all) {
                    n += kind(c, i + 1) ? 1 : 0;
                }
                vo.addProperty(keys[i], n);
            }
            return vo;
        });
    }

    /** 我的页的商品订单数：GoodsOrderCntBean */
    static JsonObject counts(Store db, JsonObject user) {
        int[] n = new int[6];
        int sale = 0;
        for (JsonObject o : mine(db, "goodsOrders", user)) {
            if (num(o, "deleted") == 0 && num(o, "status") < n.length) {
                n[num(o, "status")]++;
            }
            sale += num(o, "saleServiceStatus") == 1 ? 1 : 0;
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("waitPayCnt", n[1]);
        vo.addProperty("waitDeliveryCnt", n[2]);
        vo.addProperty("waitReceiveCnt", n[3]);
        vo.addProperty("waitCommentCnt", n[4]);
        vo.addProperty("saleServiceCnt", sale);
        return vo;
    }

    /** 列表里的 GoodVo 加上规格，以及本人购物车里的件数（整件和各规格） */
    static void addCart(Store db, JsonObject vo, JsonObject user) {
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonObject sku : skus(db, num(vo, "goodsId"))) {
            JsonObject s = sku.deepCopy();
            s.addProperty("buyCnt", inCart(db, user, num(vo, "goodsId"), num(sku, "goodsSkuId")));
            total += num(s, "buyCnt");
            list.add(s);
        }
        vo.add("goodsSkuList", list);
        vo.addProperty("buyCnt", list.size() == 0 ? inCart(db, user, num(vo, "goodsId"), 0) : total);
    }

    // ---------- 小工具 ----------

    /** Pay parameters for both pay ways: Alipay's order string and WeChat's prepay fields. */
    static JsonObject payParams(Store db, String no, String amount, String subject) {
        JsonObject vo = new JsonObject();
        JsonObject ali = new JsonObject();
        // Real Alipay app payment uses an order string that the merchant server builds and signs.
        // It carries fields such as the app id, the method and a sign. This one holds only the
        // trade number, amount and subject, with no signature.
        ali.addProperty("orderString", "out_trade_no=" + no + "&total_amount=" + amount + "&subject=" + subject);
        vo.add("aliPayReturnVo", ali);
        JsonObject wx = new JsonObject();
        wx.addProperty("appId", str(db.settings(), "wechatAppId"));
        // With WeChat, the prepay id comes from WeChat's own order call, and the app's pay request
        // also needs a partner id, a nonce string and a signature. Here the prepay id is just "wx"
        // plus the order number, and none of those other fields are set.
        wx.addProperty("prepayId", "wx" + no);
        wx.addProperty("packages", "Sign=WXPay");
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        vo.add("weChatReturnVo", wx);
        return vo;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    static String text(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 在售的商品，没有就拒绝 */
    private static JsonObject goods(Store db, int id) {
        JsonObject g = db.find("goods", "goodsId", id);
        if (g == null || g.has("status") && num(g, "status") == 0) {
            throw new StubServer.Refused(101, "商品已下架");
        }
        return g;
    }

    private static List<JsonObject> skus(Store db, int goodsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : db.table("goodsSkus")) {
            if (num(s, "goodsId") == goodsId) {
                out.add(s);
            }
        }
        return out;
    }

    /** 商品的某个规格；商品有规格时必须选一个 */
    private static JsonObject sku(Store db, JsonObject g, int skuId) {
        List<JsonObject> all = skus(db, num(g, "goodsId"));
        for (JsonObject s : all) {
            if (num(s, "goodsSkuId") == skuId) {
                return s;
            }
        }
        if (!all.isEmpty()) {
            throw new StubServer.Refused(101, "请完善规格");
        }
        return null;
    }

    /** 库存：选了规格为规格的，否则商品的（有规格时为各规格之和） */
    private static int stock(Store db, JsonObject g, JsonObject sku) {
        if (sku != null) {
            return num(sku, "inventory");
        }
        List<JsonObject> all = skus(db, num(g, "goodsId"));
        int n = 0;
        for (JsonObject s : all) {
            n += num(s, "inventory");
        }
        return all.isEmpty() ? num(g, "inventory") : n;
    }

    /** 取走（负数为放回）库存 */
    private static void take(JsonObject g, JsonObject sku, int cnt) {
        JsonObject row = sku == null ? g : sku;
        row.addProperty("inventory", num(row, "inventory") - cnt);
    }

    /** 请求里的件数：至少 1，不超过库存 */
    private static int count(Req r, int stock) {
        int cnt = r.integer("buyCnt", 0);
        if (cnt < 1) {
            throw new StubServer.Refused(101, "数量不能小于0");
        }
        if (cnt > stock) {
            throw new StubServer.Refused(101, "数量已超过最大库存：" + stock);
        }
        return cnt;
    }

    private static int creator(Store db, JsonObject g) {
        JsonObject more = db.find("goodsDetails", "goodsId", num(g, "goodsId"));
        return more == null ? 0 : num(more, "creatorId");
    }

    private static int inCart(Store db, JsonObject user, int goodsId, int skuId) {
        if (user == null) {
            return 0;
        }
        for (JsonObject c : mine(db, "goodsCarts", user)) {
            if (num(c, "goodsId") == goodsId && num(c, "skuId") == skuId) {
                return num(c, "buyCnt");
            }
        }
        return 0;
    }

    /** 购物车行：CartGoodVO（商品、规格、单价、库存）；valid 取能买的，否则取失效的 */
    private static List<JsonObject> cartLines(Store db, JsonObject user, boolean valid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : mine(db, "goodsCarts", user)) {
            JsonObject g = db.find("goods", "goodsId", num(c, "goodsId"));
            JsonObject sku = num(c, "skuId") == 0 ? null : db.find("goodsSkus", "goodsSkuId", num(c, "skuId"));
            boolean ok = g != null && (!g.has("status") || num(g, "status") != 0)
                    && (num(c, "skuId") == 0 || sku != null) && stock(db, g, sku) > 0;
            if (ok != valid || g == null) {
                continue;
            }
            JsonObject vo = g.deepCopy();
            for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                vo.add(e.getKey(), e.getValue());
            }
            vo.addProperty("price", money(sku == null ? str(g, "price") : str(sku, "price")));
            vo.addProperty("inventory", stock(db, g, sku));
            vo.addProperty("skuJson", sku == null ? "" : str(sku, "goodsSkuJson"));
            vo.add("skuList", Req.array(skus(db, num(g, "goodsId"))));
            vo.addProperty("creatorId", creator(db, g));
            out.add(vo);
        }
        return out;
    }

    /** 本人的行（userId 相同） */
    private static List<JsonObject> mine(Store db, String table, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : db.table(table)) {
            if (num(row, "userId") == num(user, "userId")) {
                out.add(row);
            }
        }
        return out;
    }

    private static JsonObject own(Store db, String table, String idField, int id, JsonObject user, String missing) {
        JsonObject row = db.find(table, idField, id);
        if (row == null || num(row, "userId") != num(user, "userId")) {
            throw new StubServer.Refused(101, missing);
        }
        return row;
    }

    private static JsonObject order(Store db, Req r, int id) {
        JsonObject o = own(db, "goodsOrders", "goodsOrderId", id, r.needUser(), "订单不存在");
        if (num(o, "deleted") == 1) {
            throw new StubServer.Refused(101, "订单不存在");
        }
        return o;
    }

    private static JsonObject saleService(Store db, Req r) {
        return own(db, "goodsSaleServices", "saleServiceId", r.integer("saleServiceId", 0), r.needUser(), "售后申请不存在");
    }

    /** 订单和它的商品行一起改状态 */
    private static void setStatus(JsonObject o, int status) {
        o.addProperty("status", status);
        for (JsonElement e : o.getAsJsonArray("orderInfoList")) {
            e.getAsJsonObject().addProperty("status", status);
        }
    }

    private static List<JsonObject> items(JsonObject o, JsonObject ss) {
        List<String> ids = Arrays.asList(str(ss, "goodsOrderListIds").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("orderInfoList")) {
            if (ids.contains(str(e.getAsJsonObject(), "goodsOrderListId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** 售后状态记在售后单、订单和退的商品行上 */
    private static void saleStatus(JsonObject o, JsonObject ss, List<JsonObject> chosen, int status) {
        ss.addProperty("saleServiceStatus", status);
        o.addProperty("saleServiceId", num(ss, "saleServiceId"));
        o.addProperty("saleServiceStatus", status);
        for (JsonObject item : chosen) {
            item.addProperty("saleServiceId", num(ss, "saleServiceId"));
            item.addProperty("saleServiceStatus", status);
            item.addProperty("isSaleService", 1);
        }
    }

    /** 售后详情 / 记录：订单的字段、售后单的字段、退的商品行、商家的退货地址 */
    private static JsonObject saleInfo(Store db, Req r, JsonObject ss) {
        JsonObject o = order(db, r, num(ss, "goodsOrderId"));
        JsonObject vo = o.deepCopy();
        for (Map.Entry<String, JsonElement> e : ss.entrySet()) {
            vo.add(e.getKey(), e.getValue());
        }
        vo.add("orderInfoList", Req.array(items(o, ss)));
        vo.addProperty("actualPrice", str(ss, "fee"));
        vo.addProperty("deductFee", money(str(o, "deductFee")).intValue());
        vo.addProperty("orderRefundMilliTime", REFUND_MILLIS);
        int creatorId = 0;
        for (JsonObject item : items(o, ss)) {
            JsonObject g = db.find("goods", "goodsId", num(item, "goodsId"));
            creatorId = g == null ? creatorId : creator(db, g);
        }
        JsonObject shop = db.find("partners", "partnerId", creatorId);
        if (shop != null) {
            vo.addProperty("returnName", str(shop, "contactName"));
            vo.addProperty("returnPhone", str(shop, "contactPhone"));
            vo.addProperty("returnProvince", str(shop, "province"));
            vo.addProperty("returnCity", str(shop, "city"));
            vo.addProperty("returnDistrict", str(shop, "district"));
            vo.addProperty("returnAddress", str(shop, "address"));
        }
        return vo;
    }

    private static List<JsonObject> comments(Store db, int goodsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("goodsComments")) {
            if (num(c, "goodsId") == goodsId) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean kind(JsonObject c, int type) {
        double star = c.has("star") ? c.get("star").getAsDouble() : 0;
        switch (type) {
            case 2:
                return star >= 4;
            case 3:
                return star > 2 && star < 4;
            case 4:
                return star <= 2;
            case 5:
                return str(c, "images").length() > 2;
            default:
                return true;
        }
    }

    /** 图片 JSON 数组里第一张的地址（不是数组时原样返回） */
    private static String firstUrl(String images) {
        if (!images.startsWith("[")) {
            return images;
        }
        JsonArray a = JsonParser.parseString(images).getAsJsonArray();
        return a.size() == 0 ? "" : str(a.get(0).getAsJsonObject(), "url");
    }
}
