/*
 * Tests the Varo start countdown: /varo cd sets its length in seconds, /varo start counts down
 * once a second to "Go!" while players are frozen, and /varo stop ends both. Because the countdown
 * runs on its own timing, the tests poll out with waitFor and sleep instead of relying on a single
 * run's result. tryToMove tries a move, a place and a break for Alice and compares her position
 * and the cancelled lines with the FROZEN and FREE texts.
 */
package com.evrivel.mc.varo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Console;

public class VaroTest {
	/**
	 * A frozen Alice stays at her starting point and both the place and the break are cancelled;
	 * in FREE she has moved and nothing is cancelled.
	 */
	private static final String FROZEN = "Alice stands at 0.0 64.0 0.0\ncancelled\ncancelled\n";
	private static final String FREE = "Alice stands at 5.0 64.0 5.0\n";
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

	private String tryToMove() {
		return run("move Alice 5 64 5", "place Alice 0 64 0 STONE", "break Alice 0 64 0");
	}

	private void waitFor(String text) throws InterruptedException {
		// Gives up quietly after about 5 seconds, leaving the assertions that follow to fail on
		// whatever out holds.
		for (int i = 0; i < 50 && !out.toString().contains(text); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void startCountsDownAndFreezesPlayersUntilGo() throws Exception {
		run("/varo cd 2", "/varo start", "/varo start");
		assertEquals(FROZEN, tryToMove());
		out.reset();
		waitFor("2 Sekunden");
		Thread.sleep(500);
		// The second start runs no second countdown: still one number a second.
		assertFalse(out.toString().contains("1 Sekunden"));
		waitFor("Go!");
		String countdown = out.toString();
		assertTrue(countdown, countdown.indexOf("2 Sekunden bis zum Start") < countdown.indexOf("1 Sekunden bis zum Start")
				&& countdown.indexOf("1 Sekunden bis zum Start") < countdown.indexOf("Go!"));
		assertEquals(FREE, tryToMove());
		// After Go! a new start is accepted, this time sent by a player, and it counts down again
		// from the 2 set earlier.
		run("Alice /varo start");
		waitFor("Sekunden");
		assertTrue(out.toString().contains("2 Sekunden bis zum Start"));
	}

	@Test
	public void cdSetsTheNextCountdown() throws Exception {
		assertTrue(run("Alice /varo cd 3").contains("Changed countdown to 3 seconds"));
		// cd also writes the value into the config file as Time.
		assertTrue(new String(Files.readAllBytes(Paths.get("plugins/Varo/config.yml"))).contains("Time: 3"));
		run("/varo start");
		waitFor("Sekunden");
		assertTrue(out.toString().contains("3 Sekunden bis zum Start"));
		// cd without a number is refused with a prompt.
		assertTrue(run("Alice /varo cd").contains("Please insert a number for the new countdown value!"));
	}

	@Test
	public void stopEndsTheCountdownAndTheFreeze() throws Exception {
		run("/varo cd 5", "/varo start");
		waitFor("5 Sekunden");
		assertTrue(run("/varo stop").contains("The countdown was stopped"));
		assertEquals(FREE, tryToMove());
		// tryToMove reset out, so any countdown line printed after the stop would show up here
		// within the 1.2 seconds, more than one tick of a one-second countdown.
		Thread.sleep(1200);
		assertFalse(out.toString().contains("Sekunden"));
	}

	@Test
	public void varoAloneGivesTheSyntax() {
		String syntax = run("Alice /varo");
		// split drops trailing empty strings, so a length of 3 means exactly three printed lines.
		assertTrue(syntax, syntax.contains("Syntax:") && syntax.split("\n").length == 3);
	}
}
