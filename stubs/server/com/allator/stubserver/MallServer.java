// Stand-in for the mall's backend: answers the app's Api (POST, path = method name) from state in memory seeded from mall.json.
// Alone: mvn -B -q test-compile && java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar com.allator.stubserver.MallServer [port]
package com.allator.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class MallServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String KEY = "api_key";
    static final String SALT = "c4f1e7a9mall";  // the app's string salt, which appregister's signature hashes with
    static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");

    public final String url;
    final HttpServer http;
    final JsonObject db;
    final Map<String, Handler> table = new HashMap<>();
    final long started = System.currentTimeMillis() / 1000 * 1000;
    final Random rnd = new Random();
    int seq = 1000;

    // state
    final Map<String, Integer> guests = new HashMap<>();      // dev_id -> guest id
    final Map<String, String> codes = new HashMap<>();        // msisdn -> SMS code
    final Map<String, String> pushTokens = new HashMap<>();   // push token -> "guest N" or "user N"
    final Map<String, Integer> malls = new HashMap<>();       // "guest N" or "user N" -> the mall it chose
    final Map<String, Integer> keys = new HashMap<>();        // auth_key -> user id
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> invites = new HashMap<>();     // invited msisdn -> inviter id
    final Map<String, byte[]> images = new HashMap<>();       // uploaded pictures, served under img/
    final Map<String, JsonObject> receipts = new LinkedHashMap<>();
    final Map<String, JsonObject> tickets = new HashMap<>();  // parking ticket -> stage
    final Set<String> usedQr = new HashSet<>();
    final Set<String> usedPromo = new HashSet<>();
    final List<JsonObject> renterOffers = new ArrayList<>(), bookings = new ArrayList<>();

    interface Handler { Object on(Req r) throws Exception; }

    /** A refusal: the HTTP status and the message the app shows. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static final class User {
        final JsonObject acc;
        final List<JsonObject> tx = new ArrayList<>(), bonuses = new ArrayList<>(), pushes = new ArrayList<>();
        final Map<Integer, String> quizzes = new HashMap<>();  // passed quiz -> time
        final Map<Integer, Boolean> favs = new LinkedHashMap<>();
        final JsonArray methods = new JsonArray();
        final JsonObject subs = o("subscr_11", 1, "subscr_13", 1, "subscr_17", 1, "mailing_confirm", 1);
        String car;
        User(JsonObject acc) { this.acc = acc; }
        int id() { return acc.get("userId").getAsInt(); }
        int balance() { return acc.get("balance").getAsInt(); }
    }

    static final class Req {
        final Map<String, List<String>> p = new LinkedHashMap<>();
        final List<byte[]> files = new ArrayList<>();
        void add(String k, String v) { p.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }
        String s(String k) { List<String> v = p.get(k); return v == null ? null : v.get(0); }
        String need(String k) {
            String v = s(k);
            if (v == null || v.isEmpty()) throw new Fail(400, "Не указан параметр " + k);
            return v;
        }
        int i(String k) {
            String v = s(k);
            try { return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim()); }
            catch (NumberFormatException e) { throw new Fail(400, "Неверное значение " + k); }
        }
    }

    MallServer(int port) throws IOException {
        try (InputStream in = MallServer.class.getResourceAsStream("/mall.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        handlers();
    }

    /** Binds 127.0.0.1 on a free port; {@link #url} is the base URL to give the app. */
    public static MallServer start() throws IOException { return start(0); }

    public static MallServer start(int port) throws IOException {
        MallServer s = new MallServer(port);
        s.http.start();
        log("started at " + s.url);
        return s;
    }

    public void stop() { http.stop(0); }

    /** The last SMS code sent to a phone (the server also logs it). */
    public synchronized String code(String msisdn) { return codes.get(msisdn); }

    /** Whose push token this is, "guest N" or "user N", or null when it never arrived. */
    public synchronized String pushTokenOwner(String token) { return pushTokens.get(token); }

    /** The mall a guest or user ("guest N", "user N") chose last, or null when it chose none. */
    public synchronized Integer mallOf(String owner) { return malls.get(owner); }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    static void log(String s) { System.out.println("[mall-server] " + s); }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.contains("/img/")) {
                out = image(name);
                type = "image/png";
            } else if (path.contains("/page/") || path.contains("/pay/")) {
                JsonElement page = db.getAsJsonObject("pages").get(path.contains("/pay/") ? "pay" : name);
                if (page == null) throw new Fail(404, "Страница не найдена");
                out = ("<html><meta charset=\"utf-8\"><body>" + page.getAsString() + "</body></html>").getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Req r = parse(x);
                Handler h = table.get(name);
                if (h == null) throw new Fail(404, "Неизвестный метод " + name);
                if (!db.getAsJsonArray("apiKeys").contains(GSON.toJsonTree(r.s(KEY)))) throw new Fail(403, "Неверный ключ API");
                Object res;
                synchronized (this) { res = h.on(r); }
                String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
                out = (res instanceof String ? (String) res : GSON.toJson(res)).replace("{base}", base)
                        .replace("{today}", date(System.currentTimeMillis()).substring(0, 10))
                        .replace("{tomorrow}", date(System.currentTimeMillis() + 86_400_000).substring(0, 10)).getBytes(UTF_8);
                if (res instanceof String) type = "text/plain; charset=utf-8";
                log(name + " " + r.p.keySet() + " -> 200");
            }
        } catch (Fail f) {
            code = f.code;
            out = f.getMessage().getBytes(UTF_8);
            type = "text/plain; charset=utf-8";
            log(name + " -> " + code + " " + f.getMessage());
        } catch (Exception e) {
            code = 500;
            out = ("Техническая ошибка: " + e).getBytes(UTF_8);
            type = "text/plain; charset=utf-8";
            e.printStackTrace();
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        try (OutputStream os = x.getResponseBody()) { os.write(out); }
    }

    static Req parse(HttpExchange x) throws IOException {
        Req r = new Req();
        form(r, x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && b.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!n.find()) continue;
                byte[] v = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1);
                if (part.substring(0, h).contains("filename=")) r.files.add(v);
                else r.add(n.group(1), new String(v, UTF_8));
            }
        } else form(r, new String(body, UTF_8));
        return r;
    }

    static void form(Req r, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) r.add(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    static String dec(String s) { return URLDecoder.decode(s, UTF_8); }

    /** An uploaded picture, or a plain square in the colour its name gives (img/e53935.png). */
    byte[] image(String name) throws IOException {
        byte[] up = images.get(name);
        if (up != null) return up;
        int rgb;
        try { rgb = Integer.parseInt(name.replaceAll("\\..*", ""), 16); }
        catch (NumberFormatException e) { throw new Fail(404, "Нет изображения " + name); }
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) img.setRGB(i % 48, i / 48, i % 48 < 4 || i / 48 < 4 || i % 48 > 43 || i / 48 > 43 ? 0xFFFFFF : rgb);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonObject result(int r) { return o("result", r); }

    static String date(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    static String now() { return date(System.currentTimeMillis()); }

    JsonArray list(String key) { return db.getAsJsonArray(key).deepCopy(); }

    /** The records of one mall; a record that names no mallId is mall 1's. */
    JsonArray list(String key, int mall) {
        JsonArray a = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(key)) {
            JsonElement m = e.getAsJsonObject().get("mallId");
            if ((m == null ? 1 : m.getAsInt()) == mall) a.add(e.deepCopy());
        }
        return a;
    }

    JsonObject find(String key, int id) {
        for (JsonElement e : db.getAsJsonArray(key)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().deepCopy();
        throw new Fail(404, "Не найдено: " + key + " " + id);
    }

    /** As find, among one mall's records. */
    JsonObject find(String key, int id, int mall) {
        for (JsonElement e : list(key, mall)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw new Fail(404, "Не найдено: " + key + " " + id);
    }

    int rule(String name) { return db.getAsJsonObject("rules").get(name).getAsInt(); }

    /** The user the auth_key belongs to; a missing or foreign key is 401. */
    User auth(Req r) {
        Integer id = keys.get(String.valueOf(r.s("auth_key")));
        if (id == null || id != r.i("user_id") || !users.containsKey(id)) throw new Fail(401, "Требуется вход в приложение");
        return users.get(id);
    }

    /** The phone as the app sends it: 10 digits without the country code. */
    static String phone(Req r) {
        String m = r.need("msisdn").replaceAll("\\D", "");
        if (m.length() == 11 && (m.startsWith("7") || m.startsWith("8"))) m = m.substring(1);
        if (!m.matches("9\\d{9}")) throw new Fail(400, "Неверный номер телефона");
        return m;
    }

    /** Who sent the request: "user N" when it names a user, else "guest N". */
    static String owner(Req r) { return r.s("user_id") != null ? "user " + r.i("user_id") : "guest " + r.i("guest_id"); }

    /** The mall the sender chose last; mall 1 before it chose one. */
    int userMall(Req r) { return malls.getOrDefault(owner(r), 1); }

    /** Null for a guest (no auth_key); else as auth. */
    User guestOr(Req r) { return r.s("auth_key") == null ? null : auth(r); }

    User byPhone(String msisdn) {
        for (User u : users.values()) if (u.acc.get("msisdn").getAsString().equals(msisdn)) return u;
        return null;
    }

    void push(User u, String text) {
        u.pushes.add(0, o("id", ++seq, "text", text, "time", now()));
    }

    /** Credits (or, negative, debits) points with a transaction and a notification; refuses an overdraft. */
    void points(User u, int pts, int typeId, String title) {
        if (u.balance() + pts < 0) throw new Fail(400, "Недостаточно баллов: нужно " + -pts + ", на счёте " + u.balance());
        u.acc.addProperty("balance", u.balance() + pts);
        u.tx.add(0, o("id", ++seq, "typeId", typeId, "title", title, "points", pts, "created", now()));
        push(u, title + ": " + (pts > 0 ? "+" : "") + pts + " баллов");
    }

    String newCode(String msisdn) {
        String c = String.format("%04d", rnd.nextInt(10000));
        codes.put(msisdn, c);
        log("SMS to " + msisdn + ": код " + c);
        return c;
    }

    /** A bought bonus: its transaction (trNum is the code shown at the till). */
    JsonObject bonusTx(User u, JsonObject b) {
        boolean at = b.has("code") && !b.get("code").getAsString().isEmpty();
        JsonObject t = o("id", ++seq, "trNum", String.valueOf(100000 + rnd.nextInt(900000)), "bonusId", b.get("id").getAsInt(),
                "title", b.get("title"), "image", b.get("image"), "placeTitle", b.get("placeTitle"), "price", b.get("price"),
                "activated", at ? 0 : 1, "created", now(), "activatedTime", at ? null : now());
        u.bonuses.add(0, t);
        return t;
    }

    JsonObject route(String code, int mall) {
        for (JsonElement f : list("floors", mall))
            for (JsonElement p : f.getAsJsonObject().getAsJsonArray("places"))
                if (code.equals(p.getAsJsonObject().get("mapcode").getAsString())) {
                    float x = 0, y = 0;
                    JsonArray cs = p.getAsJsonObject().getAsJsonArray("coords");
                    for (JsonElement c : cs) { x += c.getAsJsonObject().get("x").getAsFloat() / cs.size(); y += c.getAsJsonObject().get("y").getAsFloat() / cs.size(); }
                    return o("floor", f.getAsJsonObject().get("floor"), "x", x, "y", y, "hall", f.getAsJsonObject().get("hallY"), "lift", f.getAsJsonObject().get("lift"));
                }
        throw new Fail(404, "Нет точки на карте: " + code);
    }

    /** One floor's leg: from a point down to the hall, along it, and up to the other point. */
    static JsonObject leg(JsonObject a, String from, JsonObject b, String to) {
        float hy = a.get("hall").getAsFloat();
        JsonArray path = new JsonArray();
        for (float[] pt : new float[][]{{a.get("x").getAsFloat(), a.get("y").getAsFloat()}, {a.get("x").getAsFloat(), hy}, {b.get("x").getAsFloat(), hy}, {b.get("x").getAsFloat(), b.get("y").getAsFloat()}})
            path.add(o("x", pt[0], "y", pt[1]));
        return o("floor", a.get("floor"), "from", from, "to", to, "path", path.toString());
    }

    JsonObject parking(String ticket) {
        if (ticket == null || ticket.trim().length() < 6) throw new Fail(404, "Билет не найден");
        long h = Math.abs(ticket.hashCode() % 4) + 1;
        return tickets.computeIfAbsent(ticket, t -> o("stageId", ++seq, "ticket", t, "startedAt", date(System.currentTimeMillis() - h * 3600_000 - 600_000), "paidUntil", null));
    }

    JsonObject stage(int id) {
        for (JsonObject s : tickets.values()) if (s.get("stageId").getAsInt() == id) return s;
        throw new Fail(404, "Парковочная сессия не найдена");
    }

    /** What is owed for the time since entry or since the paid time, in started hours. */
    int owed(JsonObject s) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long from = f.parse(s.get(s.get("paidUntil").isJsonNull() ? "startedAt" : "paidUntil").getAsString()).getTime();
        long mins = (System.currentTimeMillis() - from) / 60_000;
        return mins <= 0 ? 0 : (int) ((mins + 59) / 60) * rule("parkingRate");
    }

    JsonObject cost(JsonObject s) throws Exception {
        int a = owed(s);
        JsonObject c = s.deepCopy();
        c.addProperty("amount", a);
        c.addProperty("status", a > 0 ? "refill" : "paid");
        c.addProperty("timeStart", s.get("startedAt").getAsString());
        c.addProperty("timeEnd", now());
        return c;
    }

    void paid(JsonObject s) { s.addProperty("paidUntil", date(System.currentTimeMillis() + rule("parkingGraceMin") * 60_000L)); }

    JsonObject receipt(User u, String qr) {
        JsonObject rc = o("id", String.valueOf(++seq), "userId", u.id(), "created", now(), "qrdata", qr, "points", 0, "status", "На проверке");
        if (qr != null) {
            Matcher m = Pattern.compile("(?:^|&)s=([0-9]+(?:\\.[0-9]+)?)").matcher(qr);
            if (!m.find()) throw new Fail(400, "Это не QR-код кассового чека");
            if (!usedQr.add(qr)) throw new Fail(400, "Этот чек уже зарегистрирован");
            int pts = (int) (Double.parseDouble(m.group(1)) * rule("receiptPercent") / 100);
            rc.addProperty("sum", Double.parseDouble(m.group(1)));
            rc.addProperty("points", pts);
            rc.addProperty("status", "Принят");
            points(u, pts, 3, "Баллы за чек");
        }
        receipts.put(rc.get("id").getAsString(), rc);
        return rc;
    }

    static void copy(Req r, JsonObject to, String... names) {
        for (String n : names) if (r.s(n) != null) to.addProperty(n, r.s(n));
    }

    // ---------------------------------------------------------------- the Api

    void on(String names, Handler h) { for (String n : names.split(" ")) table.put(n, h); }

    void handlers() {
        // reference lists, as they are in the data file
        for (String pair : ("loadFeedbackTypes:feedbackTypes loadReceiptStatuses:receiptStatuses loadTransactionEvents:transactionEvents "
                + "loadTransactionTypes:transactionTypes loadPlaceCats:placeCats loadPlaceTypes:placeTypes loadOfferTypes:offerTypes "
                + "loadOfferCats:offerCats loadBonusCats:bonusCats loadMallsList:malls "
                + "loadFaq:faq loadStatusList:statusList loadBusSchedule:busSchedule").split(" ")) {
            String[] kv = pair.split(":");
            on(kv[0], r -> list(kv[1]));
        }
        // a mall's own records, by the request's mall_id; loadPrograms sends none, so the user's chosen mall
        on("loadOffers", r -> list("offers", r.i("mall_id")));
        on("loadPrograms", r -> list("programs", userMall(r)));
        on("loadPlaces", r -> {
            JsonArray a = list("places", r.i("mall_id"));
            User u = users.get(r.i("user_id"));
            if (u != null) for (JsonElement e : a) if (Boolean.TRUE.equals(u.favs.get(e.getAsJsonObject().get("id").getAsInt()))) e.getAsJsonObject().addProperty("favorite", 1);
            return a;
        });
        on("loadServiceData", r -> find("serviceData", 1, r.i("mall_id")));
        on("loadStatus", r -> {
            JsonObject s = o("id", 1);
            for (String f : "placecatUpd offersUpdated mapUpdated bonusUpdated mapFloor1 mapFloor2 mapFloor3 mapFloor4 mapFloor5 mapFloor6 mapFloor7".split(" "))
                s.addProperty(f, date(started));
            JsonArray maps = new JsonArray();
            for (JsonElement f : list("floors", r.i("mall_id"))) maps.add(o("mallId", r.i("mall_id"), "buildingId", 1, "floor", f.getAsJsonObject().get("floor"), "updated", date(started)));
            s.add("maps", maps);
            return s;
        });
        on("loadMap", r -> {
            for (JsonElement f : list("floors", r.i("mall_id")))
                if (f.getAsJsonObject().get("floor").getAsInt() == r.i("floor")) return f;
            throw new Fail(404, "Нет карты этажа " + r.s("floor"));
        });
        on("createGuest", r -> {
            String dev = r.need("dev_id");
            int id = guests.computeIfAbsent(dev, d -> ++seq);
            boolean reg = users.values().stream().anyMatch(u -> dev.equals(u.acc.get("devId").getAsString()));
            return o("guestId", id, "registered", reg ? 1 : 0);
        });
        on("setUserMall", r -> {
            find("malls", r.i("mall_id"));
            if (r.s("user_id") == null) r.need("guest_id");
            malls.put(owner(r), r.i("mall_id"));
            return result(1);
        });
        on("sendPushToken", r -> {
            String owner = owner(r);
            pushTokens.put(r.need("app_id"), owner);
            log("push token of " + owner + ": " + r.s("app_id"));
            return "1";
        });
        on("statSearch", r -> result(1));

        // offers and bonuses
        on("loadOfferDetails", r -> {
            JsonObject of = find("offers", r.i("id"), r.i("mall_id"));
            of.add("cats", of.get("categories"));
            return of;
        });
        on("loadBonuses", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : list("bonuses", r.i("mall_id"))) if (r.i("cat_id") == 0 || e.getAsJsonObject().get("catId").getAsInt() == r.i("cat_id")) a.add(strip(e));
            return a;
        });
        on("loadBonusDetails", r -> strip(find("bonuses", r.i("id"), r.i("mall_id"))));
        on("requestBonus", r -> {
            User u = auth(r);
            JsonObject b = find("bonuses", r.i("bonus_id"), r.i("mall_id"));
            if (b.get("price").getAsInt() == 0 && u.bonuses.stream().anyMatch(t -> t.get("bonusId").equals(b.get("id"))))
                throw new Fail(400, "Вы уже получили этот подарок");
            points(u, -b.get("price").getAsInt(), 2, "Покупка бонуса «" + b.get("title").getAsString() + "»");
            JsonObject t = bonusTx(u, b);
            return o("result", 1, "activated", t.get("activated"), "transactionNum", t.get("trNum"));
        });
        on("activateBonus", r -> {
            User u = auth(r);
            JsonObject b = find("bonuses", r.i("bonus_id"), r.i("mall_id"));
            for (JsonObject t : u.bonuses)
                if (t.get("bonusId").getAsInt() == b.get("id").getAsInt() && t.get("activated").getAsInt() == 0) {
                    if (!b.get("code").getAsString().equals(r.s("code"))) throw new Fail(400, "Неверный код подтверждения");
                    t.addProperty("activated", 1);
                    t.addProperty("activatedTime", now());
                    return o("result", 1, "activated", 1, "transactionNum", t.get("trNum"));
                }
            throw new Fail(400, "Бонус не оплачен");
        });
        on("loadLuckyBonus", r -> {
            User u = auth(r);
            JsonObject lucky = null;
            for (JsonElement e : list("bonuses", r.i("mall_id"))) if (e.getAsJsonObject().get("bonusTypeId").getAsInt() == 3) lucky = e.getAsJsonObject();
            if (lucky == null) throw new Fail(404, "Розыгрыш сейчас не проводится");
            points(u, -lucky.get("price").getAsInt(), 2, "Участие в розыгрыше");
            JsonArray gifts = lucky.getAsJsonArray("gifts");
            JsonObject gift = find("bonuses", gifts.get(rnd.nextInt(gifts.size())).getAsInt(), r.i("mall_id"));
            JsonObject t = bonusTx(u, gift), g = strip(gift);
            g.addProperty("result", 1);
            g.add("activated", t.get("activated"));
            g.add("transactionNum", t.get("trNum"));
            return o("result", 1, "trNum", t.get("trNum"), "gift", g);
        });
        on("confirmPresent", r -> {
            User u = auth(r);
            for (JsonObject t : u.bonuses) if (t.get("bonusId").getAsInt() == r.i("bonus_id")) { t.addProperty("confirmed", 1); return result(1); }
            return result(0);
        });
        on("loadPromocodes", r -> {
            auth(r);
            JsonArray a = new JsonArray();
            for (JsonElement e : list("promocodes")) if (!usedPromo.contains(e.getAsJsonObject().get("code").getAsString())) a.add(e);
            return a;
        });
        on("sendPromocode", r -> {
            User u = auth(r);
            for (JsonElement e : db.getAsJsonArray("promocodes")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("code").getAsString().equalsIgnoreCase(r.need("code"))) {
                    if (!usedPromo.add(p.get("code").getAsString())) throw new Fail(400, "Промокод уже использован");
                    points(u, p.get("points").getAsInt(), 4, "Промокод " + p.get("code").getAsString());
                    return o("result", 1, "message", "Начислено " + p.get("points").getAsInt() + " баллов");
                }
            }
            throw new Fail(400, "Промокод не найден");
        });
        on("loadAdvInfo", r -> find("adv", r.i("id")));
        on("loadUserFavs", r -> {
            User u = guestOr(r);
            JsonArray a = new JsonArray();
            JsonArray places = list("places", r.i("mall_id"));
            if (u != null) u.favs.forEach((id, like) -> {
                for (JsonElement p : places) if (p.getAsJsonObject().get("id").getAsInt() == id) a.add(o("id", id, "title", p.getAsJsonObject().get("title"), "like", like));
            });
            return a;
        });
        on("addUserFav", r -> fav(r, true));
        on("addUserDislike", r -> fav(r, false));

        // registration, login, account
        Handler sms = r -> {
            String msisdn = phone(r);
            newCode(msisdn);
            return o("result", 1, "registered", byPhone(msisdn) != null);
        };
        on("register restorePassword", sms);
        on("appregister", r -> {
            // the signature is the hex SHA-256 of the msisdn as sent joined with the app's salt
            byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest((r.need("msisdn") + SALT).getBytes(UTF_8));
            if (!String.format("%064x", new java.math.BigInteger(1, h)).equals(r.s("signature"))) throw new Fail(403, "Неверная подпись запроса");
            return sms.on(r);
        });
        on("login", r -> {
            String msisdn = phone(r);
            // the last code sent stays the password
            if (codes.get(msisdn) == null || !codes.get(msisdn).equals(r.s("password"))) throw new Fail(400, "Неверный пароль или код из СМС");
            User u = byPhone(msisdn);
            if (u == null) {
                u = new User(o("userId", ++seq, "msisdn", Long.parseLong(msisdn), "devId", r.s("dev_id") == null ? "" : r.s("dev_id"), "balance", 0, "bonusNew", 0,
                        "fullname", r.s("fullname"), "email", r.s("email"), "birthday", r.s("birthday") == null ? null : r.s("birthday") + " 00:00:00",
                        "gender", 0, "emailConfirm", 0, "employee", r.i("employee"), "vtype", 1,
                        "mailingConfirm", r.s("mailing_confirm") == null ? 1 : r.i("mailing_confirm"), "appid", "A" + seq, "children", new JsonArray()));
                users.put(u.id(), u);
                points(u, rule("welcomePoints"), 1, "Приветственные баллы");
                Integer from = invites.remove(msisdn);
                if (from != null && users.containsKey(from)) points(users.get(from), rule("invitePoints"), 5, "Друг принял приглашение");
            }
            String key = UUID.randomUUID().toString().replace("-", "");
            keys.put(key, u.id());
            return o("userId", u.id(), "authKey", key);
        });
        on("loadAccount", r -> {
            User u = auth(r);
            JsonArray st = list("statusList");
            for (JsonElement e : st) if (e.getAsJsonObject().get("minBalance").getAsInt() <= u.balance()) u.acc.add("userStatus", e);
            u.acc.add("userStatusId", u.acc.getAsJsonObject("userStatus").get("id"));
            u.acc.add("statusList", st);
            // an e-mail not given yet is empty, as the app reads it
            for (String f : "email emailNew".split(" ")) if (!u.acc.has(f) || u.acc.get(f).isJsonNull()) u.acc.addProperty(f, "");
            return u.acc;
        });
        on("updateAccount", r -> {
            User u = auth(r);
            if (r.s("email") != null && !r.s("email").isEmpty() && u.acc.get("emailConfirm").getAsInt() == 0) {
                u.acc.addProperty("emailConfirm", 1);
                points(u, find("serviceData", 1, r.i("mall_id")).get("bonusEmail").getAsInt(), 1, "Баллы за e-mail");
            }
            copy(r, u.acc, "email", "fullname", "address", "city");
            if (r.s("gender") != null) u.acc.addProperty("gender", r.i("gender"));
            if (r.s("birthday") != null) u.acc.addProperty("birthday", r.s("birthday") + " 00:00:00");
            if (r.s("children") != null) u.acc.add("children", JsonParser.parseString(r.s("children")));
            if (!r.files.isEmpty()) {
                images.put("u" + u.id() + "_" + ++seq + ".jpg", r.files.get(0));
                u.acc.addProperty("avatar", "{base}img/u" + u.id() + "_" + seq + ".jpg");
            }
            return result(1);
        });
        on("deleteAccount", r -> {
            User u = auth(r);
            users.remove(u.id());
            keys.values().removeIf(id -> id == u.id());
            return result(1);
        });
        on("loadCard", r -> {
            User u = guestOr(r);
            if (u == null) return o("id", 0, "cats", new JsonArray());
            return o("id", u.id(), "title", "Карта участника", "number", "2900" + u.acc.get("msisdn").getAsString().substring(6), "balance", u.balance(), "cats", list("cardCats"));
        });
        on("checkInvite", r -> {
            auth(r);
            String m = phone(r);
            if (byPhone(m) != null) return o("result", 0, "message", "Этот номер уже зарегистрирован в программе");
            if (invites.containsKey(m)) return o("result", 0, "message", "Этому номеру уже отправлено приглашение");
            // the text of the friend's SMS, which the app sends back with sendInvite
            return o("result", 1, "message", find("serviceData", 1, r.i("mall_id")).get("inviteText").getAsString());
        });
        on("sendInvite", r -> {
            User u = auth(r);
            String m = phone(r);
            if (byPhone(m) != null || invites.containsKey(m)) return result(0);
            invites.put(m, u.id());
            log("SMS to " + m + ": " + r.s("message"));
            return result(1);
        });
        on("sendFeedback", r -> {
            r.need("request");
            log("feedback from user " + r.s("user_id") + " (" + r.s("email") + ", type " + r.s("type_id") + ", " + r.files.size() + " photos): " + r.s("request"));
            return o("code", ++seq);
        });
        on("loadUserSubscriptions", r -> {
            JsonObject s = auth(r).subs;
            return o("1", o("1", s.get("subscr_11"), "3", s.get("subscr_13"), "7", s.get("subscr_17")));
        });
        on("loadUserSubscriptions2", r -> auth(r).subs);
        on("updateUserSubscription updateUserSubscription2", r -> {
            User u = auth(r);
            for (String n : "subscr_11 subscr_13 subscr_17 mailing_confirm".split(" ")) if (r.s(n) != null) u.subs.addProperty(n, r.i(n));
            u.acc.add("mailingConfirm", u.subs.get("mailing_confirm"));
            return result(1);
        });
        on("loadPushNotifications", r -> {
            List<JsonObject> p = auth(r).pushes;
            return p.subList(0, Math.min(p.size(), Math.max(r.i("limit"), 1)));
        });
        on("loadRoute", r -> {
            JsonObject a = route(r.need("from"), r.i("mall_id")), b = route(r.need("to"), r.i("mall_id"));
            JsonArray legs = new JsonArray();
            if (a.get("floor").equals(b.get("floor"))) legs.add(leg(a, r.s("from"), b, r.s("to")));
            else {
                JsonObject la = a.getAsJsonObject("lift"), lb = b.getAsJsonObject("lift");
                legs.add(leg(a, r.s("from"), o("x", la.get("x"), "y", la.get("y")), "lift_" + b.get("floor")));
                JsonObject b2 = o("floor", b.get("floor"), "x", lb.get("x"), "y", lb.get("y"), "hall", b.get("hall"));
                legs.add(leg(b2, "lift_" + a.get("floor"), b, r.s("to")));
            }
            return legs;
        });

        // quizzes
        on("loadQuizActive", r -> quizzes(auth(r), false));
        on("loadQuizPassed", r -> quizzes(auth(r), true));
        on("loadQuiz", r -> find("quizzes", r.i("id")));
        on("sendQuiz", r -> {
            User u = auth(r);
            JsonObject q = find("quizzes", r.i("quiz_id"));
            if (u.quizzes.containsKey(r.i("quiz_id"))) throw new Fail(400, "Вы уже прошли этот опрос");
            List<String> ans = r.p.getOrDefault("answers[]", List.of());
            if (ans.isEmpty()) throw new Fail(400, "Ответьте на вопросы опроса");
            Set<String> ids = new HashSet<>();
            for (JsonElement g : q.getAsJsonArray("opts"))
                for (JsonElement qn : g.getAsJsonObject().getAsJsonArray("opts"))
                    for (JsonElement op : qn.getAsJsonObject().getAsJsonArray("opts")) ids.add(op.getAsJsonObject().get("id").getAsString());
            if (!ids.containsAll(ans)) throw new Fail(400, "Ответы не относятся к этому опросу");
            u.quizzes.put(r.i("quiz_id"), now());
            points(u, q.get("bonus").getAsInt(), 6, "Опрос «" + q.get("title").getAsString() + "»");
            return o("result", 1, "successTitle", "Спасибо за ответы!", "successText", "Вам начислено " + q.get("bonus").getAsInt() + " баллов");
        });
        on("enjoyProgram", r -> {
            auth(r);
            find("programs", r.i("program_id"), userMall(r));
            return o("id", ++seq);
        });

        // transactions and receipts
        on("loadTransactions", r -> auth(r).tx);
        on("loadTransactionBonuses", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : auth(r).bonuses) if (r.s("activated") == null || t.get("activated").getAsInt() == r.i("activated")) a.add(t);
            return a;
        });
        on("loadTransactionBonus", r -> {
            for (JsonObject t : auth(r).bonuses) if (t.get("id").getAsString().equals(r.s("id")) || t.get("trNum").getAsString().equals(r.s("id"))) return t;
            throw new Fail(404, "Покупка не найдена");
        });
        on("sendReceipt", r -> {
            User u = auth(r);
            if (r.files.isEmpty() && r.s("qrdata") == null) throw new Fail(400, "Нет фотографии чека");
            JsonObject rc = receipt(u, r.s("qrdata"));
            if (r.s("qrdata") == null) {
                rc.addProperty("points", rule("receiptPhotoPoints"));
                points(u, rule("receiptPhotoPoints"), 3, "Баллы за фото чека");
            }
            return o("id", rc.get("id"));
        });
        on("sendQRData", r -> o("id", receipt(auth(r), r.need("qrdata")).get("id")));
        on("verifyQRData", r -> {
            auth(r);
            String qr = r.need("qrdata");
            return o("res", qr.matches(".*(^|&)s=[0-9.]+.*") && !usedQr.contains(qr) ? 1 : 0);
        });
        on("loadReceipt", r -> {
            JsonObject rc = receipts.get(r.need("id"));
            if (rc == null) throw new Fail(404, "Чек не найден");
            return rc;
        });
        on("updateReceipt", r -> {
            auth(r);
            JsonObject rc = receipts.get(r.need("receipt_id"));
            if (rc == null) return result(0);
            rc.addProperty("employeeId", r.s("employee_id"));
            rc.addProperty("status", "Подтверждён");
            return result(1);
        });
        on("validateReceipt", r -> {
            auth(r);
            JsonObject rc = receipts.get(r.need("receipt_id"));
            if (rc == null) throw new Fail(404, "Чек не найден");
            rc.addProperty("ocrdata", r.s("ocrdata"));
            return o("result", o("data", rc));
        });

        // parking
        on("loadParkingCost", r -> { auth(r); return cost(parking(r.s("ticket"))); });
        on("payWithPoints payWithPointsHp", r -> {
            User u = auth(r);
            JsonObject s = r.s("stage_id") != null ? stage(r.i("stage_id")) : parking(r.s("ticket"));
            if (r.i("amount") < owed(s)) throw new Fail(400, "Сумма меньше стоимости парковки");
            points(u, -r.i("amount"), 7, "Оплата парковки");
            paid(s);
            return result(1);
        });
        on("payWithMoney payWithMoneyHp", r -> {
            auth(r);
            JsonObject s = r.s("stage_id") != null ? stage(r.i("stage_id")) : parking(r.s("ticket"));
            return o("confirmation", o("type", "redirect", "confirmationUrl", "{base}pay/" + s.get("stageId").getAsInt()));
        });
        on("updateCar updateCarPlanet", r -> { auth(r).car = r.need("carnum"); return result(1); });
        on("getCar getCarPlanet", r -> o("carnum", auth(r).car));
        on("getParkingStage", r -> {
            auth(r);
            String t = r.need("ticket");
            return t.trim().length() < 6 ? o("result", 1, "stageId", 0) : o("result", 1, "stageId", parking(t).get("stageId"));
        });
        on("getParkingPrice", r -> { auth(r); return cost(stage(r.i("stage_id"))); });
        on("getParkingPricePlanet", r -> {
            User u = auth(r);
            JsonObject s = parking(r.s("ticket"));
            int a = owed(s);
            return o("Balance", u.balance(), "Amount", a, "Paid", a == 0 ? 1 : 0, "EntranceTime", s.get("startedAt"),
                    "ToExitTime", date(System.currentTimeMillis() + rule("parkingGraceMin") * 60_000L), "Status", a > 0 ? "unpaid" : "paid", "Rate", rule("parkingRate"));
        });
        on("parkingPayPlanet", r -> {
            User u = auth(r);
            JsonObject s = parking(r.s("ticket"));
            if (r.i("amount") + r.i("bonus") < owed(s)) throw new Fail(400, "Сумма меньше стоимости парковки");
            if (r.i("bonus") > 0) points(u, -r.i("bonus"), 7, "Оплата парковки");
            if (r.i("amount") == 0) { paid(s); return result(1); }
            if (r.s("payment_token") != null) u.methods.add(o("id", "pm" + ++seq, "title", "Банковская карта"));
            return o("result", 1, "confirmation", o("type", "redirect", "confirmationUrl", "{base}pay/" + s.get("stageId").getAsInt()));
        });
        on("getSavedPaymentMethod", r -> auth(r).methods);
        on("removePaymentMethod", r -> {
            JsonArray m = auth(r).methods;
            for (int i = 0; i < m.size(); i++) if (m.get(i).getAsJsonObject().get("id").getAsString().equals(r.s("payment_method_id"))) { m.remove(i); return result(1); }
            return result(0);
        });

        // tenant cabinet
        on("setAsRenter", r -> { auth(r).acc.addProperty("renter", 1); return result(1); });
        on("loadRenterOffers", r -> {
            User u = auth(r);
            JsonArray a = new JsonArray();
            for (JsonObject of : renterOffers) if (of.get("userId").getAsInt() == u.id() && (r.s("status") == null || r.s("status").equals(of.get("status").getAsString()))) a.add(of);
            return a;
        });
        on("createOffer updateOffer", r -> {
            User u = auth(r);
            JsonObject of = null;
            for (JsonObject x : renterOffers) if (x.get("id").getAsInt() == r.i("id") && x.get("userId").getAsInt() == u.id()) of = x;
            if (of == null) renterOffers.add(of = o("id", ++seq, "userId", u.id(), "status", "new", "created", now()));
            copy(r, of, "title", "text", "requested", "redeemed_once", "price", "price_before", "notification", "cat_id", "period_from", "period_till", "notification_time");
            of.addProperty("images", r.files.size());
            return result(1);
        });
        on("deleteOffer", r -> {
            User u = auth(r);
            return result(renterOffers.removeIf(x -> x.get("id").getAsInt() == r.i("id") && x.get("userId").getAsInt() == u.id()) ? 1 : 0);
        });
        on("bookOffer", r -> {
            User u = auth(r);
            for (JsonObject of : renterOffers)
                if (of.get("id").getAsInt() == r.i("offer_id")) {
                    bookings.add(o("id", ++seq, "offerId", of.get("id"), "renterId", of.get("userId"), "userId", u.id(), "title", of.get("title"),
                            "bookdate", r.s("bookdate"), "mobile", r.s("mobile"), "comment", r.s("comment"), "size", r.s("size"), "status", "Новый"));
                    return result(1);
                }
            throw new Fail(404, "Предложение не найдено");
        });
        on("loadBookings", r -> {
            User u = auth(r);
            JsonArray a = new JsonArray();
            for (JsonObject b : bookings) if (b.get("renterId").getAsInt() == u.id()) a.add(b);
            return a;
        });
        on("loadBooking", r -> booking(r));
        on("updateBooking", r -> {
            booking(r).addProperty("status", r.p.containsKey("status") ? r.s("status") : "Выполнен");
            return result(1);
        });
    }

    JsonObject booking(Req r) {
        User u = auth(r);
        for (JsonObject b : bookings) if (b.get("id").getAsInt() == r.i("id") && b.get("renterId").getAsInt() == u.id()) return b;
        throw new Fail(404, "Бронь не найдена");
    }

    JsonObject fav(Req r, boolean like) {
        User u = auth(r);
        find("places", r.i("place_id"), r.i("mall_id"));
        u.favs.put(r.i("place_id"), like);
        return result(1);
    }

    JsonArray quizzes(User u, boolean passed) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list("quizzes")) {
            JsonObject q = e.getAsJsonObject();
            if (u.quizzes.containsKey(q.get("id").getAsInt()) != passed) continue;
            if (passed) q.addProperty("passedTime", u.quizzes.get(q.get("id").getAsInt()));
            a.add(q);
        }
        return a;
    }

    /** A bonus as the app sees it: without the till's confirmation code. */
    static JsonObject strip(JsonElement b) {
        JsonObject c = b.getAsJsonObject().deepCopy();
        c.remove("code");
        return c;
    }
}
