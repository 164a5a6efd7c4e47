// Stand-in base for the maker's servers (the SDK server and the push server): a plain in-memory
// HTTP server on 127.0.0.1 that takes signed JSON requests and answers JSON.
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class JsonServer {
    private final HttpServer server;

    protected JsonServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            JSONObject reply;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) {
                    reply = answer(exchange.getRequestURI().getPath(), new JSONObject(body));
                }
            } catch (Exception e) {
                reply = reply(400, "bad request: " + e.getMessage());
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    /** Answers one request; called under this server's lock. */
    protected abstract JSONObject answer(String path, JSONObject request) throws JSONException;

    public void stop() {
        server.stop(0);
    }

    /** The request's "sign" is the HMAC-SHA1 (hex) of its other fields, sorted, as k=v joined by &. */
    protected static boolean signed(JSONObject request, String key) throws JSONException {
        ArrayList<String> keys = new ArrayList<>();
        for (Iterator<String> it = request.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("sign")) {
                keys.add(k);
            }
        }
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String k : keys) {
            text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(request.get(k));
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(request.optString("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    protected static JSONObject reply(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
