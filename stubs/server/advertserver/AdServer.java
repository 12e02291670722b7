/*
 * Stand-in for the advert server that AdImageDownloader talks to. Runs and tests reach it through
 * Java's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=its port), so the code's host
 * names stay. Run it by itself with: java stubs/server/advertserver/AdServer.java PORT IMAGE
 */
package advertserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {
	static final String IMAGE_PATH = "/advert/ad_image.png";
	private static final Pattern TIMESTAMP = Pattern.compile("\"timestamp\"\\s*:\\s*(-?\\d+)");

	private final HttpServer server;
	private final File image;

	public AdServer(int port, File image) throws IOException {
		this.image = image;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/service/pui/ServicesEngine/DataService", this::answer);
		server.createContext(IMAGE_PATH, this::serveImage);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A newer image than the posted timestamp gets its address; otherwise retcode 1. */
	private void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = TIMESTAMP.matcher(body);
		long posted = m.find() ? Long.parseLong(m.group(1)) : 0;
		long modified = image.lastModified();
		String json;
		if (posted < modified) {
			String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
			json = "{\"retcode\":0,\"timestamp\":" + modified + ",\"imgurl\":\"" + host + IMAGE_PATH
					+ "\",\"url\":\"" + host + "/uicenter/index.php\"}";
		} else {
			json = "{\"retcode\":1}";
		}
		send(exchange, json.getBytes(StandardCharsets.UTF_8));
	}

	private void serveImage(HttpExchange exchange) throws IOException {
		send(exchange, Files.readAllBytes(image.toPath()));
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("advert server on 127.0.0.1:" + server.getPort());
	}
}
