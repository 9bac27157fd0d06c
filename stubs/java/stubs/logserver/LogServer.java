package stubs.logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.u2020.sdk.logging.core.ParamStore.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Comber log server, which can't be had here: an HTTP server on 127.0.0.1 that
 * takes the POSTs at ServerConfig's paths, prints each record it receives as one JSON line and
 * answers {"code":0}; a body that is not JSON gets {"code":1}.
 * Run: LogServer [port], 8765 by default.
 */
public class LogServer implements HttpHandler {

    public final HttpServer server;
    /**
     * Every record received, in order.
     */
    public final BlockingQueue<JSONObject> records = new LinkedBlockingQueue<>();

    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/" + ServerConfig.ENCRYPT_LOG_PATH, this);
        server.createContext("/" + ServerConfig.BATCH_ENCRYPT_LOG_PATH, this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        int code = 0;
        try {
            JSONArray array = body.trim().startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
            for (int i = 0; i < array.length(); i++) {
                JSONObject record = array.getJSONObject(i);
                System.out.println(record);
                records.add(record);
            }
        } catch (JSONException e) {
            code = 1;
        }
        byte[] answer = ("{\"code\":" + code + "}").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code == 0 ? 200 : 400, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        LogServer logServer = new LogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("log server stand-in on http://127.0.0.1:" + logServer.getPort());
    }
}
