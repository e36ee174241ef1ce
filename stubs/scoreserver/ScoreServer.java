// Stand-in for the score server that ServerConfig names: a small in-memory server on this
// machine. POST /sc/score.jsp stores a score; GET /sc/GetDC?game_id=G&page=N lists that game's
// scores as XML, 30 a page from page 1, highest first.
// Run by hand: java stubs/scoreserver/ScoreServer.java 8089
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    static final int PAGE_SIZE = 30;

    private final HttpServer server;
    private final List<Map<String, String>> scores = new ArrayList<>();

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sc/score.jsp", this::store);
        server.createContext("/sc/GetDC", this::page);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The server's base URL, like ServerConfig.baseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/sc/";
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private void store(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "");
            return;
        }
        Map<String, String> fields = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        long score;
        try {
            score = Long.parseLong(fields.getOrDefault("score", ""));
        } catch (NumberFormatException e) {
            reply(exchange, 400, "bad score");
            return;
        }
        synchronized (scores) {
            fields.put("score", String.valueOf(score));
            fields.put("id", String.valueOf(scores.size() + 1));
            scores.add(fields);
        }
        reply(exchange, 200, "ok");
    }

    private void page(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String game = query.getOrDefault("game_id", "");
        int page;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            reply(exchange, 400, "bad page");
            return;
        }
        List<Map<String, String>> ranked = new ArrayList<>();
        synchronized (scores) {
            for (Map<String, String> entry : scores)
                if (game.equals(entry.get("game_id"))) ranked.add(entry);
        }
        ranked.sort(Comparator.comparingLong((Map<String, String> e) -> Long.parseLong(e.get("score"))).reversed());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<results count=\"" + ranked.size() + "\">");
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(ranked.size(), page * PAGE_SIZE); i++) {
            Map<String, String> entry = ranked.get(i);
            xml.append("<items>");
            for (String tag : new String[] {"id", "name", "score", "email"})
                xml.append('<').append(tag).append('>').append(escape(entry.getOrDefault(tag, ""))).append("</").append(tag).append('>');
            xml.append("</items>");
        }
        reply(exchange, 200, xml.append("</results>").toString());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Score server at " + server.getBaseUrl());
    }
}
