package com.telvivo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台替身（stand-in for the app's backend server）：JDK 的 HttpServer + Gson，只听 127.0.0.1。
 * 按路径把请求交给各区的处理类（每区一个，在 register 里登记），回复 ApiResponseBody 的 JSON：
 * 成功 {"key":200,"message":"成功","result":...}，拒绝 {"key":其他,"message":...}。
 * 上传的文件留在内存里，从 /downloadFile.do?id= 取回。
 */
public class StubServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final String URL_PROPERTY = "stubserver.url";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StubServer instance;

    /** 一个接口的处理：返回 result（对象、JsonElement 或 null）或 Raw；拒绝时抛 Refused */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** 拒绝的请求：key 不是 200，带 message */
    public static class Refused extends RuntimeException {
        public final int key;

        public Refused(int key, String message) {
            super(message);
            this.key = key;
        }
    }

    /** 原样发出的回复（文件，或不是 ApiResponseBody 形状的 JSON） */
    public static class Raw {
        final int status;
        final String type;
        final byte[] data;

        public Raw(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        public static Raw json(Object o) {
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    public final String baseUrl;
    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastDone;

    public StubServer(int port, String seedPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = Store.load(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8), baseUrl);
        // 各区的接口，每区一行
        FileHandlers.register(this);
        StartHandlers.register(this);
        TravelHandlers.register(this);
        AccountHandlers.register(this);
        NotesHandlers.register(this);
        SearchHandlers.register(this);
        PartnerHandlers.register(this);
        MineHandlers.register(this);
        TravelOrderHandlers.register(this);
        MallHandlers.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** 命令行：[端口（默认 8090）] [种子文件] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        instance = new StubServer(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("stub server: " + instance.baseUrl);
    }

    /** 测试和启动器用：本 JVM 里只起一次（空闲端口），返回根地址 "http://127.0.0.1:<port>/" */
    public static synchronized String start() throws IOException {
        return start(DEFAULT_SEED);
    }

    public static synchronized String start(String seedPath) throws IOException {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null) {
            // 在守护线程里建：服务器的线程随之是守护线程，不拖住 JVM 退出
            final Object[] made = new Object[1];
            Thread t = new Thread(() -> {
                try {
                    made[0] = new StubServer(0, seedPath);
                } catch (IOException e) {
                    made[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (made[0] instanceof IOException) {
                throw (IOException) made[0];
            }
            instance = (StubServer) made[0];
            url = instance.baseUrl;
            System.setProperty(URL_PROPERTY, url);
            System.out.println("stub server: " + url);
        }
        return url;
    }

    /** 本 JVM 里起的服务器（start 或 main 之后） */
    public static StubServer get() {
        return instance;
    }

    /** “发”一条短信验证码：写进日志并记住（Store.code 可读） */
    public static String sendCode(String phone) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        synchronized (instance.store) {
            instance.store.putCode(phone, code);
        }
        System.out.println("stub server: SMS code for " + phone + ": " + code);
        return code;
    }

    /** 登记一个接口路径 */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** 已登记的接口（一个区用另一区的回复再加工时） */
    public Handler route(String path) {
        return routes.get(path);
    }

    /** 登记几区都调用的接口：别区已登记的就用它的 */
    public void share(String path, Handler handler) {
        routes.putIfAbsent(path, handler);
    }

    /** 等到没有请求在办、且已静了 quietMs（最多 5 秒）：测试之间用，上一个测试迟到的回复不落进下一个 */
    public void awaitQuiet(long quietMs) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while ((busy.get() > 0 || System.currentTimeMillis() - lastDone < quietMs) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            Req r = new Req(ex, store);
            Handler h = routes.get(r.path);
            if (h == null) {
                // 相对路径的请求（如 F.BASE_URL 带前缀时）按最后一段找
                h = routes.get(r.path.substring(r.path.lastIndexOf('/')));
            }
            if (h == null) {
                System.out.println("stub server: no handler for " + r.method + " " + r.path);
                send(ex, new Raw(404, "application/json; charset=utf-8", reply(404, "接口不存在", null)));
                return;
            }
            Object result;
            try {
                synchronized (store) {
                    result = h.handle(r);
                }
            } catch (Refused e) {
                send(ex, new Raw(200, "application/json; charset=utf-8", reply(e.key, e.getMessage(), null)));
                return;
            }
            send(ex, result instanceof Raw ? (Raw) result
                    : new Raw(200, "application/json; charset=utf-8", reply(200, "成功", result)));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
            lastDone = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private static byte[] reply(int key, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("message", message);
        o.add("result", GSON.toJsonTree(result));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.data);
        }
    }
}
