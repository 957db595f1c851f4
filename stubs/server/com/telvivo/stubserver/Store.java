package com.telvivo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 后台替身（stand-in for the app's backend server）的内存数据：从一个种子文件装入的各张表，
 * 登录会话（token → 用户），上传的文件，以及“发出”的短信验证码。
 * 种子文件里的 "{base}" 换成服务器的根地址；"settings" 是一个对象，"uploads" 是占位图片，其余每项是一张表。
 * 调用方在 StubServer 的锁（synchronized (store)）里使用它。
 */
public class Store {

    /** 一个上传（或占位）文件 */
    public static class Upload {
        public final int id;
        public final String name;
        public final String type;
        public final byte[] data;

        Upload(int id, String name, String type, byte[] data) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, List<Consumer<JsonObject>>> inserted = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, Upload> uploads = new HashMap<>();
    private JsonObject settings = new JsonObject();
    private int lastUploadId;

    static Store load(String seedText, String baseUrl) throws IOException {
        Store store = new Store();
        JsonObject seed = JsonParser.parseString(seedText.replace("{base}", baseUrl)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("settings")) {
                store.settings = e.getValue().getAsJsonObject();
            } else if (e.getKey().equals("uploads")) {
                // 占位图片：一块纯色的 PNG
                for (JsonElement u : e.getValue().getAsJsonArray()) {
                    JsonObject o = u.getAsJsonObject();
                    int id = num(o, "id");
                    byte[] png = solidPng(Integer.parseInt(str(o, "color").substring(1), 16), num(o, "width"), num(o, "height"));
                    store.uploads.put(id, new Upload(id, str(o, "name"), "image/png", png));
                    store.lastUploadId = Math.max(store.lastUploadId, id);
                }
            } else {
                List<JsonObject> rows = store.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        return store;
    }

    public JsonObject settings() {
        return settings;
    }

    /** 一张表（没有就建一张空表） */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonObject find(String table, String idField, int id) {
        for (JsonObject row : table(table)) {
            if (num(row, idField) == id) {
                return row;
            }
        }
        return null;
    }

    /** 加一行，给它新的 id（表中最大 id + 1） */
    public JsonObject insert(String table, String idField, JsonObject row) {
        int max = 0;
        for (JsonObject r : table(table)) {
            max = Math.max(max, num(r, idField));
        }
        row.addProperty(idField, max + 1);
        table(table).add(row);
        for (Consumer<JsonObject> listener : inserted.getOrDefault(table, new ArrayList<>())) {
            listener.accept(row);
        }
        return row;
    }

    /** 某表 insert 一行之后要做的事（如有人评论游记就给作者发消息），不论是哪个区的接口加的 */
    public void onInsert(String table, Consumer<JsonObject> listener) {
        inserted.computeIfAbsent(table, k -> new ArrayList<>()).add(listener);
    }

    // ---------- 会话 ----------

    /** 退出登录：这个 token 不再有效 */
    public void endSession(String token) {
        sessions.remove(token);
    }

    public String newSession(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** token 对应的用户，没有登录返回 null */
    public JsonObject userOf(String token) {
        Integer userId = token == null ? null : sessions.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }

    // ---------- 验证码 ----------

    void putCode(String phone, String code) {
        codes.put(phone, code);
    }

    /** 最近一次发给这个手机号的验证码 */
    public String code(String phone) {
        return codes.get(phone);
    }

    // ---------- 上传 ----------

    public Upload addUpload(String name, String type, byte[] data) {
        Upload u = new Upload(++lastUploadId, name, type, data);
        uploads.put(u.id, u);
        return u;
    }

    public Upload upload(int id) {
        return uploads.get(id);
    }

    // ---------- JSON 小工具 ----------

    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject o, String field) {
        try {
            return (int) Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 一张 w×h 的纯色 PNG（RGB，无压缩滤波） */
    static byte[] solidPng(int rgb, int w, int h) throws IOException {
        return png(w, h, (x, y) -> rgb);
    }

    /** 一张 w×h 的 PNG，像素颜色由 rgbAt(x, y) 给出 */
    static byte[] png(int w, int h, IntBinaryOperator rgbAt) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int rgb = rgbAt.applyAsInt(x, y);
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        raw.writeTo(z);
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
