/*
 * Drives the kill-money plugin through a Console that takes one script line at a time and prints
 * the server's output into out. The tests then check that output, the written config file and the
 * AKM table in the local MariaDB. Before each Console is built, start drops the table and writes a
 * config that holds only the database settings, so each test begins with no stored players.
 * Building the Console is what enables the plugin, as the first test reads enable messages
 * straight after start. Stopping a Console and building a new one acts as a server restart, which
 * the tests use to check rows saved on stop and loaded on the next enable.
 */
package com.evrivel.mc.advancedkillmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Console;

// Needs the MariaDB that .ci/mariadb starts.
public class AdvancedKillMoneyTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Path config = Paths.get("plugins/AdvancedKillMoney/config.yml");
	private Console console;

	/**
	 * Opens a new connection on each call, with the same credentials that the config written in
	 * start gives the plugin; callers close it with try-with-resources.
	 */
	private Connection database() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://localhost:3306/bukkit", "bukkit", "bukkit");
	}

	/**
	 * Counts the rows of AKM straight from the database, so the check does not depend on anything
	 * the plugin prints.
	 */
	private int rows() throws Exception {
		try (Connection c = database()) {
			ResultSet count = c.createStatement().executeQuery("SELECT COUNT(*) FROM AKM");
			// COUNT(*) always yields exactly one row, so a single next is enough before reading
			// column 1.
			count.next();
			return count.getInt(1);
		}
	}

	@Before
	public void start() throws Exception {
		try (Connection c = database()) {
			c.createStatement().executeUpdate("DROP TABLE IF EXISTS AKM");
		}
		Files.createDirectories(config.getParent());
		// A flow-style config that names only the database; the first test expects the plugin to
		// add its defaults, such as BaseMoney, to this file on enable.
		Files.write(config, "AKM: {Mysql: {hostname: localhost, port: 3306, database: bukkit, user: bukkit, password: bukkit}}".getBytes());
		console = new Console(new PrintStream(out, true), "classes");
	}

	@After
	public void stop() {
		console.stop();
	}

	private String run(String... lines) {
		// Clears earlier output such as the enable messages, so only what these lines print is
		// returned.
		out.reset();
		for (String line : lines) {
			console.line(line);
		}
		return out.toString();
	}

	@Test
	public void enableCreatesTheTableAndWritesDefaults() throws Exception {
		// Reads out without a reset, so it still holds what the Console printed while enabling in
		// start.
		assertTrue(out.toString().contains("0 players found"));
		assertTrue(new String(Files.readAllBytes(config)).contains("BaseMoney: 100"));
		assertEquals(0, rows());
	}

	@Test
	public void aNewPlayerStartsAtZero() {
		String stats = run("join Alice 127.0.0.2", "Alice /stats Alice");
		assertTrue(stats, stats.contains("Killstreak: 0") && stats.contains("Kills: 0 | Death: 0"));
	}

	@Test
	public void aKillPaysTheBaseOrTheStreakBonus() {
		String kills = run("join Alice 127.0.0.2", "join Bob 127.0.0.3", "kill Alice Bob", "kill Alice Bob", "kill Bob Alice");
		assertTrue(kills, kills.contains("awarded 100$ for killing Bob"));
		// Alice's streak of 2 against Bob's 0: 100 + 2 * 100
		assertTrue(kills, kills.contains("awarded 300$ for killing Alice"));
		// Alice made two kills at 100 each, giving 200.0$, and has one death from Bob; Bob has one
		// kill worth 300, two deaths, and a streak of 1 from killing Alice.
		String stats = run("Alice /stats Alice", "Alice /stats Bob");
		assertTrue(stats, stats.contains("Money: 200.0$") && stats.contains("Kills: 2 | Death: 1"));
		assertTrue(stats, stats.contains("Money: 300.0$") && stats.contains("Killstreak: 1") && stats.contains("Kills: 1 | Death: 2"));
	}

	@Test
	public void statsNeedsAKnownNameAndShowsTheKillDeathRatio() {
		// Three kills and no deaths for Alice; with no deaths the ratio is expected to show the
		// kill count, 3.
		run("join Alice 127.0.0.2", "join Bob 127.0.0.3", "kill Alice Bob", "kill Alice Bob", "kill Alice Bob");
		assertTrue(run("Alice /stats").contains("Syntax: /stats <player>"));
		// Names are matched case-sensitively, so lowercase alice is not found.
		assertTrue(run("Alice /stats alice").contains("Player couldn't be found"));
		assertTrue(run("Alice /stats Alice").contains("KDR: 3"));
		run("kill Bob Alice", "kill Bob Alice");
		// Three kills over two deaths shows as 1; the newline in the match rules out 1.5 or any
		// other fraction.
		assertTrue(run("Alice /stats Alice").contains("KDR: 1\n"));
	}

	@Test
	public void disableStoresOneRowAPlayerThatTheNextEnableLoads() throws Exception {
		run("join Alice 127.0.0.2", "join Bob 127.0.0.3", "kill Alice Bob");
		// Stopping saves Alice and Bob, and the new Console is a fresh enable that must report
		// loading both.
		console.stop();
		out.reset();
		console = new Console(new PrintStream(out, true), "classes");
		assertTrue(out.toString().contains("2 players found"));
		String stats = run("join Alice 127.0.0.2", "Alice /stats Alice");
		assertTrue(stats, stats.contains("Killstreak: 1") && stats.contains("Kills: 1 | Death: 0"));
		// A second save of the loaded players replaces their rows.
		console.stop();
		assertEquals(2, rows());
	}

	@Test
	public void aFailedLoadOrSaveKeepsTheStoredRows() throws Exception {
		run("join Alice 127.0.0.2", "join Bob 127.0.0.3");
		console.stop();
		console = new Console(new PrintStream(out, true), "classes");
		// The trigger makes any insert of Bob fail, so the save at the next stop fails partway; a
		// count of 2 afterwards means the earlier rows were not lost.
		try (Connection c = database()) {
			c.createStatement().executeUpdate("CREATE TRIGGER failing BEFORE INSERT ON AKM FOR EACH ROW IF NEW.player = 'Bob' THEN SIGNAL SQLSTATE '45000'; END IF");
		}
		run("kill Alice Bob");
		console.stop();
		assertEquals(2, rows());
		try (Connection c = database()) {
			c.createStatement().executeUpdate("DROP TRIGGER failing");
			// With kills turned into text that cannot be read as a number, the next enable's load
			// fails; the count of 2 after Carl joins and the server stops means the save after a
			// failed load neither wiped the table nor added Carl.
			c.createStatement().executeUpdate("ALTER TABLE AKM MODIFY kills varchar(10)");
			c.createStatement().executeUpdate("UPDATE AKM SET kills = 'many' WHERE player = 'Bob'");
		}
		console = new Console(new PrintStream(out, true), "classes");
		run("join Carl 127.0.0.4");
		console.stop();
		assertEquals(2, rows());
	}
}
