/*
 * ScoringServer: a stand-in replacement of MobiMarker's scoring server (the /playerinter/*.php
 * endpoints) plus a plain stand-in of the referee SMS gateway
 * (/clpga/admin/android_pda_weixin/sendSMSwifi.php), written for this project. It is not the
 * original server. It runs on the JDK's HttpServer at 127.0.0.1 on a free port, loads one match
 * from the class path resource /server/match.json and keeps scores and stats in memory, per
 * instance. Referee calls are only recorded and printed; nothing is sent anywhere.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ScoringServer {

    /** Shape of match.json. */
    static final class Data {
        MatchInfo match;
        List<Player> players;
        List<Hole> holes;
    }
    static final class MatchInfo { String id, code, round, stats, cutline; }
    static final class Player {
        String pl_id, pl_code, first, last, marks, start_hole;
        String enName() { return first + " " + last; }
    }
    static final class Hole { int hole, par, drive; }
    /** One stored score: key pl_id|hole|type; cuser is the player who entered it. */
    static final class Score {
        final int value; final String cuser;
        Score(int value, String cuser) { this.value = value; this.cuser = cuser; }
    }

    static final String REFEREE_PATH = "/clpga/admin/android_pda_weixin/sendSMSwifi.php";
    static final String[] STAT_FIELDS = {"distance", "bunker", "fairway", "putts"};

    private static final Gson GSON = new Gson();

    /** Calls the referee gateway got, each "hole=<hole> place=<place> ginfo=<ginfo>". */
    public final List<String> refereeCalls = new CopyOnWriteArrayList<>();

    private final Data data;
    private final Map<String, Score> scores = new HashMap<>();
    private final Map<String, Map<String, String>> stats = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private ScoringServer(Data data, HttpServer http, ExecutorService pool) {
        this.data = data; this.http = http; this.pool = pool;
    }

    /** Binds 127.0.0.1 on a free port, loads /server/match.json and starts serving. */
    public static ScoringServer start() {
        try (InputStream in = ScoringServer.class.getResourceAsStream("/server/match.json")) {
            if (in == null) throw new IllegalStateException("/server/match.json not on the class path");
            Data data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "scoring-server");
                t.setDaemon(true);
                return t;
            });
            ScoringServer server = new ScoringServer(data, http, pool);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the scoring server", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI(); // absolute ("http://203.0.113.10/...") when sent via a proxy
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            Map<String, String> p = new HashMap<>();
            parse(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) parse(new String(body, StandardCharsets.UTF_8), p);

            if (path.equals(REFEREE_PATH)) {
                String call = "hole=" + p.get("hole") + " place=" + p.get("place") + " ginfo=" + p.get("ginfo");
                refereeCalls.add(call);
                System.out.println("Referee call: " + call);
                ex.sendResponseHeaders(200, -1);
                return;
            }
            Object answer = null;
            if (path.startsWith("/playerinter/")) {
                synchronized (this) { answer = answer(path.substring("/playerinter/".length()), p); }
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer of a /playerinter/ endpoint, or null for an unknown one (404). */
    private Object answer(String name, Map<String, String> p) {
        switch (name) {
            case "init.php": return init(p);
            case "getinfo.php": return getInfo(p);
            case "getholescore.php": return holeScore(p);
            case "scoresave.php": return scoreSave(p);
            case "statssave.php": return statsSave(p);
            case "leaderboard.php": return leaderboard(p);
            case "holebyhole.php": return holeByHole(p);
            default: return null;
        }
    }

    // ---- endpoints ----

    private Object init(Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (!data.match.code.equals(p.get("match_code"))) return r;
        List<Map<String, String>> players = new ArrayList<>();
        for (Player pl : data.players) {
            players.add(obj("pl_id", pl.pl_id, "pl_code", pl.pl_code, "pl_first_name", pl.first,
                    "pl_last_name", pl.last, "pl_en_name", pl.enName()));
        }
        r.put("player", players);
        r.put("match", obj("matchid", data.match.id, "roundid", data.match.round, "stats", data.match.stats));
        return r;
    }

    private Object getInfo(Map<String, String> p) {
        Player pl = player(p.get("pl_id"));
        if (!matchOk(p) || pl == null) return obj("error", "0");
        Player target = player(pl.marks);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("target_id", pl.marks);
        r.put("target_name", target == null ? null : target.enName());
        r.put("start_hole", pl.start_hole);
        r.put("error", "1");
        List<Map<String, Object>> course = new ArrayList<>();
        for (Hole h : data.holes) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("hole", String.valueOf(h.hole));
            c.put("par", String.valueOf(h.par));
            c.put("drive", h.drive);
            course.add(c);
        }
        r.put("course", course);
        return r;
    }

    private Object holeScore(Map<String, String> p) {
        Player mid = player(p.get("pl_mid")), sid = player(p.get("pl_sid"));
        Hole hole = hole(p.get("ho_id"));
        if (!matchOk(p) || mid == null || sid == null || hole == null) return new LinkedHashMap<>();
        int h = hole.hole;
        Score own = scores.get(key(mid.pl_id, h, "S"));
        Map<String, String> st = stats.getOrDefault(mid.pl_id + "|" + h, Collections.emptyMap());
        Map<String, String> marker = obj("sc_score", str(own), "sc_fariway", st.get("fairway"),
                "sc_bunker", st.get("bunker"), "sc_drive_distance", st.get("distance"), "sc_putts", st.get("putts"),
                "check", agree(own, scores.get(key(mid.pl_id, h, "M"))) ? "1" : "0");
        Score m = scores.get(key(sid.pl_id, h, "M"));
        if (m != null && !mid.pl_id.equals(m.cuser)) m = null; // only the entry this marker made
        Map<String, String> target = obj("sc_score", str(m),
                "check", agree(m, scores.get(key(sid.pl_id, h, "S"))) ? "1" : "0");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("marker", marker);
        r.put("target", target);
        return r;
    }

    private Object scoreSave(Map<String, String> p) {
        Player pl = player(p.get("pl_id")), cuser = player(p.get("cuser"));
        Hole hole = hole(p.get("ho_id"));
        String type = p.get("type");
        int score = positiveInt(p.get("score"));
        if (!matchOk(p) || pl == null || cuser == null || hole == null || score <= 0
                || !("M".equals(type) || "S".equals(type))) return new LinkedHashMap<>();
        scores.put(key(pl.pl_id, hole.hole, type), new Score(score, cuser.pl_id));
        Score m = scores.get(key(pl.pl_id, hole.hole, "M")), s = scores.get(key(pl.pl_id, hole.hole, "S"));
        return obj("success", agree(m, s) ? "1" : "2");
    }

    private Object statsSave(Map<String, String> p) {
        Player pl = player(p.get("pl_id"));
        Hole hole = hole(p.get("ho_id"));
        if (!matchOk(p) || pl == null || hole == null) return new LinkedHashMap<>();
        Map<String, String> st = stats.computeIfAbsent(pl.pl_id + "|" + hole.hole, k -> new HashMap<>());
        for (String f : STAT_FIELDS) if (p.containsKey(f)) st.put(f, p.get(f));
        return obj("success", "1");
    }

    private Object leaderboard(Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (!matchOk(p)) return r;
        List<Object[]> rows = new ArrayList<>(); // {name, toPar, holes}
        for (Player pl : data.players) {
            int[] t = toPar(pl.pl_id);
            if (t[1] > 0) rows.add(new Object[] {pl.enName(), t[0], t[1]});
        }
        rows.sort(Comparator.comparingInt((Object[] o) -> (Integer) o[1]).thenComparing(o -> (String) o[0]));
        List<Map<String, String>> list = new ArrayList<>();
        for (Object[] o : rows.subList(0, Math.min(5, rows.size()))) {
            list.add(obj("name", (String) o[0], "score", fmt((Integer) o[1]), "hole", String.valueOf(o[2])));
        }
        r.put("player", list);
        r.put("cutline", data.match.cutline);
        return r;
    }

    private Object holeByHole(Map<String, String> p) {
        Player f = player(p.get("pl_fid")), s = player(p.get("pl_sid"));
        Map<String, Object> r = new LinkedHashMap<>();
        if (!matchOk(p) || f == null || s == null) return r;
        for (Player pl : new Player[] {f, s}) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Hole h : data.holes) {
                Score m = scores.get(key(pl.pl_id, h.hole, "M"));
                list.add(obj("hole", String.valueOf(h.hole), "score", m == null ? "" : String.valueOf(m.value),
                        "type", m == null ? "" : String.valueOf(clamp(m.value - h.par + 3))));
            }
            int toPar = toPar(pl.pl_id)[0];
            list.add(obj("hole", "topar", "score", fmt(toPar), "type", String.valueOf(clamp(toPar + 3))));
            r.put(pl.pl_id, list);
        }
        return r;
    }

    // ---- helpers ----

    private boolean matchOk(Map<String, String> p) {
        return data.match.id.equals(p.get("match_id")) && data.match.round.equals(p.get("round_id"));
    }

    private Player player(String id) {
        for (Player pl : data.players) if (pl.pl_id.equals(id)) return pl;
        return null;
    }

    private Hole hole(String id) {
        for (Hole h : data.holes) if (String.valueOf(h.hole).equals(id)) return h;
        return null;
    }

    /** {strokes to par, holes played} over the holes with an M score for this player. */
    private int[] toPar(String plId) {
        int toPar = 0, played = 0;
        for (Hole h : data.holes) {
            Score m = scores.get(key(plId, h.hole, "M"));
            if (m != null) { toPar += m.value - h.par; played++; }
        }
        return new int[] {toPar, played};
    }

    private static String key(String plId, int hole, String type) { return plId + "|" + hole + "|" + type; }

    /** True unless both scores exist and differ. */
    private static boolean agree(Score a, Score b) { return a == null || b == null || a.value == b.value; }

    private static String str(Score s) { return s == null ? null : String.valueOf(s.value); }

    private static int clamp(int v) { return Math.max(1, Math.min(5, v)); }

    private static String fmt(int toPar) { return toPar == 0 ? "E" : toPar > 0 ? "+" + toPar : String.valueOf(toPar); }

    private static int positiveInt(String s) {
        if (s == null || !s.matches("\\d{1,6}")) return -1;
        return Integer.parseInt(s);
    }

    private static Map<String, String> obj(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
