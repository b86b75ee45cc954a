/*
 * Stand-in for the app's server, so that the app and its tests run on this machine. It listens on
 * the port that Utility.SERVER names, answers the course list with the catalogue in
 * stubs/courses.json, serves the course images from stubs/, keeps each cart post as a form under
 * its "authkey" and answers the forms request with the forms kept under the posted "_authtoken".
 * Run it from the project's root: java stubs/CourseServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CourseServer {
    static final Path DIR = Path.of("stubs");
    /** The forms kept from cart posts, each a JSON object, under the post's "authkey". */
    public final Map<String, List<String>> forms = new ConcurrentHashMap<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        new CourseServer();
        System.out.println("Serving on port 8086");
    }

    public CourseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 8086), 0);
        server.createContext("/api/courses", exchange ->
                send(exchange, "{\"Success\":true,\"DataModel\":" + Files.readString(DIR.resolve("courses.json")) + "}"));
        server.createContext("/images/", exchange -> {
            Path image = DIR.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            if (Files.exists(image)) {
                send(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/api/cart", exchange -> {
            Map<String, String> params = params(exchange);
            String form = "{\"courseid\":" + quote(params.get("courseid")) + ",\"datetime\":" + quote(params.get("datetime"))
                    + ",\"courseFee\":" + quote(params.get("courseFee")) + "}";
            forms.computeIfAbsent(params.getOrDefault("authkey", ""), key -> new CopyOnWriteArrayList<>()).add(form);
            send(exchange, "{\"Success\":true}");
        });
        server.createContext("/api/forms", exchange -> {
            List<String> kept = forms.getOrDefault(params(exchange).getOrDefault("_authtoken", ""), List.of());
            send(exchange, "{\"Success\":true,\"DataModel\":[" + String.join(",", kept) + "]}");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The url-encoded form fields of the request's body. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
