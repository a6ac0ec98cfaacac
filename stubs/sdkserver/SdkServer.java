/*
 * Stand-in for the SDK's servers, which can't be had here: a plain HTTP server on loopback that
 * answers the paths the SDK's code calls, from the JSON data file beside it, and keeps the state
 * that claims, draws and receipts change. Orders are created, but nothing is ever paid through it.
 * start() points the JVM's http.proxyHost/http.proxyPort at it, so every plain-http request the
 * SDK makes reaches it by path, whatever host the code names.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class SdkServer {
    /** One path's answer; null answers 404. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Request(String path, String query, byte[] body, boolean form) {
            this.path = path;
            this.body = body;
            parse(query);
            if (form) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        StoreRoutes.register(this);
        HintRoutes.register(this);
        PavilionRoutes.register(this);
        PayRoutes.register(this);
    }

    /** Starts a server on a free loopback port and sends the JVM's plain-http requests to it. */
    public static SdkServer start() throws IOException {
        SdkServer sdkServer = new SdkServer();
        sdkServer.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sdkServer.getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return sdkServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** One part of the data file beside this one, stubs/sdkserver/data.json, read afresh for each server. */
    public static JSONObject data(String name) {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "sdkserver", "data.json")), StandardCharsets.UTF_8)).getJSONObject(name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The address of the placeholder icon of that name, a solid square served by this server. */
    public static String icon(String name) {
        return "http://res.sdk-host.example/icon/" + name + ".png";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Request request = new Request(path, exchange.getRequestURI().getRawQuery(), body,
                    type != null && type.startsWith("application/x-www-form-urlencoded"));
            if (path.startsWith("/icon/")) {
                send(exchange, HttpURLConnection.HTTP_OK, "image/png", iconPng(path));
                return;
            }
            Route route = routes.get(path);
            String answer = route == null ? null : route.answer(request);
            if (answer == null) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] iconPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
