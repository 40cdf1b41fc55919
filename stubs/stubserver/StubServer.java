// Stand-in for the app's own back end (PHP API and Java API); not the real server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * One server for both APIs: /index.php is the PHP API (dispatch on act and op), every other JSON
 * path is the Java API. All state lives in memory and is guarded by the class lock.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Random RANDOM = new SecureRandom();
    private static final Object LOG_LOCK = new Object();

    private static final List<String> PHP_OPS = Arrays.asList("getVersionAndroid", "getUserWatercoinActivityList",
            "getUserForbackWaterfee", "getUserMessgCount");
    private static final List<String> JAVA_PATHS = Arrays.asList("/sdb/store/jPushAlias", "/sdb/order/noDistributeCount",
            "/sdb/store/qrCode", "/image/upload", "/sdb/employee/list", "/sdb/employee/add", "/sdb/employee/update",
            "/sdb/employee/del");

    private static boolean started;
    private static String logFile = "target/stub-server.log";
    private static Data data;
    private static String apkPath;
    private static byte[] apk;
    private static final Map<String, Upload> uploads = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static int nextUploadId = 1;
    private static int nextEmployeeId = 1;

    static class Data {
        String userHost;
        String mchId;
        String wxKey;
        JsonObject version;
        List<Shop> shops;
    }

    static class Shop {
        String mobile, truename, name, avatarUrl, rebate, alias;
        int banday, undistributedOrders, message, privilege, school;
        boolean canSeeOrders;
        List<JsonObject> recharge;
        List<Staff> staff;
        transient String token, code;
        transient long tokenTime;
    }

    static class Staff {
        int employeeId;
        String employeeName, employeeType, employeeImageUrl, phone, employeeCardImage, account, pwd;
    }

    static class Upload {
        String fileName, type;
        byte[] bytes;
    }

    static class Order {
        String mobile, sn, fee, prepayId;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18080);
        start(port);
    }

    /**
     * Starts the server once per class loader. A port that is already bound counts as a server
     * that is already running.
     */
    public static synchronized void start(int port) {
        if (started) {
            return;
        }
        logFile = System.getProperty("stub.log", "target/stub-server.log");
        String dataPath = System.getProperty("stub.data", "stubs/stubserver/data.json");
        HttpServer server;
        ServerSocket front;
        SSLContext tls;
        try {
            front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            started = true;
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tls = tls(System.getProperty("stub.keystore", "target/stub-server.p12"));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        try {
            data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8), Data.class);
            apk = makeApk();
        } catch (IOException e) {
            server.stop(0);
            throw new UncheckedIOException(e);
        }
        apkPath = URI.create(data.version.get("upurl").getAsString()).getPath();
        for (Shop shop : data.shops) {
            for (Staff staff : shop.staff) {
                nextEmployeeId = Math.max(nextEmployeeId, staff.employeeId + 1);
            }
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.handle(exchange);
            }
        });
        ExecutorService threads = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(threads);
        server.start();
        int inner = server.getAddress().getPort();
        threads.execute(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    threads.execute(() -> forward(client, inner, tls, threads));
                } catch (IOException e) {
                    log("ERROR accept " + e);
                }
            }
        });
        started = true;
        log("START port " + port + " data " + dataPath);
    }

    /** The server's key and certificate, made by the build with keytool (pom.xml). */
    private static SSLContext tls(String keystore) throws IOException, GeneralSecurityException {
        char[] password = "stubserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /**
     * The port that clients use is a proxy in front of the HTTP server: a plain request goes on as
     * it is, and a CONNECT (an https address) gets TLS ended here and its requests passed on.
     */
    private static void forward(Socket client, int inner, SSLContext tls, ExecutorService threads) {
        try (Socket in = client; Socket out = new Socket("127.0.0.1", inner)) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            InputStream from = in.getInputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = from.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            Socket source = in;
            if (head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(in, null, in.getPort(), true);
                secure.setUseClientMode(false);
                source = secure;
            } else {
                out.getOutputStream().write(head.toByteArray());
            }
            Socket reply = source;
            threads.execute(() -> copy(out, reply));
            copy(source, out);
        } catch (IOException e) {
            // the client or the server closed the connection
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // closed
        } finally {
            try {
                to.close();
                from.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    static void log(String line) {
        synchronized (LOG_LOCK) {
            System.out.println(line);
            try {
                File file = new File(logFile);
                if (file.getAbsoluteFile().getParentFile() != null) {
                    file.getAbsoluteFile().getParentFile().mkdirs();
                }
                Files.write(file.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                System.out.println("stub log write failed: " + e);
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            if (isFilePath(path)) {
                serveFile(exchange, path);
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, Upload> files = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            JsonObject reply;
            synchronized (StubServer.class) {
                if (path.equals("/index.php")) {
                    reply = php(params);
                } else {
                    reply = java(path, params, files);
                }
            }
            String op = path.equals("/index.php") ? " op=" + params.get("op") : "";
            // A request through CONNECT came over TLS and names no scheme of its own.
            String scheme = exchange.getRequestURI().getScheme() == null ? "https" : "http";
            log("REQ " + exchange.getRequestMethod() + " " + scheme + " " + path + op + " -> " + reply.get("returnCode").getAsString());
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("ERROR " + exchange.getRequestURI() + " " + e);
            send(exchange, 500, "text/plain; charset=utf-8", "stub error".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static boolean isFilePath(String path) {
        return path.equals(apkPath) || path.startsWith("/download/") || path.startsWith("/qr/")
                || path.startsWith("/img/") || path.startsWith("/upload/");
    }

    private static void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = null;
        String type = "image/png";
        synchronized (StubServer.class) {
            if (path.equals(apkPath)) {
                bytes = apk;
                type = "application/vnd.android.package-archive";
            } else if ((path.startsWith("/qr/") || path.startsWith("/img/")) && path.endsWith(".png")) {
                bytes = images.get(path);
                if (bytes == null) {
                    bytes = makePng(path);
                    images.put(path, bytes);
                }
            } else if (path.startsWith("/upload/")) {
                Upload upload = uploads.get(path.substring("/upload/".length()));
                if (upload != null) {
                    bytes = upload.bytes;
                    type = upload.type;
                }
            }
        }
        if (bytes == null) {
            log("REQ " + exchange.getRequestMethod() + " " + path + " -> 404");
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            log("REQ " + exchange.getRequestMethod() + " " + path + " -> 200 " + bytes.length + " bytes");
            send(exchange, 200, type, bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * PHP API. Only getLoginSns and postLoginUser work without a token.
     */
    private static JsonObject php(Map<String, String> p) {
        String op = p.get("op") == null ? "" : p.get("op");
        boolean pay = "mobilepaymentApi".equals(p.get("act"));
        if (!pay && op.equals("getLoginSns")) {
            return sendCode(p.get("mobile"));
        }
        if (!pay && op.equals("postLoginUser")) {
            return login(p.get("user_mobile"), p.get("cms_code"));
        }
        boolean known = pay ? op.equals("wxpaystep1") || op.equals("wxpaystep2") : PHP_OPS.contains(op);
        if (!known) {
            return reply("2000", "未知请求", null);
        }
        Shop shop = shopByToken(p.get("token"));
        if (shop == null) {
            return reply("3000", "登录已失效", null);
        }
        switch (op) {
            case "getVersionAndroid":
                return ok(data.version);
            case "getUserWatercoinActivityList":
                return ok(GSON.toJsonTree(shop.recharge));
            case "getUserForbackWaterfee":
                return ok(new JsonPrimitive(shop.rebate));
            case "getUserMessgCount":
                JsonObject counts = new JsonObject();
                counts.addProperty("message", shop.message);
                counts.addProperty("privilege", shop.privilege);
                counts.addProperty("School", shop.school);
                return ok(counts);
            case "wxpaystep1":
                return wxPay(shop, p.get("pay_sn"), p.get("pay_fee"));
            default:
                return wxPay(shop, p.get("pdr_sn"), p.get("pdr_fee"));
        }
    }

    private static JsonObject sendCode(String mobile) {
        Shop shop = shopByMobile(mobile);
        if (shop == null) {
            return reply("3000", "本平台仅限认证用户使用", null);
        }
        shop.code = String.format("%06d", RANDOM.nextInt(1000000));
        log("SMS " + mobile + " " + shop.code);
        return reply("1000", "验证码已发送", null);
    }

    private static JsonObject login(String mobile, String code) {
        Shop shop = shopByMobile(mobile);
        if (shop == null || shop.code == null || !shop.code.equals(code)) {
            return reply("2000", "验证码错误", null);
        }
        shop.code = null;
        shop.token = randomHex(32);
        shop.tokenTime = System.currentTimeMillis() / 1000;
        JsonObject user = new JsonObject();
        user.addProperty("token", shop.token);
        user.addProperty("token_addtime", shop.tokenTime);
        user.addProperty("member_mobile", shop.mobile);
        user.addProperty("member_banday", shop.banday);
        user.addProperty("user_host", data.userHost);
        user.addProperty("avatar_url", shop.avatarUrl);
        user.addProperty("member_truename", shop.truename);
        user.addProperty("member_name", shop.name);
        return ok(user);
    }

    private static JsonObject wxPay(Shop shop, String sn, String fee) {
        if (isEmpty(sn) || isEmpty(fee)) {
            return reply("2000", "订单号或金额为空", null);
        }
        Order order = new Order();
        order.mobile = shop.mobile;
        order.sn = sn;
        order.fee = fee;
        order.prepayId = "wx" + randomHex(30);
        orders.add(order);
        log("WXPAY " + shop.mobile + " " + sn + " " + fee + " " + order.prepayId);
        JsonObject pay = new JsonObject();
        pay.addProperty("mch_id", data.mchId);
        pay.addProperty("prepay_id", order.prepayId);
        pay.addProperty("nonce_str", randomText(32, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"));
        pay.addProperty("key", data.wxKey);
        pay.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return ok(pay);
    }

    /**
     * Java API, under the user's user_host. Every path needs the current token.
     */
    private static JsonObject java(String path, Map<String, String> p, Map<String, Upload> files) {
        if (!JAVA_PATHS.contains(path)) {
            return reply("2000", "未知请求", null);
        }
        Shop shop = shopByToken(p.get("token"));
        if (shop == null) {
            return reply("3000", "登录已失效", null);
        }
        JsonObject result = new JsonObject();
        switch (path) {
            case "/sdb/store/jPushAlias":
                result.addProperty("alias", shop.alias);
                return ok(result);
            case "/sdb/order/noDistributeCount":
                if (!shop.canSeeOrders) {
                    return reply("2001", "您暂没有权限", null);
                }
                result.addProperty("count", shop.undistributedOrders);
                return ok(result);
            case "/sdb/store/qrCode":
                result.addProperty("qrCodeUrl", data.userHost + "/qr/" + shop.mobile + ".png?ticket=" + randomHex(16));
                return ok(result);
            case "/image/upload":
                return upload(shop, p, files.get("file"));
            case "/sdb/employee/list":
                List<JsonObject> list = new ArrayList<>();
                for (Staff staff : shop.staff) {
                    list.add(info(staff));
                }
                result.add("employeeList", GSON.toJsonTree(list));
                return ok(result);
            case "/sdb/employee/add":
                return addEmployee(shop, p);
            case "/sdb/employee/update":
                return updateEmployee(shop, p);
            default:
                Staff staff = findStaff(shop, p.get("employeeId"));
                if (staff == null) {
                    return reply("2000", "员工不存在", null);
                }
                shop.staff.remove(staff);
                return reply("1000", "删除成功", null);
        }
    }

    private static JsonObject upload(Shop shop, Map<String, String> p, Upload file) {
        if (file == null) {
            return reply("2000", "请选择要上传的图片", null);
        }
        int id = nextUploadId++;
        String ext = file.fileName.lastIndexOf('.') >= 0 ? file.fileName.substring(file.fileName.lastIndexOf('.')).toLowerCase() : "";
        String name = "img" + id + ext;
        uploads.put(name, file);
        log("UPLOAD " + shop.mobile + " " + p.get("category") + " " + file.fileName + " " + file.bytes.length + " bytes -> " + name);
        JsonObject result = new JsonObject();
        result.addProperty("path", data.userHost + "/upload/" + name);
        result.addProperty("id", id);
        return ok(result);
    }

    private static JsonObject addEmployee(Shop shop, Map<String, String> p) {
        String[][] required = {{"employeeName", "请输入员工姓名"}, {"phone", "请输入手机号码"}, {"account", "请输入登录账号"}, {"pwd", "请输入登录密码"}};
        for (String[] field : required) {
            if (isEmpty(p.get(field[0]))) {
                return reply("2000", field[1], null);
            }
        }
        Staff staff = new Staff();
        staff.employeeId = nextEmployeeId++;
        staff.employeeType = isEmpty(p.get("employeeType")) ? "3" : p.get("employeeType");
        fillStaff(staff, p);
        shop.staff.add(staff);
        return ok(info(staff));
    }

    private static JsonObject updateEmployee(Shop shop, Map<String, String> p) {
        Staff staff = findStaff(shop, p.get("employeeId"));
        if (staff == null) {
            return reply("2000", "员工不存在", null);
        }
        if (!isEmpty(p.get("employeeType"))) {
            staff.employeeType = p.get("employeeType");
        }
        fillStaff(staff, p);
        return ok(info(staff));
    }

    /**
     * Copies the given fields; absent or empty ones keep their stored value.
     */
    private static void fillStaff(Staff staff, Map<String, String> p) {
        staff.employeeName = pick(p.get("employeeName"), staff.employeeName);
        staff.phone = pick(p.get("phone"), staff.phone);
        staff.employeeImageUrl = pick(p.get("employeeImageUrl"), staff.employeeImageUrl);
        staff.employeeCardImage = pick(p.get("employeeCardImage"), staff.employeeCardImage);
        staff.account = pick(p.get("account"), staff.account);
        staff.pwd = pick(p.get("pwd"), staff.pwd);
    }

    private static Staff findStaff(Shop shop, String id) {
        for (Staff staff : shop.staff) {
            if (String.valueOf(staff.employeeId).equals(id)) {
                return staff;
            }
        }
        return null;
    }

    private static JsonObject info(Staff staff) {
        JsonObject info = new JsonObject();
        info.addProperty("employeeId", staff.employeeId);
        info.addProperty("employeeName", staff.employeeName);
        info.addProperty("employeeType", staff.employeeType);
        info.addProperty("employeeImageUrl", staff.employeeImageUrl);
        info.addProperty("phone", staff.phone);
        return info;
    }

    private static Shop shopByMobile(String mobile) {
        for (Shop shop : data.shops) {
            if (shop.mobile.equals(mobile)) {
                return shop;
            }
        }
        return null;
    }

    private static Shop shopByToken(String token) {
        if (isEmpty(token)) {
            return null;
        }
        for (Shop shop : data.shops) {
            if (token.equals(shop.token)) {
                return shop;
            }
        }
        return null;
    }

    private static JsonObject ok(JsonElement data) {
        return reply("1000", "成功", data);
    }

    private static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("returnCode", code);
        reply.addProperty("returnMsg", msg);
        reply.add("data", data);
        return reply;
    }

    private static String pick(String value, String old) {
        return isEmpty(value) ? old : value;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String randomHex(int length) {
        return randomText(length, "0123456789abcdef");
    }

    private static String randomText(int length, String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (isEmpty(text)) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    /**
     * Reads multipart/form-data. The body is read as ISO-8859-1 so that string offsets are byte
     * offsets; text fields are then decoded as UTF-8.
     */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, Upload> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) {
                Upload upload = new Upload();
                upload.bytes = bytes;
                Matcher partType = PART_TYPE.matcher(headers);
                upload.type = partType.find() ? partType.group(1).trim() : "application/octet-stream";
                upload.fileName = new String(fileName.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                files.put(name.group(1), upload);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * A small QR-like PNG whose pattern depends only on the path.
     */
    private static byte[] makePng(String path) throws IOException {
        int cells = 21, cell = 6;
        BufferedImage image = new BufferedImage(cells * cell, cells * cell, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(path.hashCode());
        for (int x = 0; x < cells; x++) {
            for (int y = 0; y < cells; y++) {
                int rgb = random.nextBoolean() ? 0x000000 : 0xFFFFFF;
                for (int i = 0; i < cell * cell; i++) {
                    image.setRGB(x * cell + i % cell, y * cell + i / cell, rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A zip (as an APK is) holding 40 KB of fixed pseudo-random bytes, the same on every run.
     */
    private static byte[] makeApk() throws IOException {
        byte[] payload = new byte[40 * 1024];
        new Random(20170101L).nextBytes(payload);
        CRC32 crc = new CRC32();
        crc.update(payload);
        ZipEntry entry = new ZipEntry("assets/stub.bin");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(payload.length);
        entry.setCrc(crc.getValue());
        entry.setTimeLocal(LocalDateTime.of(2017, 1, 1, 0, 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(entry);
        zip.write(payload);
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }
}
