// Stand-in for the app's backgrounds server (getvideostatus.php, not reachable here): a small JDK HTTP
// server on 127.0.0.1 that learns categories from the folders of a data directory and serves their images.
// Layout: <data>/<category>/cat_<category>.png is the category's header image, the other images in the
// folder are its backgrounds. The app names a downloaded background by the text between the last "_" and
// the last ".", so each background's name needs an "_" followed by a part no other background shares
// (city/bg_city1.png). Run: java stubs/stubserver/BackgroundsServer.java stubs/server-data 8080
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackgroundsServer {
    static final String BASE = "AutoBackgroundBlur";
    // No "_" or "." in a category: the app takes it from between the last "_" and the last ".".
    static final String CATEGORY = "[A-Za-z0-9-]+";
    static final String IMAGE = "[A-Za-z0-9_-]+\\.(png|jpg|jpeg|webp)";

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: BackgroundsServer <data folder> <port>");
            System.exit(2);
        }
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Backgrounds server: http://127.0.0.1:" + server.getAddress().getPort()
                + "/getvideostatus.php serving " + new File(args[0]).getAbsolutePath());
    }

    /** Starts serving dir on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(final File dir, int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                String path = exchange.getRequestURI().getPath();
                if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/getvideostatus.php"))
                    list(exchange, dir, base);
                else if ("GET".equals(exchange.getRequestMethod()))
                    file(exchange, dir, path);
                else
                    send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void list(HttpExchange ex, File dir, String base) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; )
            body.write(buf, 0, n);
        String pkg = form(body.toString("UTF-8")).get("package");
        List<String> urls = new ArrayList<>();
        if (BASE.equals(pkg)) {
            for (String cat : categories(dir))
                urls.add(base + cat + "/cat_" + cat + ".png");
            if (urls.isEmpty()) {
                send(ex, 503, "text/plain", "no categories".getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (pkg != null && pkg.startsWith(BASE + "_")
                && categories(dir).contains(pkg.substring(BASE.length() + 1))) {
            String cat = pkg.substring(BASE.length() + 1);
            for (String name : sorted(new File(dir, cat)))
                if (name.matches(IMAGE) && !name.startsWith("cat_"))
                    urls.add(base + cat + "/" + name);
        } else {
            send(ex, 404, "text/plain", ("unknown package " + pkg).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder json = new StringBuilder("{\"data\":{\"posts\":[");
        for (int i = 0; i < urls.size(); i++)
            json.append(i > 0 ? "," : "").append("{\"file_name\":\"").append(urls.get(i)).append("\"}");
        json.append("]}}");
        send(ex, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange ex, File dir, String path) throws IOException {
        String[] parts = path.split("/");
        // Only /<category>/<image>, so nothing outside the data folder can be named.
        File f = parts.length == 3 && parts[1].matches(CATEGORY) && parts[2].matches(IMAGE)
                ? new File(new File(dir, parts[1]), parts[2]) : null;
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = parts[2].substring(parts[2].lastIndexOf('.') + 1);
        send(ex, 200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), Files.readAllBytes(f.toPath()));
    }

    /** Folders with a valid name holding their cat_<name>.png header, by name. */
    static List<String> categories(File dir) {
        List<String> cats = new ArrayList<>();
        for (String name : sorted(dir))
            if (name.matches(CATEGORY) && new File(dir, name + "/cat_" + name + ".png").isFile())
                cats.add(name);
        return cats;
    }

    static List<String> sorted(File dir) {
        String[] names = dir.list();
        List<String> list = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        list.sort(null);
        return list;
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
    }
}
