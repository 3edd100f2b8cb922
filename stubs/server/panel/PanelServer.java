// Stand-in for the restaurant's panel API (api.php?function=…) and its image folder, which can't be
// reached here. It computes each answer from a data file and serves the image files beside it, in
// proxy form for any host: the JVM's http.proxyHost/http.proxyPort point the app's URLs at it.
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelServer {

    public static final String DATA = "stubs/server/panel/data.json";

    /** The URLs asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final JSONObject data;
    private final File images;
    private HttpServer server;

    /** Serves the data file that -Dpanel.data names, else the one shipped here. */
    public PanelServer() throws IOException, JSONException {
        this(new File(System.getProperty("panel.data", DATA)));
    }

    public PanelServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        images = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public PanelServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("/api.php")) {
            body = answer(query(exchange.getRequestURI().getRawQuery())).toString()
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            File image = new File(images, path.substring(path.lastIndexOf('/') + 1));
            if (!image.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(image.toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    /** The answer to one API call; data the call needs but the file lacks is a server error too. */
    JSONObject answer(Map<String, String> query) {
        String function = query.get("function");
        try {
            if ("contact".equals(function)) {
                return success(data.getJSONObject("store"));
            }
            if ("ViewCategory".equals(function)) {
                return success(data.getJSONArray("categories"));
            }
            if ("getRestImages".equals(function)) {
                return success(new JSONObject().put("images", data.getJSONArray("gallery")));
            }
            if ("ViewSubCategory".equals(function)) {
                JSONArray items = new JSONArray();
                JSONArray all = data.getJSONArray("items");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("menu_category").equals(query.get("cat_id"))) {
                        items.put(all.getJSONObject(i));
                    }
                }
                return items.length() > 0 ? success(items)
                        : error("No hay platos en la categoría " + query.get("cat_id"));
            }
            return error("Función desconocida: " + function);
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private static JSONObject success(Object value) throws JSONException {
        return new JSONObject().put("success", 1).put("data", value);
    }

    private static JSONObject error(String description) {
        try {
            return new JSONObject().put("success", 0).put("errorDesc", description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
