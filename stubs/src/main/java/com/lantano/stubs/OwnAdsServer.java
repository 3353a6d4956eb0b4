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
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the own-ads ad servers (an ad service, not rebuilt): serves the POSTs of
 * com.lantano.adsmobusi2 to {@code /ssp.php} (general ads, keyed by the app's "bundle") and
 * {@code /api/campaign-get-assets} (cross and custom ads, keyed by the campaign "hashcmpg"). The
 * creatives it holds are files {@code <key>-<format>.html} in a folder; a request for one that
 * is there gets {"status":"ok","format":N,"html":...,"pixel":[...]}, any other {"status":"nofill",
 * "code":"204"}. The impression pixels it hands out point back here, and their GETs are recorded.
 */
public final class OwnAdsServer {

    private final File creatives;
    private final HttpServer server;
    private final List<String> pixels = new ArrayList<>();

    public OwnAdsServer(File creatives, int port) throws IOException {
        this.creatives = creatives;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ssp.php", new AdHandler("bundle"));
        server.createContext("/api/campaign-get-assets", new AdHandler("hashcmpg"));
        server.createContext("/pixel/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (pixels) {
                    pixels.add(Http.segment(exchange, "/pixel/"));
                }
                Http.answer(exchange, 200, "");
            }
        });
    }

    private final class AdHandler implements HttpHandler {
        private final String keyField;

        AdHandler(String keyField) {
            this.keyField = keyField;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> request = Http.form(Http.read(exchange.getRequestBody()));
            String key = request.get(keyField);
            String format = request.get("format");
            File creative = key == null || format == null || key.contains("/")
                    ? null : new File(creatives, key + "-" + format + ".html");
            if (creative != null && creative.isFile()) {
                String html = new String(Files.readAllBytes(creative.toPath()), StandardCharsets.UTF_8);
                Http.answer(exchange, 200, "{\"status\":\"ok\",\"format\":" + Integer.parseInt(format)
                        + ",\"html\":" + Http.quote(html)
                        + ",\"pixel\":[" + Http.quote(baseUrl() + "/pixel/" + key + "-" + format) + "]}");
            } else {
                Http.answer(exchange, 200, "{\"status\":\"nofill\",\"code\":\"204\"}");
            }
        }
    }

    public OwnAdsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The value for adsmobusi2's general (SSP) URL setting.
     */
    public String sspUrl() {
        return baseUrl() + "/ssp.php";
    }

    /**
     * The value for adsmobusi2's cross and custom URL setting.
     */
    public String crossCustomUrl() {
        return baseUrl() + "/api/campaign-get-assets";
    }

    /**
     * The pixels fired so far, each as {@code <key>-<format>}.
     */
    public List<String> pixels() {
        synchronized (pixels) {
            return new ArrayList<>(pixels);
        }
    }
}
