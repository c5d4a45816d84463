// Stand-in for the telemedicine backend server ("/mobile/*.action") that the app's api tasks, image
// loaders, PDF download and slide viewer talk to. Runs on 127.0.0.1 with its state in memory, loaded
// fresh from seed.json (system property telemed.seed, default stubs/server/seed.json).
// SMS codes are printed to stdout instead of being sent, as the SMS gateway's stand-in.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** Case status per progress stage 0..8 (as in the app's entity.Case). */
    static final List<String> STEPS = Arrays.asList("preregister", "registered", "uploaded", "translated",
            "sent", "assigned", "reviewing", "reviewed", "e2c_translated");
    static final String SMS_KEY = "telemed-sms-key";
    static final String PAY_KEY = "telemed-pay-key";
    static final String WEIXIN_APP_ID = "wx00000000telemed";
    static final String PHONE = "^(1[3-9])\\d{9}$";
    /** Endpoints answered with JSON; the others send files or pages. */
    static final List<String> JSON_CALLS = Arrays.asList("login", "validateCase", "register", "sendSms",
            "forgotPassword", "changePassword", "cure", "deviceToken", "getExpertList", "getSlidesNames",
            "newAlipayOrder", "newWeixinOrder", "newUnionpayOrder");
    static final List<String> GET_CALLS = Arrays.asList("validateCase", "getSlidesNames", "getExpertImage",
            "getHospitalImage", "getSlideImage", "getReport", "viewSlide");

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final JsonObject hospitals;
    private final JsonArray experts;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();   // phone -> user
    private final Map<String, JsonObject> cases = new LinkedHashMap<>();   // case_name -> case
    private final Map<String, String> tokens = new HashMap<>();            // userToken -> phone
    private final Map<String, String> smsCodes = new HashMap<>();          // phone -> last code
    private final JsonArray orders = new JsonArray();
    private int orderCount;

    /** An error answer: errmsg for the JSON calls, the HTTP code for files and pages. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("telemed.seed", "stubs/server/seed.json")),
                StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, JsonObject.class);
        }
        hospitals = seed.getAsJsonObject("hospitals");
        experts = seed.getAsJsonArray("experts");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "phone"), u.getAsJsonObject());
        }
        for (JsonElement c : seed.getAsJsonArray("cases")) {
            cases.put(str(c.getAsJsonObject(), "case_name"), c.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A copy of a user's stored state (password, userToken, patient_address, cure_*, deviceToken), or null. */
    public synchronized JsonObject user(String phone) {
        JsonObject u = users.get(phone);
        return u == null ? null : u.deepCopy();
    }

    /** A copy of the payment orders created so far. */
    public synchronized JsonArray orders() {
        return orders.deepCopy();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8970;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String call = path.startsWith("/mobile/") && path.endsWith(".action") ? path.substring(8, path.length() - 7) : "";
        boolean get = "GET".equals(ex.getRequestMethod());
        String form = get ? "" : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        synchronized (this) {
            try {
                failIf(!JSON_CALLS.contains(call) && !GET_CALLS.contains(call), 404, "no such endpoint: " + path);
                failIf(get != GET_CALLS.contains(call), 405, "method not allowed");
                Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
                q.putAll(parse(form));
                if (JSON_CALLS.contains(call)) {
                    body = json(call, q).toString().getBytes(StandardCharsets.UTF_8);
                } else if ("getReport".equals(call)) {
                    body = report(q);
                    type = "application/pdf";
                } else if ("viewSlide".equals(call)) {
                    body = viewSlide(q).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    body = image(call, q);
                    type = "image/png";
                }
            } catch (RuntimeException e) {
                Fail f = e instanceof Fail ? (Fail) e : new Fail(500, "server error: " + e);
                if (f.code == 500) {
                    e.printStackTrace();
                }
                if (JSON_CALLS.contains(call) && f.code == 403) {
                    JsonObject err = status("error");
                    err.addProperty("errmsg", f.getMessage());
                    body = err.toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    code = f.code;
                    type = "text/plain; charset=utf-8";
                    body = f.getMessage().getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A parameter, "" when missing, blank or "null" (the app sends a null parameter as that text). */
    private static String p(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || "null".equals(v.trim()) ? "" : v.trim();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static void failIf(boolean failed, String msg) {
        failIf(failed, 403, msg);
    }

    private static void failIf(boolean failed, int code, String msg) {
        if (failed) {
            throw new Fail(code, msg);
        }
    }

    private static void required(String... values) {
        for (String v : values) {
            failIf(v.isEmpty(), "one of the inputs is empty.");
        }
    }

    // ---- JSON calls

    private JsonObject json(String call, Map<String, String> q) {
        return switch (call) {
            case "login" -> login(p(q, "phone"), p(q, "password"));
            case "validateCase" -> validateCase(p(q, "caseName"), p(q, "caseVerifyCode"));
            case "register" -> register(q);
            case "sendSms" -> sendSms(q);
            case "forgotPassword" -> forgotPassword(p(q, "phone"), p(q, "smsCode"), p(q, "password"));
            case "changePassword" -> changePassword(user(q), p(q, "oldPassword"), p(q, "newPassword"));
            case "cure" -> cure(q);
            case "deviceToken" -> deviceToken(user(q), p(q, "deviceToken"), p(q, "deviceTokenType"));
            case "getExpertList" -> expertList(q);
            case "getSlidesNames" -> slideNames(q);
            default -> newOrder(call, q);
        };
    }

    private JsonObject login(String phone, String password) {
        failIf(phone.isEmpty() || password.isEmpty(), "Phone and password are required.");
        JsonObject u = users.get(phone);
        failIf(!phone.matches(PHONE) || u == null, "invalid phone number.");
        failIf(!password.equals(str(u, "password")), "wrong password.");
        List<JsonObject> own = casesOf(phone);
        failIf(own.isEmpty(), "no case for this phone.");
        if (!u.has("userToken")) {
            String token = hex(16);
            u.addProperty("userToken", token);
            tokens.put(token, phone);
        }
        JsonObject r = status("ok");
        r.addProperty("caseCount", own.size());
        r.addProperty("userToken", str(u, "userToken"));
        r.add("case", caseJson(own.get(own.size() - 1)));
        r.add("charging_mode", seed.get("charging_mode"));
        r.add("invoiceFee", seed.get("invoiceFee"));
        for (String key : new String[]{"patient_address", "cure_diagnosis", "cure_gotoAmerica"}) {
            if (u.has(key)) {
                r.add(key, u.get(key));
            }
        }
        return r;
    }

    private JsonObject validateCase(String caseName, String code) {
        failIf(caseName.isEmpty() || code.isEmpty(), "one of the inputs is empty");
        JsonObject c = unregisteredCase(caseName, code);
        JsonObject r = status("");
        r.add("case", caseJson(c));
        r.add("charging_mode", seed.get("charging_mode"));
        return r;
    }

    private JsonObject register(Map<String, String> q) {
        String phone = p(q, "phone"), password = p(q, "password");
        required(p(q, "caseName"), p(q, "caseVerifyCode"), phone, p(q, "smsCode"), password);
        JsonObject c = unregisteredCase(p(q, "caseName"), p(q, "caseVerifyCode"));
        checkSms(phone, p(q, "smsCode"));
        checkPassword(password);
        JsonObject u = users.get(phone);
        failIf(u != null && !password.equals(str(u, "password")), "this phone is registered with another password.");
        if (u == null) {
            u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("password", password);
            users.put(phone, u);
        }
        c.addProperty("phone", phone);
        return status("ok");
    }

    private JsonObject sendSms(Map<String, String> q) {
        String devId = q.get("devId"), phone = q.get("phone"), sign = p(q, "sign");
        required(devId == null ? "" : devId, phone == null ? "" : phone, sign);
        failIf(!phone.matches(PHONE), "invalid phone number.");
        failIf(!sign.equals(sha1Hex(String.format("devId=%s&phone=%s&pwd=%s", devId, phone, SMS_KEY))), "invalid sign.");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] telemed verification code: " + code);
        return status("");
    }

    private JsonObject forgotPassword(String phone, String smsCode, String password) {
        required(phone, smsCode, password);
        JsonObject u = users.get(phone);
        failIf(u == null, "invalid phone number.");
        checkSms(phone, smsCode);
        checkPassword(password);
        u.addProperty("password", password);
        return status("");
    }

    private JsonObject changePassword(JsonObject u, String oldPassword, String newPassword) {
        required(oldPassword, newPassword);
        failIf(!oldPassword.equals(str(u, "password")), "wrong old password.");
        checkPassword(newPassword);
        u.addProperty("password", newPassword);
        return status("");
    }

    private JsonObject cure(Map<String, String> q) {
        JsonObject u = user(q);
        String action = p(q, "action");
        String key = "Diagnosis".equals(action) ? "cure_diagnosis" : "GoToAmerica".equals(action) ? "cure_gotoAmerica" : null;
        failIf(key == null, "invalid action.");
        JsonObject cure = new JsonObject();
        cure.addProperty("action", action);
        for (String field : new String[]{"hospital_cn", "subspecialty", "doctor", "description", "phone", "smsCode"}) {
            required(p(q, field));
            cure.addProperty("smsCode".equals(field) ? "verify" : field, p(q, field));
        }
        failIf(!p(q, "phone").matches(PHONE), "invalid phone number.");
        checkSms(p(q, "phone"), p(q, "smsCode"));
        u.add(key, cure);
        return status("");
    }

    private JsonObject deviceToken(JsonObject u, String deviceToken, String type) {
        required(deviceToken);
        u.addProperty("deviceToken", deviceToken);
        u.addProperty("deviceTokenType", type);
        return status("");
    }

    private JsonObject expertList(Map<String, String> q) {
        user(q);
        String hospital = p(q, "hospital_us"), sub = p(q, "subspecialty");
        failIf(!hospitals.has(hospital), "invalid hospital.");
        JsonArray list = new JsonArray();
        for (JsonElement e : experts) {
            JsonObject expert = e.getAsJsonObject();
            if (hospital.equals(str(expert, "hospital_id")) && ("all".equals(sub) || sub.equals(str(expert, "subspecialty")))) {
                list.add(expert);
            }
        }
        JsonObject r = status("");
        r.add("experts", list);
        return r;
    }

    private JsonObject slideNames(Map<String, String> q) {
        JsonArray files = new JsonArray();
        for (JsonElement s : ownCase(q).getAsJsonArray("slides")) {
            JsonObject slide = new JsonObject();
            slide.add("file_name", s);
            files.add(slide);
        }
        JsonObject r = status("");
        r.add("files", files);
        return r;
    }

    /** newAlipayOrder, newWeixinOrder, newUnionpayOrder: an unpaid order for the user's unpaid case. */
    private JsonObject newOrder(String call, Map<String, String> q) {
        JsonObject u = user(q);
        JsonObject c = ownCase(q);
        failIf(c.has("paid_time"), "charged");
        String method = call.substring(3, call.length() - 5).toLowerCase();
        JsonObject order = new JsonObject();
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        order.addProperty("order_id", method.substring(0, 1).toUpperCase() + stamp + String.format("%05d", ++orderCount));
        order.addProperty("pay_method", method);
        order.addProperty("case_name", str(c, "case_name"));
        order.addProperty("phone", str(u, "phone"));
        double amount = c.get("amount").getAsDouble();
        if ("1".equals(p(q, "needInvoice"))) {
            required(p(q, "name"), p(q, "phone"), p(q, "address"));
            JsonObject address = new JsonObject();
            address.addProperty("ship_name", p(q, "name"));
            address.addProperty("ship_phone", p(q, "phone"));
            address.addProperty("ship_address", p(q, "address"));
            order.add("invoice", address);
            u.add("patient_address", address.deepCopy());
            amount += Double.parseDouble(str(seed, "invoiceFee"));
        }
        order.addProperty("amount", String.format("%.2f", amount));
        order.addProperty("state", "unpaid");
        orders.add(order);

        JsonObject r = status("");
        if ("alipay".equals(method)) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", str(order, "order_id"));
            biz.addProperty("total_amount", str(order, "amount"));
            biz.addProperty("subject", "Telemed consultation " + str(c, "case_name"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String unsigned = "app_id=telemed-standin&biz_content=" + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + stamp + "&version=1.0";
            // Signs with a SHA-1 digest of the text plus a shared key and gives no sign_type,
            // unlike an Alipay app-pay order string, which carries sign_type and an RSA signature
            // made with the merchant's private key.
            r.addProperty("orderString", unsigned + "&sign=" + sha1Hex(unsigned + "&key=" + PAY_KEY));
        } else if ("weixin".equals(method)) {
            // Builds the prepay id locally from the time and random bytes, with fixed app and
            // partner ids, unlike WeChat Pay, where the prepay id comes back from its unified
            // order call.
            String prepayId = "wx" + stamp + hex(9);
            String nonce = hex(16);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String partner = "1000000001";
            String signed = "appid=" + WEIXIN_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                    + "&prepayid=" + prepayId + "&timestamp=" + time + "&key=" + PAY_KEY;
            r.addProperty("appId", WEIXIN_APP_ID);
            r.addProperty("partnerId", partner);
            r.addProperty("prepayId", prepayId);
            r.addProperty("packageValue", "Sign=WXPay");
            r.addProperty("nonceStr", nonce);
            r.addProperty("timeStamp", time);
            r.addProperty("sign", digest("MD5", signed).toUpperCase());
            order.addProperty("prepay_id", prepayId);
        } else {
            // Builds the transaction number locally from the time and a random number, unlike
            // UnionPay, where the tn is issued by its gateway when the order is placed.
            String tn = stamp + String.format("%07d", random.nextInt(10000000));
            r.addProperty("tn", tn);
            order.addProperty("tn", tn);
        }
        return r;
    }

    // ---- files and pages

    private byte[] image(String call, Map<String, String> q) throws IOException {
        if ("getHospitalImage".equals(call)) {
            failIf(!hospitals.has(p(q, "hospitalID")), 404, "no such hospital");
            return Documents.png("hospital:" + p(q, "hospitalID"));
        }
        if ("getExpertImage".equals(call)) {
            for (JsonElement e : experts) {
                JsonObject expert = e.getAsJsonObject();
                if (p(q, "HospitalID").equals(str(expert, "hospital_id")) && p(q, "expertName").equals(str(expert, "username"))) {
                    return Documents.png("expert:" + str(expert, "username"));
                }
            }
            throw new Fail(404, "no such expert");
        }
        return Documents.png("slide:" + p(q, "caseName") + "/" + slide(ownCase(q), p(q, "slideName")));
    }

    private byte[] report(Map<String, String> q) {
        JsonObject c = ownCase(q);
        String origin = p(q, "origin"), lang = p(q, "lang");
        // The stage from which each report exists: the Chinese original, its English translation,
        // the US expert's review and its translation back to Chinese.
        Integer need = Map.of("cn/cn", 1, "cn/en", 3, "us/en", 7, "us/cn", 8).get(origin + "/" + lang);
        failIf(need == null, 404, "no such report: origin " + origin + ", lang " + lang);
        failIf(STEPS.indexOf(str(c, "status")) < need, 404, "report not available yet");
        String title = ("cn".equals(origin) ? "Chinese hospital" : "US expert") + " report, "
                + ("cn".equals(lang) ? "Chinese" : "English") + " version";
        List<String[]> pages = new ArrayList<>();
        String[] parts = {"Patient case record", "Pathology findings", "Conclusion"};
        for (int i = 0; i < parts.length; i++) {
            pages.add(new String[]{title, "Case " + str(c, "case_name") + "  origin=" + origin + "  lang=" + lang,
                    "Page " + (i + 1) + " of " + parts.length + ": " + parts[i]});
        }
        return Documents.pdf(pages);
    }

    private String viewSlide(Map<String, String> q) {
        String caseName = p(q, "caseName");
        String slide = slide(ownCase(q), p(q, "slideName"));
        String image = "/mobile/getSlideImage.action?caseName=" + URLEncoder.encode(caseName, StandardCharsets.UTF_8)
                + "&userToken=" + URLEncoder.encode(p(q, "userToken"), StandardCharsets.UTF_8)
                + "&slideName=" + URLEncoder.encode(slide, StandardCharsets.UTF_8);
        return Documents.viewerHtml(caseName, slide, image);
    }

    // ---- state helpers

    /** The user of the request's userToken. */
    private JsonObject user(Map<String, String> q) {
        String phone = tokens.get(p(q, "userToken"));
        failIf(phone == null, "invalid userToken");
        return users.get(phone);
    }

    /** The request's case (caseName), which must belong to the user of its userToken. */
    private JsonObject ownCase(Map<String, String> q) {
        JsonObject u = user(q);
        JsonObject c = cases.get(p(q, "caseName"));
        failIf(c == null || !str(u, "phone").equals(str(c, "phone")), "invalid caseName.");
        return c;
    }

    private static String slide(JsonObject c, String name) {
        for (JsonElement s : c.getAsJsonArray("slides")) {
            if (s.getAsString().equals(name)) {
                return name;
            }
        }
        throw new Fail(404, "no such slide");
    }

    private JsonObject unregisteredCase(String caseName, String code) {
        JsonObject c = cases.get(caseName);
        failIf(c == null || !code.equals(str(c, "register_code")), "invalid case number or register code.");
        failIf(c.has("phone"), "case already registered.");
        return c;
    }

    private List<JsonObject> casesOf(String phone) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : cases.values()) {
            if (phone.equals(str(c, "phone"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** A case as the app reads it: hospitals and reviewer resolved, server-side fields left out. */
    private JsonObject caseJson(JsonObject c) {
        JsonObject j = c.deepCopy();
        j.remove("register_code");
        j.remove("phone");
        j.addProperty("slideNum", j.remove("slides").getAsJsonArray().size());
        for (String key : new String[]{"hospital_cn", "hospital_us"}) {
            if (j.has(key)) {
                j.add(key, hospitals.get(str(j, key)));
            }
        }
        String reviewer = str(j, "reviewer");
        for (JsonElement e : experts) {
            if (str(e.getAsJsonObject(), "username").equals(reviewer)) {
                j.add("reviewer", e);
            }
        }
        return j;
    }

    private void checkSms(String phone, String smsCode) {
        failIf(!smsCode.equals(smsCodes.get(phone)), "invalid sms code.");
    }

    private static void checkPassword(String password) {
        failIf(password.length() < 6 || password.length() > 20, "password must be 6-20 characters.");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String sha1Hex(String s) {
        return digest("SHA-1", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
