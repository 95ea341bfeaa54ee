package stub.server;

import java.io.File;
import java.io.IOException;

/**
 * Test set-up: FileServer on a folder, with the JVM's HTTP proxy pointed at it, so the app's own
 * URLs reach it; stop() clears the proxy again.
 */
public class ProxiedFileServer {

	public static FileServer start(File root) throws IOException {
		FileServer server = FileServer.start(root);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		return server;
	}

	public static void stop(FileServer server) {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}
}
