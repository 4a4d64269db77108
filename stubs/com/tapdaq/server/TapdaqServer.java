package com.tapdaq.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tapdaq analytics server (Tapdaq's servers are not part of this project): takes
 * the SDK's bootUp, impression and click POSTs on a local port, answers 200 for a JSON object and
 * 400 for anything else, and prints each payload. Start it as the README says.
 */
public class TapdaqServer {
    public static final int DEFAULT_PORT = 8090;

    /** Each payload received, as "path body". */
    public final List<String> payloads = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public TapdaqServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String path : new String[] { "/bootUp", "/impression", "/click" }) {
            server.createContext(path, exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                int status = 200;
                try {
                    new JSONObject(body);
                } catch (JSONException e) {
                    status = 400;
                }
                if (!"POST".equals(exchange.getRequestMethod()))
                    status = 405;
                System.out.println("Tapdaq server: " + exchange.getRequestMethod() + " " + path + " -> " + status + " " + body);
                payloads.add(path + " " + body);
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            });
        }
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TapdaqServer server = new TapdaqServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Tapdaq server stand-in listening on http://localhost:" + server.port());
    }
}
