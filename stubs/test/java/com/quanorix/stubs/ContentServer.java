// Stand-in for the publisher API, the leaflet API and the file hosts: one local HTTP server answering from stubs/data.
package com.quanorix.stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Serves everything the app downloads from data files under stubs/data (override with -Dquanorix.stubs.data).
 * publishers.json holds publishers, issues and leaflets; "*_template" objects give defaults that each entry
 * may override. "{base}" in any string is replaced with the server's base URL when answering.
 */
public final class ContentServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Logger PDFBOX_LOG = Logger.getLogger("org.apache.pdfbox"); // keeps fallback-font chatter quiet
    private static final Pattern THUMB = Pattern.compile("/cloud/(\\d+)/(\\d+)(?:/\\d+)?/txt/(\\d+)_(\\d+)_(\\d+)\\.jpg");
    private static final Pattern ISSUE_PDF = Pattern.compile("/(\\d+)/(\\d+)(?:/\\d+)?/pdf/(\\d+)\\.pdf");
    private static final Pattern LEAFLET = Pattern.compile("/media/leaflets/(\\d+)\\.(pdf|jpg)");
    private static final Pattern FILE = Pattern.compile("/(?:img/|media/)*(gallery|media|images)/([\\w.-]+)");
    private static final String[] PUBLISHER_KEYS = {"id", "name", "magazine_name", "magazine_url", "mobile_design",
        "web_design", "screenshot_mobile_url", "screenshot_tablet_url", "app_store_url", "google_play_url",
        "stripe_publishable_key", "images_url", "app_price_mode", "subscriptions"};
    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
        "jpeg", "image/jpeg", "pdf", "application/pdf", "wav", "audio/wav", "html", "text/html; charset=utf-8",
        "json", "application/json");
    private static ContentServer instance;

    private final Path dir;
    private final JsonObject data;
    private final HttpServer server;
    private final String base;
    private final Map<String, Integer> pageCounts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> renders = new ConcurrentHashMap<>();
    private volatile boolean reachable = true;
    private volatile boolean cutShort;
    private volatile int failStatus;

    public static synchronized ContentServer get() {
        if (instance == null) {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            PDFBOX_LOG.setLevel(Level.SEVERE);
            try {
                instance = new ContentServer(dataDir());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String b = instance.base;
            for (String k : new String[]{"quanorix.api.url", "quanorix.tabloy.url", "quanorix.pdf.url"}) System.setProperty(k, b);
            System.setProperty("quanorix.media.url", b + "/media/");
            System.setProperty("quanorix.gallery.url", b + "/img");
        }
        return instance;
    }

    private ContentServer(Path dir) throws IOException {
        this.dir = dir;
        try (Reader r = Files.newBufferedReader(dir.resolve("publishers.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon status from its creator
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static Path dataDir() {
        String p = System.getProperty("quanorix.stubs.data");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.isRegularFile(d.resolve("stubs/data/publishers.json"))) return d.resolve("stubs/data");
        }
        throw new IllegalStateException("stubs/data/publishers.json not found; set -Dquanorix.stubs.data");
    }

    public String base() {
        return base;
    }

    public JsonObject data() {
        return data;
    }

    /** An unreachable host: every connection is dropped unanswered. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** Files answer with the first half of their body, then the connection drops. */
    public void setCutShort(boolean cutShort) {
        this.cutShort = cutShort;
    }

    /** A failing host: every request is answered with this HTTP error status (0: answers normally). */
    public void setFailStatus(int status) {
        this.failStatus = status;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!reachable) {
            ex.close();
            return;
        }
        try {
            if (failStatus != 0) json(ex, failStatus, error("failing with " + failStatus));
            else route(ex, ex.getRequestURI().getPath().replaceAll("/{2,}", "/"));
        } catch (Exception e) {
            if (cutShort) throw e; // left unclosed, the exchange's connection drops before the body's end
            if (ex.getResponseCode() == -1) json(ex, 500, error(e.toString()));
        }
        ex.close();
    }

    private void route(HttpExchange ex, String path) throws IOException {
        String[] p = path.substring(1).split("/");
        Matcher m;
        if (path.equals("/publishers/login")) {
            login(ex);
        } else if (p[0].equals("publishers") && p.length >= 2) {
            synchronized (data) {
                JsonObject pub = find("publishers", p[1]);
                if (pub == null) json(ex, 404, error("no publisher " + p[1]));
                else if (p.length == 2) json(ex, 200, publisher(pub));
                else if (p.length >= 3 && p.length <= 4 && p[2].equals("issuesmobile")) json(ex, 200, issues(p[1]));
                else if (p.length == 4 && p[2].equals("issues")) {
                    JsonObject issue = find("issues", p[3]);
                    if (issue == null || !issue.get("publisher_id").getAsString().equals(p[1])) json(ex, 404, error("no issue " + p[3]));
                    else json(ex, 200, issue(issue));
                } else notFound(ex);
            }
        } else if (path.equals("/mobile")) {
            synchronized (data) {
                json(ex, 200, leaflets());
            }
        } else if ((m = THUMB.matcher(path)).matches()) {
            String pdf = pdfOf("issues", m.group(2));
            int page = Integer.parseInt(m.group(4));
            if (pdf == null || !m.group(2).equals(m.group(3)) || page < 1 || page > pages(pdf)) notFound(ex);
            else send(ex, 200, TYPES.get("jpg"), render(pdf, page, Integer.parseInt(m.group(5))));
        } else if ((m = ISSUE_PDF.matcher(path)).matches()) {
            String pdf = pdfOf("issues", m.group(2));
            if (pdf == null || !m.group(2).equals(m.group(3))) notFound(ex);
            else file(ex, "pdf", pdf);
        } else if ((m = LEAFLET.matcher(path)).matches()) {
            String pdf = pdfOf("leaflets", m.group(1));
            if (pdf == null) notFound(ex);
            else if (m.group(2).equals("pdf")) file(ex, "pdf", pdf);
            else send(ex, 200, TYPES.get("jpg"), render(pdf, 1, 400));
        } else if ((m = FILE.matcher(path)).matches()) {
            file(ex, m.group(1), m.group(2));
        } else if (p[0].equals("promo")) {
            String what = path.substring(1).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            String html = "<!DOCTYPE html><html><head><title>" + what + "</title></head><body><h1>" + what + "</h1></body></html>";
            send(ex, 200, TYPES.get("html"), html.getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(ex);
        }
    }

    private void login(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            json(ex, 405, error("use POST"));
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray("publishers")) {
                JsonObject login = e.getAsJsonObject().getAsJsonObject("login");
                if (login != null && login.get("email").getAsString().equals(form.get("email"))
                        && login.get("password").getAsString().equals(form.get("password"))) {
                    JsonObject ok = new JsonObject();
                    ok.addProperty("publisher_id", e.getAsJsonObject().get("id").getAsString());
                    json(ex, 200, ok);
                    return;
                }
            }
        }
        json(ex, 401, error("wrong email or password"));
    }

    private JsonObject publisher(JsonObject pub) {
        JsonObject template = data.getAsJsonObject("publisher_template");
        JsonObject out = new JsonObject();
        for (String k : PUBLISHER_KEYS) out.add(k, merge(template.get(k), pub.get(k)));
        return out;
    }

    private JsonArray issues(String publisherId) throws IOException {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("issues")) {
            if (e.getAsJsonObject().get("publisher_id").getAsString().equals(publisherId)) mine.add(e.getAsJsonObject());
        }
        mine.sort(Comparator.comparingInt((JsonObject i) -> i.get("order_number").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject i : mine) out.add(issue(i));
        return out;
    }

    private JsonObject issue(JsonObject src) throws IOException {
        JsonObject i = merge(data.get("issue_template"), src).getAsJsonObject();
        String id = i.get("id").getAsString(), pid = i.get("publisher_id").getAsString();
        JsonObject o = new JsonObject();
        o.add("id", i.get("id"));
        o.add("a_id", i.has("a_id") ? i.get("a_id") : i.get("publisher_id"));
        o.add("publisher_id", i.get("publisher_id"));
        o.add("published_at", i.get("published_at"));
        o.add("order_number", i.get("order_number"));
        o.add("cover_image", i.has("cover_image") ? i.get("cover_image")
            : new JsonPrimitive("{base}/cloud/" + pid + "/" + id + "/txt/" + id + "_1_300.jpg"));
        o.addProperty("pages", pages(i.get("pdf").getAsString()));
        o.addProperty("item_bought_inapp", false);
        o.add("item_bought_code", i.get("bought"));
        for (String k : new String[]{"eur_android", "pln_android", "usd_android", "name", "description"}) o.add(k, i.get(k));
        o.addProperty("cloudfront_txt", "{base}/cloud");
        o.add("version", i.get("version"));
        o.addProperty("is_converted", "1");
        JsonArray pages = new JsonArray();
        for (JsonElement pe : i.getAsJsonArray("interactivities")) {
            JsonObject page = new JsonObject();
            page.add("page", pe.getAsJsonObject().get("page"));
            JsonArray areas = new JsonArray();
            for (JsonElement a : pe.getAsJsonObject().getAsJsonArray("areas")) areas.add(merge(data.get("area_template"), a));
            page.add("areas", areas);
            pages.add(page);
        }
        o.addProperty("interactivities", GSON.toJson(pages));
        return o;
    }

    private JsonObject leaflets() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("leaflets")) {
            JsonObject l = e.getAsJsonObject(), o = new JsonObject();
            String pdf = l.get("pdf").getAsString();
            o.add("id", l.get("id"));
            o.add("title", l.get("title"));
            o.addProperty("fullname", "leaflets/" + l.get("id").getAsString() + ".pdf");
            o.add("language_mask", l.get("language_mask"));
            o.addProperty("pagesnum", pages(pdf));
            o.add("create_date", l.get("create_date"));
            o.addProperty("size", String.valueOf(Files.size(dir.resolve("pdf").resolve(pdf))));
            o.add("type", l.get("type"));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.add("lang_id", data.get("lang_id"));
        out.add("response", list);
        return out;
    }

    /** Entry overrides template; two objects are merged key by key (one level). */
    private static JsonElement merge(JsonElement template, JsonElement own) {
        if (own == null) return template;
        if (template == null || !template.isJsonObject() || !own.isJsonObject()) return own;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : template.getAsJsonObject().entrySet()) out.add(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : own.getAsJsonObject().entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private String pdfOf(String list, String id) {
        synchronized (data) {
            JsonObject o = find(list, id);
            return o == null ? null : o.get("pdf").getAsString();
        }
    }

    private int pages(String pdf) throws IOException {
        Integer n = pageCounts.get(pdf);
        if (n == null) {
            try (PDDocument doc = Loader.loadPDF(dir.resolve("pdf").resolve(pdf).toFile())) {
                n = doc.getNumberOfPages();
            }
            pageCounts.put(pdf, n);
        }
        return n;
    }

    /** JPEG of a 1-based page, about {@code width} px wide. */
    private byte[] render(String pdf, int page, int width) throws IOException {
        int w = Math.max(16, Math.min(width, 2000));
        String key = pdf + "#" + page + "#" + w;
        byte[] jpg = renders.get(key);
        if (jpg == null) {
            try (PDDocument doc = Loader.loadPDF(dir.resolve("pdf").resolve(pdf).toFile())) {
                float scale = w / doc.getPage(page - 1).getCropBox().getWidth();
                BufferedImage img = new PDFRenderer(doc).renderImage(page - 1, scale, ImageType.RGB);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "jpg", out);
                jpg = out.toByteArray();
            }
            renders.put(key, jpg);
        }
        return jpg;
    }

    private void file(HttpExchange ex, String folder, String name) throws IOException {
        Path f = dir.resolve(folder).resolve(name);
        String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (!Files.isRegularFile(f) || type == null) notFound(ex);
        else if (cutShort) cut(ex, type, Files.readAllBytes(f));
        else send(ex, 200, type, Files.readAllBytes(f));
    }

    /**
     * Sends the first half of the body and throws. The body goes in chunks, as the JDK's client takes
     * a fixed-length body that ends early for a whole one.
     */
    private static void cut(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, 0);
        ex.getResponseBody().write(body, 0, body.length / 2);
        ex.getResponseBody().flush();
        throw new IOException("answer cut short");
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private void notFound(HttpExchange ex) throws IOException {
        json(ex, 404, error("not found: " + ex.getRequestURI().getPath()));
    }

    private void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, TYPES.get("json"), GSON.toJson(body).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        }
    }
}
