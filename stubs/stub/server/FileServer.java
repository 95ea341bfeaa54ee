// Stand-in for the app's outside HTTP servers (the upgrade server update-server.example and the
// lyrics server): a small file server on loopback that serves a folder. Runs reach it with the
// JVM's http.proxyHost=127.0.0.1 / http.proxyPort=port(), so the app's URLs stay unchanged.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A request's URL path maps to a file under the root folder, whatever host the request line
 * names (a proxy client sends the absolute form, http://host/path); 404 when there is no such
 * file.
 */
public class FileServer {

	private final HttpServer mServer;

	private FileServer(HttpServer server) {
		mServer = server;
	}

	/** Serves root on 127.0.0.1 at a free port. */
	public static FileServer start(File root) throws IOException {
		final Path base = root.toPath();
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					Path file = base.resolve(exchange.getRequestURI().getPath().substring(1));
					if (!Files.isRegularFile(file)) {
						exchange.sendResponseHeaders(404, -1);
						return;
					}
					byte[] body = Files.readAllBytes(file);
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		return new FileServer(server);
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}
}
