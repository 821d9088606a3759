/*
 * Stand-in for the app's own backend server, which can't be had: a plain in-memory HTTP server on
 * the JDK's com.sun.net.httpserver, started in-process on 127.0.0.1 (a free port) by tests and by
 * the start harness, which point Constant.BASE_ONLINE_SERVER at getBaseUrl(). Every request is
 * answered through the routing table (Routes) on the store (Store), and logged with its
 * parameters (query string and urlencoded, multipart or JSON body alike).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer mHttpServer;
    private final Store mStore = new Store();
    private final Operations mOperations = new Operations(mStore);
    private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Starts the stand-in on a free port of 127.0.0.1, its store filled from the seed file
     * ({"users": [...], "media": [...], ...}) when one is given.
     */
    public static BackendServer start(File seedOrNull) throws IOException {
        BackendServer server = new BackendServer();
        if (seedOrNull != null) {
            server.mStore.seed(seedOrNull);
        }
        server.mHttpServer.start();
        server.mOperations.mBaseUrl = server.getBaseUrl();
        return server;
    }

    private BackendServer() throws IOException {
        mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /** "http://127.0.0.1:PORT/", the value for Constant.BASE_ONLINE_SERVER. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mHttpServer.getAddress().getPort() + "/";
    }

    public Store getStore() {
        return mStore;
    }

    /** The requests received so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    public void stop() {
        mHttpServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JsonObject envelope;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new LinkedHashMap<>();
            putForm(exchange.getRequestURI().getRawQuery(), params);
            putBody(exchange, params);
            mRequests.add(new Request(path, params));
            envelope = mOperations.answer(path, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope = Operations.envelope(500, String.valueOf(e), null, 1);
        }
        byte[] body = mGson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The parameters of a POST body: urlencoded (OkHttp FormBody, loopj), multipart (loopj with
     * files; a file part gives its file name, and its size in bytes as the part's name + "Size") or a
     * JSON object.
     */
    private static void putBody(HttpExchange exchange, Map<String, String> params) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return;
        }
        Matcher boundary = BOUNDARY.matcher(contentType);
        if (contentType.startsWith("multipart/") && boundary.find()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
                if (!name.find()) {
                    continue;
                }
                Matcher fileName = PART_FILE_NAME.matcher(part.substring(0, headersEnd));
                String value = part.substring(headersEnd + 4).replaceFirst("\r\n$", "");
                boolean file = fileName.find();
                params.put(name.group(1), file ? fileName.group(1)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                if (file) {
                    params.put(name.group(1) + "Size", String.valueOf(value.length()));
                }
            }
        } else if (contentType.startsWith("application/json")) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                    params.put(field.getKey(), Store.stringOf(field.getValue()));
                }
            }
        } else {
            putForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void putForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            params.put(key, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** A request the stand-in received: its relative path and its parameters. */
    public static class Request {
        private final String mPath;
        private final Map<String, String> mParams;

        Request(String path, Map<String, String> params) {
            mPath = path;
            mParams = Collections.unmodifiableMap(params);
        }

        public String getPath() {
            return mPath;
        }

        public Map<String, String> getParams() {
            return mParams;
        }
    }
}
