/*
 * Stand-in for the advert server that AdImageDownloader talks to over HTTPS. Runs and tests reach
 * it through Java's proxy settings (https.proxyHost=127.0.0.1, https.proxyPort=its port): it
 * answers CONNECT itself and joins the tunnel to its HTTPS side, so the code's host names stay.
 * Its certificate is made by keytool at start; clients trust it through tls() or the keystore that
 * main prints. Run it by itself with: java stubs/server/advertserver/AdServer.java PORT IMAGE
 */
package advertserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class AdServer {
	static final String IMAGE_PATH = "/advert/ad_image.png";
	private static final Pattern TIMESTAMP = Pattern.compile("\"timestamp\"\\s*:\\s*(-?\\d+)");
	private static final char[] PASSWORD = "adserver".toCharArray();
	private static File keyStore;
	private static SSLContext tls;

	private final HttpsServer server;
	private final ServerSocket proxy;
	private final File image;

	public AdServer(int port, File image) throws IOException, GeneralSecurityException {
		this.image = image;
		server = https();
		server.createContext("/service/pui/ServicesEngine/DataService", this::answer);
		server.createContext(IMAGE_PATH, this::serveImage);
		server.start();
		proxy = tunnel(port, server.getAddress().getPort());
	}

	/** The proxy port. */
	public int getPort() {
		return proxy.getLocalPort();
	}

	public void stop() throws IOException {
		proxy.close();
		server.stop(0);
	}

	/** Holds the server's own key and trusts only that key's certificate. */
	public static synchronized SSLContext tls() throws IOException, GeneralSecurityException {
		if (tls == null) {
			keyStore = File.createTempFile("adserver", ".p12");
			keyStore.delete();
			String keytool = System.getProperty("java.home") + "/bin/keytool";
			try {
				new ProcessBuilder(keytool, "-genkeypair", "-keystore", keyStore.getPath(), "-storetype",
						"PKCS12", "-storepass", new String(PASSWORD), "-alias", "adserver", "-keyalg", "RSA",
						"-dname", "CN=uifolder.example", "-ext", "SAN=dns:uifolder.example", "-validity", "30")
						.inheritIO().start().waitFor();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore)) {
				keys.load(in, PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		}
		return tls;
	}

	/** An HTTPS server on a free loopback port, with the key of tls(). */
	public static HttpsServer https() throws IOException, GeneralSecurityException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		return server;
	}

	/** A proxy on the given port that answers each CONNECT by joining the client to target. */
	public static ServerSocket tunnel(int port, int target) throws IOException {
		ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket client = listener.accept();
				daemon(() -> {
					try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), target)) {
						InputStream in = c.getInputStream();
						// The request ends at its first blank line.
						for (int n = 0, b; n < 4 && (b = in.read()) != -1;) {
							n = b == "\r\n\r\n".charAt(n) ? n + 1 : b == '\r' ? 1 : 0;
						}
						c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
						daemon(() -> in.transferTo(s.getOutputStream()));
						s.getInputStream().transferTo(c.getOutputStream());
					}
				});
			}
		});
		return listener;
	}

	private interface Job {
		void run() throws IOException;
	}

	private static void daemon(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				// the socket closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** A newer image than the posted timestamp gets its address; otherwise retcode 1. */
	private void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = TIMESTAMP.matcher(body);
		long posted = m.find() ? Long.parseLong(m.group(1)) : 0;
		long modified = image.lastModified();
		String json;
		if (posted < modified) {
			String host = "https://" + exchange.getRequestHeaders().getFirst("Host");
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

	public static void main(String[] args) throws Exception {
		AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("advert server: proxy 127.0.0.1:" + server.getPort() + ", certificate in "
				+ keyStore + " (password " + new String(PASSWORD) + ")");
	}
}
