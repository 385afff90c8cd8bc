/*
 * Tests a later build of the chest plugin that adds a chest-tower setting and an update check.
 * start(String) writes the config with the given settings, clears out and enables the plugin
 * through a new Console; the @Before call turns both towers and update checks off. The update test
 * serves the files list from a local HttpServer and points the plugin at it through the
 * updater.url system property. It then restarts the Console once for each version it serves and
 * counts the requests the server receives.
 */
package com.evrivel.mc.antichestblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Console;

import com.sun.net.httpserver.HttpServer;

public class AntiChestBlockTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console console;

	@Before
	public void start() throws Exception {
		// Both settings are 0, so by default chest towers are refused and no update request is
		// sent.
		start("Settings: {AllowChestTowers: 0}, Update: {AllowUpdateCheck: 0}");
		console.line("join Alice 127.0.0.2");
	}

	private void start(String settings) throws Exception {
		Files.createDirectories(Paths.get("plugins/AntiChestBlock"));
		Files.write(Paths.get("plugins/AntiChestBlock/config.yml"), ("AntiChestBlock: {" + settings + "}").getBytes());
		// Clears out before enabling, so a test that reads out sees only this enable's messages.
		out.reset();
		console = new Console(new PrintStream(out, true), "classes");
	}

	@After
	public void stop() {
		console.stop();
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			console.line(line);
		}
		return out.toString();
	}

	@Test
	public void withoutChestTowersAChestGoesNeitherOnNorUnderAChest() throws Exception {
		assertEquals("", run("place Alice 0 64 0 CHEST", "place Alice 0 65 0 HOPPER", "place Alice 1 65 0 HOPPER", "place Alice 1 64 0 CHEST"));
		assertTrue(run("place Alice 5 64 0 CHEST", "place Alice 5 65 0 STONE").endsWith("Do not place blocks directly above a chest!\ncancelled\n"));
		// While AllowChestTowers is 0, any chest kind on or under a chest counts as a tower and is
		// refused, whereas a hopper is still allowed.
		assertTrue(run("place Alice 2 64 0 CHEST", "place Alice 2 65 0 ENDER_CHEST").endsWith("ChestTowers are not allowed here!\ncancelled\n"));
		assertTrue(run("place Alice 3 65 0 CHEST", "place Alice 3 64 0 TRAPPED_CHEST").endsWith("ChestTowers are not allowed here!\ncancelled\n"));
		assertTrue(run("place Alice 4 65 0 STONE", "place Alice 4 64 0 CHEST").endsWith("Please remove the block above first!\ncancelled\n"));
		// The ignore permission also lifts the tower rule.
		assertEquals("", run("perm Alice antichestblock.ignore", "place Alice 2 65 0 ENDER_CHEST"));
	}

	@Test
	public void aPistonMayNotPushABlockAboveAChest() {
		assertEquals("", run("place Alice 0 64 0 CHEST", "place Alice 0 65 2 STONE", "piston 0 65 3 NORTH"));
		assertEquals("cancelled\n", run("piston 0 65 2 NORTH"));
	}

	@Test
	public void theUpdateCheckWarnsWhenTheSiteNamesAnotherVersion() throws Exception {
		// A one-element array, so the handler lambda can read a value that the loop below changes.
		String[] newest = { "AntiChestBlock v1.3" };
		AtomicInteger asked = new AtomicInteger();
		HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		site.createContext("/files", exchange -> {
			// The newest title changes each round, while the older entry stays v1.1.
			byte[] answer = ("[{\"name\": \"AntiChestBlock v1.1\"}, {\"name\": \"" + newest[0] + "\"}]").getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
			// Counted after the answer is sent, so the wait loop below knows the request was
			// served.
			asked.incrementAndGet();
		});
		site.start();
		// Port 0 above lets the system pick a free port, which is read back here to build the URL.
		System.setProperty("updater.url", "http://localhost:" + site.getAddress().getPort() + "/files");
		String warning = "An update for AntiChestBlock is available";
		// The first round serves v1.3 and expects the warning; the second serves v1.2 and expects
		// no warning.
		for (String version : new String[] { "AntiChestBlock v1.3", "AntiChestBlock v1.2" }) {
			console.stop();
			newest[0] = version;
			int before = asked.get();
			start("Update: {AllowUpdateCheck: 1}");
			// Polls at most 50 times, 100 ms apart, for this enable's request to arrive.
			for (int i = 0; i < 50 && asked.get() == before; i++) {
				Thread.sleep(100);
			}
			// Gives the plugin time to print its warning after the answer arrives.
			Thread.sleep(300);
			assertEquals(version.endsWith("1.3"), out.toString().contains(warning));
		}
		// One request for each enable with checks on.
		assertEquals(2, asked.get());
		console.stop();
		start("Update: {AllowUpdateCheck: 0}");
		// With AllowUpdateCheck 0 the count is still 2 after half a second, so a disabled check
		// sends no request.
		Thread.sleep(500);
		site.stop(0);
		assertEquals(2, asked.get());
		assertFalse(out.toString().contains(warning));
	}
}
