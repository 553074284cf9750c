// Stand-in for the 4D feed server, which can't be had here: a small HTTP server on 127.0.0.1 at a
// given port that answers what the app asks (the feed, live results, date lists, history, money
// box, number check and dream search). Its draws are made from a fixed seed for each date and
// company on the Wednesday, Saturday and Sunday draw days of the months before today, and come out
// one number at a time from 18:30 to 19:30 by its clock; every answer is computed from them per
// request.
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FeedServer {

    /** The companies in the app's order: "4" set 0, "6" set 1, "5" set 2. */
    static final String[] COMPANIES = {"4", "6", "5"};
    static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    static final LocalTime LIVE_FROM = LocalTime.of(18, 30);
    static final LocalTime LIVE_TO = LocalTime.of(19, 30);

    /** Device ids that registered through a jLive request carrying uid=. */
    public final Set<String> registered = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    private final long startNanos = System.nanoTime();
    /** Where the clock starts: the feed.clock setting, e.g. 2026-12-16T18:31, else the machine's clock. */
    private final LocalDateTime start = LocalDateTime.parse(System.getProperty("feed.clock", LocalDateTime.now().toString()));
    /** Draws exist from the first day of the third month before the clock's start. */
    private final LocalDate firstDay = start.toLocalDate().minusMonths(3).withDayOfMonth(1);
    private final List<String[]> dreamBook = new ArrayList<>();

    public FeedServer(int port) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                FeedServer.class.getResourceAsStream("dreambook.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                dreamBook.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** A JSON object of the given keys and values, in order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Writes maps, lists and strings as JSON. */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        for (char c : value.toString().toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : String.valueOf(c));
        }
        return "\"" + out + "\"";
    }

    /** A yyyyMMdd date, read leniently: a day past the month's end runs into the next month. */
    static LocalDate day(String text) {
        return LocalDate.of(Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(4, 6)), 1)
                .plusDays(Integer.parseInt(text.substring(6)) - 1);
    }

    /** The stand-in's clock: from where it starts, on in real time. */
    LocalDateTime now() {
        return start.plusNanos(System.nanoTime() - startNanos);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FeedServer feed = new FeedServer(Integer.parseInt(args[0]));
        System.out.println("feed stand-in on http://127.0.0.1:" + feed.port() + "/feed, its clock at " + feed.now());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body;
        int status = 200;
        try {
            body = json(answer(exchange.getRequestURI().getPath(), query)).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            body = new byte[0];
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    Map<String, Object> answer(String path, Map<String, String> query) {
        LocalDateTime now = now();
        LocalDate today = now.toLocalDate();
        if (path.endsWith("/feed")) {
            String api = "http://127.0.0.1:" + port() + "/api";
            Map<String, Object> url = new LinkedHashMap<>();
            for (String name : new String[] {"jLive", "jMoney", "jHistory", "jAnalyze", "jDateList", "jPayment", "jDream"}) {
                url.put(name, api);
            }
            Map<String, Object> set = settings(now);
            set.put("annouceKey", "1");
            set.put("annouceMsg", "Welcome to Live4D: results of " + today.format(DAY) + " are served by the feed stand-in.");
            set.put("adsAndroid", "stand-in-banner");
            return map("result", map("status", "ok"), "url", url, "set", set, "info", map("did", query.getOrDefault("muid", "")));
        }
        String type = query.getOrDefault("typ", "");
        Map<String, Object> answer = map();
        if ("jLive".equals(type)) {
            if (query.containsKey("uid")) {
                registered.add(query.get("uid"));
            }
            LocalDate latest = today;
            while (!hasDraw(latest, now)) {
                latest = latest.minusDays(1);
            }
            answer.put("result", map("draw4d", draws(latest, now)));
            answer.put("set", settings(now));
        } else if ("jHistory".equals(type)) {
            answer.put("result", map("draw4d", draws(day(query.get("d")), now)));
        } else if ("jDateList".equals(type)) {
            List<Object> list = new ArrayList<>();
            LocalDate from = day(query.get("d"));
            for (LocalDate day = min(day(query.get("t")), today); !day.isBefore(from); day = day.minusDays(1)) {
                if (hasDraw(day, now)) {
                    list.add(map("date", day.format(DAY)));
                }
            }
            answer.put("result", map("datelist", list));
        } else if ("jMoney".equals(type)) {
            answer.put("result", map("mbox", moneyBox(day(query.get("d")), now)));
        } else if ("jAnalyze".equals(type)) {
            answer.put("result", map("analyze", analyze(query.get("n"), "1".equals(query.get("b")), now)));
        } else if ("jDream".equals(type)) {
            answer.put("result", map("dream", map("n", dream(query.get("n"), query.get("w")))));
        } else {
            throw new IllegalArgumentException("unknown typ " + type);
        }
        return answer;
    }

    /** The settings: live from 18:30 to 19:30 on a draw day, polled every 10 seconds then, else every 120. */
    private Map<String, Object> settings(LocalDateTime now) {
        boolean live = isDrawDay(now.toLocalDate()) && !now.toLocalTime().isBefore(LIVE_FROM) && now.toLocalTime().isBefore(LIVE_TO);
        return map("regTodate", now.toLocalDate().format(DAY), "liveOn", live ? "1" : "0", "refreshLive", "10", "refreshOff", "120");
    }

    static boolean isDrawDay(LocalDate day) {
        DayOfWeek dow = day.getDayOfWeek();
        return dow == DayOfWeek.WEDNESDAY || dow == DayOfWeek.SATURDAY || dow == DayOfWeek.SUNDAY;
    }

    /** Whether the day's draw has begun by now. */
    private boolean hasDraw(LocalDate day, LocalDateTime now) {
        return isDrawDay(day) && !now.isBefore(day.atTime(LIVE_FROM)) && !day.isBefore(firstDay);
    }

    /**
     * Whether the number in the slot has come out by now. The 69 numbers of a draw come out evenly
     * over the hour from 18:30, one at a time: each company's consolations and starters in turn,
     * then each company's third, second and first prize.
     */
    static boolean drawn(LocalDate day, int company, int slot, LocalDateTime now) {
        int turn = slot < 3 ? 60 + company * 3 + 2 - slot : company * 20 + (slot < 13 ? slot + 7 : slot - 13);
        return !now.isBefore(day.atTime(LIVE_FROM).plusNanos(turn * 3_600_000_000_000L / 69));
    }

    private static LocalDate min(LocalDate a, LocalDate b) {
        return a.isBefore(b) ? a : b;
    }

    /** The 23 numbers of one company on one day: first to third, ten starters, ten consolations. */
    public static String[] numbers(LocalDate day, String company) {
        Random random = new Random(Long.parseLong(day.format(DAY)) * 31 + Integer.parseInt(company));
        Set<String> picked = new LinkedHashSet<>();
        while (picked.size() < 23) {
            picked.add(String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
        }
        return picked.toArray(new String[0]);
    }

    static String prize(int slot) {
        return slot < 3 ? String.valueOf(slot + 1) : (slot < 13 ? "S" : "C");
    }

    /** The day's draws, each company's with the numbers that have come out by now. */
    private List<Object> draws(LocalDate day, LocalDateTime now) {
        List<Object> draws = new ArrayList<>();
        for (int c = 0; c < (hasDraw(day, now) ? COMPANIES.length : 0); c++) {
            String company = COMPANIES[c];
            List<Object> n = new ArrayList<>();
            String[] numbers = numbers(day, company);
            for (int slot = 0; slot < numbers.length; slot++) {
                if (drawn(day, c, slot, now)) {
                    n.add(map("i", numbers[slot], "z", prize(slot), "p", ""));
                }
            }
            draws.add(map("comp", company, "date", day.format(DAY), "drawno", company + day.format(DAY).substring(2), "n", n));
        }
        return draws;
    }

    /**
     * The box for a day: p holds, for each of the four digit places, the four digits seen most often
     * in that place among the earlier draws' first prizes (the most frequent first, digit c of group
     * r at index r * 4 + c); n holds that day's prize numbers whose every digit is in its place's four.
     * d is the day, or empty for a day that has no draw yet.
     */
    private Map<String, Object> moneyBox(LocalDate day, LocalDateTime now) {
        int[][] counts = new int[4][10];
        for (LocalDate d = firstDay; d.isBefore(day); d = d.plusDays(1)) {
            for (int c = 0; c < (hasDraw(d, now) ? COMPANIES.length : 0); c++) {
                if (drawn(d, c, 0, now)) {
                    String first = numbers(d, COMPANIES[c])[0];
                    for (int place = 0; place < 4; place++) {
                        counts[place][first.charAt(place) - '0']++;
                    }
                }
            }
        }
        char[] grid = new char[16];
        List<Set<Character>> top = new ArrayList<>();
        for (int place = 0; place < 4; place++) {
            final int[] count = counts[place];
            Integer[] digits = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
            Arrays.sort(digits, (a, b) -> count[b] != count[a] ? count[b] - count[a] : a - b);
            Set<Character> four = new LinkedHashSet<>();
            for (int rank = 0; rank < 4; rank++) {
                grid[rank * 4 + place] = (char) ('0' + digits[rank]);
                four.add(grid[rank * 4 + place]);
            }
            top.add(four);
        }
        List<Object> n = new ArrayList<>();
        if (hasDraw(day, now)) {
            for (int c = 0; c < COMPANIES.length; c++) {
                String company = COMPANIES[c];
                String[] numbers = numbers(day, company);
                for (int slot = 0; slot < numbers.length; slot++) {
                    boolean hit = drawn(day, c, slot, now);
                    for (int place = 0; place < 4; place++) {
                        hit &= top.get(place).contains(numbers[slot].charAt(place));
                    }
                    if (hit) {
                        n.add(map("i", numbers[slot], "c", company, "z", prize(slot)));
                    }
                }
            }
        }
        // A day without a draw yet gets the prediction alone: an empty box, with no date.
        return map("d", hasDraw(day, now) ? day.format(DAY) : "", "p", new String(grid), "n", n);
    }

    /** The number and, with all orders, each other order of its digits, with the draws each won. */
    private List<Object> analyze(String number, boolean allOrders, LocalDateTime now) {
        Set<String> orders = new LinkedHashSet<>();
        orders.add(number);
        if (allOrders) {
            permute("", number, orders);
        }
        List<Object> analyze = new ArrayList<>();
        for (String order : orders) {
            List<Object> wins = new ArrayList<>();
            for (LocalDate d = now.toLocalDate(); !d.isBefore(firstDay); d = d.minusDays(1)) {
                for (int c = 0; c < (hasDraw(d, now) ? COMPANIES.length : 0); c++) {
                    String[] numbers = numbers(d, COMPANIES[c]);
                    for (int slot = 0; slot < numbers.length; slot++) {
                        if (numbers[slot].equals(order) && drawn(d, c, slot, now)) {
                            wins.add(map("d", d.format(DAY), "z", prize(slot), "c", COMPANIES[c]));
                        }
                    }
                }
            }
            analyze.add(map("i", order, "r", wins));
        }
        return analyze;
    }

    private static void permute(String prefix, String rest, Set<String> orders) {
        if (rest.isEmpty()) {
            orders.add(prefix);
        }
        for (int i = 0; i < rest.length(); i++) {
            permute(prefix + rest.charAt(i), rest.substring(0, i) + rest.substring(i + 1), orders);
        }
    }

    /** Dream-book entries found by number, or by a word of their English text. */
    private List<Object> dream(String number, String word) {
        List<Object> found = new ArrayList<>();
        for (String[] entry : dreamBook) {
            boolean match = number != null ? entry[0].equals(number)
                    : Arrays.asList(entry[2].toLowerCase(Locale.ROOT).split("[^a-z]+")).contains(word.trim().toLowerCase(Locale.ROOT));
            if (match) {
                found.add(map("i", entry[0], "ch", entry[1], "en", entry[2]));
            }
        }
        return found;
    }
}
