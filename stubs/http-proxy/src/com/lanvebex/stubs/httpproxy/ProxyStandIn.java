// Stand-in for the network behind the plug-in's proxy check (uddi/CATBLUIProxy: a GET of its test
// site through host "proxy", port 8080): an HTTP proxy on loopback that asks for Basic credentials
// (407) until it gets the right ones and relays the requests it accepts, and a page server standing
// for the test site. Both names must resolve to 127.0.0.1: run the JVM with the hosts file eclipse.sh
// writes (-Djdk.net.hosts.file=target/eclipse/hosts).
package com.lanvebex.stubs.httpproxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ProxyStandIn {
	private final HttpServer server;

	/** Usage: ProxyStandIn &lt;proxy port&gt; &lt;user&gt; &lt;password&gt; &lt;site port&gt;. Runs until the process ends. */
	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.err.println("Usage: java -Djdk.net.hosts.file=<hosts> -cp <classes> " + ProxyStandIn.class.getName()
					+ " <proxy port> <user> <password> <site port>");
			System.exit(2);
		}
		startProxy(Integer.parseInt(args[0]), args[1], args[2]);
		startSite(Integer.parseInt(args[3]));
		System.out.println("Proxy on 127.0.0.1:" + args[0] + ", test site on 127.0.0.1:" + args[3]);
	}

	/** A proxy on 127.0.0.1:port accepting the Basic credentials user:password. */
	public static ProxyStandIn startProxy(int port, String user, String password) throws IOException {
		String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return new ProxyStandIn(port, exchange -> {
			if (!expected.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
				exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
				send(exchange, 407, "text/plain", "Proxy authentication required\n".getBytes(StandardCharsets.UTF_8));
			} else
				try {
					relay(exchange);
				} catch (IOException e) {
					send(exchange, 502, "text/plain", ("Bad gateway: " + e + "\n").getBytes(StandardCharsets.UTF_8));
				}
		});
	}

	/** The test site: every GET on 127.0.0.1:port answers a small page. */
	public static ProxyStandIn startSite(int port) throws IOException {
		return new ProxyStandIn(port, exchange -> send(exchange, 200, "text/html; charset=utf-8",
				"<html><body>Test site</body></html>\n".getBytes(StandardCharsets.UTF_8)));
	}

	private ProxyStandIn(int port, com.sun.net.httpserver.HttpHandler handler) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", handler);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Sends the request (absolute URI, as clients send it to a proxy) to its origin and answers with the reply. */
	private static void relay(HttpExchange exchange) throws IOException {
		URI target = exchange.getRequestURI();
		if (!"http".equals(target.getScheme())) {
			send(exchange, 400, "text/plain", "Only http://host/... requests are relayed\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		HttpURLConnection connection = (HttpURLConnection) target.toURL().openConnection(Proxy.NO_PROXY);
		connection.setRequestMethod(exchange.getRequestMethod());
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet())
			if (!header.getKey().toLowerCase().startsWith("proxy-") && !header.getKey().equalsIgnoreCase("Host"))
				for (String value : header.getValue())
					connection.addRequestProperty(header.getKey(), value);
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (body.length > 0) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		byte[] answer = in == null ? new byte[0] : in.readAllBytes();
		String type = connection.getContentType();
		send(exchange, status, type == null ? "application/octet-stream" : type, answer);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(content);
		}
	}
}
