/*
 * Checks the alt-account limiter by writing its config with chosen Settings, enabling it through a
 * Console and feeding it join and command lines. The results are read from kick messages in out
 * and from rows in the AntiAlt2 table. As the tests show, OneTime caps how many players from one
 * IP may be online at once, and MaxGeneral caps how many names an IP may have stored. There is no
 * @Before: each test calls start with its own settings, and @After stops whichever Console is
 * current.
 */
package com.evrivel.mc.antialt;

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
import org.junit.Test;

import standin.Console;

// Needs the MariaDB that .ci/mariadb starts.
public class AntiAltTest {
	/**
	 * Kick texts that the tests match as the start of a "<name> was kicked: " line.
	 */
	private static final String ONE_TIME = "There are too many players with your IP currently logged in";
	private static final String MAX_GENERAL = "There have been too many players with your IP on our server";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Path config = Paths.get("plugins/AntiAlt/config.yml");
	private Console console;

	private Connection database() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://localhost:3306/bukkit", "bukkit", "bukkit");
	}

	/**
	 * Gives column 1 of the first row as text, which is why counts are compared with strings such
	 * as "0".
	 */
	private String query(String sql) throws Exception {
		try (Connection c = database()) {
			ResultSet result = c.createStatement().executeQuery(sql);
			result.next();
			return result.getString(1);
		}
	}

	/**
	 * Dropping AntiAlt2 first means each test begins with no stored IPs; the settings text goes
	 * inside Settings, so start("") writes an empty map and leaves every limit at the plugin's
	 * defaults.
	 */
	private void start(String settings) throws Exception {
		try (Connection c = database()) {
			c.createStatement().executeUpdate("DROP TABLE IF EXISTS AntiAlt2");
		}
		Files.createDirectories(config.getParent());
		Files.write(config, ("AntiAlt: {Mysql: {hostname: localhost, port: 3306, database: bukkit, user: bukkit, password: bukkit}, Settings: {"
				+ settings + "}}").getBytes());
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
	public void enableCreatesTheTableAndWritesDefaults() throws Exception {
		start("");
		String written = new String(Files.readAllBytes(config));
		assertTrue(written, written.contains("OneTime: 5") && written.contains("MaxGeneral: 10") && written.contains("KickMessageMaxGeneral"));
		assertEquals("0", query("SELECT COUNT(*) FROM AntiAlt2"));
	}

	@Test
	public void loginsAreLimitedByOnlineAndStoredNamesOfAnIp() throws Exception {
		start("OneTime: 1");
		// Alice and Carl use different IPs, so with OneTime 1 neither is kicked and nothing is
		// printed.
		assertEquals("", run("join Alice 127.0.0.2", "join Carl 127.0.0.3"));
		// Bob would be the second online player on Alice's IP.
		assertTrue(run("join Bob 127.0.0.2").startsWith("Bob was kicked: " + ONE_TIME));
		// The same name is let in from a free IP, and its stored row then holds that new IP.
		assertEquals("", run("join Bob 127.0.0.4"));
		assertEquals("127.0.0.4", query("SELECT ip FROM AntiAlt2 WHERE player = 'Bob'"));
	}

	@Test
	public void aKnownNameMayComeBackToAnIpThatRefusesNewNames() throws Exception {
		start("MaxGeneral: 2");
		run("join Alice 127.0.0.2", "join Bob 127.0.0.2");
		console.stop();
		console = new Console(new PrintStream(out, true), "classes");
		assertTrue(run("join Eve 127.0.0.2").startsWith("Eve was kicked: " + MAX_GENERAL));
		// Alice is already one of the stored names, so she passes and no third row is added.
		assertEquals("", run("join Alice 127.0.0.2"));
		assertEquals("2", query("SELECT COUNT(*) FROM AntiAlt2"));
	}

	@Test
	public void reloadReadsTheConfigAgain() throws Exception {
		start("OneTime: 5");
		run("join Alice 127.0.0.2", "join Bob 127.0.0.2");
		// Only the file on disk changes; the lower limit must take effect through the reload
		// command.
		Files.write(config, new String(Files.readAllBytes(config)).replace("OneTime: 5", "OneTime: 1").getBytes());
		assertTrue(run("Alice /antialt reload").contains("You successfully reloaded the AntiAlt config"));
		assertTrue(run("join Carl 127.0.0.2").startsWith("Carl was kicked: " + ONE_TIME));
		assertTrue(run("Alice /antialt").contains("Syntax: /antialt reload"));
		// Any argument other than reload also gives the syntax line.
		assertTrue(run("Alice /antialt load").contains("Syntax: /antialt reload"));
	}
}
