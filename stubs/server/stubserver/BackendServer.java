package stubserver;

// Backend stand-in: the app's backend (HttpAsyncClient.URL) as one small JDK HTTP server on 127.0.0.1.

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the JSON endpoints under /txzApp/ (path + name of HttpMethod, e.g. "u/login") and any raw
 * pages registered by the areas. Every "u/" endpoint needs a session unless registered public.
 */
public class BackendServer {

	public static final String ROOT = "/txzApp/";

	private final HttpServer http;
	private final State state;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Set<String> publicNames = new HashSet<>();

	private BackendServer(HttpServer http, State state) {
		this.http = http;
		this.state = state;
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with fresh state from seed.json. */
	public static BackendServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		BackendServer server = new BackendServer(http, State.load());
		// 各业务区域注册自己的接口，每个区域一行
		AccountApi.register(server);
		HomeApi.register(server);
		SafeApi.register(server);
		MeApi.register(server);
		OrdersApi.register(server);
		PrivilegeApi.register(server);
		FunctionsApi.register(server);
		WifiPortal.register(server);
		http.createContext(ROOT, server::dispatch);
		http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in at " + server.baseUrl());
	}

	public int port() { return http.getAddress().getPort(); }

	/** What HttpAsyncClient.URL is set to (system property wagarpass.server). */
	public String baseUrl() { return "http://127.0.0.1:" + port() + ROOT; }
	public State state() { return state; }
	public void stop() { http.stop(0); }

	/** A JSON endpoint, e.g. endpoint("u/safe", call -> ...); "u/" names answer 102 without a session. */
	public void endpoint(String name, Endpoint e) { endpoints.put(name, e); }

	/** A JSON endpoint that needs no session, even under "u/" (login, register, forgotten password). */
	public void publicEndpoint(String name, Endpoint e) {
		endpoint(name, e);
		publicNames.add(name);
	}

	/** A plain handler (HTML, redirects, form posts) under its own context path, e.g. "/portal/". */
	public void page(String contextPath, HttpHandler handler) { http.createContext(contextPath, handler); }

	/** Writes a whole plain answer and closes the exchange. */
	public static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(ROOT.length());
			Endpoint endpoint = endpoints.get(name);
			if (endpoint == null) {
				send(ex, 404, "text/plain;charset=UTF-8", "no endpoint " + name);
				return;
			}
			Call call = new Call(this, ex);
			Object out;
			synchronized (state) {
				try {
					if (name.startsWith("u/") && !publicNames.contains(name)) {
						call.user(); // 102 需要登录 without a session
					}
					out = endpoint.handle(call);
				} catch (Call.Fail f) {
					out = call.error(f.code, f.getMessage());
				}
			}
			Call.Reply reply = out instanceof Call.Reply ? (Call.Reply) out : call.ok((JSONObject) out);
			send(ex, 200, "application/json;charset=UTF-8", reply.toJson());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}
}
