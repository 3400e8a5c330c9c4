package studio.backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the studio's backend (promote list, online ad rules, tracking, orders), which is
 * not part of this project. It serves on 127.0.0.1 only; its data are the JSON files beside it
 * (studio/backend/*.json on the class path). Orders become paid only through markPaid, a call
 * that only a test or the start makes; nothing over HTTP can pay an order.
 */
public class BackendServer {

    public static final int PORT = 18321;

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final List<Map<String, Object>> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Object>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Map<String, Object>> products;
    private final AtomicInteger rulesRequests = new AtomicInteger();
    private final AtomicInteger nextOrder = new AtomicInteger(1000);
    private volatile String adRules;

    public BackendServer() throws IOException {
        adRules = new String(resource("ad_rules.json"), StandardCharsets.UTF_8);
        products = mapper.readValue(resource("products.json"), new TypeReference<Map<String, Map<String, Object>>>() { });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/ad/rules", ex -> {
            rulesRequests.incrementAndGet();
            send(ex, 200, adRules.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/track", ex -> {
            trackedEvents.add(readBody(ex));
            send(ex, 200, "{}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/promote/list", ex -> send(ex, 200, resource("promote.json")));
        server.createContext("/promote/image/", ex -> send(ex, 200, resource("promote.png")));
        server.createContext("/order/create", ex -> {
            String code = String.valueOf(readBody(ex).get("productCode"));
            Map<String, Object> product = products.get(code);
            if (product == null) {
                send(ex, 404, json(Collections.singletonMap("error", "unknown product " + code)));
                return;
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderId", "OD" + nextOrder.incrementAndGet());
            order.put("productCode", code);
            order.put("productName", product.get("name"));
            order.put("amount", product.get("amount"));
            order.put("paid", false);
            order.put("delivered", false);
            orders.put((String) order.get("orderId"), order);
            send(ex, 200, json(order));
        });
        server.createContext("/order/unfinished", ex -> {
            List<Map<String, Object>> unfinished = new ArrayList<>();
            synchronized (orders) {
                for (Map<String, Object> order : orders.values()) {
                    if (Boolean.TRUE.equals(order.get("paid")) && !Boolean.TRUE.equals(order.get("delivered"))) {
                        unfinished.add(order);
                    }
                }
            }
            send(ex, 200, json(unfinished));
        });
        server.createContext("/order/deliver", ex -> {
            Map<String, Object> order = orders.get(String.valueOf(readBody(ex).get("orderId")));
            if (order == null) {
                send(ex, 404, json(Collections.singletonMap("error", "unknown order")));
                return;
            }
            order.put("delivered", true);
            send(ex, 200, json(order));
        });
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces the online ad rules that /ad/rules answers. */
    public void setAdRules(String json) {
        adRules = json;
    }

    public int getRulesRequestCount() {
        return rulesRequests.get();
    }

    public List<Map<String, Object>> getTrackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<>(trackedEvents);
        }
    }

    public List<Map<String, Object>> getOrders() {
        synchronized (orders) {
            return new ArrayList<>(orders.values());
        }
    }

    /** The payment platform's notice that an order was paid: a test's or the start's own call. */
    public void markPaid(String orderId) {
        orders.get(orderId).put("paid", true);
    }

    private byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private Map<String, Object> readBody(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length == 0) {
            return new LinkedHashMap<>();
        }
        return mapper.readValue(body, new TypeReference<Map<String, Object>>() { });
    }

    private byte[] json(Object value) throws IOException {
        return mapper.writeValueAsBytes(value);
    }

    private void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
