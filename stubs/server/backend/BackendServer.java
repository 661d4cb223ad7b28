// Replaces the app's backend (RetrofitUtils.BASE_API, read from -Dsleeper.api) for local runs and tests.
// Serves the endpoints the app calls from seed.json plus in-memory state; SMS codes are printed to System.out
// instead of sent, payments are recorded unpaid (tests settle them with payOrder/grantModule/grantCourse).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    /** The envelope code of every successful answer. */
    public static final int OK = 200;
    static final int AUDIO_SECONDS = 3;
    static final String FMT = "yyyy-MM-dd HH:mm:ss";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Err extends RuntimeException {
        final int code;
        Err(int code, String msg) { super(msg); this.code = code; }
    }

    static class User {
        String id, phone = "", password = "", token = "", nickname = "", headImg = "", address = "", invitationCode = "", parentCode = "", openid = "", picUrl = "";
        final String[] modTime = {"", "", "", ""};
        final Set<Integer> likes = new HashSet<>(), cols = new HashSet<>(), courses = new HashSet<>(), categories = new HashSet<>();
        final Map<String, String> progress = new HashMap<>();
        final Map<Integer, long[]> unlock = new HashMap<>();
        final List<Map<String, Object>> credits = new ArrayList<>(), bills = new ArrayList<>(), withdrawals = new ArrayList<>(), signups = new ArrayList<>();
    }

    static class Order {
        String no, uid, kind, title, price, payType, created, payTime = "";
        int ref;
        boolean paid;
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> comments = new HashMap<>();
    private final Map<Integer, Set<String>> listeners = new HashMap<>();
    private final Map<Integer, String> teachers = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> forms = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Random random = new Random();
    private int seq = 10000;

    private BackendServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        for (JsonObject o : list("users")) {
            User u = new User();
            u.id = s(o, "id");
            u.nickname = s(o, "nickname");
            u.invitationCode = s(o, "invitationCode");
            u.headImg = f(s(o, "headImg"));
            users.put(u.id, u);
        }
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println("backend listening at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    // ---- test hooks: what a user would see outside the app, or what the payment provider would do ----

    /** The last SMS code issued for this phone (the one written to the log). */
    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    /** The id of the account registered with this phone, or null. */
    public synchronized String userId(String phone) { User u = byPhone(phone); return u == null ? null : u.id; }

    /** Marks module 1..3 bought for a year, as a paid order would. */
    public synchronized void grantModule(String userId, int mod) { payOrder(order(user(userId), "module", mod, "").no); }

    /** Marks one course bought, as a paid order would. */
    public synchronized void grantCourse(String userId, int courseId) { payOrder(order(user(userId), "course", courseId, "").no); }

    /** Opens a course's chapters up to sort today, as that many days of daily unlocks would. */
    public synchronized void unlockTo(String userId, int courseId, int sort) { user(userId).unlock.put(courseId, new long[]{sort, System.currentTimeMillis()}); }

    /** The user's latest order (paid or not): no, kind, ref, title, price, payType, paid. */
    public synchronized Map<String, Object> lastOrder(String userId) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.uid.equals(userId)) return m("no", o.no, "kind", o.kind, "ref", o.ref, "title", o.title, "price", o.price, "payType", o.payType, "paid", o.paid);
        }
        return null;
    }

    /** What the payment callback would do: marks the order paid, grants it and credits the inviter's commission. */
    public synchronized void payOrder(String no) {
        for (Order o : orders) {
            if (!o.no.equals(no) || o.paid) continue;
            o.paid = true;
            o.payTime = now();
            User u = users.get(o.uid);
            if (o.kind.equals("module")) {
                long from = Math.max(System.currentTimeMillis(), parse(u.modTime[o.ref]));
                u.modTime[o.ref] = fmt(from + 365L * 24 * 3600 * 1000);
            } else if (o.kind.equals("course")) u.courses.add(o.ref);
            else u.categories.add(o.ref);
            User parent = byCode(u.parentCode);
            if (parent != null) addBill(parent.id, num(o.price) / 10, "邀请用户购买：" + o.title);
        }
    }

    /** Adds an earning (情商值) to a user's bill list and wallet. */
    public synchronized void addBill(String userId, int money, String describe) {
        User u = user(userId);
        u.bills.add(m("id", ++seq, "consumerId", num(u.id), "money", String.valueOf(money), "describe", describe, "createdTime", now()));
    }

    /** Makes the user the lecturer of a course (导师权益). */
    public synchronized void makeTeacher(String userId, int courseId) { teachers.put(courseId, user(userId).id); }

    /** Submitted forms of a kind: feedback, store, lecture, franchise. */
    public synchronized List<Map<String, Object>> forms(String kind) { return new ArrayList<>(form(kind)); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            List<Object[]> parts = new ArrayList<>();
            if (type.startsWith("multipart/")) parts = multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q);
            else parseForm(new String(body, StandardCharsets.UTF_8), q);
            String token = String.valueOf(ex.getRequestHeaders().getFirst("token"));
            Map<String, Object> env;
            int status = 200;
            synchronized (this) {
                try {
                    env = m("message", "成功", "code", OK, "data", call(path, q, token, parts));
                } catch (Err e) {
                    env = m("message", e.getMessage(), "code", e.code);
                    if (e.code == 404) status = 404;
                }
            }
            send(ex, status, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(m("message", "服务器错误", "code", 500)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object call(String path, Map<String, String> q, String token, List<Object[]> parts) {
        if (!path.startsWith("/zsqs/front/")) throw new Err(404, "接口不存在");
        String p = path.substring(12);
        switch (p) {
            case "consumer/sendCode": return sendCode(a(q, "phone"), a(q, "type"));
            case "consumer/register": {
                String phone = a(q, "phone");
                if (byPhone(phone) != null) throw new Err(400, "该手机号已注册");
                checkCode("register", phone, a(q, "verificationCode"));
                if (a(q, "password").isEmpty()) throw new Err(400, "密码不能为空");
                User u = newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)), f("avatar.png"));
                u.phone = phone;
                u.password = a(q, "password");
                return "";
            }
            case "consumer/login": {
                User u = byPhone(a(q, "phone"));
                if (u == null) throw new Err(400, "该手机号未注册");
                if (u.password.isEmpty() || !u.password.equalsIgnoreCase(a(q, "password"))) throw new Err(400, "密码错误");
                return login(u);
            }
            case "consumer/wxCallBack": {
                if (a(q, "openid").isEmpty() || a(q, "openid").equals("null")) throw new Err(400, "授权失败，请重试");
                User u = null;
                for (User x : users.values()) if (x.openid.equals(a(q, "openid"))) u = x;
                if (u == null) {
                    u = newUser(a(q, "name").isEmpty() ? "微信用户" : a(q, "name"), a(q, "img").isEmpty() ? f("avatar.png") : a(q, "img"));
                    u.openid = a(q, "openid");
                }
                return login(u);
            }
            case "consumer/forgetPassword": {
                User u = byPhone(a(q, "phone"));
                if (u == null) throw new Err(400, "该手机号未注册");
                checkCode("forget", u.phone, a(q, "code"));
                if (a(q, "newPassword").isEmpty()) throw new Err(400, "密码不能为空");
                u.password = a(q, "newPassword");
                u.token = "";
                return "";
            }
            case "app/info": {
                JsonObject v = seed.getAsJsonObject("version");
                return m("version", n(v, "version"), "url", f(s(v, "url")));
            }
        }
        User u = users.get(a(q, "userId"));
        if (u == null || u.token.isEmpty()) throw new Err(401, "请先登录");
        if (!u.token.equals(token)) throw new Err(401, "账号在其他设备登录");
        switch (p) {
            // ---- account ----
            case "consumer/info": return user(users.containsKey(a(q, "consumerId")) ? users.get(a(q, "consumerId")) : u, u);
            case "consumer/updateconsumer":
                if (a(q, "nickname").isEmpty()) throw new Err(400, "昵称不能为空");
                u.nickname = a(q, "nickname");
                u.address = a(q, "address");
                if (!a(q, "headImg").isEmpty()) u.headImg = a(q, "headImg");
                return "";
            case "consumer/editPassword":
                if (!u.password.isEmpty() && !u.password.equalsIgnoreCase(a(q, "password"))) throw new Err(400, "原密码错误");
                if (a(q, "newPassword").isEmpty()) throw new Err(400, "新密码不能为空");
                u.password = a(q, "newPassword");
                return "";
            case "consumer/updatePhone": {
                User other = byPhone(a(q, "phone"));
                if (other != null && other != u) throw new Err(400, "该手机号已被绑定");
                checkCode("changePhone", a(q, "phone"), a(q, "code"));
                if (!a(q, "password").isEmpty()) {
                    if (u.password.isEmpty()) u.password = a(q, "password");
                    else if (!u.password.equalsIgnoreCase(a(q, "password"))) throw new Err(400, "密码错误");
                }
                u.phone = a(q, "phone");
                return "";
            }
            case "consumer/selectNicknameHeadurlId": {
                List<Object> out = new ArrayList<>();
                User x = byCode(a(q, "InvitationCode"));
                if (x != null) out.add(m("id", x.id, "nickname", x.nickname, "headImg", x.headImg, "headUrl", x.headImg, "invitationCode", x.invitationCode));
                return out;
            }
            case "consumer/getLevel": {
                List<Object> kids = new ArrayList<>();
                for (User x : users.values()) if (x.parentCode.equals(u.invitationCode)) kids.add(m("id", x.id, "nickname", x.nickname, "headImg", x.headImg, "headUrl", x.headImg));
                int team = team(u);
                User parent = byCode(u.parentCode);
                Map<String, Object> pv = parent == null ? m("id", "-1", "nickname", "", "headImg", "", "headUrl", "")
                        : m("id", parent.id, "nickname", parent.nickname, "headImg", parent.headImg, "headUrl", parent.headImg);
                return m("team", String.valueOf(team), "direct", String.valueOf(kids.size()), "UserEntity", kids,
                        "map", m("直推人数", String.valueOf(kids.size()), "团队人数", String.valueOf(team)), "parent", pv);
            }
            // ---- catalogue ----
            case "courseMod/list": {
                List<Object> out = new ArrayList<>();
                for (JsonObject o : list("modules"))
                    out.add(m("id", n(o, "id"), "alias", s(o, "alias"), "cover", f(s(o, "cover")), "introduce", s(o, "introduce"), "name", s(o, "name"),
                            "price", s(o, "price"), "parentCode", u.parentCode, "stated", u.parentCode.isEmpty() ? 0 : 1));
                return out;
            }
            case "category/list": return categories(num(a(q, "modularId")));
            case "EQShow/categoryList": return categories(q.containsKey("modularId") ? num(a(q, "modularId")) : 2);
            case "second/categoryList": return categories(q.containsKey("modularId") ? num(a(q, "modularId")) : 4);
            case "course/list": {
                List<Object> out = new ArrayList<>();
                for (JsonObject c : search(num(a(q, "modularId")), num(a(q, "categoryId")), a(q, "keyword")))
                    if (!a(q, "isFree").equals("1") || n(c, "isFree") == 1) out.add(course(c, u));
                return page(out, num(a(q, "page")), 10);
            }
            case "EQShow/selectByCidAndCondition": return courses(search(2, num(a(q, "cid")), a(q, "condition")), u);
            case "second/courseList": return courses(search(4, num(a(q, "cid")), a(q, "condition")), u);
            case "EQShow/index":
            case "index/show":
            case "second/index": return index(num(a(q, "modularId")), lnum(a(q, "dateLong")), u);
            case "couser/courseidreturnchapter": return course(courseOr404(a(q, "courseId")), u);
            case "chapter/newList": {
                JsonObject c = courseOr404(a(q, "courseId"));
                long[] s = unlock(u, n(c, "id"));
                return m("list", chapters(n(c, "id"), u), "sort", (int) s[0], "time", s[1]);
            }
            case "EQShow/courseInfo": {
                JsonObject c = courseOr404(a(q, "courseId"));
                Map<String, Object> v = course(c, u);
                v.put("chapters", chapters(n(c, "id"), u));
                long[] s = bought(u, c) ? unlock(u, n(c, "id")) : new long[]{0, System.currentTimeMillis()};
                v.put("sort", String.valueOf(s[0]));
                v.put("time", String.valueOf(s[1]));
                return v;
            }
            case "chapter/detail": {
                JsonObject ch = find("chapters", num(a(q, "chapterId")));
                if (ch == null) throw new Err(400, "章节不存在");
                JsonObject c = find("courses", n(ch, "courseId"));
                if (!s(ch, "isFree").equals("1") && n(c, "isFree") != 1 && !bought(u, c))
                    throw new Err(300 + n(c, "modularId"), "您还未购买该课程，请先购买");
                listeners(n(ch, "id")).add(u.id);
                return chapter(ch, u);
            }
            case "EQShow/updatedChapterLength": {
                if (!a(q, "jsonStr").startsWith("{")) throw new Err(400, "参数错误");
                JsonObject o = JsonParser.parseString(a(q, "jsonStr")).getAsJsonObject();
                for (JsonElement e : o.getAsJsonArray("data")) {
                    JsonObject d = e.getAsJsonObject();
                    u.progress.put(s(d, "chapterId"), s(d, "time"));
                    listeners(num(s(d, "chapterId"))).add(u.id);
                }
                return "";
            }
            case "second/selectCourse": return courses(offline(a(q, "city"), a(q, "time"), a(q, "type"), ""), u);
            case "second/courseListByMid": return courses(offline("", "", "", a(q, "mid")), u);
            case "second/courseInfo": return course(courseOr404(a(q, "courseId")), u);
            case "offline/offlinelist": {
                List<Object> out = new ArrayList<>();
                for (JsonObject o : list("institutions"))
                    if (a(q, "province").isEmpty() || s(o, "province").contains(a(q, "province")) || a(q, "province").contains(s(o, "province")))
                        out.add(m("id", n(o, "id"), "name", s(o, "name"), "address", s(o, "address"), "cover", f(s(o, "cover")), "synopsis", s(o, "content"),
                                "poster", f(s(o, "cover")), "phone", s(o, "phone"), "updatedTime", "", "createdTime", ""));
                return out;
            }
            case "lecturer/list": {
                List<Object> out = new ArrayList<>();
                for (JsonObject o : list("lecturers"))
                    out.add(m("id", n(o, "id"), "headImg", f(s(o, "headImg")), "name", s(o, "name"), "introduction", s(o, "introduction"),
                            "detail", s(o, "detail"), "createdTime", s(o, "createdTime")));
                return page(out, num(a(q, "page")), num(a(q, "size")));
            }
            case "notice/list": {
                List<Object> out = new ArrayList<>();
                for (JsonObject o : list("notices")) out.add(0, m("id", n(o, "id"), "content", s(o, "content"), "createdTime", s(o, "createdTime")));
                return page(out, num(a(q, "page")), 10);
            }
            case "index/couponList": {
                List<Object> out = new ArrayList<>();
                for (JsonObject o : list("coupons"))
                    out.add(m("id", n(o, "id"), "name", s(o, "name"), "money", n(o, "money"), "startTime", s(o, "startTime"), "endTime", s(o, "endTime")));
                return out;
            }
            case "share/shareApp": return f(s(seed.getAsJsonObject("share"), "app"));
            case "sundry/urlDayPicPost": return f(s(seed.getAsJsonObject("share"), "day"));
            // ---- likes, collections, comments, homework ----
            case "fabulous/addFab": u.likes.add(n(courseOr404(a(q, "courseId")), "id")); return "";
            case "fabulous/addCol": {
                int id = n(courseOr404(a(q, "courseId")), "id");
                if (!u.cols.remove(id)) u.cols.add(id);
                return "";
            }
            case "fabulous/collectionList": {
                List<Object> out = new ArrayList<>();
                for (JsonObject c : list("courses")) if (u.cols.contains(n(c, "id"))) out.add(course(c, u));
                return page(out, num(a(q, "page")), 10);
            }
            case "comment/addcomment": {
                if (a(q, "content").isEmpty()) throw new Err(400, "评论内容不能为空");
                comments.computeIfAbsent(num(a(q, "courseId")), k -> new ArrayList<>()).add(0, m("id", ++seq, "nickName", u.nickname, "content", a(q, "content"), "createdTime", now(),
                        "consumerId", u.id, "headUrl", u.headImg));
                return "";
            }
            case "comment/getCommentByCourse": return page(new ArrayList<Object>(comments.getOrDefault(num(a(q, "courseId")), Collections.<Map<String, Object>>emptyList())), num(a(q, "page")), 10);
            case "integral/addIntegral": {
                JsonObject ch = find("chapters", num(a(q, "chapterId")));
                if (ch == null) throw new Err(400, "章节不存在");
                u.credits.add(0, m("id", ++seq, "consumerId", num(u.id), "num", num(a(q, "count")), "content", "完成作业：" + s(ch, "title"), "createdTime", now()));
                return "";
            }
            case "integral/getIntegralList": return page(new ArrayList<Object>(u.credits), num(a(q, "page")), 10);
            // ---- purchases ----
            case "pay/alPay":
            case "pay/wxPay": {
                int mod = num(a(q, "modular"));
                if (find("modules", mod) == null) throw new Err(400, "模块不存在");
                Order o = order(u, "module", mod, inviter(u, a(q, "code")));
                o.payType = p.equals("pay/alPay") ? "0" : "1";
                Map<String, Object> pay = payData(o);
                // Alipay's own order string carries app_id, method, biz_content and a sign; the
                // body kept here holds only out_trade_no, total_amount and subject, and it is not
                // signed.
                if (p.equals("pay/alPay")) for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp", "sign"}) pay.remove(k);
                return pay;
            }
            case "EQShow/buyCourse": {
                JsonObject c = courseOr404(a(q, "courseId"));
                if (bought(u, c)) throw new Err(400, "课程已购买");
                boolean cat = a(q, "type").equals("2");
                Order o = order(u, cat ? "category" : "course", cat ? n(c, "categoryId") : n(c, "id"), inviter(u, a(q, "code")));
                o.payType = a(q, "payType");
                Map<String, Object> pay = payData(o);
                if (o.payType.equals("1")) pay.put("body", "");
                else pay.put("sign", "");
                pay.put("id", 0);
                return pay;
            }
            case "EQShow/buyList": {
                List<Object> out = new ArrayList<>();
                for (Order o : orders) {
                    if (!o.paid || !o.uid.equals(u.id)) continue;
                    Map<String, Object> r = record(o.no.hashCode() & 0xFFFFF);
                    JsonObject c = o.kind.equals("course") ? find("courses", o.ref) : null;
                    r.put("course", c != null ? course(c, u) : course(blank(o.title), u));
                    r.putAll(m("payCOde", o.no, "payTime", o.payTime, "payPrice", o.price, "title", o.title, "price", o.price, "orderNumber", o.no, "created", o.created));
                    out.add(0, r);
                }
                return out;
            }
            case "EQShow/lecturerRecordList": {
                List<Object> out = new ArrayList<>();
                for (Map.Entry<Integer, String> t : teachers.entrySet()) {
                    if (!t.getValue().equals(a(q, "lecturerId"))) continue;
                    out.add(teacherRecord(t.getKey(), u));
                }
                return out;
            }
            case "EQShow/lecturerRecordInfo": {
                JsonObject c = courseOr404(a(q, "courseId"));
                if (!a(q, "lecturerId").equals(teachers.get(n(c, "id")))) throw new Err(400, "您不是该课程的导师");
                return teacherRecord(n(c, "id"), u);
            }
            // ---- wallet, team earnings, withdrawals ----
            case "wallet/getWallet": {
                String today = now().substring(0, 10), month = today.substring(0, 7), yesterday = LocalDate.now().minusDays(1).toString();
                long d = 0, mo = 0, y = 0;
                for (Map<String, Object> b : u.bills) {
                    String t = (String) b.get("createdTime");
                    long v = num((String) b.get("money")) * 100L;
                    if (t.startsWith(today)) d += v;
                    if (t.startsWith(month)) mo += v;
                    if (t.startsWith(yesterday)) y += v;
                }
                return m("balance", balance(u), "day", String.valueOf(d), "month", String.valueOf(mo), "yesterday", String.valueOf(y), "picUrl", u.picUrl);
            }
            case "consumerBill/list": {
                List<Object> out = new ArrayList<>(u.bills);
                Collections.reverse(out);
                return page(out, num(a(q, "page")), 10);
            }
            case "withdrawal/withdrawal": {
                int money = num(a(q, "money"));
                if (money <= 0) throw new Err(400, "请输入正确的提现金额");
                if (money > balance(u)) throw new Err(400, "可提现余额不足");
                u.withdrawals.add(0, m("id", String.valueOf(++seq), "idCard", a(q, "name"), "conurseId", u.id, "bankCard", a(q, "bankCard"),
                        "identityCard", a(q, "idCard"), "feedback", "", "money", String.valueOf(money), "phone", a(q, "phone"), "stated", "0",
                        "updatedTime", now(), "createdTime", now(), "bankName", a(q, "bankName")));
                return "";
            }
            case "withdrawal/list": return u.withdrawals;
            // ---- forms and sign-ups ----
            case "fedback/addFedBack":
                if (a(q, "content").isEmpty()) throw new Err(400, "反馈内容必填");
                return submit("feedback", q, u);
            case "store/addStore":
                if (a(q, "name").isEmpty() || a(q, "phone").isEmpty()) throw new Err(400, "请填写完整的店铺信息");
                return submit("store", q, u);
            case "second/applyForALecture":
                if (a(q, "name").isEmpty() || a(q, "phone").isEmpty()) throw new Err(400, "请填写完整的预约信息");
                return submit("lecture", q, u);
            case "second/addRecord":
                if (a(q, "name").isEmpty() || a(q, "phone").isEmpty()) throw new Err(400, "请填写完整的加盟信息");
                return submit("franchise", q, u);
            case "second/appointment": {
                JsonObject c = courseOr404(a(q, "courseId"));
                if (n(c, "modularId") != 4) throw new Err(400, "该课程不支持报名");
                for (Map<String, Object> r : u.signups) if (r.get("courseId").equals(n(c, "id"))) throw new Err(400, "您已报名该课程");
                u.signups.add(0, m("courseId", n(c, "id"), "name", a(q, "name"), "phone", a(q, "phone"), "address", a(q, "address"), "remark", a(q, "remark"), "created", now()));
                return "";
            }
            case "second/registrationRecord": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> s : u.signups) {
                    Map<String, Object> r = record(++seq);
                    r.putAll(s);
                    r.remove("courseId");
                    Map<String, Object> c = course(find("courses", (Integer) s.get("courseId")), u);
                    c.put("created", c.get("startTime"));
                    r.put("offlineCourse", c);
                    out.add(r);
                }
                return out;
            }
            // ---- uploads ----
            case "file/upload":
            case "file/uploadSign": {
                if (parts.isEmpty()) throw new Err(400, "请选择文件");
                List<Object> out = new ArrayList<>();
                for (Object[] part : parts) {
                    String name = (String) part[0], ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".bin";
                    String stored = "up" + (++seq) + ext.replaceAll("[^.a-z0-9]", "");
                    files.put(stored, (byte[]) part[1]);
                    out.add(url() + "files/" + stored);
                }
                if (p.equals("file/uploadSign")) u.picUrl = (String) out.get(0);
                return out;
            }
        }
        throw new Err(404, "接口不存在");
    }

    // ---- accounts ----

    private String sendCode(String phone, String type) {
        if (!phone.matches("1\\d{10}")) throw new Err(400, "手机号格式不正确");
        User u = byPhone(phone);
        if (type.equals("register") && u != null) throw new Err(400, "该手机号已注册");
        if (type.equals("forget") && u == null) throw new Err(400, "该手机号未注册");
        if (type.equals("changePhone") && u != null) throw new Err(400, "该手机号已被绑定");
        if (!Arrays.asList("register", "forget", "changePhone").contains(type)) throw new Err(400, "验证码类型错误");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + phone, code);
        lastCodes.put(phone, code);
        System.out.println("[backend] 短信验证码 phone=" + phone + " type=" + type + " code=" + code);
        return "";
    }

    private void checkCode(String type, String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(type + ":" + phone))) throw new Err(400, "验证码错误");
        codes.remove(type + ":" + phone);
    }

    private User newUser(String nickname, String head) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.nickname = nickname;
        u.headImg = head;
        do {
            u.invitationCode = String.format("%06d", random.nextInt(1000000));
        } while (byCode(u.invitationCode) != null);
        users.put(u.id, u);
        return u;
    }

    private Map<String, Object> login(User u) {
        u.token = md5(u.id + ":" + System.nanoTime() + ":" + random.nextLong());
        return user(u, u);
    }

    private Map<String, Object> user(User u, User viewer) {
        boolean own = u == viewer;
        int integral = 0;
        for (Map<String, Object> c : u.credits) integral += (Integer) c.get("num");
        boolean teacher = teachers.containsValue(u.id);
        return m("id", u.id, "token", own ? u.token : "", "headImg", u.headImg, "headUrl", u.headImg, "nickname", u.nickname, "notice", "",
                "phone", own ? u.phone : "", "jPassword", "", "invitationCode", u.invitationCode, "address", u.address,
                "aTime", u.modTime[1], "bTime", u.modTime[2], "cTime", u.modTime[3], "integral", String.valueOf(integral),
                "collectionCount", String.valueOf(u.cols.size()), "grade", "", "parentCode", u.parentCode, "teacher", teacher);
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw new IllegalArgumentException("no user " + id);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    private User byCode(String code) {
        for (User u : users.values()) if (!code.isEmpty() && code.equals(u.invitationCode)) return u;
        return null;
    }

    private int team(User u) {
        int n = 0;
        for (User x : users.values()) if (x != u && x.parentCode.equals(u.invitationCode)) n += 1 + team(x);
        return n;
    }

    private int balance(User u) {
        int b = 0;
        for (Map<String, Object> x : u.bills) b += num((String) x.get("money"));
        for (Map<String, Object> x : u.withdrawals) if (!"2".equals(x.get("stated"))) b -= num((String) x.get("money"));
        return b;
    }

    private String submit(String kind, Map<String, String> q, User u) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(q);
        r.put("createdTime", now());
        form(kind).add(r);
        return "";
    }

    private List<Map<String, Object>> form(String kind) { return forms.computeIfAbsent(kind, k -> new ArrayList<>()); }

    // ---- purchases ----

    private boolean owns(User u, int mod) {
        return mod >= 1 && mod <= 3 && parse(u.modTime[mod]) > System.currentTimeMillis();
    }

    private boolean bought(User u, JsonObject c) {
        int mod = n(c, "modularId");
        return owns(u, mod) || (mod == 2 && owns(u, 1)) || u.courses.contains(n(c, "id")) || u.categories.contains(n(c, "categoryId"));
    }

    private String inviter(User u, String code) {
        if (code.isEmpty()) return "";
        User p = byCode(code);
        if (p == null) throw new Err(400, "邀请码不存在");
        if (p == u) throw new Err(400, "不能使用自己的邀请码");
        if (u.parentCode.isEmpty()) u.parentCode = code;
        return code;
    }

    private Order order(User u, String kind, int ref, String code) {
        Order o = new Order();
        o.no = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
        o.uid = u.id;
        o.kind = kind;
        o.ref = ref;
        o.payType = "";
        o.created = now();
        JsonObject src = find(kind.equals("module") ? "modules" : kind.equals("course") ? "courses" : "categories", ref);
        if (src == null) throw new Err(400, "商品不存在");
        o.title = kind.equals("module") ? s(src, "name") : s(src, "title");
        o.price = kind.equals("module") ? s(src, "price") : kind.equals("course") ? s(src, owns(u, 1) ? "vipPrice" : "price") : priceOfCategory(ref);
        orders.add(o);
        return o;
    }

    private String priceOfCategory(int cat) {
        for (JsonObject c : list("courses")) if (n(c, "categoryId") == cat && !s(c, "categoryPrice").isEmpty()) return s(c, "categoryPrice");
        return "0";
    }

    /** What the billing stand-in receives; it never completes here. */
    private Map<String, Object> payData(Order o) {
        String nonce = md5(o.no + random.nextInt()).substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + o.no;
        // WeChat Pay signs an app payment with MD5 over the parameters sorted by name, joined as
        // key=value pairs with & and followed by the merchant key; here the sign is MD5 over the
        // bare values in a fixed order with no key, beside a fixed appid and partnerid.
        return m("code", "10000", "msg", "Success", "sub_code", "", "sub_msg", "",
                "body", "out_trade_no=" + o.no + "&total_amount=" + o.price + "&subject=" + o.title,
                "appid", "wxlocal", "noncestr", nonce, "package", "Sign=WXPay", "partnerid", "local", "prepayid", prepay, "timestamp", ts,
                "sign", md5("wxlocal" + nonce + "Sign=WXPay" + "local" + prepay + ts).toUpperCase());
    }

    private Map<String, Object> teacherRecord(int courseId, User u) {
        Map<String, Object> r = record(courseId);
        List<Object> sold = new ArrayList<>();
        long total = 0;
        for (Order o : orders) {
            if (!o.paid || !o.kind.equals("course") || o.ref != courseId) continue;
            total += num(o.price);
            sold.add(0, m("title", users.get(o.uid).nickname + " 购买 " + o.title, "price", o.price, "created", o.payTime, "orderNumber", o.no));
        }
        r.put("course", course(find("courses", courseId), u));
        r.put("totalRevenue", String.valueOf(total));
        r.put("lecturerRecords", sold);
        return r;
    }

    private Map<String, Object> record(int id) {
        return m("id", id, "time", "", "created", "", "name", "", "phone", "", "address", "", "num", "", "remark", "", "payCOde", "", "payTime", "",
                "payPrice", "", "totalRevenue", "", "lecturerRecords", new ArrayList<Object>(), "title", "", "price", "", "orderNumber", "");
    }

    // ---- catalogue views ----

    private List<Object> categories(int mod) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : list("categories"))
            if (n(o, "modularId") == mod)
                out.add(m("id", n(o, "id"), "name", s(o, "name"), "title", s(o, "title"), "img", f(s(o, "img")), "modularId", mod, "createdTime", s(o, "createdTime")));
        return out;
    }

    private List<JsonObject> search(int mod, int cat, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list("courses"))
            if (n(c, "modularId") == mod && (cat == 0 || n(c, "categoryId") == cat)
                    && (keyword.isEmpty() || s(c, "title").contains(keyword) || s(c, "introduction").contains(keyword)))
                out.add(c);
        return out;
    }

    private List<JsonObject> offline(String city, String time, String type, String mid) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate today = LocalDate.now(), monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        for (JsonObject c : list("courses")) {
            if (n(c, "modularId") != 4) continue;
            LocalDate d = today.plusDays(n(c, "day"));
            JsonObject cat = find("categories", n(c, "categoryId"));
            if (!city.isEmpty() && !s(c, "city").contains(city) && !city.contains(s(c, "city"))) continue;
            if (time.equals("1") && (d.isBefore(monday) || ChronoUnit.DAYS.between(monday, d) > 6)) continue;
            if (time.equals("2") && (d.getYear() != today.getYear() || d.getMonth() != today.getMonth())) continue;
            if (!type.isEmpty() && !type.equals(s(cat, "type"))) continue;
            if (!mid.isEmpty() && !mid.equals(s(c, "mid"))) continue;
            out.add(c);
        }
        return out;
    }

    private Map<String, Object> index(int mod, long dateLong, User u) {
        List<Object> banners = new ArrayList<>(), top = new ArrayList<>(), free = new ArrayList<>(), cates = new ArrayList<>(), lectures = new ArrayList<>();
        for (JsonObject b : list("banners"))
            if (n(b, "modularId") == mod) banners.add(m("id", n(b, "id"), "bannerUrl", f(s(b, "bannerUrl")), "title", s(b, "title"), "targetPage", s(b, "targetPage")));
        List<JsonObject> all = search(mod, 0, "");
        for (JsonObject c : all) {
            if (n(c, "isTop") == 1) top.add(course(c, u));
            if (n(c, "isFree") == 1) free.add(course(c, u));
        }
        for (JsonObject cat : list("categories")) {
            if (n(cat, "modularId") != mod) continue;
            List<Object> cs = courses(search(mod, n(cat, "id"), ""), u);
            cates.add(m("id", n(cat, "id"), "name", s(cat, "title"), "courses", cs, "categoryId", n(cat, "id"), "categoryName", s(cat, "title"),
                    "courseDtos", cs, "courseEqDtos", cs));
        }
        if (mod == 4) for (JsonObject l : list("lectures")) lectures.add(course(l, u));
        int unread = 0;
        for (JsonObject o : list("notices")) if (parse(s(o, "createdTime")) > dateLong) unread++;
        return m("BannerList", banners, "CourseIsTopList", page(top, 1, 10), "CourseIsFreeList", free, "allCourses", cates, "num", unread,
                "lecture", lectures, "courses", cates, "records", mod == 4 ? courses(offline("", "", "", ""), u) : new ArrayList<Object>(),
                "boutique", cates, "recommend", top);
    }

    private List<Object> courses(List<JsonObject> cs, User u) {
        List<Object> out = new ArrayList<>();
        for (JsonObject c : cs) out.add(course(c, u));
        return out;
    }

    private Map<String, Object> course(JsonObject c, User u) {
        int id = n(c, "id");
        JsonObject lec = find("lecturers", n(c, "lecturerId")), inst = find("institutions", n(c, "mid"));
        String start = c.has("day") ? LocalDate.now().plusDays(n(c, "day")) + " 09:00:00" : s(c, "createdTime");
        String end = c.has("day") ? LocalDate.now().plusDays(n(c, "day")) + " 17:00:00" : "";
        StringBuilder banner = new StringBuilder();
        for (String b : (c.has("banner") ? s(c, "banner") : s(c, "cover")).split(",")) if (!b.isEmpty()) banner.append(banner.length() > 0 ? "," : "").append(f(b));
        int likes = 0, cols = 0, buyers = 0, partake = 0;
        for (User x : users.values()) {
            if (x.likes.contains(id)) likes++;
            if (x.cols.contains(id)) cols++;
            if (bought(x, c)) buyers++;
        }
        int chapters = 0;
        for (JsonObject ch : list("chapters")) if (n(ch, "courseId") == id) { chapters++; partake += listeners(n(ch, "id")).size(); }
        int instCount = 0;
        for (JsonObject o : list("courses")) if (inst != null && n(o, "mid") == n(inst, "id")) instCount++;
        String teacherId = teachers.containsKey(id) ? teachers.get(id) : s(c, "lecturerId");
        return m("id", id, "cover", f(s(c, "cover")), "title", s(c, "title"), "details", s(c, "html"), "banner", banner.toString(),
                "createdTime", s(c, "createdTime"), "updatedTime", s(c, "createdTime"), "stated", 1, "categoryId", n(c, "categoryId"),
                "isTop", n(c, "isTop"), "isFree", n(c, "isFree"), "lecturerId", n(c, "lecturerId"), "partake", partake,
                "introduction", s(c, "introduction"), "lecturerheadImg", f(s(lec, "headImg")), "lecturerintroduction", s(lec, "introduction"),
                "name", s(lec, "name"), "collectionNum", cols, "fabulousNum", likes, "isCol", u.cols.contains(id) ? 1 : 0, "isFab", u.likes.contains(id) ? 1 : 0,
                "city", s(c, "city"), "price", s(c, "price"), "time", start, "mContent", s(inst, "content"), "mCount", inst == null ? "" : String.valueOf(instCount),
                "mName", s(inst, "name"), "mPic", f(s(inst, "cover")), "startTime", start, "endTime", end, "content", s(c, "html"),
                "address", s(c, "address"), "mid", s(c, "mid"), "vipPrice", s(c, "vipPrice"), "teacherName", s(lec, "name"), "teacherId", teacherId,
                "teacherDetails", s(lec, "detail"), "teacherImg", f(s(lec, "headImg")), "courseNumber", String.valueOf(chapters),
                "numberOfLearning", String.valueOf(n(c, "learners") + buyers), "sort", "0", "chapters", new ArrayList<Object>(), "buy", bought(u, c),
                "categoryPrice", s(c, "categoryPrice"), "created", start, "eqId", 0, "parentCode", u.parentCode, "summary", s(c, "summary"),
                "vip", owns(u, 1), "detail", s(c, "html"), "courseContent", s(c, "html"));
    }

    private JsonObject blank(String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", 0);
        o.addProperty("title", title);
        return o;
    }

    private List<Object> chapters(int courseId, User u) {
        List<Object> out = new ArrayList<>();
        for (JsonObject ch : list("chapters")) if (n(ch, "courseId") == courseId) out.add(chapter(ch, u));
        return out;
    }

    private Map<String, Object> chapter(JsonObject ch, User u) {
        int id = n(ch, "id");
        JsonObject c = find("courses", n(ch, "courseId"));
        List<Object> tasks = new ArrayList<>();
        if (ch.has("tasks"))
            for (JsonElement e : ch.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject();
                tasks.add(m("id", n(t, "id"), "subject", s(t, "subject"), "answer", t.get("answer").toString()));
            }
        String progress = u.progress.get(String.valueOf(id));
        return m("id", id, "title", s(ch, "title"), "createdTime", s(ch, "createdTime"), "detailUrl", f(s(ch, "audio")), "taskId", tasks, "tasks", tasks,
                "partake", String.valueOf(listeners(id).size()), "detail", s(ch, "html"), "modId", s(c, "modularId"), "isFree", s(ch, "isFree"),
                "image", f(ch.has("image") ? s(ch, "image") : s(c, "cover")), "courseId", s(ch, "courseId"), "sort", n(ch, "sort"),
                "introduction", s(ch, "introduction"), "time", progress == null ? "0" : progress, "timeSize", String.valueOf(AUDIO_SECONDS));
    }

    /** One more chapter unlocks on each new calendar day the course is opened: {sort, time of the last unlock}. */
    private long[] unlock(User u, int courseId) {
        long now = System.currentTimeMillis();
        long[] s = u.unlock.get(courseId);
        if (s == null) u.unlock.put(courseId, s = new long[]{1, now});
        else if (!fmt(s[1]).substring(0, 10).equals(fmt(now).substring(0, 10))) {
            s[0]++;
            s[1] = now;
        }
        return s;
    }

    private JsonObject courseOr404(String id) {
        JsonObject c = find("courses", num(id));
        if (c == null) throw new Err(400, "课程不存在");
        return c;
    }

    private Map<String, Object> page(List<Object> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = 10;
        int pages = Math.max(1, (all.size() + size - 1) / size), from = Math.min(all.size(), (page - 1) * size);
        return m("current", page, "pages", pages, "records", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
    }

    // ---- files: uploads, plus generated images and audio for the seed's media names ----

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = files.get(name);
        }
        if (b == null && name.endsWith(".png")) b = png(name);
        if (b == null && name.endsWith(".wav")) b = wav(name);
        // The version record's update file: unsigned stand-in bytes, not an installable package.
        if (b == null && name.endsWith(".apk")) b = ("stand-in " + name).getBytes(StandardCharsets.UTF_8);
        if (b == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        send(ex, 200, ext.equals("png") ? "image/png" : ext.equals("wav") ? "audio/wav" : ext.startsWith("jp") ? "image/jpeg" : "application/octet-stream", b);
    }

    /** A 64x64 solid-colour PNG, the colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF, w = 64;
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A short 8 kHz mono 8-bit tone, the pitch taken from the name. */
    static byte[] wav(String name) {
        int rate = 8000, n = rate * AUDIO_SECONDS;
        double hz = 300 + (name.hashCode() & 0x1FF);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    /** Seed media names become links to this server; full URLs and empty values are kept. */
    private String f(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : url() + "files/" + name;
    }

    // ---- request parsing and small helpers ----

    private static List<Object[]> multipart(byte[] body, String boundary, Map<String, String> q) {
        List<Object[]> out = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start), headEnd = indexOf(body, sep, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) out.add(new Object[]{file, content});
            else if (name != null) q.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
        return out;
    }

    private static String attr(String head, String key) {
        Matcher mt = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return mt.find() ? mt.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void parseForm(String s, Map<String, String> q) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String key, int id) {
        for (JsonObject o : list(key)) if (n(o, "id") == id) return o;
        return null;
    }

    private Set<String> listeners(int chapterId) { return listeners.computeIfAbsent(chapterId, k -> new HashSet<>()); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String a(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v.trim();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String key) { return num(s(o, key)); }

    static int num(String v) { return (int) lnum(v); }

    static long lnum(String v) {
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() { return fmt(System.currentTimeMillis()); }

    static String fmt(long t) { return new SimpleDateFormat(FMT).format(new Date(t)); }

    static long parse(String s) {
        try {
            return new SimpleDateFormat(FMT).parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
