/*
 * Tests the chest-protection plugin's checks on block placement and pistons. Alice joins in
 * @Before, and each run feeds place, perm and piston lines. Empty output means every placement
 * went through, while a refusal ends with the player's message followed by cancelled.
 */
package com.evrivel.mc.antichestblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Console;

public class AntiChestBlockTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console console;

	@Before
	public void start() throws Exception {
		console = new Console(new PrintStream(out, true), "classes");
		console.line("join Alice 127.0.0.2");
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
	public void onlyHoppersAndChestsGoRightAboveAChest() throws Exception {
		assertTrue(new String(Files.readAllBytes(Paths.get("plugins/AntiChestBlock/config.yml"))).contains("MessageUnder"));
		// A hopper or any kind of chest may go on a chest, and a chest may go under a hopper.
		assertEquals("", run("place Alice 0 64 0 CHEST", "place Alice 0 65 0 HOPPER", "place Alice 1 64 0 ENDER_CHEST",
				"place Alice 1 65 0 TRAPPED_CHEST", "place Alice 2 65 0 HOPPER", "place Alice 2 64 0 CHEST"));
		assertTrue(run("place Alice 3 64 0 TRAPPED_CHEST", "place Alice 3 65 0 STONE").endsWith("Do not place blocks directly above a chest!\ncancelled\n"));
		// Placing a chest under a block that is already there is refused, the reverse of the
		// previous check.
		assertTrue(run("place Alice 4 65 0 STONE", "place Alice 4 64 0 CHEST").endsWith("Please remove the block above first!\ncancelled\n"));
		// With antichestblock.ignore, both placements refused above are allowed.
		assertEquals("", run("perm Alice antichestblock.ignore", "place Alice 4 64 0 CHEST", "place Alice 3 65 0 STONE"));
	}

	@Test
	public void aPistonMayNotPushABlockAboveAChest() {
		// The first push is left alone; only the push from one block further north is cancelled.
		assertEquals("", run("place Alice 0 64 0 CHEST", "place Alice 0 65 2 STONE", "piston 0 65 3 NORTH"));
		assertEquals("cancelled\n", run("piston 0 65 2 NORTH"));
	}
}
