package com.obrinex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * STAND-IN for the outside servers the SDK talks to; it is not the real service.
 * - The ad content server: a GET serves the file at that path under the files folder (404 when
 *   there is none).
 * - The analytics receiver: a POST is kept as a new file in the received folder and answered
 *   200; while refusing, it is answered 503 and not kept.
 * Listens on 127.0.0.1 only. Run by hand:
 *   java stubs/com/obrinex/stubs/StubServer.java PORT FILES_DIR RECEIVED_DIR
 */
public class StubServer {
    private final HttpServer server;
    private final File files;
    private final File received;
    private volatile boolean accepting = true;
    private int count = 0;

    public StubServer(int port, File files, File received) throws IOException {
        this.files = files;
        this.received = received;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base url, such as http://127.0.0.1:8080 */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void setAccepting(boolean accepting) {
        this.accepting = accepting;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if ("POST".equals(exchange.getRequestMethod())) {
                if (!accepting) {
                    reply(exchange, 503, new byte[0]);
                    return;
                }
                received.mkdirs();
                Files.write(new File(received, String.format("%05d.txt", ++count)).toPath(), body);
                reply(exchange, 200, "{\"status\":\"ok\"}".getBytes());
                return;
            }
            File file = new File(files, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!file.toPath().startsWith(files.getCanonicalFile().toPath()) || !file.isFile()) {
                reply(exchange, 404, new byte[0]);
                return;
            }
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2])).start();
        System.out.println("stub server on " + stub.getUrl() + ", files from " + args[1] + ", received into " + args[2]);
    }
}
