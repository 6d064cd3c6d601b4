package com.travel.woqu.stubserver;

// Stand-in for the woqu app's own HTTP back end (the real one cannot be had). It serves the paths the
// app requests through util/ServiceUtil from in-memory state, with seed data from seed.json. Verify
// codes and e-mail exports are printed on System.out instead of being sent.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    // ---------------------------------------------------------------- state

    public static class User {
        public int uid;
        public String mobile, password = "", username = "", head = "", sex = "N", realname = "", email = "",
                sign = "", province = "", city = "", address = "", hobby = "", jobs = "", token, hxpassword;
        public int year, month, day;
        public long created;
        public double lng, lat; // last position the app reported for this user (0 = unknown)
    }

    public static class Activity {
        public int aid, leaderuid, members, verify = 2, paytype, views, cashstatus, official;
        public String title, place, cate, fee = "0", password = "", required = "", description = "";
        public long starttime, endtime, created;
        public List<Integer> imageaids = new ArrayList<>();
        public List<String> tagids = new ArrayList<>();
        public boolean deleted;
        public double lng, lat;
    }

    public static class Apply {
        public int applyid, aid, uid, status, paystatus;
        public String truename, mobile, gender, required, orderid = "";
        public long time;
    }

    /** A comment, a topic comment or a footmark; ref = activity id or topic id. */
    public static class Note {
        public int id, ref, uid;
        public String content;
        public List<Integer> imageids = new ArrayList<>();
        public long time;
    }

    public static class Attachment {
        public int id, uid;
        public byte[] data;
        public String type;
    }

    static class Feed {
        int feedid, uid, aid;
        String content;
        long time;
    }

    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static JsonObject seed;
    private static JsonObject version;
    private static final Map<Integer, User> users = new LinkedHashMap<>();
    private static final Map<Integer, Activity> activities = new LinkedHashMap<>();
    private static final List<Apply> applies = new ArrayList<>();
    private static final List<Note> comments = new ArrayList<>();
    private static final List<Note> topicComments = new ArrayList<>();
    private static final List<Note> footmarks = new ArrayList<>();
    private static final Map<Integer, Attachment> attachments = new HashMap<>();
    private static final List<long[]> favourites = new ArrayList<>(); // {uid, aid, time}
    private static final List<long[]> follows = new ArrayList<>(); // {uid, fuid, time}
    private static final List<Feed> feeds = new ArrayList<>();
    private static final Map<String, Integer> bindings = new HashMap<>(); // "bindtype:bindvalue" -> uid
    private static final Map<String, String> verifyCodes = new HashMap<>(); // mobile -> last code issued
    private static final Map<String, Boolean> verifiedForReset = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    private static final Map<String, byte[]> placeholders = new HashMap<>();
    private static int nextUid, nextAid, nextApply, nextNote, nextAttachment, nextFeed;

    // ---------------------------------------------------------------- life cycle and state API for tests

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(System.getProperty("woqu.server.port", "8090")));
        System.out.println("woqu stub server on http://127.0.0.1:" + port + "/");
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with fresh state from seed.json; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::exchange);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Root URL the app should use (Constants.getRootUrl()), ending in "/". */
    public static synchronized String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized User user(String mobile) {
        for (User u : users.values())
            if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public static synchronized User user(int uid) {
        return users.get(uid);
    }

    public static synchronized Activity activity(int aid) {
        return activities.get(aid);
    }

    /** The newest activity with that title, or null. */
    public static synchronized Activity activity(String title) {
        Activity found = null;
        for (Activity a : activities.values())
            if (a.title.equals(title)) found = a;
        return found;
    }

    public static synchronized List<Apply> applies(int aid) {
        List<Apply> list = new ArrayList<>();
        for (Apply ap : applies)
            if (ap.aid == aid) list.add(ap);
        return list;
    }

    public static synchronized String lastVerifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    /** Recorded requests of one kind: "feedback", "notice", "mail", "withdraw"; each a map of fields. */
    public static synchronized List<Map<String, String>> records(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, new ArrayList<>()));
    }

    /** The last e-mail export (keys to, subject, body), or null. */
    public static synchronized Map<String, String> lastMail() {
        List<Map<String, String>> mails = records("mail");
        return mails.isEmpty() ? null : mails.get(mails.size() - 1);
    }

    /** What setting/update.json announces from now on. */
    public static synchronized void setVersion(int versionCode, String versionName, boolean force) {
        version.addProperty("versioncode", versionCode);
        version.addProperty("version", versionName);
        version.addProperty("forcedownload", force);
        version.addProperty("downloadurl", "download/woqu-" + versionName + ".apk");
    }

    private static synchronized void reset() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path");
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        version = seed.getAsJsonObject("version").deepCopy();
        users.clear();
        activities.clear();
        applies.clear();
        comments.clear();
        topicComments.clear();
        footmarks.clear();
        attachments.clear();
        favourites.clear();
        follows.clear();
        feeds.clear();
        bindings.clear();
        verifyCodes.clear();
        verifiedForReset.clear();
        records.clear();
        nextUid = 1001;
        nextAid = 101;
        nextApply = 5001;
        nextNote = 1;
        nextAttachment = 1;
        nextFeed = 1;
    }

    // ---------------------------------------------------------------- HTTP

    /** An application error: answered HTTP 200 with a failing code and the message the app shows. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(-1, msg);
    }

    static class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String root;

        String s(String key) {
            String v = f.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        String need(String key, String what) {
            String v = s(key);
            if (v.isEmpty()) throw fail("请填写" + what);
            return v;
        }

        int i(String key, int dflt) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        long l(String key, long dflt) {
            try {
                return Long.parseLong(s(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return Math.max(1, i("page", 1));
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req();
            r.root = System.getProperty("woqu.server.rooturl",
                    "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/");
            if (!r.root.endsWith("/")) r.root += "/";
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] out;
                String[] type = {"application/octet-stream"};
                if (path.startsWith("sns/")) {
                    parseForm(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery(), r.f);
                    type[0] = "application/json; charset=utf-8";
                    out = GSON.toJson(wechat(path, r)).getBytes(StandardCharsets.UTF_8);
                } else synchronized (StubServer.class) {
                    out = get(path, type);
                }
                send(ex, out == null ? 404 : 200, type[0], out == null ? new byte[0] : out);
                return;
            }
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data"))
                parseMultipart(ctype, body, r);
            else
                parseForm(new String(body, StandardCharsets.UTF_8), r.f);
            Object reply;
            synchronized (StubServer.class) {
                try {
                    reply = post(path, r);
                } catch (Fail e) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("code", e.code);
                    m.put("msg", e.getMessage());
                    reply = m;
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String body, Map<String, String> f) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            f.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to r.f, parts with a filename to r.files. */
    static void parseMultipart(String ctype, byte[] body, Req r) {
        String boundary = null;
        for (String p : ctype.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw fail("上传格式错误");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) r.files.put(name, data);
                else r.f.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- GET: pictures and pages

    private static byte[] get(String path, String[] type) throws IOException {
        String[] p = path.split("/");
        if (p.length == 2 && p[0].equals("files")) {
            Attachment a = attachments.get(parseInt(p[1]));
            if (a == null) return null;
            type[0] = a.type;
            return a.data;
        }
        if (p.length == 2 && p[0].equals("pic") && p[1].matches("[0-9a-fA-F]{6}(_\\d{1,4}x\\d{1,4})?\\.png")) {
            type[0] = "image/png";
            return placeholder(p[1]);
        }
        if (p.length == 2 && (p[0].equals("desc") || p[0].equals("share"))) {
            Activity a = activities.get(parseInt(p[1].replace(".html", "")));
            if (a == null || a.deleted) return null;
            type[0] = "text/html; charset=utf-8";
            return page(a.title, a.place + "<br>" + esc(a.description)).getBytes(StandardCharsets.UTF_8);
        }
        if (p.length == 2 && p[0].equals("topic")) {
            JsonObject t = topic(parseInt(p[1].replace(".html", "")));
            if (t == null) return null;
            type[0] = "text/html; charset=utf-8";
            return page(t.get("title").getAsString(), esc(t.get("summary").getAsString())).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /**
     * Stand-in of WeChat's own open API (api.weixin.qq.com, Constants.getWxApiUrl()): the sign-in code that the
     * WeChat stand-in hands over (system property woqu.wx.code) gets a token for the test account woqu.wx.openid,
     * whose profile is woqu.wx.nickname / woqu.wx.sex; anything else gets WeChat's error answer.
     */
    static Object wechat(String path, Req r) {
        String openid = System.getProperty("woqu.wx.openid", "wx-test-openid");
        // The token is fixed for a given openid and comes back the same on every exchange, unlike
        // WeChat, which issues a new access_token each time it accepts a code.
        String token = md5("wx-token:" + openid).substring(0, 24);
        Map<String, Object> m = new LinkedHashMap<>();
        // Only the code is compared. The appid, secret and grant_type that WeChat requires are
        // ignored here. The same code is accepted any number of times, unlike WeChat's sign-in
        // code, which is single-use and expires after a short time.
        if (path.equals("sns/oauth2/access_token") && r.s("code").equals(System.getProperty("woqu.wx.code", "wx-test-code"))) {
            // The answer has no refresh_token, which WeChat returns alongside access_token. A
            // client that tries to refresh the token therefore gets nothing to use here.
            m.put("access_token", token);
            m.put("expires_in", 7200);
            m.put("openid", openid);
            m.put("scope", "snsapi_userinfo");
        } else if (path.equals("sns/userinfo") && r.s("access_token").equals(token) && r.s("openid").equals(openid)) {
            // The profile has only openid, nickname, sex and headimgurl. WeChat's userinfo also
            // carries province, city, country and privilege. The picture is a solid-colour
            // placeholder served by this same server.
            m.put("openid", openid);
            m.put("nickname", System.getProperty("woqu.wx.nickname", "微信测试用户"));
            m.put("sex", Integer.parseInt(System.getProperty("woqu.wx.sex", "1")));
            m.put("headimgurl", pic(r, "1aad19", null));
        } else {
            // The error is chosen by path alone. A failed userinfo call always gets 40001, and
            // anything else, including a wrong code or an unknown sns/ path, gets 40029. WeChat
            // picks among many more error codes.
            m.put("errcode", path.equals("sns/userinfo") ? 40001 : 40029);
            m.put("errmsg", path.equals("sns/userinfo") ? "invalid credential" : "invalid code");
        }
        return m;
    }

    private static String page(String title, String bodyHtml) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + bodyHtml + "</p></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** Solid-colour PNG for "rrggbb.png" or "rrggbb_WxH.png". */
    private static byte[] placeholder(String name) throws IOException {
        byte[] png = placeholders.get(name);
        if (png != null) return png;
        System.setProperty("java.awt.headless", "true");
        String[] parts = name.replace(".png", "").split("[_x]");
        int w = parts.length == 3 ? Integer.parseInt(parts[1]) : 96, h = parts.length == 3 ? Integer.parseInt(parts[2]) : 96;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(Integer.parseInt(parts[0], 16)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        placeholders.put(name, out.toByteArray());
        return out.toByteArray();
    }

    private static String pic(Req r, String color, String size) {
        return r.root + "pic/" + color.replace("#", "") + (size == null ? "" : "_" + size) + ".png";
    }

    /** A stored picture reference ("files/12" or an outside URL) as an absolute URL. */
    private static String url(Req r, String ref) {
        if (ref == null || ref.isEmpty()) return "";
        return ref.startsWith("http://") || ref.startsWith("https://") ? ref : r.root + ref;
    }

    // ---------------------------------------------------------------- POST: the API

    private static Object post(String path, Req r) {
        switch (path) {
            // accounts
            case "member/login.json": return login(r);
            case "member/userinfo.json": return userInfo(r);
            case "member/verifymobilecode.json": return sendCode(r, true);
            case "member/getforgetverifycode.json": return sendCode(r, false);
            case "member/checkverifycode.json": return checkCode(r, false);
            case "member/checkforgetverifycode.json": return checkCode(r, true);
            case "member/register.json": return register(r, true);
            case "memberV2/register.json": return register(r, false);
            case "member/changepassword.json": return changePassword(r);
            case "member/partlogin.json": return partLogin(r);
            case "memberV2/partregister.json": return partRegister(r);
            case "member/updateprofile.json": return updateProfile(r);
            case "memberV2/completeinfo.json": return completeInfo(r);
            case "attachment/userhead.json": return uploadHead(r);
            case "attachment/upload.json": return upload(r, true);
            case "attachment/android_multiupload.json": return upload(r, false);
            // people
            case "search/user.json": return searchUsers(r);
            case "member/recommendusers.json": return recommendUsers(r);
            case "activity/subscription.json": return followees(r);
            case "member/getfanslist.json": return fans(r);
            case "member/followuser.json": return follow(r, true);
            case "member/removefollow.json": return follow(r, false);
            case "feed/userid.json": return userFeed(r);
            case "member/getusersbymobile.json": return usersByMobile(r);
            // seed data
            case "userproperties/getall.json": return jobsAndHobbies();
            case "member/getregion.json": return regions();
            case "categoryV2/getcatetags.json": return categoriesV2(r);
            case "category/getcatetags.json": return actionTypes();
            case "setting/update.json": return checkVersion(r);
            case "feedback/publish.json": return feedback(r);
            // activity lists
            case "activityV2/hotlist.json": return hotList(r);
            case "activityV2/weeklist.json": return weekList(r);
            case "activityV2/nearlist.json": return nearList(r);
            case "activity/cateid.json": return cateList(r);
            case "activityV2/tagid.json": return tagList(r);
            case "search/activity.json": return searchActivities(r);
            case "activity/userpublish.json": return mineList(r, true);
            case "applylist/userapply.json": return mineList(r, false);
            // one activity
            case "activity/post.json": return publish(r, false);
            case "activity/edit.json": return publish(r, true);
            case "activityV2/show.json": return detail(r, false);
            case "activity/preedit.json": return detail(r, true);
            case "activity/destory.json": return deleteActivity(r);
            case "activity/status.json": return manageInfo(r);
            case "activity/notice.json": return notice(r);
            case "activity/sendtomail.json": return exportMail(r);
            case "payment/deposit.json": return withdraw(r);
            // sign-ups
            case "applylist/post.json": return signUp(r);
            case "applylist/aid.json": return signUpList(r);
            case "applylist/verify.json": return approve(r);
            case "applylist/destory.json": return cancelSignUp(r);
            // comments, topics, footmarks, favourites
            case "comment/post.json": return postComment(r);
            case "comment/get.json": return commentList(r);
            case "topic/show.json": return topicShow(r);
            case "topic/createcomment.json": return postTopicComment(r);
            case "topic/commentlist.json": return topicCommentList(r);
            case "activityfeed/post.json": return postFootmark(r);
            case "activityfeed/get.json": return footmarkList(r);
            case "collect/user.json": return collection(r);
            case "collect/create.json": return favourite(r, true);
            case "collect/destroy.json": return favourite(r, false);
            default: return null;
        }
    }

    // ---- helpers

    static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 1);
        m.put("msg", msg);
        return m;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caller named by uid + usertoken; fails when not logged in. */
    static User me(Req r) {
        User u = users.get(r.i("uid", -1));
        if (u == null || !u.token.equals(r.s("usertoken"))) throw fail("请先登录");
        return u;
    }

    /** The caller if uid (and, when sent, usertoken) name a known user; null otherwise. */
    static User viewer(Req r) {
        User u = users.get(r.i("uid", -1));
        if (u == null || (!r.s("usertoken").isEmpty() && !u.token.equals(r.s("usertoken")))) return null;
        return u;
    }

    static User userByMobile(String mobile) {
        for (User u : users.values())
            if (u.mobile.equals(mobile)) return u;
        return null;
    }

    static Activity act(int aid) {
        Activity a = activities.get(aid);
        if (a == null || a.deleted) throw fail("活动不存在或已删除");
        return a;
    }

    static Activity own(Req r, User me, String idKey) {
        Activity a = act(r.i(idKey, -1));
        if (a.leaderuid != me.uid) throw fail("只有活动发起人才能这样做");
        return a;
    }

    static String name(User u) {
        return u == null ? "" : u.username;
    }

    static void record(String kind, Map<String, String> fields) {
        fields.put("time", String.valueOf(now()));
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(fields);
    }

    static void feed(int uid, int aid, String content) {
        Feed f = new Feed();
        f.feedid = nextFeed++;
        f.uid = uid;
        f.aid = aid;
        f.content = content;
        f.time = now();
        feeds.add(f);
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static Map<String, Object> paged(String listKey, List<?> all, int page, java.util.function.Function<Object, Object> fn) {
        Map<String, Object> m = ok("");
        m.put("totalpages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        m.put("currentpage", page);
        List<Object> out = new ArrayList<>();
        for (Object o : page(all, page)) out.add(fn.apply(o));
        m.put(listKey, out);
        return m;
    }

    static String formatDate(long t) {
        long d = now() - t;
        if (d < 60) return "刚刚";
        if (d < 3600) return d / 60 + "分钟前";
        if (d < 86400) return d / 3600 + "小时前";
        if (d < 30 * 86400) return d / 86400 + "天前";
        return DateTimeFormatter.ofPattern("yyyy-MM-dd").format(Instant.ofEpochSecond(t).atZone(ZONE));
    }

    static String distance(double lng1, double lat1, double lng2, double lat2) {
        double m = meters(lng1, lat1, lng2, lat2);
        if (m < 0) return "未知";
        return m < 1000 ? Math.round(m) + "米" : String.format("%.1f公里", m / 1000);
    }

    /** Great-circle distance in metres, -1 when a position is unknown (0,0). */
    static double meters(double lng1, double lat1, double lng2, double lat2) {
        if ((lng1 == 0 && lat1 == 0) || (lng2 == 0 && lat2 == 0)) return -1;
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static JsonObject category(String cateid) {
        for (JsonElement e : seed.getAsJsonArray("categories"))
            if (e.getAsJsonObject().get("cateid").getAsString().equals(cateid)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject tag(String tagid) {
        for (JsonElement c : seed.getAsJsonArray("categories"))
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("tags"))
                if (t.getAsJsonObject().get("tagid").getAsString().equals(tagid)) return t.getAsJsonObject();
        return null;
    }

    static JsonObject topic(int topicid) {
        for (JsonElement e : seed.getAsJsonArray("topics"))
            if (e.getAsJsonObject().get("topicid").getAsInt() == topicid) return e.getAsJsonObject();
        return null;
    }

    // ---- accounts

    static String newToken(User u) {
        return md5("woqu-token:" + u.uid + ":" + u.mobile).substring(0, 24);
    }

    static User newUser(String mobile, String password) {
        User u = new User();
        u.uid = nextUid++;
        u.mobile = mobile;
        u.password = password;
        u.created = now();
        u.username = mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) : mobile;
        u.token = newToken(u);
        u.hxpassword = md5("hx:" + u.token).substring(0, 12);
        users.put(u.uid, u);
        return u;
    }

    static Map<String, Object> userJson(Req r, User u, boolean withSecrets) {
        Map<String, Object> m = ok("");
        m.put("uid", u.uid);
        if (withSecrets) {
            m.put("usertoken", u.token);
            m.put("hxpassword", u.hxpassword);
        }
        m.put("mobile", u.mobile);
        m.put("username", u.username);
        m.put("head", url(r, u.head));
        m.put("sex", u.sex);
        m.put("realname", u.realname);
        m.put("email", u.email);
        m.put("sign", u.sign);
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("address", u.address);
        m.put("year", u.year);
        m.put("month", u.month);
        m.put("day", u.day);
        m.put("hobby", u.hobby);
        m.put("jobs", u.jobs);
        return m;
    }

    static Object login(Req r) {
        String mobile = r.need("mobile", "手机号"), password = r.need("password", "密码");
        User u = userByMobile(mobile);
        if (u == null) throw fail("该手机号尚未注册");
        if (u.password.isEmpty() || !u.password.equals(password)) throw fail("密码错误");
        Map<String, Object> m = userJson(r, u, true);
        m.put("msg", "登录成功");
        return m;
    }

    static Object userInfo(Req r) {
        int fuid = r.i("fuid", r.i("uid", -1));
        User u = users.get(fuid);
        if (u == null) throw fail("用户不存在");
        // the token goes back only to its owner (EditProfile sends the profile's uid with its own token)
        return userJson(r, u, u.token.equals(r.s("usertoken")));
    }

    static Object sendCode(Req r, boolean forRegister) {
        String mobile = r.need("mobile", "手机号");
        if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
        User u = userByMobile(mobile);
        if (forRegister && u != null) throw fail("该手机号已注册");
        if (!forRegister && u == null) throw fail("该手机号尚未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        verifyCodes.put(mobile, code);
        verifiedForReset.remove(mobile);
        System.out.println("[woqu SMS] to " + mobile + ": 您的验证码是 " + code);
        return ok("验证码已发送");
    }

    static void checkCodeOf(String mobile, String code) {
        String issued = verifyCodes.get(mobile);
        if (issued == null) throw fail("请先获取验证码");
        if (!issued.equals(code)) throw fail("验证码错误");
    }

    static Object checkCode(Req r, boolean forReset) {
        String mobile = r.need("mobile", "手机号");
        checkCodeOf(mobile, r.need("verifycode", "验证码"));
        if (forReset) verifiedForReset.put(mobile, true);
        return ok("验证成功");
    }

    static Object register(Req r, boolean legacy) {
        String mobile = r.need("mobile", "手机号"), password = r.need("password", "密码");
        String username = legacy ? r.need("username", "昵称") : "";
        if (userByMobile(mobile) != null) throw fail("该手机号已注册");
        checkCodeOf(mobile, r.need("verifycode", "验证码"));
        verifyCodes.remove(mobile);
        User u = newUser(mobile, password);
        if (legacy) u.username = username;
        Map<String, Object> m = ok("注册成功");
        m.put("uid", u.uid);
        m.put("usertoken", u.token);
        return m;
    }

    static Object changePassword(Req r) {
        String mobile = r.need("mobile", "手机号"), password = r.need("password", "新密码");
        User u = userByMobile(mobile);
        if (u == null) throw fail("该手机号尚未注册");
        if (verifiedForReset.remove(mobile) == null) throw fail("请先验证手机号");
        verifyCodes.remove(mobile);
        u.password = password;
        return ok("密码修改成功");
    }

    static Map<String, Object> thirdJson(User u, String msg) {
        Map<String, Object> m = ok(msg);
        m.put("uid", u.uid);
        m.put("usertoken", u.token);
        m.put("username", u.username);
        m.put("hxpassword", u.hxpassword);
        return m;
    }

    static Object partLogin(Req r) {
        Integer uid = bindings.get(r.s("bindtype") + ":" + r.s("bindvalue"));
        if (r.s("bindvalue").isEmpty() || uid == null) throw new Fail(-3, "该账号尚未绑定手机号");
        return thirdJson(users.get(uid), "登录成功");
    }

    static Object partRegister(Req r) {
        String key = r.need("bindtype", "绑定类型") + ":" + r.need("bindvalue", "第三方账号");
        String mobile = r.need("mobile", "手机号");
        if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
        Integer bound = bindings.get(key);
        if (bound != null) return thirdJson(users.get(bound), "该账号已绑定");
        User u = userByMobile(mobile);
        if (u == null) {
            u = newUser(mobile, "");
            if (!r.s("username").isEmpty()) u.username = r.s("username");
            u.head = r.s("head");
            u.sex = r.s("sex").equals("M") || r.s("sex").equals("F") ? r.s("sex") : "N";
        }
        bindings.put(key, u.uid);
        return thirdJson(u, "绑定成功");
    }

    static Object updateProfile(Req r) {
        User u = me(r);
        if (r.f.containsKey("year")) u.year = r.i("year", 0);
        if (r.f.containsKey("mouth")) u.month = r.i("mouth", 0);
        if (r.f.containsKey("day")) u.day = r.i("day", 0);
        if (r.f.containsKey("realname")) u.realname = r.s("realname");
        if (r.f.containsKey("email")) u.email = r.s("email");
        if (r.f.containsKey("sex")) u.sex = r.s("sex").isEmpty() ? "N" : r.s("sex");
        if (r.f.containsKey("hobby")) u.hobby = r.s("hobby");
        if (r.f.containsKey("jobs")) u.jobs = r.s("jobs");
        if (r.f.containsKey("sign")) u.sign = r.s("sign");
        if (r.f.containsKey("province")) u.province = r.s("province");
        if (r.f.containsKey("city")) u.city = r.s("city");
        return ok("保存成功");
    }

    static Object completeInfo(Req r) {
        User u = me(r);
        u.username = r.need("username", "昵称");
        u.sex = r.s("sex").equals("F") ? "F" : "M";
        return ok("保存成功");
    }

    static List<Integer> store(User u, List<byte[]> files) {
        List<Integer> ids = new ArrayList<>();
        for (byte[] data : files) {
            Attachment a = new Attachment();
            a.id = nextAttachment++;
            a.uid = u.uid;
            a.data = data;
            a.type = data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "image/jpeg"
                    : data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "image/png"
                    : data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' ? "image/gif"
                    : "application/octet-stream";
            attachments.put(a.id, a);
            ids.add(a.id);
        }
        return ids;
    }

    static Object uploadHead(Req r) {
        User u = me(r);
        byte[] data = r.files.get("upimages");
        if (data == null) throw fail("请选择头像图片");
        u.head = "files/" + store(u, List.of(data)).get(0);
        Map<String, Object> m = ok("头像已更新");
        m.put("imgurl", url(r, u.head));
        return m;
    }

    static Object upload(Req r, boolean single) {
        User u = me(r);
        List<byte[]> files = new ArrayList<>();
        if (single) {
            if (r.files.containsKey("upimages")) files.add(r.files.get("upimages"));
        } else {
            List<String> names = new ArrayList<>();
            for (String n : r.files.keySet())
                if (n.matches("file\\d+")) names.add(n);
            names.sort(Comparator.comparingInt(n -> Integer.parseInt(n.substring(4))));
            for (String n : names) files.add(r.files.get(n));
        }
        if (files.isEmpty()) throw fail("请选择图片");
        StringBuilder aids = new StringBuilder();
        for (int id : store(u, files)) aids.append(aids.length() == 0 ? "" : ",").append(id);
        Map<String, Object> m = ok("上传成功");
        m.put("aids", aids.toString());
        return m;
    }

    // ---- people

    static Map<String, Object> userItem(Req r, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("username", u.username);
        m.put("head", url(r, u.head));
        return m;
    }

    static Object users(Req r, List<User> list, String key) {
        return paged(key, list, r.page(), o -> userItem(r, (User) o));
    }

    static Object searchUsers(Req r) {
        String kw = r.s("keyword").toLowerCase();
        List<User> list = new ArrayList<>();
        for (User u : users.values())
            if (u.username.toLowerCase().contains(kw) || u.mobile.equals(kw)) list.add(u);
        return users(r, list, "userlist");
    }

    static int fanCount(int uid) {
        int n = 0;
        for (long[] f : follows)
            if (f[1] == uid) n++;
        return n;
    }

    static Object recommendUsers(Req r) {
        List<User> list = new ArrayList<>(users.values());
        list.sort(Comparator.comparingInt((User u) -> -fanCount(u.uid)).thenComparingInt(u -> -u.uid));
        Map<String, Object> m = ok("");
        List<Object> out = new ArrayList<>();
        for (User u : list.subList(0, Math.min(PAGE_SIZE, list.size()))) out.add(userItem(r, u));
        m.put("totalpages", out.isEmpty() ? 0 : 1);
        m.put("userlist", out);
        return m;
    }

    static Object followees(Req r) {
        User me = me(r);
        List<User> list = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--)
            if (follows.get(i)[0] == me.uid) list.add(users.get((int) follows.get(i)[1]));
        return users(r, list, "userlist");
    }

    static Object fans(Req r) {
        int fuid = r.i("fuid", -1);
        if (!users.containsKey(fuid)) throw fail("用户不存在");
        List<User> list = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--)
            if (follows.get(i)[1] == fuid) list.add(users.get((int) follows.get(i)[0]));
        return users(r, list, "userlist");
    }

    static Object follow(Req r, boolean on) {
        User me = me(r);
        int fuid = r.i("fuid", -1);
        if (!users.containsKey(fuid)) throw fail("用户不存在");
        if (fuid == me.uid) throw fail("不能关注自己");
        boolean had = follows.stream().anyMatch(f -> f[0] == me.uid && f[1] == fuid);
        if (on) {
            if (had) throw fail("已经关注过了");
            follows.add(new long[] {me.uid, fuid, now()});
            return ok("关注成功");
        }
        if (!had) throw fail("尚未关注该用户");
        follows.removeIf(f -> f[0] == me.uid && f[1] == fuid);
        return ok("已取消关注");
    }

    static Object userFeed(Req r) {
        int fuid = r.i("fuid", r.i("uid", -1));
        if (!users.containsKey(fuid)) throw fail("用户不存在");
        List<Feed> list = new ArrayList<>();
        for (int i = feeds.size() - 1; i >= 0; i--) {
            Feed f = feeds.get(i);
            if (f.uid == fuid && activities.containsKey(f.aid) && !activities.get(f.aid).deleted) list.add(f);
        }
        return paged("datalist", list, r.page(), o -> {
            Feed f = (Feed) o;
            Activity a = activities.get(f.aid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("feedid", f.feedid);
            m.put("content", f.content);
            m.put("feeddateline", f.time);
            m.put("head", thumb(r, a));
            m.put("tid", a.aid);
            m.put("isofficial", a.official);
            return m;
        });
    }

    static Object usersByMobile(Req r) {
        List<Object> out = new ArrayList<>();
        for (String mobile : r.s("mobile").split(",")) {
            User u = userByMobile(mobile.trim());
            if (u == null) continue;
            Map<String, Object> m = userItem(r, u);
            m.put("mobile", u.mobile);
            out.add(m);
        }
        Map<String, Object> m = ok("");
        m.put("userlist", out);
        return m;
    }

    // ---- seed data

    static Object jobsAndHobbies() {
        Map<String, Object> m = ok("");
        m.put("jobs", seed.get("jobs"));
        m.put("savours", seed.get("hobbies"));
        return m;
    }

    static Object regions() {
        Map<String, Object> m = ok("");
        m.put("datalist", seed.get("regions"));
        return m;
    }

    static Object categoriesV2(Req r) {
        List<Object> cates = new ArrayList<>(), subjects = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cateid", c.get("cateid").getAsString());
            m.put("catename", c.get("catename").getAsString());
            m.put("cateicon", pic(r, c.get("color").getAsString(), null));
            m.put("icon", m.get("cateicon"));
            cates.add(m);
        }
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject t = tag(s.get("tagid").getAsString());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tagid", t.get("tagid").getAsInt());
            m.put("tagname", t.get("tagname").getAsString());
            m.put("tagicon", pic(r, s.get("color").getAsString(), "640x240"));
            subjects.add(m);
        }
        Map<String, Object> m = ok("");
        m.put("catelist", cates);
        m.put("subjectlist", subjects);
        return m;
    }

    static Object actionTypes() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("color");
            list.add(c);
        }
        Map<String, Object> m = ok("");
        m.put("datalist", list);
        return m;
    }

    static Object checkVersion(Req r) {
        Map<String, Object> m = ok("");
        m.put("versioncode", version.get("versioncode").getAsInt());
        m.put("version", version.get("version").getAsString());
        m.put("forcedownload", version.get("forcedownload").getAsBoolean());
        m.put("downloadurl", url(r, version.get("downloadurl").getAsString()));
        return m;
    }

    static Object feedback(Req r) {
        String message = r.need("message", "反馈内容");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("uid", r.s("uid"));
        f.put("message", message);
        f.put("contact", r.s("contact"));
        f.put("soft_version", r.s("soft_version"));
        f.put("device", r.s("device"));
        f.put("android_ver", r.s("android_ver"));
        record("feedback", f);
        return ok("感谢您的反馈");
    }

    // ---- activity lists

    static String thumb(Req r, Activity a) {
        if (!a.imageaids.isEmpty()) return r.root + "files/" + a.imageaids.get(0);
        JsonObject c = category(a.cate);
        return pic(r, c == null ? "#cccccc" : c.get("color").getAsString(), null);
    }

    static int applyCount(int aid) {
        int n = 0;
        for (Apply ap : applies)
            if (ap.aid == aid) n++;
        return n;
    }

    static Apply applyOf(int aid, int uid) {
        for (Apply ap : applies)
            if (ap.aid == aid && ap.uid == uid) return ap;
        return null;
    }

    static boolean isFav(int aid, User u) {
        if (u == null) return false;
        for (long[] f : favourites)
            if (f[0] == u.uid && f[1] == aid) return true;
        return false;
    }

    static Map<String, Object> item(Req r, Activity a, User viewer, double lng, double lat) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aid", a.aid);
        m.put("title", a.title);
        m.put("applies", applyCount(a.aid));
        m.put("views", a.views);
        m.put("place", a.place);
        m.put("distance", distance(lng, lat, a.lng, a.lat));
        m.put("thumb", thumb(r, a));
        m.put("isfav", isFav(a.aid, viewer) ? 1 : 0);
        m.put("isofficial", a.official);
        m.put("starttime", a.starttime);
        m.put("endtime", a.endtime);
        m.put("paytype", a.paytype);
        m.put("fee", a.fee);
        m.put("cashstatus", a.cashstatus);
        return m;
    }

    static List<Activity> live() {
        List<Activity> list = new ArrayList<>();
        for (Activity a : activities.values())
            if (!a.deleted) list.add(a);
        list.sort(Comparator.comparingInt((Activity a) -> -a.aid));
        return list;
    }

    static Map<String, Object> actionList(Req r, List<Activity> list, User viewer, double lng, double lat) {
        return paged("datalist", list, r.page(), o -> item(r, (Activity) o, viewer, lng, lat));
    }

    /** Remembers where a logged-in user is; publishing places the activity there. */
    static void locate(User u, double lng, double lat) {
        if (u != null && (lng != 0 || lat != 0)) {
            u.lng = lng;
            u.lat = lat;
        }
    }

    static Object hotList(Req r) {
        User viewer = viewer(r);
        locate(viewer, r.d("lng"), r.d("lat"));
        long now = now();
        List<Activity> list = live();
        // running or coming ones first, by popularity; ended ones after them
        list.sort(Comparator.comparingInt((Activity a) -> a.endtime < now ? 1 : 0)
                .thenComparingInt(a -> -(a.views + 3 * applyCount(a.aid)))
                .thenComparingInt(a -> -a.aid));
        Map<String, Object> m = actionList(r, list, viewer, r.d("lng"), r.d("lat"));
        List<Object> topics = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            Map<String, Object> ti = new LinkedHashMap<>();
            ti.put("topicid", t.get("topicid").getAsInt());
            ti.put("title", t.get("title").getAsString());
            ti.put("thumb", pic(r, t.get("color").getAsString(), "640x240"));
            ti.put("url", ti.get("thumb"));
            ti.put("website", r.root + "topic/" + t.get("topicid").getAsInt() + ".html");
            topics.add(ti);
        }
        m.put("topiclist", topics);
        return m;
    }

    static Object weekList(Req r) {
        long from = LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond(), to = from + 7 * 86400;
        List<Activity> list = new ArrayList<>();
        for (Activity a : live())
            if (a.starttime < to && a.endtime >= from) list.add(a);
        list.sort(Comparator.comparingLong((Activity a) -> a.starttime).thenComparingInt(a -> a.aid));
        return actionList(r, list, null, r.d("lng"), r.d("lat"));
    }

    static Object nearList(Req r) {
        double lng = r.d("longitude"), lat = r.d("latitude");
        long now = now();
        List<Activity> list = live();
        list.sort(Comparator.comparingInt((Activity a) -> a.endtime < now ? 1 : 0)
                .thenComparingDouble(a -> {
                    double m = meters(lng, lat, a.lng, a.lat);
                    return m < 0 ? Double.MAX_VALUE : m;
                })
                .thenComparingInt(a -> -a.aid));
        return actionList(r, list, null, lng, lat);
    }

    static Object cateList(Req r) {
        String cateid = r.need("cateid", "分类");
        List<Activity> list = new ArrayList<>();
        for (Activity a : live())
            if (a.cate.equals(cateid)) list.add(a);
        return actionList(r, list, null, 0, 0);
    }

    static Object tagList(Req r) {
        String tagid = r.need("tagid", "标签");
        JsonObject t = tag(tagid);
        String tagname = t == null ? null : t.get("tagname").getAsString();
        List<Activity> list = new ArrayList<>();
        for (Activity a : live())
            if (a.tagids.contains(tagid) || (tagname != null && (a.title.contains(tagname) || a.description.contains(tagname))))
                list.add(a);
        return actionList(r, list, null, 0, 0);
    }

    static Object searchActivities(Req r) {
        String kw = r.s("keyword").toLowerCase();
        List<Activity> list = new ArrayList<>();
        for (Activity a : live())
            if ((a.title + "\n" + a.place + "\n" + a.description).toLowerCase().contains(kw)) list.add(a);
        return actionList(r, list, null, 0, 0);
    }

    /** Created (by publish day) or attended (by sign-up day) activities, grouped by "M_D". */
    static Object mineList(Req r, boolean created) {
        // someone else's lists (fuid) can be seen without logging in; one's own need the token
        User me = r.i("fuid", 0) > 0 ? viewer(r) : me(r);
        User who = r.i("fuid", 0) > 0 ? users.get(r.i("fuid", 0)) : me;
        if (who == null) throw fail("用户不存在");
        List<Activity> list = new ArrayList<>();
        Map<Integer, Long> when = new HashMap<>();
        if (created) {
            for (Activity a : live())
                if (a.leaderuid == who.uid) {
                    list.add(a);
                    when.put(a.aid, a.created);
                }
        } else {
            for (int i = applies.size() - 1; i >= 0; i--) {
                Apply ap = applies.get(i);
                if (ap.uid == who.uid && !activities.get(ap.aid).deleted) {
                    list.add(activities.get(ap.aid));
                    when.put(ap.aid, ap.time);
                }
            }
        }
        list.sort(Comparator.comparingLong((Activity a) -> -when.get(a.aid)).thenComparingInt(a -> -a.aid));
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Activity a : page(list, r.page())) {
            ZonedDateTime d = Instant.ofEpochSecond(when.get(a.aid)).atZone(ZONE);
            String day = d.getMonthValue() + "_" + d.getDayOfMonth();
            Map<String, Object> g = groups.computeIfAbsent(day, k -> {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("datetime", k);
                n.put("datalist", new ArrayList<Object>());
                return n;
            });
            Map<String, Object> it = item(r, a, me, 0, 0);
            Apply ap = applyOf(a.aid, who.uid);
            it.put("applypaystatus", ap == null ? 0 : ap.paystatus);
            it.put("orderid", ap == null ? "" : ap.orderid);
            ((List<Object>) g.get("datalist")).add(it);
        }
        Map<String, Object> m = ok("");
        m.put("totalpages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        m.put("currentpage", r.page());
        m.put("datalist", new ArrayList<>(groups.values()));
        return m;
    }

    // ---- one activity

    static Object publish(Req r, boolean edit) {
        User me = me(r);
        Activity a = edit ? own(r, me, "tid") : new Activity();
        String title = r.need("title", "活动名称"), place = r.need("place", "活动地点"), cate = r.need("cate", "活动类型");
        if (category(cate) == null) throw fail("活动类型不存在");
        long start = r.l("starttime", -1), end = r.l("endtime", -1);
        if (start <= 0 || end <= 0) throw fail("请填写活动时间");
        if (end < start) throw fail("结束时间不能早于开始时间");
        List<Integer> images = new ArrayList<>();
        for (String s : r.s("imageaids").split(",")) {
            if (s.trim().isEmpty()) continue;
            int id = parseInt(s);
            if (!attachments.containsKey(id)) throw fail("图片不存在，请重新上传");
            images.add(id);
        }
        List<String> tags = new ArrayList<>();
        for (String s : r.s("tagids").split(","))
            if (!s.trim().isEmpty()) tags.add(s.trim());
        int members = r.i("number", 0);
        if (members < 0) throw fail("人数上限不正确");
        if (edit && members > 0 && applyCount(a.aid) > members) throw fail("人数上限不能少于已报名人数");
        a.title = title;
        a.place = place;
        a.cate = cate;
        a.starttime = start;
        a.endtime = end;
        a.imageaids = images;
        a.tagids = tags;
        a.fee = r.s("fee").isEmpty() ? "0" : r.s("fee");
        a.members = members;
        a.required = r.s("required");
        a.verify = r.i("verify", 2) == 1 ? 1 : 2;
        a.password = r.s("password");
        a.description = r.s("description");
        a.paytype = r.i("paytype", 0);
        if (!edit) {
            a.aid = nextAid++;
            a.leaderuid = me.uid;
            a.created = now();
            a.lng = me.lng;
            a.lat = me.lat;
            activities.put(a.aid, a);
            feed(me.uid, a.aid, "发起了活动「" + a.title + "」");
        }
        Map<String, Object> m = ok(edit ? "活动已更新" : "发布成功");
        m.put("aid", String.valueOf(a.aid));
        return m;
    }

    static Map<String, Object> commentJson(Req r, Note c) {
        User u = users.get(c.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cid", c.id);
        m.put("uid", c.uid);
        m.put("author", name(u));
        m.put("head", u == null ? "" : url(r, u.head));
        m.put("dateline", c.time);
        m.put("formatdate", formatDate(c.time));
        m.put("content", c.content);
        return m;
    }

    static List<Note> notesOf(List<Note> all, int ref) {
        List<Note> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).ref == ref) list.add(all.get(i));
        return list;
    }

    static Object detail(Req r, boolean forEdit) {
        Activity a;
        User viewer;
        if (forEdit) {
            viewer = me(r);
            a = own(r, viewer, "tid");
        } else {
            a = act(r.i("aid", -1));
            viewer = viewer(r);
            locate(viewer, r.d("lng"), r.d("lat"));
            Apply mine = viewer == null ? null : applyOf(a.aid, viewer.uid);
            boolean insider = viewer != null && (viewer.uid == a.leaderuid || mine != null);
            if (!a.password.isEmpty() && !insider && !a.password.equals(r.s("password")))
                throw new Fail(-3, "该活动需要密码才能查看");
            a.views++;
        }
        User leader = users.get(a.leaderuid);
        JsonObject cate = category(a.cate);
        Map<String, Object> m = ok("");
        m.put("aid", a.aid);
        m.put("title", a.title);
        m.put("place", a.place);
        m.put("distance", distance(r.d("lng"), r.d("lat"), a.lng, a.lat));
        m.put("cate", parseInt(a.cate));
        m.put("catename", cate == null ? "" : cate.get("catename").getAsString());
        List<Object> tags = new ArrayList<>();
        for (String id : a.tagids) {
            JsonObject t = tag(id);
            if (t != null) tags.add(t);
        }
        m.put("tags", tags);
        m.put("members", a.members);
        m.put("applies", applyCount(a.aid));
        Apply mine = viewer == null ? null : applyOf(a.aid, viewer.uid);
        m.put("applystatus", mine == null ? 0 : 1);
        m.put("applypaystatus", mine == null ? 0 : mine.paystatus);
        m.put("applyid", mine == null ? 0 : mine.applyid);
        m.put("orderid", mine == null ? "" : mine.orderid);
        m.put("paytype", a.paytype);
        m.put("fee", a.fee);
        m.put("starttime", a.starttime);
        m.put("endtime", a.endtime);
        m.put("leaderuid", a.leaderuid);
        m.put("leader", name(leader));
        m.put("leadhead", leader == null ? "" : url(r, leader.head));
        m.put("leadermobile", leader == null ? "" : leader.mobile);
        m.put("isfav", isFav(a.aid, viewer) ? 1 : 0);
        m.put("isofficial", a.official);
        m.put("activitydesc", r.root + "desc/" + a.aid + ".html");
        m.put("description", a.description);
        m.put("summary", "");
        m.put("jointype2", "");
        m.put("isverify", a.verify);
        m.put("required", a.required);
        List<Object> ex = new ArrayList<>();
        for (String s : a.required.split("[,，\\s]+"))
            if (!s.isEmpty()) ex.add(Map.of("name", s));
        m.put("exfield", ex);
        if (forEdit) m.put("password", a.password);
        List<Object> images = new ArrayList<>();
        for (int id : a.imageaids) {
            Map<String, Object> im = new LinkedHashMap<>();
            im.put("aid", id);
            im.put("thumb", r.root + "files/" + id);
            im.put("url", r.root + "files/" + id);
            images.add(im);
        }
        m.put("imagelist", images);
        List<Object> joined = new ArrayList<>();
        for (Apply ap : applies)
            if (ap.aid == a.aid) joined.add(userItem(r, users.get(ap.uid)));
        m.put("applylist", joined);
        List<Object> latest = new ArrayList<>();
        for (Note c : notesOf(comments, a.aid))
            if (latest.size() < 3) latest.add(commentJson(r, c));
        m.put("commentlist", latest);
        m.put("shareweibourl", r.root + "share/" + a.aid + ".html");
        m.put("shareweixinurl", r.root + "share/" + a.aid + ".html");
        return m;
    }

    static Object deleteActivity(Req r) {
        Activity a = own(r, me(r), "aid");
        a.deleted = true;
        return ok("活动已删除");
    }

    static Object manageInfo(Req r) {
        Activity a = own(r, me(r), "aid");
        List<Apply> list = applies(a.aid);
        int pass = 0, male = 0, female = 0;
        for (Apply ap : list) {
            if (ap.status == 1) pass++;
            if ("M".equals(ap.gender)) male++;
            else if ("F".equals(ap.gender)) female++;
        }
        Map<String, Object> m = ok("");
        m.put("applies", list.size());
        m.put("pass", pass);
        m.put("views", a.views);
        m.put("statusdata", List.of(
                chart("审核", list.size(), new String[] {"已通过", "待审核"}, new int[] {pass, list.size() - pass},
                        new String[] {"#4caf50", "#ff794c"}),
                chart("性别", list.size(), new String[] {"男", "女", "未填"},
                        new int[] {male, female, list.size() - male - female}, new String[] {"#2196f3", "#e91e63", "#9e9e9e"})));
        return m;
    }

    static Map<String, Object> chart(String title, int total, String[] names, int[] counts, String[] colors) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> it = new LinkedHashMap<>();
            it.put("title", names[i]);
            it.put("percent", total == 0 ? 0 : Math.round(counts[i] * 100f / total));
            it.put("color", colors[i]);
            items.add(it);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bigtitle", title);
        m.put("data", items);
        return m;
    }

    static Object notice(Req r) {
        User me = me(r);
        Activity a = own(r, me, "aid");
        String content = r.need("noticecontent", "通知内容");
        int type = r.i("noticetype", 1), n = 0;
        for (Apply ap : applies(a.aid))
            if (type == 1 || (type == 2 && ap.status == 1) || (type == 3 && ap.status != 1)) n++;
        Map<String, String> f = new LinkedHashMap<>();
        f.put("aid", String.valueOf(a.aid));
        f.put("uid", String.valueOf(me.uid));
        f.put("noticetype", String.valueOf(type));
        f.put("noticecontent", content);
        f.put("recipients", String.valueOf(n));
        record("notice", f);
        return ok("通知已发送给" + n + "人");
    }

    static Object exportMail(Req r) {
        User me = me(r);
        Activity a = own(r, me, "aid");
        if (me.email.isEmpty()) throw fail("请先在个人资料中填写邮箱");
        StringBuilder body = new StringBuilder("姓名\t手机\t性别\t状态\t报名时间\n");
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        for (Apply ap : applies(a.aid))
            body.append(ap.truename).append('\t').append(ap.mobile).append('\t').append(ap.gender).append('\t')
                    .append(ap.status == 1 ? "已通过" : "待审核").append('\t')
                    .append(fmt.format(Instant.ofEpochSecond(ap.time).atZone(ZONE))).append('\n');
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("to", me.email);
        mail.put("subject", "「" + a.title + "」报名名单");
        mail.put("body", body.toString());
        mail.put("aid", String.valueOf(a.aid));
        record("mail", mail);
        System.out.println("[woqu mail] to " + me.email + ": " + mail.get("subject") + "\n" + body);
        return ok("报名名单已发送到 " + me.email);
    }

    static Object withdraw(Req r) {
        User me = me(r);
        Activity a = own(r, me, "tid");
        if (a.paytype != 1) throw fail("该活动不是在线支付活动");
        if (a.cashstatus != 0) throw fail(a.cashstatus == 1 ? "提现申请处理中" : "该活动已提现");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("tid", String.valueOf(a.aid));
        f.put("uid", String.valueOf(me.uid));
        f.put("realname", r.need("realname", "真实姓名"));
        f.put("alipay", r.need("alipay", "支付宝账号"));
        record("withdraw", f);
        a.cashstatus = 1;
        return ok("提现申请已提交");
    }

    // ---- sign-ups

    static Object signUp(Req r) {
        User me = me(r);
        Activity a = act(r.i("aid", -1));
        if (a.leaderuid == me.uid) throw fail("不能报名自己发起的活动");
        if (a.endtime < now()) throw fail("活动已结束");
        if (applyOf(a.aid, me.uid) != null) throw fail("您已报名该活动");
        if (a.members > 0 && applyCount(a.aid) >= a.members) throw fail("报名人数已满");
        Apply ap = new Apply();
        ap.applyid = nextApply++;
        ap.aid = a.aid;
        ap.uid = me.uid;
        ap.truename = r.s("truename").isEmpty() ? me.realname : r.s("truename");
        ap.mobile = r.s("mobile").isEmpty() ? me.mobile : r.s("mobile");
        ap.gender = r.s("gender").isEmpty() ? "N" : r.s("gender");
        ap.required = r.s("required");
        ap.status = a.verify == 1 ? 0 : 1;
        ap.time = now();
        if (a.paytype == 1) ap.orderid = "WQ" + ap.time + ap.applyid;
        applies.add(ap);
        feed(me.uid, a.aid, "报名了活动「" + a.title + "」");
        Map<String, Object> m = ok(ap.status == 1 ? "报名成功" : "报名成功，请等待发起人审核");
        m.put("applyid", ap.applyid);
        m.put("orderid", ap.orderid);
        return m;
    }

    static Object signUpList(Req r) {
        Activity a = act(r.i("aid", -1));
        int verify = r.s("verify").isEmpty() ? -1 : r.i("verify", -1);
        List<Apply> list = new ArrayList<>();
        for (Apply ap : applies(a.aid))
            if (verify < 0 || (verify == 1) == (ap.status == 1)) list.add(0, ap);
        Map<String, Object> m = paged("applylist", list, r.page(), o -> {
            Apply ap = (Apply) o;
            User u = users.get(ap.uid);
            Map<String, Object> it = new LinkedHashMap<>();
            it.put("applyid", ap.applyid);
            it.put("uid", ap.uid);
            it.put("username", name(u));
            it.put("head", url(r, u.head));
            it.put("status", ap.status);
            it.put("dateline", ap.time);
            it.put("truename", ap.truename);
            it.put("mobile", ap.mobile);
            it.put("gender", ap.gender);
            return it;
        });
        return m;
    }

    static Object approve(Req r) {
        User me = me(r);
        Apply target = null;
        for (Apply ap : applies)
            if (ap.applyid == r.i("applyid", -1)) target = ap;
        if (target == null) throw fail("报名记录不存在");
        if (act(target.aid).leaderuid != me.uid) throw fail("只有活动发起人才能审核");
        target.status = r.i("status", 0) == 1 ? 1 : 0;
        return ok(target.status == 1 ? "已通过" : "已拒绝");
    }

    static Object cancelSignUp(Req r) {
        User me = me(r);
        Activity a = act(r.i("tid", -1));
        Apply ap = applyOf(a.aid, me.uid);
        if (ap == null) throw fail("您未报名该活动");
        if (ap.paystatus == 1) throw fail("已支付的报名不能取消");
        applies.remove(ap);
        feeds.removeIf(f -> f.uid == me.uid && f.aid == a.aid && f.content.startsWith("报名了"));
        return ok("取消成功");
    }

    // ---- comments, topics, footmarks, favourites

    static Note note(List<Note> into, int ref, User u, String content) {
        if (content.length() > 500) throw fail("内容不能超过500字");
        Note c = new Note();
        c.id = nextNote++;
        c.ref = ref;
        c.uid = u.uid;
        c.content = content;
        c.time = now();
        into.add(c);
        return c;
    }

    static Object postComment(Req r) {
        User me = me(r);
        Activity a = act(r.i("aid", -1));
        note(comments, a.aid, me, r.need("content", "评论内容"));
        feed(me.uid, a.aid, "评论了活动「" + a.title + "」：" + r.s("content"));
        return ok("评论成功");
    }

    static Object commentList(Req r) {
        Activity a = act(r.i("aid", -1));
        return paged("commentlist", notesOf(comments, a.aid), r.page(), o -> commentJson(r, (Note) o));
    }

    static JsonObject topicOf(Req r) {
        JsonObject t = topic(r.i("topicid", -1));
        if (t == null) throw fail("专题不存在");
        return t;
    }

    static Object topicShow(Req r) {
        JsonObject t = topicOf(r);
        int id = t.get("topicid").getAsInt();
        List<String> cates = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("cateids")) cates.add(e.getAsString());
        List<Object> items = new ArrayList<>();
        for (Activity a : live()) {
            if (!cates.contains(a.cate)) continue;
            Map<String, Object> it = new LinkedHashMap<>();
            it.put("tid", a.aid);
            it.put("subject", a.title);
            it.put("thumb", thumb(r, a));
            it.put("starttime", a.starttime);
            it.put("endtime", a.endtime);
            it.put("place", a.place);
            it.put("distance", distance(r.d("lng"), r.d("lat"), a.lng, a.lat));
            it.put("description", a.description);
            it.put("isofficial", a.official);
            items.add(it);
        }
        List<Object> latest = new ArrayList<>();
        for (Note c : notesOf(topicComments, id))
            if (latest.size() < 5) latest.add(commentJson(r, c));
        Map<String, Object> m = ok("");
        m.put("topicid", id);
        m.put("title", t.get("title").getAsString());
        m.put("summary", t.get("summary").getAsString());
        m.put("head", pic(r, t.get("color").getAsString(), "640x240"));
        m.put("shareurl", r.root + "topic/" + id + ".html");
        m.put("datalist", items);
        m.put("commentlist", latest);
        return m;
    }

    static Object postTopicComment(Req r) {
        User me = me(r);
        JsonObject t = topicOf(r);
        note(topicComments, t.get("topicid").getAsInt(), me, r.need("msg", "评论内容"));
        return ok("评论成功");
    }

    static Object topicCommentList(Req r) {
        JsonObject t = topicOf(r);
        return paged("commentlist", notesOf(topicComments, t.get("topicid").getAsInt()), r.page(),
                o -> commentJson(r, (Note) o));
    }

    static Object postFootmark(Req r) {
        User me = me(r);
        Activity a = act(r.i("aid", -1));
        List<Integer> images = new ArrayList<>();
        for (String s : r.s("imageids").split(",")) {
            if (s.trim().isEmpty()) continue;
            int id = parseInt(s);
            if (!attachments.containsKey(id)) throw fail("图片不存在，请重新上传");
            images.add(id);
        }
        if (r.s("content").isEmpty() && images.isEmpty()) throw fail("请填写足迹内容或选择图片");
        Note n = note(footmarks, a.aid, me, r.s("content"));
        n.imageids = images;
        feed(me.uid, a.aid, "在「" + a.title + "」留下了足迹：" + n.content);
        return ok("发布成功");
    }

    static Object footmarkList(Req r) {
        Activity a = act(r.i("aid", -1));
        return paged("datalist", notesOf(footmarks, a.aid), r.page(), o -> {
            Note n = (Note) o;
            User u = users.get(n.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("feedid", n.id);
            m.put("uid", n.uid);
            m.put("username", name(u));
            m.put("head", url(r, u.head));
            m.put("dateline", n.time);
            m.put("content", n.content);
            List<Object> images = new ArrayList<>();
            for (int id : n.imageids) {
                Map<String, Object> im = new LinkedHashMap<>();
                im.put("aid", id);
                im.put("thumb", r.root + "files/" + id);
                im.put("url", r.root + "files/" + id);
                images.add(im);
            }
            m.put("imagelist", images);
            return m;
        });
    }

    static Object collection(Req r) {
        User me = me(r);
        List<Activity> list = new ArrayList<>();
        for (int i = favourites.size() - 1; i >= 0; i--) {
            long[] f = favourites.get(i);
            Activity a = activities.get((int) f[1]);
            if (f[0] == me.uid && !a.deleted) list.add(a);
        }
        return paged("datalist", list, r.page(), o -> {
            Activity a = (Activity) o;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tid", a.aid);
            m.put("subject", a.title);
            m.put("place", a.place);
            m.put("headpic", thumb(r, a));
            m.put("starttime", a.starttime);
            m.put("endtime", a.endtime);
            m.put("leftdays", a.starttime > now() ? (int) ((a.starttime - now() + 86399) / 86400) : 0);
            m.put("isofficial", a.official);
            m.put("isapply", applyOf(a.aid, me.uid) != null ? 1 : 0);
            return m;
        });
    }

    static Object favourite(Req r, boolean on) {
        User me = me(r);
        Activity a = act(r.i("bid", -1));
        if (on) {
            if (isFav(a.aid, me)) throw fail("您已收藏该活动");
            favourites.add(new long[] {me.uid, a.aid, now()});
            return ok("收藏成功");
        }
        if (!isFav(a.aid, me)) throw fail("您未收藏该活动");
        favourites.removeIf(f -> f[0] == me.uid && f[1] == a.aid);
        return ok("已取消收藏");
    }
}
