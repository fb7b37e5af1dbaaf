// Stand-in for the game's score server, which can't be had here. It runs on a loopback port, alone
// (java stubs/scoreserver/ScoreServer.java 8121) or started by tests, and answers from what it is
// sent: points.php records each user's best points per level, topusers.php lists them best first.
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    /** Level, then user, then { name, points }. */
    final Map<String, Map<String, String[]>> levels = new HashMap<>();
    final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/points.php", exchange -> answer(exchange, points(query(exchange))));
        server.createContext("/topusers.php", exchange -> answer(exchange, topUsers(query(exchange))));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String points(Map<String, String> q) {
        Map<String, String[]> users = levels.computeIfAbsent(q.get("l"), l -> new HashMap<>());
        String user = q.get("k");
        int points = Integer.parseInt(q.get("p"));
        String name = q.getOrDefault("n", "").isEmpty() ? user : q.get("n");
        String[] old = users.get(user);
        if (old != null && Integer.parseInt(old[1]) > points) points = Integer.parseInt(old[1]);
        users.put(user, new String[] { name, String.valueOf(points) });
        return "ok";
    }

    public synchronized String topUsers(Map<String, String> q) {
        List<String[]> rows = new ArrayList<>(levels.getOrDefault(q.get("l"), new HashMap<>()).values());
        rows.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        int from = Math.min(Integer.parseInt(q.getOrDefault("lid", "0")), rows.size());
        int to = Math.min(from + Integer.parseInt(q.getOrDefault("a", "100")), rows.size());
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows.subList(from, to)) {
            String entry = row[0] + "<>" + row[1];
            if (json.length() > 1) json.append(',');
            json.append('"').append(entry.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append(']').toString();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("Score server stand-in on 127.0.0.1:" + args[0]);
    }
}
