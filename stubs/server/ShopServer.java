/*
 * Stand-in for the shop server that the app talks to. Run: java stubs/server/ShopServer.java
 * [port, default 8080] [outlets file, default stubs/server/outlets.properties]. Form POSTs:
 * /language (outlet_id, ...) answers {"code":"1","language":...} for an outlet in the outlets file,
 * else {"code":"0"}; /token (outlet_id, token) keeps the outlet's push token; /autopilot (id)
 * counts the opens of a notification. Each request is printed.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer {

    public static void main(String[] args) throws IOException {
        Properties outlets = new Properties();
        try (FileReader reader = new FileReader(args.length > 1 ? args[1] : "stubs/server/outlets.properties")) {
            outlets.load(reader);
        }
        Map<String, String> tokens = new ConcurrentHashMap<>();
        Map<String, Integer> opens = new ConcurrentHashMap<>();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/language", exchange -> {
            String language = outlets.getProperty(String.valueOf(form(exchange).get("outlet_id")));
            answer(exchange, language == null ? "{\"code\":\"0\"}" : "{\"code\":\"1\",\"language\":\"" + language + "\"}");
        });
        server.createContext("/token", exchange -> {
            Map<String, String> form = form(exchange);
            tokens.put(String.valueOf(form.get("outlet_id")), String.valueOf(form.get("token")));
            System.out.println("push tokens by outlet: " + tokens);
            answer(exchange, "{\"code\":\"1\"}");
        });
        server.createContext("/autopilot", exchange -> {
            String id = String.valueOf(form(exchange).get("id"));
            System.out.println("notification " + id + " opened " + opens.merge(id, 1, Integer::sum) + " time(s)");
            answer(exchange, "{\"code\":\"1\"}");
        });
        server.start();
        System.out.println("shop server on http://localhost:" + port + "/");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
