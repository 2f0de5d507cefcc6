// Stand-in for the site's sign-in status endpoint and avatars, NOT the real site (https://app.example/,
// a WordPress site that can't be reached here). It only answers what the app's sign-in sync asks:
//   GET /wp-json/norlatec/v1/me   -> {"loggedIn":true,"avatar":"http://<host>/avatars/<user>.png","unread":N}
//                                    or {"loggedIn":false}, from the wordpress_logged_in_* cookie
//   GET /avatars/<user>.png       -> the user's avatar PNG (a file next to the data file), 404 if unknown
// Sessions come from a tab-separated data file (stubs/site-users.tsv), read again on every request so
// tests can edit it while the server runs.
// Start: java stubs/StatusServer.java <port> stubs/site-users.tsv   (listens on 127.0.0.1 only)
// From a test: HttpServer s = StatusServer.start(0, path); s.getAddress().getPort(); ... s.stop(0);

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class StatusServer {
    private static final String COOKIE_PREFIX = "wordpress_logged_in_";

    /** One data file row: session, user, signed_in, unread, avatar ("-" = none). */
    private record Row(String session, String user, boolean signedIn, int unread, String avatar) {}

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/StatusServer.java <port> <data file>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("StatusServer (stand-in, not the real site) on http://127.0.0.1:"
                + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataFile);
            } catch (Exception e) { // e.g. a missing or malformed data file: say so instead of hanging up
                try {
                    send(exchange, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) { // headers already sent
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex, Path dataFile) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!"GET".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/wp-json/norlatec/v1/me")) {
            Row row = find(read(dataFile), sessionCookie(ex.getRequestHeaders().getFirst("Cookie")));
            String json = "{\"loggedIn\":false}";
            if (row != null && row.signedIn()) {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
                String avatar = row.avatar().equals("-") ? "" : "http://" + host + "/avatars/" + row.user() + ".png";
                json = String.format("{\"loggedIn\":true,\"avatar\":\"%s\",\"unread\":%d}", esc(avatar), row.unread());
            }
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/avatars/") && path.endsWith(".png")) {
            String user = path.substring("/avatars/".length(), path.length() - ".png".length());
            Path file = null;
            for (Row r : read(dataFile)) {
                if (r.user().equals(user) && !r.avatar().equals("-")) {
                    // Only the file name counts, so a data row can't point outside the stubs folder.
                    file = dataFile.toAbsolutePath().getParent().resolve(Path.of(r.avatar()).getFileName());
                    break;
                }
            }
            if (file != null && Files.isRegularFile(file)) send(ex, 200, "image/png", Files.readAllBytes(file));
            else send(ex, 404, "text/plain", "no such avatar".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Value of the first cookie whose name starts with wordpress_logged_in_, or null. */
    private static String sessionCookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().startsWith(COOKIE_PREFIX)) return part.substring(eq + 1).trim();
        }
        return null;
    }

    private static Row find(List<Row> rows, String session) {
        if (session == null) return null;
        for (Row r : rows) if (r.session().equals(session)) return r;
        return null;
    }

    private static List<Row> read(Path dataFile) throws IOException {
        List<Row> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) { // skip the header
            String[] f = line.split("\t");
            if (f.length < 5) continue;
            rows.add(new Row(f[0], f[1], Boolean.parseBoolean(f[2].trim()), Integer.parseInt(f[3].trim()), f[4].trim()));
        }
        return rows;
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
