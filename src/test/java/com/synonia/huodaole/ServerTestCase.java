/*
 * JUnit base class that points the app at a local HTTP server for each test through the
 * huodaole.server system property, whose URL rewrite RulesTest checks. startServer runs a
 * StandInServer on stubs/server/data.txt, and useNewestVersion swaps in a copied data file with a
 * raised version. answerAll redirects the property to a server that answers everything with one
 * fixed body, and stopServer shuts both down. Whichever call sets the property last decides where
 * requests go.
 */
package com.synonia.huodaole;

import com.sun.net.httpserver.HttpServer;
import com.synonia.huodaole.server.StandInServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;

/**
 * Runs each test against the stand-in server from stubs/server, on a free loopback port.
 */
public abstract class ServerTestCase extends AppTestCase {

	/** A backend's refusal, as the stand-in gives it: an error code and no result. */
	protected static final String REFUSED = "{\"code\":1,\"message\":\"服务器忙\",\"result\":\"\"}";

	protected StandInServer server;
	/**
	 * Set only by answerAll and otherwise null, hence the null check in stopServer.
	 */
	private HttpServer answering;

	@Before
	public void startServer() throws Exception {
		useServer(Paths.get("stubs/server/data.txt"));
	}

	/** Serves the default data with the newest version raised to the given code. */
	protected void useNewestVersion(int versionCode) throws Exception {
		Path data = Files.createTempFile("data", ".txt");
		String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.txt")), "UTF-8");
		// The version line is rewritten in a temporary copy, and the apk is copied beside that
		// copy, just as it sits beside the default data.txt.
		Files.write(data, text.replace("version|1|1.0|", "version|" + versionCode + "|" + versionCode + ".0|").getBytes("UTF-8"));
		Files.copy(Paths.get("stubs/server/huodaole.apk"), data.resolveSibling("huodaole.apk"),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The first server is stopped before the field is replaced; otherwise stopServer would
		// only ever stop the second one.
		server.stop();
		useServer(data);
	}

	/** Sends the app's requests to a server that answers each with the body, chunked if asked. */
	protected void answerAll(String body, boolean chunked) throws IOException {
		// Port 0 takes a free port, which is read back below to set the property.
		answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		answering.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A length of 0 makes the JDK server answer chunked with no Content-Length, which
			// UpdateTest uses for a download without a length.
			exchange.sendResponseHeaders(200, chunked ? 0 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		answering.start();
		System.setProperty("huodaole.server", "http://127.0.0.1:" + answering.getAddress().getPort());
	}

	private void useServer(Path data) throws Exception {
		server = new StandInServer(data, 0);
		System.setProperty("huodaole.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		if (answering != null) {
			answering.stop(0);
		}
	}
}
