import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the carrier's monthly subscription service (a billing service, not rebuilt): a
 * small HTTP server on 127.0.0.1 answering the two requests the TCC edition makes.
 * GET /check?gameid=G answers return=0;auth=URL;wap=URL; (return=1;msg=...; without a gameid), and
 * the auth URL answers retcode=0 (not subscribed), or retcode=1 for a gameid that a test's own
 * markPaid call marked as paid. Started on its own (java stubs/SubscriptionStub.java PORT) nobody
 * is paid.
 */
public final class SubscriptionStub {

    /** gameids that a test marked as paid */
    private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    /** requests answered, for tests that check whether the MIDlet asked */
    public static volatile int requests;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("subscription stand-in on http://127.0.0.1:" + args[0] + "/check");
    }

    /** Starts the server; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/check", exchange -> {
            String gameid = gameid(exchange);
            answer(exchange, gameid == null ? "return=1;msg=gameid missing;"
                    : "return=0;auth=" + base + "/auth?gameid=" + gameid + ";wap=" + base + "/wap;");
        });
        server.createContext("/auth", exchange -> answer(exchange, "retcode=" + (paid.contains(gameid(exchange)) ? 1 : 0)));
        server.start();
        return server;
    }

    public static void markPaid(String gameid) {
        paid.add(gameid);
    }

    private static String gameid(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("gameid=") && pair.length() > 7) {
                    return pair.substring(7);
                }
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        requests++;
        byte[] bytes = body.getBytes("US-ASCII");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
