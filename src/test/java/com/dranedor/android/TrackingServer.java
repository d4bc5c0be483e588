/*
 * Stand-in for the install-tracking server, an outside service: listens on 127.0.0.1:80 (the hosts
 * file src/test/hosts points tracking.example here), answers each request with the status it is set
 * to and keeps the paths it was asked for.
 */
package com.dranedor.android;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens on the default HTTP port for tracking.example. Only one instance can run at a time: a
 * second constructor throws BindException until stop() frees the port.
 */
class TrackingServer {
    /**
     * Synchronized because the handler adds from the server's own thread while the test reads.
     */
    final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile so a status set by the test is seen by the handler thread.
     */
    volatile int status = 200;
    private final HttpServer server;

    TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    void stop() {
        // Zero delay closes at once and frees port 80 for the next test.
        server.stop(0);
    }
}
