// Stand-in for the app's backend, which cannot be had: a small working server for every api the
// app calls (form POST to /service/, signed as RequestUtil signs), keeping its own state in memory,
// seeded from data.json beside this file. It also serves the pages, placeholder images, the update
// APK and the users' avatars. There is no SMS gateway: codes are printed to the log.
// Run alone: java -cp <classpath> stubserver.StubServer (listens on 127.0.0.1:8080).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {

    public static final String BASE = "http://api.example:8080";
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private static StubServer running;

    private final HttpServer http;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** users by phone number: mp, psw (md5 lower-case), user_id, nickname, gender, introduce_code, hp bytes */
    final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
    final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final List<JsonObject> orders = new ArrayList<JsonObject>();
    final List<JsonObject> cards = new ArrayList<JsonObject>();
    final List<JsonObject> userTickets = new ArrayList<JsonObject>();
    private int nextId = 1000;

    public StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new java.io.FileInputStream("stubs/server/stubserver/data.json");
        }
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** Starts the server on 127.0.0.1:8080 once for this JVM and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(8080);
            running.http.start();
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on 127.0.0.1:8080");
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            if (name.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else {
                send(ex, 200, "image/png", png(name));
            }
            return;
        }
        if (path.startsWith("/pages/")) {
            JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path.substring("/pages/".length()));
            if (page == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                    + "</title></head><body><h3>" + page.get("title").getAsString() + "</h3><p>"
                    + page.get("body").getAsString() + "</p></body></html>";
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.startsWith("/service/")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if ("ych.user.hp".equals(query.get("api"))) {
            byte[] avatar = avatars.get(query.get("user_id"));
            send(ex, 200, "image/png", avatar != null ? avatar : png("avatar"));
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        JsonElement answer;
        if (contentType != null && contentType.startsWith("multipart/form-data") && "ych.user.hp.upload".equals(query.get("api"))) {
            answer = upload(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            if (!sign(form).equalsIgnoreCase(String.valueOf(form.get("sign")))) {
                answer = error("0001", "签名错误");
            } else {
                answer = call(form.get("api"), form);
            }
        }
        send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 of the sorted key names, then their values in that order, then the salt (as RequestUtil). */
    static String sign(Map<String, String> form) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<String, String>(form);
        sorted.remove("sign");
        if (!sorted.containsKey("session_id")) {
            sorted.put("session_id", "");
        }
        StringBuilder keys = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            keys.append(e.getKey());
            values.append(e.getValue() == null ? "" : e.getValue());
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest((keys + values.toString() + SIGN_SALT).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> parseForm(String raw) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static JsonObject ok(JsonElement response) {
        JsonObject o = new JsonObject();
        o.add("response", response);
        return o;
    }

    static JsonObject error(String code, String msg) {
        JsonObject err = new JsonObject();
        err.addProperty("error_code", code);
        err.addProperty("error_msg", msg);
        JsonObject o = new JsonObject();
        o.add("error", err);
        return o;
    }

    private static JsonObject value(Object value, String msg) {
        JsonObject o = new JsonObject();
        if (value instanceof Boolean) {
            o.addProperty("value", (Boolean) value);
        } else if (value instanceof JsonElement) {
            o.add("value", (JsonElement) value);
        } else {
            o.addProperty("value", String.valueOf(value));
        }
        if (msg != null) {
            o.addProperty("msg", msg);
        }
        return o;
    }

    /** A page of the list (offset, limit; no limit means all) with the total. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int offset = intParam(p, "offset", 0);
        int limit = intParam(p, "limit", Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (int i = offset; i < all.size() && i - offset < limit; i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", all.size());
        return o;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private synchronized String newId() {
        return String.valueOf(++nextId);
    }

    private static String url(String kind, String name) {
        return BASE + "/" + kind + "/" + name + (kind.equals("files") ? ".png" : "");
    }

    // ---------------------------------------------------------------- the calls

    private JsonObject user(Map<String, String> p) {
        String mp = sessions.get(p.get("session_id"));
        return mp == null ? null : users.get(mp);
    }

    private JsonObject userById(String userId) {
        for (JsonObject u : users.values()) {
            if (s(u, "user_id").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    public synchronized JsonObject call(String api, Map<String, String> p) {
        if (api == null) {
            return error("0002", "缺少 api");
        }
        switch (api) {
            case "ych.vcode.sms.get": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("mp"), code);
                System.out.println("[sms] " + p.get("mp") + " code " + code);
                return ok(value(true, null));
            }
            case "ych.vcode.sms.verif":
                return codeMatches(p) ? ok(value(true, null)) : error("0103", "验证码错误");
            case "ych.user.mp.exist":
                return ok(value(users.containsKey(p.get("mp")), null));
            case "ych.user.mp.canreg":
                return users.containsKey(p.get("mp")) ? ok(value(false, "该手机号已注册")) : ok(value(true, null));
            case "ych.user.reg": {
                if (users.containsKey(p.get("mp"))) {
                    return error("0104", "该手机号已注册");
                }
                if (!codeMatches(p)) {
                    return error("0103", "验证码错误");
                }
                smsCodes.remove(p.get("mp"));
                JsonObject u = new JsonObject();
                u.addProperty("mp", p.get("mp"));
                u.addProperty("psw", p.get("psw"));
                u.addProperty("user_id", newId());
                u.addProperty("nickname", "");
                u.addProperty("gender", "");
                u.addProperty("introduce_code", "YC" + s(u, "user_id"));
                users.put(p.get("mp"), u);
                JsonObject r = new JsonObject();
                r.addProperty("user_id", s(u, "user_id"));
                r.addProperty("uname", p.get("mp"));
                return ok(r);
            }
            case "ych.user.login": {
                JsonObject u = users.get(p.get("mp"));
                if (u == null || !s(u, "psw").equals(p.get("psw"))) {
                    return error("0101", "手机号或密码错误");
                }
                String session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                sessions.put(session, p.get("mp"));
                JsonObject r = new JsonObject();
                r.addProperty("session_id", session);
                r.addProperty("user_type", "1");
                r.addProperty("uname", p.get("mp"));
                r.addProperty("user_id", s(u, "user_id"));
                return ok(r);
            }
            case "ych.user.psw.reset": {
                JsonObject u = users.get(p.get("mp"));
                if (u == null) {
                    return error("0105", "该手机号不存在");
                }
                if (!codeMatches(p)) {
                    return error("0103", "验证码错误");
                }
                smsCodes.remove(p.get("mp"));
                u.addProperty("psw", p.get("psw"));
                return ok(value(true, null));
            }
            case "ych.page.get": {
                if (!data.getAsJsonObject("pages").has(String.valueOf(p.get("key")))) {
                    return error("0301", "页面不存在");
                }
                JsonObject r = new JsonObject();
                r.addProperty("url", url("pages", p.get("key")));
                return ok(r);
            }
            case "ych.sysparam.getParam":
                return ok(data.getAsJsonObject("sysparam").get(p.get("key")));
            case "ych.coldoc.had.query": {
                JsonArray ads = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("ads")) {
                    JsonObject ad = new JsonObject();
                    ad.addProperty("title_pic", url("files", s(e.getAsJsonObject(), "title_pic")));
                    ad.addProperty("url", url("pages", s(e.getAsJsonObject(), "page")));
                    ads.add(ad);
                }
                return ok(ads);
            }
            case "ych.coldoc.hlink.query": {
                JsonObject links = new JsonObject();
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("hlinks").entrySet()) {
                    links.addProperty(e.getKey(), url("pages", e.getValue().getAsString()));
                }
                return ok(links);
            }
            case "ych.coldoc.intr.query": {
                JsonObject intr = data.getAsJsonObject("intr").deepCopy();
                intr.addProperty("url", url("pages", s(intr, "page")));
                intr.addProperty("title_pic", url("files", s(intr, "title_pic")));
                return ok(intr);
            }
            case "ych.division.getAllDivision": {
                JsonArray cities = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("divisions")) {
                    if (e.getAsJsonObject().get("lvl").getAsInt() == 2) {
                        cities.add(e);
                    }
                }
                return ok(cities);
            }
            case "ych.division.getDivision": {
                for (JsonElement e : data.getAsJsonArray("divisions")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("lvl").getAsInt() == 2 && s(d, "name").replace("市", "").equals(String.valueOf(p.get("name")).replace("市", ""))) {
                        return ok(d);
                    }
                }
                return error("0302", "没有找到该城市");
            }
            case "ych.ymd.query":
                return ok(page(sellers(p, null, null), p));
            case "ych.xcs.query":
                return ok(page(sellers(p, "101", null), p));
            case "ych.seller.querySellerByName":
                return ok(page(sellers(p, null, p.get("seller_name")), p));
            case "ych.seller.queryUnionByItem":
                return ok(page(sellers(p, p.get("item_id"), null), p));
            case "ych.seller.querySellerById": {
                JsonObject seller = seller(p.get("seller_id"));
                return seller == null ? error("0401", "商家不存在") : ok(shop(seller, p));
            }
            case "ych.item.queryItemById": {
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (JsonElement e : data.getAsJsonArray("items")) {
                    if (s(e.getAsJsonObject(), "category").equals(p.get("item_id"))) {
                        items.add(e.getAsJsonObject());
                    }
                }
                return ok(page(items, p));
            }
            case "ych.item.queryItem": {
                Map<String, JsonObject> groups = new TreeMap<String, JsonObject>();
                for (JsonElement e : data.getAsJsonArray("seller_items")) {
                    JsonObject si = e.getAsJsonObject();
                    if (!s(si, "seller_id").equals(p.get("seller_id"))) {
                        continue;
                    }
                    JsonObject item = item(s(si, "item_id"));
                    String category = s(item, "category");
                    JsonObject group = groups.get(category);
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("item_name", s(data.getAsJsonObject("categories"), category));
                        group.add("data", new JsonArray());
                        groups.put(category, group);
                    }
                    JsonObject detail = new JsonObject();
                    detail.addProperty("item_id", s(item, "item_id"));
                    detail.addProperty("item_name", s(item, "item_name"));
                    detail.addProperty("price", s(si, "price"));
                    detail.addProperty("discount_price", s(si, "discount_price"));
                    group.getAsJsonArray("data").add(detail);
                }
                return ok(page(new ArrayList<JsonObject>(groups.values()), p));
            }
            case "ych.item.querySellerItem": {
                JsonObject si = sellerItem(p.get("seller_id"), p.get("item_id"));
                return si == null ? error("0402", "该商家没有此项目") : ok(si);
            }
            case "ych.xcs.queryRemarkById": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement e : data.getAsJsonArray("comments")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    if (s(c, "seller_id").equals(p.get("seller_id"))
                            && (p.get("item_id") == null || p.get("item_id").isEmpty() || s(c, "item_id").equals(p.get("item_id")))) {
                        c.addProperty("hp", "?api=ych.user.hp&user_id=0");
                        list.add(c);
                    }
                }
                return ok(page(list, p));
            }
            case "ych.vip.queryVipItem": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement e : data.getAsJsonArray("vipcards")) {
                    list.add(vipItem(e.getAsJsonObject()));
                }
                return ok(page(list, p));
            }
            case "ych.vip.querySalesVipCard": {
                JsonObject order = order(p.get("vipcard_sales_id"));
                return order == null ? error("0501", "订单不存在") : ok(value(vipItem(vipcard(s(order, "vipcard_id"))), null));
            }
            case "ych.ticket.queryTicket": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement e : data.getAsJsonArray("tickets")) {
                    list.add(e.getAsJsonObject());
                }
                return ok(page(list, p));
            }
            case "ych.my.queryTicket":
                return ok(page(ticketsOf(p.get("user_id")), p));
            case "ych.my.queryCar": {
                List<JsonObject> cars = new ArrayList<JsonObject>();
                List<String> seen = new ArrayList<String>();
                for (JsonObject o : orders) {
                    String key = s(o, "carbrand") + "|" + s(o, "caritem") + "|" + s(o, "volume") + "|" + s(o, "makeyear");
                    if (s(o, "user_id").equals(p.get("user_id")) && o.has("carbrand") && !seen.contains(key)) {
                        seen.add(key);
                        JsonObject car = new JsonObject();
                        for (String f : new String[]{"carbrand", "caritem", "volume", "makeyear"}) {
                            car.addProperty(f, s(o, f));
                        }
                        cars.add(car);
                    }
                }
                return ok(page(cars, p));
            }
            default:
                return userCall(api, p);
        }
    }

    /** The calls that need a logged-in user. */
    private JsonObject userCall(String api, Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return error("0202", "登录已失效，请重新登录");
        }
        String userId = s(u, "user_id");
        switch (api) {
            case "ych.user.get": {
                JsonObject info = new JsonObject();
                for (String f : new String[]{"nickname", "introduce_code", "mp", "gender"}) {
                    info.addProperty(f, s(u, f));
                }
                info.addProperty("hp", "?api=ych.user.hp&user_id=" + userId);
                return ok(info);
            }
            case "ych.user.modifyUser":
                u.addProperty("nickname", p.get("nickname"));
                if (p.containsKey("gender")) {
                    u.addProperty("gender", p.get("gender"));
                }
                return ok(value(true, null));
            case "ych.user.psw.modify":
                if (!s(u, "psw").equals(p.get("old_psw"))) {
                    return error("0106", "原密码错误");
                }
                u.addProperty("psw", p.get("psw"));
                return ok(value(true, null));
            case "ych.user.psw.verif":
                return s(u, "psw").equals(p.get("psw")) ? ok(value(true, null)) : error("0107", "密码错误");
            case "ych.ticket.grabTicket": {
                JsonObject ticket = find("tickets", "ticket_id", p.get("ticket_id"));
                if (ticket == null) {
                    return error("0601", "优惠券不存在");
                }
                for (JsonObject t : userTickets) {
                    if (s(t, "user_id").equals(userId) && s(t, "ticket_id").equals(s(ticket, "ticket_id"))) {
                        return ok(value(false, "您已领取过该优惠券"));
                    }
                }
                if (ticket.get("counts").getAsInt() <= 0) {
                    return ok(value(false, "优惠券已领完"));
                }
                ticket.addProperty("counts", String.valueOf(ticket.get("counts").getAsInt() - 1));
                JsonObject mine = new JsonObject();
                mine.addProperty("user_id", userId);
                mine.addProperty("ticket_id", s(ticket, "ticket_id"));
                mine.addProperty("ticket_name", s(ticket, "ticket_name"));
                mine.addProperty("amount", s(ticket, "amount"));
                mine.addProperty("to_date", s(ticket, "to_date"));
                mine.addProperty("ticket_code", "T" + newId());
                mine.addProperty("ticket_receiveid", newId());
                mine.addProperty("get_date", now());
                userTickets.add(mine);
                return ok(value(true, "领取成功"));
            }
            case "ych.ticket.getTicketForOrder": {
                List<JsonObject> usable = new ArrayList<JsonObject>();
                for (JsonObject t : ticketsOf(userId)) {
                    if (!t.has("used_order")) {
                        usable.add(t);
                    }
                }
                return ok(page(usable, p));
            }
            case "ych.vip.queryVip": {
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject c : cards) {
                    if (s(c, "user_id").equals(userId)) {
                        mine.add(c);
                    }
                }
                return ok(page(mine, p));
            }
            case "ych.vip.purchaseVipCard": {
                JsonObject card = vipcard(p.get("vipcard_id"));
                if (card == null) {
                    return ok(value(-1, "VIP卡不存在"));
                }
                JsonObject order = newOrder(userId, "V", card.get("vipcard_name").getAsString(), s(card, "amount"), s(card, "amount"), null);
                order.addProperty("vipcard_id", s(card, "vipcard_id"));
                order.addProperty("introduce_code", p.get("introduce_code"));
                JsonObject r = new JsonObject();
                r.addProperty("value", Integer.parseInt(s(order, "order_id")));
                r.addProperty("msg", "");
                return ok(r);
            }
            case "ych.order.takeWashOrder": {
                JsonObject seller = seller(p.get("seller_id"));
                JsonObject si = sellerItem(p.get("seller_id"), p.get("item_id"));
                if (seller == null || si == null) {
                    return error("0402", "该商家没有此项目");
                }
                JsonObject order = newOrder(userId, "W", s(item(p.get("item_id")), "item_name"), s(si, "price"), s(si, "price"), seller);
                return ok(new JsonPrimitive(s(order, "order_id")));
            }
            case "ych.order.takeUnionOrder": {
                JsonObject seller = seller(p.get("seller_id"));
                JsonObject si = sellerItem(p.get("seller_id"), p.get("item_id"));
                if (seller == null || si == null) {
                    return error("0402", "该商家没有此项目");
                }
                String real = s(si, "discount_price").isEmpty() ? s(si, "price") : s(si, "discount_price");
                JsonObject order = newOrder(userId, "U", s(item(p.get("item_id")), "item_name"), s(si, "price"), real, seller);
                order.addProperty("order_desc", p.get("order_desc"));
                for (String f : new String[]{"carbrand", "caritem", "volume", "makeyear"}) {
                    if (p.containsKey(f)) {
                        order.addProperty(f, p.get(f));
                    }
                }
                return ok(new JsonPrimitive(s(order, "order_id")));
            }
            case "ych.order.payWashOrder": {
                JsonObject order = order(p.get("order_id"));
                JsonObject card = null;
                for (JsonObject c : cards) {
                    if (s(c, "user_id").equals(userId) && s(c, "order_id").equals(p.get("vipcard_sales_id"))) {
                        card = c;
                    }
                }
                if (order == null || !s(order, "user_id").equals(userId) || !"W".equals(s(order, "biz_type"))) {
                    return error("0501", "订单不存在");
                }
                if (card == null || card.get("remain").getAsInt() <= 0 || !"S".equals(s(order, "status"))) {
                    return ok(new JsonPrimitive(false));
                }
                card.addProperty("remain", card.get("remain").getAsInt() - 1);
                order.addProperty("status", "P");
                order.addProperty("vipcard_sales_id", s(card, "order_id"));
                return ok(new JsonPrimitive(true));
            }
            case "ych.order.queryOrderByUser": {
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i);
                    if (s(o, "user_id").equals(userId) && (p.get("status") == null || p.get("status").isEmpty() || s(o, "status").equals(p.get("status")))) {
                        mine.add(o);
                    }
                }
                return ok(page(mine, p));
            }
            case "ych.order.queryOrdersByOrderId": {
                JsonObject order = order(p.get("order_id"));
                return order == null || !s(order, "user_id").equals(userId) ? error("0501", "订单不存在") : ok(value(order, null));
            }
            case "ych.order.askOrderStatus": {
                JsonObject order = order(p.get("order_id"));
                if (order == null || !s(order, "user_id").equals(userId)) {
                    return error("0501", "订单不存在");
                }
                if (!"1".equals(p.get("status"))) {
                    return ok(value(false, "订单未支付"));
                }
                if ("S".equals(s(order, "status"))) {
                    order.addProperty("status", "P");
                    order.addProperty("payment_type", p.get("payment_type"));
                    if ("V".equals(s(order, "biz_type"))) {
                        JsonObject vip = vipcard(s(order, "vipcard_id"));
                        JsonObject card = new JsonObject();
                        card.addProperty("user_id", userId);
                        card.addProperty("order_id", s(order, "order_id"));
                        card.addProperty("vipcard_id", s(vip, "vipcard_id"));
                        card.addProperty("vipcard_name", s(vip, "vipcard_name"));
                        card.addProperty("remain", vip.get("counts").getAsInt());
                        card.addProperty("to_time", new SimpleDateFormat("yyyy-MM-dd").format(
                                new Date(System.currentTimeMillis() + vip.get("expires").getAsLong() * 24 * 3600 * 1000)));
                        cards.add(card);
                    }
                }
                return ok(value(true, "支付成功"));
            }
            default:
                return error("0003", "不支持的 api: " + api);
        }
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = smsCodes.get(p.get("mp"));
        return code != null && code.equals(p.get("vcode"));
    }

    private List<JsonObject> ticketsOf(String userId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : userTickets) {
            if (s(t, "user_id").equals(userId)) {
                list.add(t);
            }
        }
        return list;
    }

    private JsonObject newOrder(String userId, String bizType, String name, String price, String realPrice, JsonObject seller) {
        JsonObject o = new JsonObject();
        String id = newId();
        o.addProperty("order_id", id);
        o.addProperty("order_code", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        o.addProperty("order_name", name);
        o.addProperty("item_name", name);
        o.addProperty("user_id", userId);
        o.addProperty("seller_id", seller == null ? "" : s(seller, "seller_id"));
        o.addProperty("seller_name", seller == null ? "" : s(seller, "seller_name"));
        o.addProperty("create_time", now());
        o.addProperty("price", price);
        o.addProperty("real_price", realPrice);
        o.addProperty("status", "S");
        o.addProperty("biz_type", bizType);
        orders.add(o);
        return o;
    }

    private JsonObject order(String orderId) {
        for (JsonObject o : orders) {
            if (s(o, "order_id").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** The entry of the data table whose key field holds the value, or null. */
    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject vipcard(String id) {
        return find("vipcards", "vipcard_id", id);
    }

    private static JsonObject vipItem(JsonObject card) {
        JsonObject vo = card.deepCopy();
        vo.addProperty("pic_url", url("files", s(card, "pic_url")));
        return vo;
    }

    private JsonObject item(String itemId) {
        JsonObject item = find("items", "item_id", itemId);
        return item != null ? item : new JsonObject();
    }

    private JsonObject sellerItem(String sellerId, String itemId) {
        for (JsonElement e : data.getAsJsonArray("seller_items")) {
            JsonObject si = e.getAsJsonObject();
            if (s(si, "seller_id").equals(sellerId) && s(si, "item_id").equals(itemId)) {
                return si;
            }
        }
        return null;
    }

    private JsonObject seller(String sellerId) {
        return find("sellers", "seller_id", sellerId);
    }

    /** A seller as the app's ShopVO/YmdVO reads it, with the distance in metres from lat/lng. */
    private static JsonObject shop(JsonObject seller, Map<String, String> p) {
        JsonObject vo = seller.deepCopy();
        String id = s(seller, "seller_id");
        vo.addProperty("bigpic_url", url("files", "shop" + id));
        vo.addProperty("smallpic_url", url("files", "shop" + id) + "," + url("files", "shop" + id + "s"));
        vo.addProperty("pic_url", url("files", "tag_wash") + "," + url("files", "tag_care"));
        vo.addProperty("distance", String.valueOf(distance(p, seller)));
        return vo;
    }

    private static long distance(Map<String, String> p, JsonObject seller) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(p.get("lat")));
            double lng1 = Math.toRadians(Double.parseDouble(p.get("lng")));
            double lat2 = Math.toRadians(Double.parseDouble(s(seller, "lat")));
            double lng2 = Math.toRadians(Double.parseDouble(s(seller, "lng")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        } catch (Exception e) {
            return 10000000L;
        }
    }

    /** Sellers of the city (city_id), selling the item, matching the name; sorted by orderby. */
    private List<JsonObject> sellers(Map<String, String> p, String itemId, String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("sellers")) {
            JsonObject seller = e.getAsJsonObject();
            String cityId = p.get("city_id");
            if ((cityId != null && !cityId.isEmpty() && !cityId.equals(s(seller, "city_id")))
                    || (itemId != null && sellerItem(s(seller, "seller_id"), itemId) == null)
                    || (name != null && !s(seller, "seller_name").contains(name))) {
                continue;
            }
            list.add(shop(seller, p));
        }
        String orderby = String.valueOf(p.get("orderby"));
        Comparator<JsonObject> order;
        if ("grade".equals(orderby) || "scores".equals(orderby)) {
            order = Comparator.comparingInt((JsonObject o) -> o.get(orderby).getAsInt()).reversed();
        } else if ("sort".equals(orderby)) {
            order = Comparator.comparingInt((JsonObject o) -> o.get("sort").getAsInt());
        } else {
            order = Comparator.comparingLong((JsonObject o) -> Long.parseLong(s(o, "distance")));
        }
        list.sort(order);
        return list;
    }

    // ---------------------------------------------------------------- files

    /** ych.user.hp.upload: a multipart form with the session and one image file. */
    private JsonObject upload(byte[] body, String boundary) {
        Map<String, String> fields = new HashMap<String, String>();
        byte[] file = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int nameAt = head.indexOf("name=\"");
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            if (head.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        JsonObject u = user(fields);
        if (u == null) {
            return error("0202", "登录已失效，请重新登录");
        }
        if (file == null || file.length == 0) {
            return error("0701", "没有上传文件");
        }
        avatars.put(s(u, "user_id"), file);
        JsonObject r = new JsonObject();
        r.addProperty("hp", "?api=ych.user.hp&user_id=" + s(u, "user_id"));
        return ok(r);
    }

    /** A placeholder picture: one solid colour that the name picks. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The update package offered by auploadurl. */
    private byte[] apk() throws IOException {
        // The zip holds only version.txt and has no AndroidManifest.xml or code, so Android's
        // package installer cannot install it as an app, unlike a real update package.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(data.getAsJsonObject("sysparam").get("aversion").getAsString().getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    /** Lets a test or the launcher change a system parameter (for example the offered version). */
    public void setParam(String key, String value) {
        data.getAsJsonObject("sysparam").addProperty(key, value);
    }

    /** The code last sent to this number (the log of the SMS stand-in). */
    public String lastSmsCode(String mp) {
        return smsCodes.get(mp);
    }

}
