/*
 * Stand-in for the app's own API (document, stipulation and generic multipart uploads under /api/,
 * /api/MobileDocument/AddImageDetails) and for the video host's multipart endpoint (POST /{uid}),
 * neither of which can be had. It listens on 127.0.0.1, stores each uploaded file under its folder,
 * keeps every request it got, and answers with JSON computed from what it received.
 * Run by hand: java server.AppApiServer [port] [folder].
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartReader;
import okio.Buffer;

/**
 * Serves every path through one handler on a loopback port: a request under /api/ without a
 * non-empty Bearer token or access_token header is recorded and gets 401, and any other request
 * has its lower-cased headers (first value only) recorded and its body kept as text, or, when
 * multipart, split with OkHttp's MultipartReader, with file parts written to folder/<request count
 * + 1>/. The AddImageDetails path answers one entry per item of its JSON array body, and other
 * paths echo the path, headers and parts. A request whose handling throws gets 400 and is not
 * recorded. Callers read the shared synchronized list through received().
 */
public class AppApiServer {

    /** One request as the server got it: its multipart parts, or its body when it has none. */
    public static class Received {
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, byte[]> parts = new LinkedHashMap<>();
        public String body;

        Received(String path) {
            this.path = path;
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer httpServer;
    private final File folder;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    public AppApiServer(int port, File folder) throws IOException {
        this.folder = folder;
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public List<Received> received() {
        return received;
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Received request = new Received(exchange.getRequestURI().getPath());
            exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
            byte[] body = exchange.getRequestBody().readAllBytes();
            String authorization = request.headers.getOrDefault("authorization", "");
            boolean hasToken = authorization.startsWith("Bearer ") && !authorization.substring(7).trim().isEmpty()
                    || !request.headers.getOrDefault("access_token", "").isEmpty();
            String contentType = request.headers.getOrDefault("content-type", "");
            if (request.path.startsWith("/api/") && !hasToken) {
                received.add(request);
                send(exchange, 401, "text/plain", "No Bearer token or access_token for " + request.path);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("path", request.path);
            answer.add("headers", new Gson().toJsonTree(request.headers));
            if (contentType.startsWith("multipart/")) {
                answer.add("parts", readParts(body, request, contentType));
            } else {
                request.body = new String(body, StandardCharsets.UTF_8);
            }
            received.add(request);
            if (request.path.endsWith("/MobileDocument/AddImageDetails")) {
                send(exchange, 200, "application/json", imageDetails(request.body).toString());
            } else {
                send(exchange, 200, "application/json", answer.toString());
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    /** Stores each file part as folder/<request number>/<file name>; lists every part's name with its file name and size or its text. */
    private JsonArray readParts(byte[] body, Received request, String contentType) throws IOException {
        JsonArray parts = new JsonArray();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        File requestFolder = new File(folder, String.valueOf(received.size() + 1));
        try (MultipartReader reader = new MultipartReader(new Buffer().write(body), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                Matcher name = NAME.matcher(disposition);
                Matcher fileName = FILE_NAME.matcher(disposition);
                byte[] bytes = part.body().readByteArray();
                JsonObject entry = new JsonObject();
                entry.addProperty("name", name.find() ? name.group(1) : "");
                request.parts.put(entry.get("name").getAsString(), bytes);
                if (fileName.find()) {
                    requestFolder.mkdirs();
                    Files.write(new File(requestFolder, new File(fileName.group(1)).getName()).toPath(), bytes);
                    entry.addProperty("fileName", fileName.group(1));
                    entry.addProperty("size", bytes.length);
                } else {
                    entry.addProperty("value", new String(bytes, StandardCharsets.UTF_8));
                }
                parts.add(entry);
            }
        }
        return parts;
    }

    /** One answer per requested image: its name and eTag, with image URLs built from the entity and name. */
    private JsonArray imageDetails(String body) {
        JsonArray answers = new JsonArray();
        int order = 0;
        for (JsonElement element : new Gson().fromJson(body, JsonArray.class)) {
            JsonObject item = element.getAsJsonObject();
            String imagePath = url() + "/images/" + item.get("entityId").getAsString() + "/" + item.get("name").getAsString();
            JsonObject answer = new JsonObject();
            answer.addProperty("imageId", received.size() + "-" + ++order);
            answer.addProperty("name", item.get("name").getAsString());
            answer.add("order", item.get("order"));
            answer.addProperty("etag", item.get("eTag").getAsString());
            answer.addProperty("isSuccess", "true");
            answer.addProperty("imageUrl", imagePath);
            answer.addProperty("imageUrlWithOverlay", imagePath + "?overlay=true");
            answers.add(answer);
        }
        return answers;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AppApiServer server = new AppApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : "target/app-api-files"));
        System.out.println("App API stand-in on " + server.url() + " (app API under /api/, video host at /{uid})");
    }
}
