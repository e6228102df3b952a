package com.synonia.huodaole;

import com.synonia.huodaole.server.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;

/**
 * Runs each test against the stand-in server from stubs/server, on a free loopback port.
 */
public abstract class ServerTestCase extends AppTestCase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		useServer(Paths.get("stubs/server/data.txt"));
	}

	/** Serves the default data with the newest version raised to the given code. */
	protected void useNewestVersion(int versionCode) throws Exception {
		Path data = Files.createTempFile("data", ".txt");
		String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.txt")), "UTF-8");
		Files.write(data, text.replace("version|1|1.0|", "version|" + versionCode + "|" + versionCode + ".0|").getBytes("UTF-8"));
		Files.copy(Paths.get("stubs/server/huodaole.apk"), data.resolveSibling("huodaole.apk"),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		server.stop();
		useServer(data);
	}

	private void useServer(Path data) throws Exception {
		server = new StandInServer(data, 0);
		System.setProperty("huodaole.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
