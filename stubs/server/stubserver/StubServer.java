// Stand-in for the club's server (the server at R.string.domain, https://localhost:18443), used by the tests and
// the README start command. Its state is in memory, seeded from stubs/server/data.json; every answer is computed
// from that state, and the app's calls change it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final int PORT = 18443;
    public static final String BASE = "https://localhost:" + PORT;
    /** Dates as the server writes them (the class "date", sdate, classDate; EditClassFragment splits it on "/"). */
    public static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Gson GSON = new Gson();
    private static StubServer instance;

    /** A user (member, trainer or staff). profile is the user object in UserProfile.fromJson's keys. */
    public static class Member {
        public int id, credits, level;
        public String name, lastName, email, token;
        public JsonObject profile;

        public boolean can(String permission) {
            JsonElement e = profile.get(permission);
            return e != null && e.isJsonPrimitive() && e.getAsBoolean();
        }

        public String fullName() { return name + " " + lastName; }

        /** The user object with the current credits and without the session token. */
        public JsonObject json() {
            JsonObject o = profile.deepCopy();
            o.remove("token");
            o.addProperty("CREDITS", credits);
            return o;
        }
    }

    public static class Room { @SerializedName("ID") public int id; @SerializedName("NAME") public String name; }

    public static class ClassType {
        @SerializedName("ID") public int id;
        @SerializedName("NAME") public String name;
        @SerializedName("DURATION") public int duration;
        @SerializedName("COLOR") public String color;
        @SerializedName("DESCRIPTION") public String description;
    }

    /** A schedule entry: a class on a weekday (1=Mon..7=Sun), weekly or once on start. */
    public static class Entry {
        @SerializedName("ID") public int id;
        @SerializedName("CLASSID") public int classId;
        @SerializedName("TRAINERID") public int trainerId;
        @SerializedName("ROOMID") public int roomId;
        @SerializedName("DAY") public int day;
        @SerializedName("TIME") public String time;
        @SerializedName("SEATS") public int seats;
        @SerializedName("WAITLIST") public int waitlist;
        @SerializedName("WEEKLY") public int weekly = 1;
        @SerializedName("ZOOM") public String zoom;
        public Integer daysFromToday;
        /** First date (null = always), end (exclusive, null = none), cancelled and removed single dates. */
        public transient LocalDate start, until;
        public transient Set<LocalDate> cancelled = new HashSet<>(), removed = new HashSet<>();
    }

    /** type 1 = booked, 2 = withdrawn by the member, 3 = released by the club (class cancelled or deleted). */
    public static class Booking {
        public int id, memberId, scheduleId, seat, type = 1;
        public boolean attendance;
        public String comments = "No";
        public Integer weeksFromToday;
        public transient LocalDate date;

        public boolean active() { return type == 1; }
    }

    /** A saved card; "default" 1 marks the member's one default card. */
    public static class Card {
        public int id;
        @SerializedName("user_id") public int userId;
        @SerializedName("pan_formatted") public String pan;
        public String expire, method;
        @SerializedName("default") public int isDefault;
    }

    public JsonObject data, settings;
    public String[] hours;
    public List<Member> members;
    public List<Room> rooms;
    public List<ClassType> classTypes;
    public List<Entry> schedule;
    public List<Booking> bookings;
    public JsonArray exercises;
    public int nextBookingId;
    public List<Card> cards;
    /** The bank page's answer: it refuses unless a test sets this (nothing over HTTP does); reset clears it. */
    public boolean bankAccepts;
    /** For the tests' failure paths: while set, each call is dropped unanswered, as a lost connection; reset clears it. */
    public volatile boolean unreachable;
    /** For the tests' leave-before-the-answer paths: while set, each call waits for it before it is answered. */
    public volatile CountDownLatch hold;
    private final HttpsServer server;

    public static synchronized StubServer start() {
        if (instance == null) instance = new StubServer();
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("StubServer listening on " + BASE + " (data " + dataPath() + ")");
        Thread.currentThread().join();
    }

    static String dataPath() { return System.getProperty("stub.data", "stubs/server/data.json"); }

    public static LocalDate today() { return LocalDate.now(); }

    private StubServer() {
        reset();
        String ksPath = System.getProperty("test.keystore"), ksPass = System.getProperty("test.keystore.password");
        if (ksPath == null || ksPass == null)
            throw new IllegalStateException("StubServer needs -Dtest.keystore and -Dtest.keystore.password (tools/make-test-keystore.sh makes the key)");
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ksPath)) { ks.load(in, ksPass.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, ksPass.toCharArray());
            // The JDK's own TLS provider, whatever Robolectric put first (build-recipe NOTES.md section 7).
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        } catch (BindException e) {
            throw new IllegalStateException("StubServer: port " + PORT + " is already in use (another StubServer running?)", e);
        } catch (Exception e) {
            throw new IllegalStateException("StubServer could not start: " + e, e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Reloads the whole state from data.json. */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(Files.readString(Path.of(dataPath()))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("StubServer: cannot read " + dataPath(), e);
        }
        settings = data.getAsJsonObject("settings");
        JsonObject h = data.getAsJsonObject("hours");
        hours = new String[] {h.get("from").getAsString(), h.get("to").getAsString()};
        members = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.profile = o;
            m.id = o.get("ID").getAsInt();
            m.name = str(o, "NAME");
            m.lastName = str(o, "LNAME");
            m.email = str(o, "EMAIL");
            m.token = str(o, "token");
            m.credits = o.has("CREDITS") ? o.get("CREDITS").getAsInt() : 0;
            m.level = o.has("PERMISSION_LEVEL") ? o.get("PERMISSION_LEVEL").getAsInt() : 1;
            members.add(m);
        }
        rooms = list(data.get("rooms"), Room.class);
        classTypes = list(data.get("classTypes"), ClassType.class);
        schedule = list(data.get("schedule"), Entry.class);
        for (Entry e : schedule) {
            if (e.daysFromToday != null) {
                e.start = today().plusDays(e.daysFromToday);
                if (e.weekly == 0) e.day = e.start.getDayOfWeek().getValue();
            }
        }
        exercises = data.has("exercises") ? data.getAsJsonArray("exercises") : new JsonArray();
        bookings = new ArrayList<>();
        nextBookingId = 1;
        List<Booking> seed = list(data.get("bookings"), Booking.class);
        seed.addAll(list(data.get("classBookings"), Booking.class));
        for (Booking b : seed) {
            Entry e = entry(b.scheduleId);
            b.date = dateOf(e, b.weeksFromToday == null ? 0 : b.weeksFromToday);
            b.id = nextBookingId++;
            if (b.seat == 0 && b.active()) b.seat = freeSeat(e, b.date);
            bookings.add(b);
        }
        cards = list(data.get("cards"), Card.class);
        bankAccepts = false;
        unreachable = false;
        hold = null;
        loadNotifications();
        loadPackets();
        userNotes = list(data.get("userNotes"), Note.class);
    }

    private static <T> List<T> list(JsonElement array, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (array != null) for (JsonElement e : array.getAsJsonArray()) out.add(GSON.fromJson(e, type));
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---- lookups

    private static <T> T find(List<T> list, Predicate<T> p) { return list.stream().filter(p).findFirst().orElse(null); }

    public synchronized Member member(int id) { return find(members, m -> m.id == id); }

    public synchronized Member memberByToken(String token) { return find(members, m -> m.token != null && m.token.equals(token)); }

    public synchronized Entry entry(int id) { return find(schedule, e -> e.id == id); }

    public synchronized ClassType classType(int id) { return find(classTypes, t -> t.id == id); }

    public synchronized Room room(int id) { return find(rooms, r -> r.id == id); }

    public synchronized Booking booking(int id) { return find(bookings, b -> b.id == id); }

    /** The member's active bookings (type 1), by date and time. */
    public synchronized List<Booking> bookingsOf(int memberId) {
        return bookings.stream().filter(b -> b.memberId == memberId && b.active())
                .sorted(byDateTime()).collect(Collectors.toList());
    }

    /** The active bookings of a class on a date, by seat. */
    public synchronized List<Booking> booked(Entry e, LocalDate date) {
        return bookings.stream().filter(b -> b.active() && b.scheduleId == e.id && b.date.equals(date))
                .sorted(Comparator.comparingInt(b -> b.seat)).collect(Collectors.toList());
    }

    public static boolean occursOn(Entry e, LocalDate d) {
        return d.getDayOfWeek().getValue() == e.day
                && (e.start == null || (e.weekly != 0 ? !d.isBefore(e.start) : d.equals(e.start)))
                && (e.until == null || d.isBefore(e.until)) && !e.removed.contains(d);
    }

    /** The first day on the entry's weekday on or after today + 7 * weeksFromToday. */
    public static LocalDate dateOf(Entry e, int weeksFromToday) {
        LocalDate d = today().plusWeeks(weeksFromToday);
        while (d.getDayOfWeek().getValue() != e.day) d = d.plusDays(1);
        return d;
    }

    private Comparator<Booking> byDateTime() {
        return Comparator.comparing((Booking b) -> b.date).thenComparing(b -> entry(b.scheduleId).time);
    }

    /** The lowest free seat, or the next waitlist place (seats + position) when the seats are taken. */
    private int freeSeat(Entry e, LocalDate d) {
        Set<Integer> used = booked(e, d).stream().map(b -> b.seat).collect(Collectors.toSet());
        for (int s = 1; s <= e.seats; s++) if (!used.contains(s)) return s;
        return e.seats + (int) used.stream().filter(s -> s > e.seats).count() + 1;
    }

    /** After a withdrawal: the first on the waitlist takes a freed seat, and the waitlist closes up. */
    private void closeUp(Entry e, LocalDate d, int freedSeat) {
        List<Booking> waiting = booked(e, d).stream().filter(b -> b.seat > e.seats).collect(Collectors.toList());
        if (freedSeat <= e.seats && !waiting.isEmpty()) waiting.remove(0).seat = freedSeat;
        for (int i = 0; i < waiting.size(); i++) waiting.get(i).seat = e.seats + i + 1;
    }

    private void refund(Member m) {
        if (m != null && m.credits != -1) m.credits++;
    }

    /** Releases the matching active bookings of an entry (the club cancelled or deleted the class): credits back. */
    private void release(Entry e, Predicate<LocalDate> dates, String comment) {
        for (Booking b : bookings) {
            if (b.active() && b.scheduleId == e.id && dates.test(b.date)) {
                b.type = 3;
                b.comments = comment;
                refund(member(b.memberId));
            }
        }
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        CountDownLatch wait = hold;
        if (wait != null) try { wait.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (unreachable) { ex.close(); return; }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            // The app writes its bodies with DataOutputStream.writeBytes: one byte per char.
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            if (ex.getRequestURI().getRawQuery() != null) p.putAll(form(ex.getRequestURI().getRawQuery()));
            if (path.startsWith("/images/")) {
                type = "image/png";
                body = png(imageColor(path));
            } else if (path.startsWith("/subscriptions/")) {
                type = "text/html; charset=utf-8";
                String page = bankPage(path, p);
                if (page == null) status = 404;
                body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/online/")) {
                type = "text/html; charset=utf-8";
                String page = onlinePage(num(path.substring("/online/".length())));
                if (page == null) status = 404;
                body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
            } else {
                String out = answer(path, p);
                if (out == null) {
                    status = 404;
                    out = failed("Unknown call " + path);
                }
                body = out.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = failed("Server error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** a=b&c=d, form-decoded as a web server does (a raw value without escapes stays as it is, but for + as a space). */
    static Map<String, String> form(String s) {
        Map<String, String> p = new HashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try { v = URLDecoder.decode(v, StandardCharsets.UTF_8); } catch (IllegalArgumentException ignored) { }
            p.putIfAbsent(k, v);
        }
        return p;
    }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
    }

    /** Y-M-D (no padding needed) or D/M/Y; null when it is neither. */
    static LocalDate parseDate(String s) {
        try {
            String[] a = s.trim().split(s.contains("/") ? "/" : "-");
            return s.contains("/") ? LocalDate.of(num(a[2]), num(a[1]), num(a[0])) : LocalDate.of(num(a[0]), num(a[1]), num(a[2]));
        } catch (Exception e) {
            return null;
        }
    }

    static int minutes(String hhmm) {
        String[] a = hhmm.trim().split(":");
        return num(a[0]) * 60 + (a.length > 1 ? num(a[1]) : 0);
    }

    /** A JSON object from key, value pairs (values: JsonElement, null, or anything Gson writes). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return o;
    }

    static String failed(String message) { return obj("result", "failed", "message", message).toString(); }

    private synchronized String answer(String path, Map<String, String> p) {
        switch (path) {
            case "/mobile/getmyreservations.php": return myReservations(p);
            case "/mobile/getclasses.php": return classes(p);
            case "/mobile/getfilters.php": return filters();
            case "/mobile/editschedule.php": return editSchedule(p);
            case "/mobile/getreserve.php": return reserve(p);
            case "/mobile/users/cards/": return cards(p);
            case "/mobile/users/cards/change-default.php": return changeDefaultCard(p);
            case "/mobile/users/cards/delete.php": return deleteCard(p);
            case "/mobile/notifications/index.php": return notificationsIndex(p);
            case "/mobile/notifications/mark-as-read.php": return markAsRead(p);
            case "/mobile/updateNotificationToken.php": return updateToken(p);
            case "/mobile/viewreservations.php": return classBookings(p, false);
            case "/mobile/viewwaitreservations.php": return classBookings(p, true);
            case "/mobile/attendances/update.php": return attendance(p);
            case "/mobile/users/get.php": return user(p);
            case "/mobile/users/update.php": return updateUser(p);
            case "/mobile/schedule/exercises.php": return classExercises(p);
            case "/mobile/getusers.php": return users();
            case "/mobile/checkuserreservation.php": return checkUserReservation(p);
            case "/mobile/data/get.php": return table(p);
            case "/mobile/schedule/edit.php": return editClass(p);
            case "/mobile/packets/available-packets.php": return availablePackets(p);
            case "/mobile/packets/my-packets.php": return myPackets(p);
            case "/mobile/packets/cancel-packet.php": return cancelPacket(p);
            case "/mobile/packets/payment.php": return reportPayment(p);
            case "/mobile/users/get-search-data.php": return searchData(p);
            case "/mobile/users/search.php": return search(p);
            case "/mobile/users/notes/index.php": return notes(p);
            case "/mobile/users/notes/create-add.php": return saveNote(p);
            case "/mobile/users/notes/delete.php": return deleteNote(p);
            default: return null;
        }
    }

    // ---- calls

    /** memberId [, type=past]: the member's bookings from today on, or before today (latest first). */
    private String myReservations(Map<String, String> p) {
        Member m = member(num(p.get("memberId")));
        if (m == null) return "[]";
        boolean past = "past".equals(p.get("type"));
        List<Booking> list = bookings.stream().filter(b -> b.memberId == m.id && b.date.isBefore(today()) == past)
                .sorted(past ? byDateTime().reversed() : byDateTime()).collect(Collectors.toList());
        if (list.isEmpty()) return "[]";
        JsonObject out = new JsonObject();
        for (Booking b : list) {
            Entry e = entry(b.scheduleId);
            ClassType t = classType(e.classId);
            out.add(String.valueOf(b.id), obj("type", b.type, "date", DMY.format(b.date), "time", e.time,
                    "classname", t.name, "seat", String.valueOf(b.seat),
                    "comments", b.active() && b.seat > e.seats ? "Waitlist " + (b.seat - e.seats) : b.comments));
        }
        return out.toString();
    }

    /** memberId, day, date (Y-M-D) [, filterroom, filterhours from-to, filterclass, filtertrainer]. */
    private String classes(Map<String, String> p) {
        Member m = member(num(p.get("memberId")));
        LocalDate d = parseDate(String.valueOf(p.get("date")));
        if (d == null) return "[]";
        int room = num(p.get("filterroom")), cls = num(p.get("filterclass")), trainer = num(p.get("filtertrainer"));
        String[] hrs = p.containsKey("filterhours") ? p.get("filterhours").split("-") : null;
        List<Entry> list = schedule.stream().filter(e -> occursOn(e, d))
                .filter(e -> room == 0 || e.roomId == room)
                .filter(e -> cls == 0 || e.classId == cls)
                .filter(e -> trainer == 0 || e.trainerId == trainer)
                .filter(e -> hrs == null || hrs.length < 2
                        || (minutes(e.time) >= minutes(hrs[0]) && minutes(e.time) <= minutes(hrs[1])))
                .sorted(Comparator.comparingInt((Entry e) -> minutes(e.time)).thenComparingInt(e -> e.id))
                .collect(Collectors.toList());
        if (list.isEmpty()) return "[]";
        JsonObject out = new JsonObject();
        for (Entry e : list) out.add(String.valueOf(e.id), classJson(e, d, m));
        return out.toString();
    }

    private JsonObject classJson(Entry e, LocalDate d, Member m) {
        ClassType t = classType(e.classId);
        Member tr = member(e.trainerId);
        Room r = room(e.roomId);
        List<Booking> bs = booked(e, d);
        Booking mine = m == null ? null : bs.stream().filter(b -> b.memberId == m.id).findFirst().orElse(null);
        JsonObject zoom = e.zoom == null ? obj("active", false)
                : obj("active", true, "id", e.id, "type", 1, "url", e.zoom.startsWith("/") ? BASE + e.zoom : e.zoom);
        return obj("id", e.id, "name", t.name, "trainer", tr == null ? "" : tr.fullName(), "date", DMY.format(d),
                "day", d.getDayOfWeek().getValue() % 7, "time", e.time, "duration", t.duration + " min",
                "seats", e.seats, "reserved", mine != null, "reservations", bs.size(), "waitlist", e.waitlist,
                "seat", mine == null ? 0 : mine.seat, "classid", t.id, "inactive", e.cancelled.contains(d),
                "trainerid", e.trainerId, "weekly", e.weekly, "color", t.color, "description", t.description,
                "image", BASE + "/images/classes/" + t.id + ".png", "exercises", exercisesOf(t.id) != null,
                "traineruser", tr == null ? null : tr.json(),
                "room", obj("ID", r == null ? 0 : r.id, "NAME", r == null ? "" : r.name), "zoom", zoom);
    }

    /** The exercise set of a class type from data.json's "exercises", or null. */
    public synchronized JsonObject exercisesOf(int classId) {
        for (JsonElement x : exercises) if (x.getAsJsonObject().get("CLASSID").getAsInt() == classId) return x.getAsJsonObject();
        return null;
    }

    /** date: the club's rooms, opening hours, class types and trainers (users with PERMISSION_LEVEL 2 or more). */
    private String filters() {
        JsonObject rs = new JsonObject(), cs = new JsonObject(), ts = new JsonObject();
        for (Room r : rooms) rs.add(String.valueOf(r.id), obj("ID", r.id, "NAME", r.name));
        for (ClassType t : classTypes) cs.add(String.valueOf(t.id), obj("ID", t.id, "NAME", t.name, "DURATION", t.duration));
        for (Member m : members) if (m.level >= 2) ts.add(String.valueOf(m.id), obj("ID", m.id, "NAME", m.name, "LNAME", m.lastName));
        return obj("rooms", rs, "hours", obj("from", hours[0], "to", hours[1]), "classes", cs, "trainers", ts).toString();
    }

    /** action=cancel|delete, userId, scheduleId, sdate, repeatdel: staff cancel or delete a class (or its weekly series). */
    private String editSchedule(Map<String, String> p) {
        Member u = member(num(p.get("userId")));
        Entry e = entry(num(p.get("scheduleId")));
        LocalDate d = parseDate(String.valueOf(p.get("sdate")));
        if (u == null || e == null || d == null) return failed("Unknown class or user");
        if (!u.can("caneditschedule") && !(u.can("can_edit_own_schedule") && e.trainerId == u.id))
            return failed("You have no permission to change this class");
        if (!occursOn(e, d)) return failed("This class is not on the schedule on " + DMY.format(d));
        String action = String.valueOf(p.get("action"));
        if (action.equals("cancel")) {
            if (!e.cancelled.add(d)) return failed("This class is already cancelled");
            release(e, d::equals, "Class cancelled");
        } else if (action.equals("delete")) {
            if ("true".equals(p.get("repeatdel")) && e.weekly != 0) {
                e.until = d;
                release(e, x -> !x.isBefore(d), "Class removed from the schedule");
            } else {
                e.removed.add(d);
                release(e, d::equals, "Class removed from the schedule");
            }
        } else {
            return failed("Unknown action " + action);
        }
        return obj("result", "success").toString();
    }

    /** memberId, classId (schedule id), classDate, option=accept|withdrawal, cancelCredit [, resId]: book or withdraw. */
    private String reserve(Map<String, String> p) {
        Member m = member(num(p.get("memberId")));
        Entry e = entry(num(p.get("classId")));
        LocalDate d = parseDate(String.valueOf(p.get("classDate")));
        if ("withdrawal".equals(p.get("option"))) {
            Booking b = booking(num(p.get("resId")));
            if (b == null || !b.active() || (m != null && b.memberId != m.id)) {
                b = m == null || e == null || d == null ? null : booked(e, d).stream()
                        .filter(x -> x.memberId == m.id).findFirst().orElse(null);
            }
            if (b == null) return failed("You have no booking for this class");
            Member staff = p.containsKey("loggedId") ? member(num(p.get("loggedId"))) : null;
            if (staff != null && !staff.can("canreserveuser") && !mayViewBookings(staff, entry(b.scheduleId)))
                return failed("You have no permission to cancel this booking");
            if (b.date.isBefore(today())) return failed("This class has already taken place");
            b.type = 2;
            b.comments = "Withdrawn";
            Member owner = member(b.memberId);
            if (!"1".equals(p.get("cancelCredit")) && !"false".equals(p.get("returnCredit"))) refund(owner);
            closeUp(entry(b.scheduleId), b.date, b.seat);
            return reserved(b, owner);
        }
        if (!"accept".equals(p.get("option"))) return failed("Unknown option " + p.get("option"));
        if (m == null) return failed("Unknown member");
        Member by = member(num(p.get("loggedId")));
        if (by != null && by.id != m.id && !by.can("canreserveuser")) return failed("You may not book for other members");
        if (e == null || d == null || !occursOn(e, d)) return failed("This class is not on the schedule");
        if (e.cancelled.contains(d)) return failed("This class has been cancelled");
        if (d.isBefore(today())) return failed("This class has already taken place");
        List<Booking> bs = booked(e, d);
        if (bs.stream().anyMatch(b -> b.memberId == m.id)) return failed("You have already booked this class");
        if (m.credits != -1 && m.credits < 1) return failed("You have no credits left");
        if (bs.size() >= e.seats + e.waitlist)
            return failed(e.waitlist > 0 ? "The class and its waitlist are full" : "The class is full");
        Booking b = new Booking();
        b.id = nextBookingId++;
        b.memberId = m.id;
        b.scheduleId = e.id;
        b.date = d;
        b.seat = freeSeat(e, d);
        bookings.add(b);
        if (m.credits != -1) m.credits--;
        return reserved(b, m);
    }

    private static String reserved(Booking b, Member m) {
        return obj("result", "success", "reservation", obj("id", b.id, "seat", b.seat, "credits", m == null ? 0 : m.credits,
                "cancelcredit", m != null && m.credits != -1)).toString();
    }

    // ---- exercises, booking for a member, adding or editing a class (issue 7)

    /** token, scheduleId, rsdate, classId: the exercise set of the class's type, or [] when it has none. */
    private String classExercises(Map<String, String> p) {
        Entry e = entry(num(p.get("scheduleId")));
        JsonObject set = e == null || memberByToken(p.get("token")) == null ? null : exercisesOf(e.classId);
        if (set == null || set.getAsJsonArray("exercises").isEmpty()) return "[]";
        JsonObject list = new JsonObject();
        for (JsonElement x : set.getAsJsonArray("exercises")) list.add(x.getAsJsonObject().get("ID").getAsString(), x);
        return obj("TITLE", set.get("TITLE"), "exercises", list).toString();
    }

    /** The club's members (PERMISSION_LEVEL 1) for the staff's member search. */
    private String users() {
        JsonObject out = new JsonObject();
        for (Member m : members) {
            if (m.level == 1) {
                String img = str(m.profile, "IMG");
                out.add(String.valueOf(m.id), obj("ID", m.id, "NAME", m.name, "LNAME", m.lastName, "IMG", img == null ? "" : img, "EMAIL", m.email));
            }
        }
        return obj("result", "success", "users", out).toString();
    }

    /** memberId, scheduleid, date, loggedId: the member's booking of that class on that date, or "reserve" with the credits. */
    private String checkUserReservation(Map<String, String> p) {
        Member by = member(num(p.get("loggedId"))), m = member(num(p.get("memberId")));
        Entry e = entry(num(p.get("scheduleid")));
        LocalDate d = parseDate(String.valueOf(p.get("date")));
        if (by == null || !by.can("canreserveuser")) return failed("You may not book for other members");
        if (m == null || e == null || d == null) return failed("Unknown member or class");
        Booking b = booked(e, d).stream().filter(x -> x.memberId == m.id).findFirst().orElse(null);
        if (b == null) return obj("result", "success", "type", "reserve", "credits", m.credits).toString();
        return obj("result", "success", "type", "reservation", "reservation",
                obj("id", b.id, "seat", b.seat, "credits", m.credits, "cancelcredit", m.credits != -1 ? 1 : 0)).toString();
    }

    /** table=TRAINERS (users with PERMISSION_LEVEL 2 or more) or table=Class (the class types). */
    private String table(Map<String, String> p) {
        JsonObject out = new JsonObject();
        if ("TRAINERS".equals(p.get("table"))) {
            for (Member m : members) if (m.level >= 2) out.add(String.valueOf(m.id), m.json());
        } else if ("Class".equals(p.get("table"))) {
            for (ClassType t : classTypes) out.add(String.valueOf(t.id), obj("ID", t.id, "NAME", t.name, "DURATION", t.duration));
        } else {
            return failed("Unknown table " + p.get("table"));
        }
        return out.toString();
    }

    /** action=add|edit, classId, sdate (d/m/yyyy), day, time, weekly, seats, trainerId; edit: token, scheduleId, prev*. */
    private String editClass(Map<String, String> p) {
        for (String k : new String[] {"classId", "sdate", "day", "time", "seats", "trainerId"}) {
            if (p.get(k) == null || p.get(k).isEmpty()) return failed("Missing field " + k);
        }
        ClassType t = classType(num(p.get("classId")));
        Member tr = member(num(p.get("trainerId")));
        LocalDate d = parseDate(p.get("sdate"));
        if (t == null) return failed("Unknown class type");
        if (tr == null || tr.level < 2) return failed("Unknown trainer");
        if (d == null || num(p.get("seats")) < 1) return failed("Wrong date or seats");
        Entry e;
        if ("add".equals(p.get("action"))) {
            e = new Entry();
            e.id = schedule.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            schedule.add(e);
        } else if ("edit".equals(p.get("action"))) {
            Member u = memberByToken(p.get("token"));
            e = entry(num(p.get("scheduleId")));
            if (e == null) return failed("Unknown class");
            if (u == null || !(u.can("caneditschedule") || (u.can("can_edit_own_schedule") && e.trainerId == u.id)))
                return failed("You have no permission to change this class");
        } else {
            return failed("Unknown action " + p.get("action"));
        }
        e.classId = t.id;
        e.trainerId = tr.id;
        e.time = p.get("time");
        e.seats = num(p.get("seats"));
        e.weekly = "true".equals(p.get("weekly")) ? 1 : 0;
        e.day = d.getDayOfWeek().getValue();
        // A weekly series of the seed (no first date) stays open; otherwise the class starts on the date.
        if (e.weekly == 0 || e.start != null) e.start = d;
        return obj("result", "success", "schedule", obj("ID", e.id, "SDATE", DMY.format(d), "DURATION", t.duration + " min",
                "CLASSID", t.id, "TRAINERID", tr.id, "TRAINER", tr.fullName(), "NAME", t.name, "DAY", e.day,
                "SEATS", e.seats, "WEEKLY", e.weekly)).toString();
    }

    // ---- cards (issue 10)

    /** The member's cards, in order. */
    public synchronized List<Card> cardsOf(int memberId) {
        return cards.stream().filter(c -> c.userId == memberId).collect(Collectors.toList());
    }

    /** token: the member's saved cards. */
    private String cards(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        if (m == null) return failed("Unknown session");
        return obj("result", "success", "cards", GSON.toJsonTree(cardsOf(m.id))).toString();
    }

    /** token, card: that card becomes the member's only default. */
    private String changeDefaultCard(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        int id = num(p.get("card"));
        if (m == null || cardsOf(m.id).stream().noneMatch(c -> c.id == id)) return failed("Unknown card");
        for (Card c : cardsOf(m.id)) c.isDefault = c.id == id ? 1 : 0;
        return obj("result", "success").toString();
    }

    /** token, card: removes the member's card. */
    private String deleteCard(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        int id = num(p.get("card"));
        if (m == null || !cards.removeIf(c -> c.userId == m.id && c.id == id)) return failed("Unknown card");
        return obj("result", "success").toString();
    }

    /**
     * The bank page (a billing stand-in). /subscriptions/save-card?token=: it refuses the card unless a test set
     * bankAccepts; accepted, the card is saved for the member (the default when it is the first). The page hands
     * its outcome to the app's bridge: payment.finish(status, orderId, statusLabel, result).
     */
    private synchronized String bankPage(String path, Map<String, String> p) {
        if (path.equals("/subscriptions/payment")) return paymentPage(p);
        if (!path.equals("/subscriptions/save-card")) return null;
        Member m = memberByToken(p.get("token"));
        String finish;
        if (m == null) {
            finish = "false, 0, \"ERROR\", \"Unknown session\"";
        } else if (!bankAccepts) {
            finish = "false, 0, \"REFUSED\", \"The bank refused the card\"";
        } else {
            Card c = new Card();
            c.id = cards.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            c.userId = m.id;
            c.pan = "**** **** **** " + (4000 + c.id);
            c.expire = today().plusYears(3).format(DateTimeFormatter.ofPattern("MM/yy"));
            c.method = "visa";
            c.isDefault = cardsOf(m.id).isEmpty() ? 1 : 0;
            cards.add(c);
            finish = "true, " + c.id + ", \"\", \"Card saved\"";
        }
        return "<html><body><h1>Bank</h1><script>payment.finish(" + finish + ");</script></body></html>";
    }

    // ---- notifications (issue 9)

    /** A notification as sent to one member; viewed is "yyyy-MM-dd HH:mm:ss", or null while unread. */
    public static class UserNotification {
        public int id;
        @SerializedName("user_id") public int userId;
        @SerializedName("notification_id") public int notificationId;
        public String viewed;
    }

    /** The notifications' bodies {id, title, message (HTML, images under /images/), sent}, and who got them. */
    public JsonArray notifications;
    public List<UserNotification> userNotifications;
    /** The push token of each member's device (member id to token). */
    public Map<Integer, String> pushTokens;

    private void loadNotifications() {
        notifications = data.has("notifications") ? data.getAsJsonArray("notifications") : new JsonArray();
        userNotifications = list(data.get("userNotifications"), UserNotification.class);
        pushTokens = new HashMap<>();
        for (Member m : members) countUnread(m);
    }

    /** The member's unread count, in the user object (unread_notifications) as the app gets it at sign-in. */
    private void countUnread(Member m) {
        m.profile.addProperty("unread_notifications", userNotifications.stream().filter(n -> n.userId == m.id && n.viewed == null).count());
    }

    private JsonObject notificationJson(UserNotification n) {
        JsonObject body = null;
        for (JsonElement e : notifications) if (e.getAsJsonObject().get("id").getAsInt() == n.notificationId) body = e.getAsJsonObject().deepCopy();
        body.addProperty("message", body.get("message").getAsString().replace("src=\"/", "src=\"" + BASE + "/"));
        return obj("id", n.id, "user_id", n.userId, "notification_id", n.notificationId,
                "viewed", n.viewed == null ? "null" : n.viewed, "notification", body);
    }

    /** token, offset: a page of 10 of the member's notifications, newest first; or token, id: that one. */
    private String notificationsIndex(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        if (m == null) return failed("Please sign in again");
        List<UserNotification> mine = userNotifications.stream().filter(n -> n.userId == m.id)
                .sorted(Comparator.comparingInt((UserNotification n) -> n.notificationId).reversed()).collect(Collectors.toList());
        if (p.containsKey("id")) {
            UserNotification n = find(mine, x -> x.id == num(p.get("id")));
            return n == null ? failed("Notification not found") : obj("result", "success", "user_notification", notificationJson(n)).toString();
        }
        JsonArray page = new JsonArray();
        mine.stream().skip(Math.max(0, num(p.get("offset")))).limit(10).forEach(n -> page.add(notificationJson(n)));
        return obj("result", "success", "user_notifications", page).toString();
    }

    /** token, notification_id (the member's copy): marks it read now, once, and lowers the unread count. */
    private String markAsRead(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        UserNotification n = m == null ? null : find(userNotifications, x -> x.id == num(p.get("notification_id")) && x.userId == m.id);
        if (n == null) return failed("Notification not found");
        if (n.viewed == null) n.viewed = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        countUnread(m);
        return obj("result", "success", "viewed", n.viewed).toString();
    }

    /** usertoken, firebasetoken (the push service) or token, firebase_token (the app at start): the device's push token. */
    private String updateToken(Map<String, String> p) {
        Member m = memberByToken(p.containsKey("usertoken") ? p.get("usertoken") : p.get("token"));
        String token = p.containsKey("firebasetoken") ? p.get("firebasetoken") : p.get("firebase_token");
        if (m == null || token == null || token.isEmpty()) return failed("Unknown user or token");
        pushTokens.put(m.id, token);
        return obj("result", "success").toString();
    }

    // ---- a class's bookings, attendance and profiles (issue 8)

    static boolean mayViewBookings(Member u, Entry e) {
        return u != null && (u.can("can_view_reservations") || (u.can("can_view_own_course_reservations") && e.trainerId == u.id));
    }

    /** scheduleid, rsdate: the members in the class's seats on that date, or on its waitlist (SEAT = waitlist place). */
    private String classBookings(Map<String, String> p, boolean waitlist) {
        Entry e = entry(num(p.get("scheduleid")));
        LocalDate d = parseDate(String.valueOf(p.get("rsdate")));
        JsonObject out = new JsonObject();
        for (Booking b : e == null || d == null ? List.<Booking>of() : booked(e, d)) {
            if (b.seat > e.seats != waitlist) continue;
            Member m = member(b.memberId);
            out.add(String.valueOf(b.id), obj("ID", b.id, "USERID", m.id, "FIRSTNAME", m.name, "LASTNAME", m.lastName,
                    "SEAT", waitlist ? b.seat - e.seats : b.seat, "ATTENDANCE", b.attendance));
        }
        return out.size() == 0 ? "[]" : out.toString();
    }

    /** token, userid, reserveid, attendance: an empty body when stored, any other body is a refusal. */
    private String attendance(Map<String, String> p) {
        Member u = memberByToken(p.get("token"));
        Booking b = booking(num(p.get("reserveid")));
        if (b == null || !b.active() || b.memberId != num(p.get("userid"))) return failed("This booking is no longer active");
        if (!mayViewBookings(u, entry(b.scheduleId))) return failed("You have no permission");
        b.attendance = "true".equals(p.get("attendance"));
        return "";
    }

    /** token, user_id: a member's profile, for the member or for trainers and staff. */
    private String user(Map<String, String> p) {
        Member u = memberByToken(p.get("token")), m = member(num(p.get("user_id")));
        if (u == null || m == null) return failed("Unknown member");
        if (u.id != m.id && u.level < 2) return failed("You have no permission");
        return obj("result", "success", "user", m.json()).toString();
    }

    /** token, user_id, name, lname, email, phone, address, city, zip: the member's own profile or, for staff, anyone's. */
    private String updateUser(Map<String, String> p) {
        Member u = memberByToken(p.get("token")), m = member(num(p.get("user_id")));
        if (u == null || m == null) return failed("Unknown member");
        if (!(u.id == m.id && u.can("caneditprofile")) && !u.can("can_view_user")) return failed("You have no permission");
        String[] keys = {"name", "NAME", "lname", "LNAME", "email", "EMAIL", "phone", "PHONE", "address", "ADDRESS", "city", "CITY", "zip", "ZIP"};
        for (int i = 0; i < 6; i += 2) if (p.getOrDefault(keys[i], "").isEmpty()) return failed("The name, last name and e-mail are required");
        for (int i = 0; i < keys.length; i += 2) m.profile.addProperty(keys[i + 1], p.getOrDefault(keys[i], ""));
        m.name = p.get("name");
        m.lastName = p.get("lname");
        m.email = p.get("email");
        return obj("result", "success", "user", m.json()).toString();
    }

    // ---- packets and subscriptions (issue 11)

    /** A packet for sale, in Packet.fromJson's keys; classes are the class type ids it includes. */
    public static class Packet {
        @SerializedName("ID") public int id;
        @SerializedName("NAME") public String name;
        @SerializedName("DURATION") public String duration;
        @SerializedName("DURATION_TYPE") public String durationType;
        @SerializedName("PRICE") public double price;
        @SerializedName("CREDITS") public int credits;
        public List<Integer> classes;
    }

    /** A packet a member bought (payKey: the bank page's or PayPal's), valid from its purchase for its duration. */
    public static class Subscription {
        public int id, memberId, packetId;
        public String payKey;
        public Integer daysAgo;
        public transient LocalDate purchased;
    }

    public List<Packet> packets;
    public List<Subscription> subscriptions;

    private void loadPackets() {
        packets = list(data.get("packets"), Packet.class);
        subscriptions = list(data.get("subscriptions"), Subscription.class);
        for (Subscription s : subscriptions) s.purchased = today().minusDays(s.daysAgo == null ? 0 : s.daysAgo);
    }

    public synchronized Packet packet(int id) { return find(packets, k -> k.id == id); }

    public synchronized List<Subscription> subscriptionsOf(int memberId) {
        return subscriptions.stream().filter(s -> s.memberId == memberId).collect(Collectors.toList());
    }

    /** The packet becomes the member's subscription and adds its credits (-1: unlimited). */
    private Subscription buy(Member m, Packet k, String payKey) {
        Subscription s = new Subscription();
        s.id = subscriptions.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        s.memberId = m.id;
        s.packetId = k.id;
        s.payKey = payKey == null ? "BANK-" + s.id : payKey;
        s.purchased = today();
        subscriptions.add(s);
        if (k.credits == -1) m.credits = -1;
        else if (m.credits != -1) m.credits += k.credits;
        return s;
    }

    /** token: the packets for sale, with the names of the classes they include. */
    private String availablePackets(Map<String, String> p) {
        if (memberByToken(p.get("token")) == null) return failed("Please sign in again");
        JsonArray out = new JsonArray();
        for (Packet k : packets) {
            JsonObject o = GSON.toJsonTree(k).getAsJsonObject();
            JsonArray names = new JsonArray();
            for (JsonElement id : o.remove("classes").getAsJsonArray()) names.add(classType(id.getAsInt()).name);
            o.add("available_courses", names);
            out.add(o);
        }
        return obj("result", "success", "available_packets", out).toString();
    }

    /** token: the member's subscriptions, as SubscriptionsFragment reads them. */
    private String myPackets(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        if (m == null) return failed("Please sign in again");
        JsonArray out = new JsonArray();
        for (Subscription s : subscriptionsOf(m.id)) {
            Packet k = packet(s.packetId);
            int n = num(k.duration);
            LocalDate expire = k.durationType.equals("days") ? s.purchased.plusDays(n) : s.purchased.plusMonths(n);
            out.add(obj("id", s.id, "name", k.name, "credits", k.credits, "duration", k.duration, "duration_type", k.durationType,
                    "purchase_date", DMY.format(s.purchased), "from", DMY.format(s.purchased), "expire", DMY.format(expire)));
        }
        return obj("result", "success", "packets", out).toString();
    }

    /** token, packet_id (a subscription): removes the member's own subscription. */
    private String cancelPacket(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        int id = num(p.get("packet_id"));
        if (m == null || !subscriptions.removeIf(s -> s.memberId == m.id && s.id == id)) return failed("This packet is not yours");
        return obj("result", "success").toString();
    }

    /**
     * token, packet_id, status, pay_key: the success screen's report. A bank payment is known from the payment page; a
     * PayPal capture becomes the subscription once, when the PayPal stand-in took that capture.
     */
    private String reportPayment(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        Packet k = packet(num(p.get("packet_id")));
        String key = p.get("pay_key");
        if (m == null || k == null || key == null || key.isEmpty()) return failed("Unknown payment");
        boolean known = subscriptions.stream().anyMatch(s -> s.memberId == m.id && s.packetId == k.id && key.equals(s.payKey));
        if (!known && !("paypal".equals(p.get("status")) && com.paypal.checkout.PayPalCheckout.captured.contains(key))) return failed("Unknown payment");
        if (!known) buy(m, k, key);
        return obj("result", "success").toString();
    }

    /** The bank's payment page (billing stand-in), /subscriptions/payment?token=&packetId=: it refuses unless a test set bankAccepts. */
    private String paymentPage(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        Packet k = packet(num(p.get("packetId")));
        String finish;
        if (m == null || k == null) {
            finish = "false, 0, \"ERROR\", \"Unknown session or packet\"";
        } else if (!bankAccepts) {
            finish = "false, 0, \"REFUSED\", \"The bank refused the payment\"";
        } else {
            Subscription s = buy(m, k, null);
            finish = "true, " + s.id + ", \"\", \"" + s.payKey + "\"";
        }
        return "<html><body><h1>Bank</h1><script>payment.finish(" + finish + ");</script></body></html>";
    }

    // ---- member search and notes on a member (issue 12)

    /** A note on a member (userid), dated dd/MM/yyyy. */
    public static class Note {
        public int id, userid;
        @SerializedName("note_date") public String date;
        public String note;
    }

    public List<Note> userNotes;

    /** The signed-in user of the token when they may see members (can_view_user), else null. */
    private Member viewer(Map<String, String> p) {
        Member u = memberByToken(p.get("token"));
        return u != null && u.can("can_view_user") ? u : null;
    }


    /** The club's members (PERMISSION_LEVEL 1) in a preset list, or null for an unknown list. */
    private List<Member> inList(String list) {
        String today = DMY.format(today()).substring(0, 6);
        Predicate<Member> in;
        switch (list) {
            case "birthday": in = m -> String.valueOf(str(m.profile, "BIRTHDAY")).startsWith(today); break;
            case "all_users": in = m -> true; break;
            case "active_users": in = m -> m.credits != 0; break;
            case "inactive_users": in = m -> m.credits == 0; break;
            default: return null;
        }
        return members.stream().filter(m -> m.level == 1).filter(in).collect(Collectors.toList());
    }

    /** The member holds the packet. */
    private boolean holds(Member m, int packetId) {
        return subscriptions.stream().anyMatch(s -> s.memberId == m.id && s.packetId == packetId);
    }

    /** token: the counts of the preset lists and the club's packets. */
    private String searchData(Map<String, String> p) {
        if (viewer(p) == null) return failed("You have no permission");
        JsonObject counts = new JsonObject();
        for (String list : new String[] {"birthday", "all_users", "active_users", "inactive_users"}) counts.addProperty(list, inList(list).size());
        return obj("result", "success", "counts", counts, "packets", GSON.toJsonTree(packets)).toString();
    }

    /** token and list=<preset>, or the fields code (barcode or id), name, last_name, email, phone (parts), packet. */
    private String search(Map<String, String> p) {
        if (viewer(p) == null) return failed("You have no permission");
        List<Member> found = inList(p.getOrDefault("list", "all_users"));
        if (found == null) return failed("Unknown list " + p.get("list"));
        String[][] fields = {{"name", "NAME"}, {"last_name", "LNAME"}, {"email", "EMAIL"}, {"phone", "PHONE"}};
        JsonArray users = new JsonArray();
        for (Member m : found) {
            boolean match = !p.containsKey("code") || p.get("code").trim().equals(str(m.profile, "barcode")) || p.get("code").trim().equals(String.valueOf(m.id));
            for (String[] f : fields) {
                match &= !p.containsKey(f[0]) || String.valueOf(str(m.profile, f[1])).toLowerCase().contains(p.get(f[0]).trim().toLowerCase());
            }
            if (match && (!p.containsKey("packet") || holds(m, num(p.get("packet"))))) users.add(m.json());
        }
        return obj("result", "success", "users", users).toString();
    }

    /** token, user_id: the notes on the member, newest date first. */
    private String notes(Map<String, String> p) {
        Member m = member(num(p.get("user_id")));
        if (viewer(p) == null || m == null) return failed("You have no permission");
        List<Note> mine = userNotes.stream().filter(n -> n.userid == m.id)
                .sorted(Comparator.comparing((Note n) -> parseDate(n.date)).reversed()).collect(Collectors.toList());
        return obj("result", "success", "user_notes", GSON.toJsonTree(mine)).toString();
    }

    /** token, user_id, [note_id,] date, content: a new note, or the member's note edited. */
    private String saveNote(Map<String, String> p) {
        Member m = member(num(p.get("user_id")));
        if (viewer(p) == null || m == null) return failed("You have no permission");
        LocalDate d = parseDate(p.getOrDefault("date", "").trim());
        if (d == null || p.getOrDefault("content", "").trim().isEmpty()) return failed("Please give the note's date and text");
        Note n;
        if (p.containsKey("note_id")) {
            n = find(userNotes, x -> x.id == num(p.get("note_id")) && x.userid == m.id);
            if (n == null) return failed("Note not found");
        } else {
            n = new Note();
            n.id = userNotes.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            n.userid = m.id;
            userNotes.add(n);
        }
        n.date = DMY.format(d);
        n.note = p.getOrDefault("content", "").trim();
        return obj("result", "success", "user_note", n).toString();
    }

    /** token, user_id, note_id: removes the member's note. */
    private String deleteNote(Map<String, String> p) {
        if (viewer(p) == null) return failed("You have no permission");
        if (!userNotes.removeIf(n -> n.id == num(p.get("note_id")) && n.userid == num(p.get("user_id")))) return failed("Note not found");
        return obj("result", "success").toString();
    }

    // ---- pages and images

    /** The online class's page (the zoom url of a schedule entry). */
    private synchronized String onlinePage(int scheduleId) {
        Entry e = entry(scheduleId);
        if (e == null || e.zoom == null) return null;
        Member tr = member(e.trainerId);
        return "<html><body><h1>" + classType(e.classId).name + "</h1><p>Online class"
                + (tr == null ? "" : " with " + tr.fullName()) + " at " + e.time + "</p></body></html>";
    }

    /** Class images take their class colour, member images one from the id, anything else grey. */
    private synchronized int imageColor(String path) {
        String[] a = path.split("/");
        if (a.length >= 4 && a[2].equals("classes")) {
            ClassType t = classType(num(a[3].replace(".png", "")));
            if (t != null) return Integer.parseInt(t.color, 16);
        }
        if (a.length >= 4 && a[2].equals("members")) return (num(a[3]) * 0x3a5f91) & 0xffffff;
        return 0x9e9e9e;
    }

    /** A 16x16 solid-colour RGB PNG. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) { dz.write(raw.toByteArray()); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
