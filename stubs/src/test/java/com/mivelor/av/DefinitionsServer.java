// Stand-in for the scanning SDK's definitions server. That server is licence-gated (the updater
// answers its HTTP authentication with the licence key); this stand-in, a small HTTP server on
// this machine started by the tests, refuses every request and serves no definitions. It keeps
// each request's path and Authorization header.
package com.mivelor.av;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefinitionsServer {

    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    public DefinitionsServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            mRequests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"definitions\"");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_UNAUTHORIZED, -1);
            exchange.close();
        });
        mServer.start();
    }

    /** The server's base URL, for the "scanEngine" preference "updateBaseUrl". */
    public String getBaseUrl() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
    }

    /** Each request so far: "path Authorization-header". */
    public List<String> getRequests() {
        return new ArrayList<String>(mRequests);
    }

    public void stop() {
        mServer.stop(0);
    }
}
