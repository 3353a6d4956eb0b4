package com.lantano.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mediation backend, which can't be had here: a small HTTP server on this machine.
 * It keeps one app configuration (the JSON that the SDK's NetworkUtils.parseResponse reads) per
 * app id in a folder, as {@code <appId>.json}, answers {@code GET /mediation/<appId>} from it (an
 * unknown app id gets status "error" with a message) and records the analytics events POSTed to
 * {@code /app-event/<appId>}.
 */
public final class MediationBackend {

    private final File configs;
    private final HttpServer server;
    private final List<Map<String, String>> events = new ArrayList<>();

    public MediationBackend(File configs, int port) throws IOException {
        this.configs = configs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mediation/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String appId = Http.segment(exchange, "/mediation/");
                File config = appId == null || appId.contains("/") ? null : new File(MediationBackend.this.configs, appId + ".json");
                if (config != null && config.isFile()) {
                    Http.answer(exchange, 200, new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
                } else {
                    Http.answer(exchange, 200, "{\"status\":\"error\",\"message\":"
                            + Http.quote("Unknown app id " + appId) + "}");
                }
            }
        });
        server.createContext("/app-event/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> event = new LinkedHashMap<>();
                event.put("appId", Http.segment(exchange, "/app-event/"));
                event.putAll(Http.form(Http.read(exchange.getRequestBody())));
                synchronized (events) {
                    events.add(event);
                }
                Http.answer(exchange, 200, "{\"status\":\"ok\"}");
            }
        });
    }

    public MediationBackend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The value for the SDK's base URL setting.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The analytics events received so far, each with its app id and form fields.
     */
    public List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
