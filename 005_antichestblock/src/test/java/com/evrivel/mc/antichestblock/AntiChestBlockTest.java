/*
 * Runs one script through a Console and compares the whole output, read as UTF-8 because it
 * contains the § colour code. Only the stone placed over a chest after Alice gains
 * antichestblock.ignore is refused, so in this build the permission does not lift the rule.
 */
package com.evrivel.mc.antichestblock;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import standin.Console;

public class AntiChestBlockTest {
	@Test
	public void noBlockGoesRightAboveAChest() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Console console = new Console(new PrintStream(out, true, "UTF-8"), "classes");
		console.line("join Alice 127.0.0.2");
		console.line("place Alice 0 64 0 CHEST");
		console.line("place Alice 0 65 0 HOPPER");
		console.line("perm Alice antichestblock.ignore");
		console.line("place Alice 1 64 0 CHEST");
		console.line("place Alice 1 65 0 STONE");
		console.stop();
		assertEquals("[Alice] \u00A7cDo not place blocks directly above a chest!\ncancelled\n", out.toString("UTF-8"));
	}
}
