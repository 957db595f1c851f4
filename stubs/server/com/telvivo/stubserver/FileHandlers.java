package com.telvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * 后台替身的文件接口：上传（OkGo multipart，字段 file）留在内存里，从 /downloadFile.do?id= 取回。
 */
public class FileHandlers {

    public static void register(StubServer s) {
        final Store db = s.store;

        // 取文件（F.BASE_IMAGE_URL 前缀不同也按最后一段找到这里）
        s.on("/downloadFile.do", r -> {
            Store.Upload u = db.upload(r.integer("id", 0));
            if (u == null) {
                return new StubServer.Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            String type = u.type;
            if (type.startsWith("application/octet-stream")) {
                String guessed = URLConnection.guessContentTypeFromName(u.name);
                type = guessed == null ? type : guessed;
            }
            return new StubServer.Raw(200, type, u.data);
        });

        // 上传：回复 RespUploadFileVo {key, message, data:[{url, fname, fsize, imageHigh, imageWidth, name}]}
        s.on("/djlx/app/upload_file_to_aliyun", r -> {
            JsonObject o = new JsonObject();
            if (r.user() == null) {
                o.addProperty("key", 401);
                o.addProperty("message", "请先登录");
                return StubServer.Raw.json(o);
            }
            JsonArray data = new JsonArray();
            for (Req.Part p : r.files) {
                Store.Upload u = db.addUpload(p.fileName, p.type, p.data);
                JsonObject f = new JsonObject();
                f.addProperty("url", s.baseUrl + "downloadFile.do?id=" + u.id);
                f.addProperty("fname", p.fileName);
                f.addProperty("name", p.fileName);
                f.addProperty("fsize", String.valueOf(p.data.length));
                BufferedImage img = null;
                try {
                    img = ImageIO.read(new ByteArrayInputStream(p.data));
                } catch (Exception | LinkageError e) {
                    // 不是图片（如视频）：不给宽高
                }
                f.addProperty("imageWidth", img == null ? "" : String.valueOf(img.getWidth()));
                f.addProperty("imageHigh", img == null ? "" : String.valueOf(img.getHeight()));
                data.add(f);
            }
            o.addProperty("key", 200);
            o.addProperty("message", "成功");
            o.add("data", data);
            return StubServer.Raw.json(o);
        });
    }
}
