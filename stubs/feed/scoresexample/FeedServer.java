/*
 * Stand-in for the feed host scores.example, which can't be had here: a small HTTP server on
 * 127.0.0.1 that computes the app's three JSON feeds from data.tsv (matches by day relative to
 * the server's today), serves the logos in images/ and a details page per match, and answers 404
 * to the rest. The app reaches it unchanged through the JVM's proxy settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=PORT.
 * Alone: java stubs/feed/scoresexample/FeedServer.java [PORT]
 */
package scoresexample;

import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {

    record Match(int day, String compet, String competLogo, String country, String id, String kickoff,
                 String home, String away, String score, String time, String color, String channel,
                 String broadcast) {
    }

    record Rank(String country, String name, String logo, String link) {
    }

    private final Path images;
    private final List<Match> matches = new ArrayList<>();
    private final List<Rank> ranks = new ArrayList<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        FeedServer feed = new FeedServer(Paths.get("stubs/feed"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("scores.example stand-in on 127.0.0.1:" + feed.port());
    }

    /** Reads dir/data.tsv and serves it on port (0: a free one). */
    public FeedServer(Path dir, int port) throws IOException {
        images = dir.resolve("images");
        for (String line : Files.readAllLines(dir.resolve("data.tsv"))) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("match")) {
                matches.add(new Match(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9],
                        f[10], f[11], f[12], f[13]));
            } else if (f[0].equals("rank")) {
                ranks.add(new Rank(f[1], f[2], f[3], f[4]));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int day = Integer.parseInt(param(query, "decalage", "0"));
        String type = "application/json; charset=utf-8";
        Object body = null;
        if (path.equals("/json/live-foot.php")) {
            body = live(day);
        } else if (path.equals("/json/calendar-foot.php")) {
            body = calendar(day);
        } else if (path.equals("/json/classements-foot.php")) {
            body = rankings();
        } else if (path.equals("/Scripts/Foot/new-details-foot-live.php")) {
            type = "text/html; charset=utf-8";
            body = details(param(query, "id_match", null));
        } else if (path.startsWith("/Files/images/")) {
            Path file = images.resolve(path.substring("/Files/images/".length()));
            if (file.getParent().equals(images) && Files.isRegularFile(file)) {
                type = "image/png";
                body = Files.readAllBytes(file);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    /** The matches of today + day, one CompetLive per competition. */
    private StringJoiner live(int day) {
        StringJoiner competitions = array();
        for (List<Match> group : group(ofDay(day), Match::compet)) {
            StringJoiner lives = array();
            for (Match m : group) {
                lives.add(object("dom", m.home, "score", m.score, "ext", m.away, "id", m.id, "heure", m.kickoff,
                        "temps", m.time, "color", m.color));
            }
            competitions.add(object("name", group.get(0).compet, "icone", group.get(0).competLogo, "matchs", lives));
        }
        return competitions;
    }

    /** The broadcasts of today + day, as Matches. */
    private StringJoiner calendar(int day) {
        StringJoiner broadcasts = array();
        for (Match m : ofDay(day)) {
            if (!m.channel.isEmpty()) {
                broadcasts.add(object("dom", m.home, "pays", m.country, "ext", m.away, "chaine", m.channel,
                        "compet", m.competLogo, "id_match", m.id, "retransmission", m.broadcast,
                        "heure", LocalDate.now().plusDays(day) + " " + m.kickoff + ":00"));
            }
        }
        return broadcasts;
    }

    /** The rankings, one CountryRank per country. */
    private StringJoiner rankings() {
        StringJoiner countries = array();
        for (List<Rank> group : group(ranks, Rank::country)) {
            StringJoiner classements = array();
            for (Rank r : group) {
                classements.add(object("name", r.name, "icone", r.logo, "link", r.link));
            }
            countries.add(group.get(0).name.isEmpty() ? object("pays", group.get(0).country)
                    : object("pays", group.get(0).country, "classements", classements));
        }
        return countries;
    }

    private String details(String id) {
        for (Match m : matches) {
            if (m.id.equals(id)) {
                return "<html><body><h1>" + m.home + " " + m.score + " " + m.away + "</h1><p>" + m.compet + ", "
                        + m.time + " " + m.kickoff + "</p></body></html>";
            }
        }
        return null;
    }

    private List<Match> ofDay(int day) {
        return matches.stream().filter(m -> m.day == day).collect(toList());
    }

    private static <T> Collection<List<T>> group(List<T> items, Function<T, String> key) {
        return items.stream().collect(groupingBy(key, LinkedHashMap::new, toList())).values();
    }

    private static String param(String query, String name, String absent) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
        return m.find() ? m.group(1) : absent;
    }

    private static StringJoiner array() {
        return new StringJoiner(",", "[", "]");
    }

    /** A JSON object of name, value pairs: a String value is quoted, any other is JSON already. */
    private static String object(Object... pairs) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            json.add(quote(pairs[i]) + ":" + (value instanceof String ? quote(value) : value));
        }
        return json.toString();
    }

    private static String quote(Object text) {
        return "\"" + text.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
