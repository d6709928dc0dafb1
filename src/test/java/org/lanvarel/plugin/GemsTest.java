/*
 * Starts the Gems plugin from the test classpath and drives it through commands, weather events
 * and GemAPI. Each test checks what the plugin printed or logged, and what the gems table on a
 * local MySQL database holds. start sends System.out and the root logger into one buffer, which
 * sent searches, and sql reads the table over its own connection. After each test, stop disables
 * every enabled plugin and detaches the handler.
 */
package org.lanvarel.plugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.sql.*;
import java.util.ArrayList;
import java.util.logging.*;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lanvarel.plugin.thegems.api.GemAPI;

/**
 * Runs the plugin in the stand-in server against the database that .ci/run prepares.
 */
class GemsTest {
	/**
	 * Player messages arrive here through System.out and log records through the handler, so sent
	 * finds both.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * StreamHandler buffers its records, so sent flushes it before reading.
	 */
	private final StreamHandler log = new StreamHandler(out, new SimpleFormatter());
	private final Server server = new Server();
	// A name of its own, so that a run again on the same database finds no rows of it.
	private final String name = "T" + System.nanoTime();
	/**
	 * Same name as balance(name) uses, so both give the same offline UUID and the same row.
	 */
	private final Player player = new Player(name);

	/**
	 * Loads the plugin from its plugin.yml into a plugins folder of its own, with the config.yml given.
	 */
	private Gems start(String config) throws Exception{
		// A new folder per start keeps an earlier test's config.yml from being read.
		Path plugins = Files.createTempDirectory("plugins");
		// The folder must be TheGems, the name loadPlugin takes from plugin.yml for dataFolder;
		// with null nothing is written, so the plugin falls back to the jar's config.yml.
		if(config != null)
			Files.writeString(Files.createDirectories(plugins.resolve("TheGems")).resolve("config.yml"), config);
		// Redirected before loading, so messages sent while enabling are caught too.
		System.setOut(new PrintStream(out, true, UTF_8));
		Logger.getLogger("").addHandler(log);
		return (Gems) server.loadPlugin(getClass().getClassLoader(), plugins.toFile());
	}

	/**
	 * Whether the text was sent or logged, colour codes left out.
	 */
	private boolean sent(String text){
		log.flush();
		// Drops each § and the code after it, so "§aYour Gems" matches "Your Gems".
		return out.toString(UTF_8).replaceAll("\u00a7.", "").contains(text);
	}

	/**
	 * Runs the SQL with the values and gives the first column of its first row, if any.
	 */
	private static Long sql(String sql, String... values) throws SQLException{
		try(Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/Gems", "root", "super-secret")){
			PreparedStatement statement = connection.prepareStatement(sql);
			for(int i = 0; i < values.length; i++)
				statement.setString(i + 1, values[i]);
			// execute gives true only for a query, so INSERT and DROP return null; a query with no
			// row also gives null, unlike a stored 0.
			ResultSet rs = statement.execute() ? statement.getResultSet() : null;
			return rs != null && rs.next() ? rs.getLong(1) : null;
		}
	}

	private static Long balance(String name) throws SQLException{
		return sql("SELECT Money FROM gems WHERE UserUUID = ?", Bukkit.getOfflinePlayer(name).getUniqueId().toString());
	}

	private boolean weatherChangeCancelled() throws Exception{
		WeatherChangeEvent event = new WeatherChangeEvent();
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	@AfterEach
	void stop(){
		// Copied because disablePlugin removes from the list being walked.
		new ArrayList<>(server.getPluginManager().plugins).forEach(server.getPluginManager()::disablePlugin);
		Logger.getLogger("").removeHandler(log);
	}

	@Test
	void enablingWritesDefaultConfigAndCreatesTable() throws Exception{
		// Dropped first, so the plugin must create it; the later null balance then means the table
		// exists but has no row, since querying a missing table would throw.
		sql("DROP TABLE IF EXISTS gems");
		Gems gems = start(null);
		assertEquals("hubmode: false\n", Files.readString(new File(gems.dataFolder, "config.yml").toPath()));
		assertTrue(sent("Succesfully hooked into the database."));
		assertNull(balance(name));
		// With hubmode false the event passes.
		assertFalse(weatherChangeCancelled());
	}

	@Test
	void failedConnectionDisablesPlugin() throws Exception{
		Gems gems = start("database:\n  password: wrong");
		assertTrue(sent("Error: Failed To Connect To The Database!"));
		assertFalse(sent("Succesfully"));
		assertFalse(server.getPluginManager().plugins.contains(gems));
	}

	@Test
	void disablingClosesConnection() throws Exception{
		Gems gems = start(null);
		// db is private in Gems, so it is read by reflection.
		Field db = Gems.class.getDeclaredField("db");
		db.setAccessible(true);
		server.getPluginManager().disablePlugin(gems);
		// createStatement on a closed connection throws SQLException, which proves onDisable
		// closed it.
		assertThrows(SQLException.class, ((DatabaseConnector) db.get(gems))::getStatement);
	}

	@Test
	void gemsWithoutSubcommandListsSubcommands() throws Exception{
		start(null);
		server.dispatchCommand(player, "gems");
		assertTrue(sent("[" + name + "] TheGems -----"));
		assertTrue(sent("[" + name + "] /gems view <player>"));
		assertTrue(sent("[" + name + "] /gems view [player]"));
	}

	@Test
	void consoleIsRefused() throws Exception{
		start(null);
		// A sender that is not a Player; "Gems:" never appearing shows no balance was shown.
		server.dispatchCommand(System.out::println, "gems view");
		assertTrue(sent("ERROR: This command can only be run by a player."));
		assertFalse(sent("Gems:"));
	}

	@Test
	void viewShowsOwnBalanceAndStoresZero() throws Exception{
		start(null);
		server.dispatchCommand(player, "gems view");
		assertTrue(sent("[" + name + "] Your Gems: 0"));
		// Viewing a player without a row stores one with 0.
		assertEquals(0L, balance(name));
	}

	@Test
	void viewOfOtherPlayerShowsTheirBalance() throws Exception{
		start(null);
		// Trace: the a-name has a row of 7 and shows 7; the b-name has none, so it shows 0 and
		// gets a stored row of 0.
		sql("INSERT INTO gems (UserUUID, Money) VALUES (?, ?)", Bukkit.getOfflinePlayer(name + "a").getUniqueId().toString(), "7");
		server.dispatchCommand(player, "gems view " + name + "a");
		server.dispatchCommand(player, "gems view " + name + "b");
		assertTrue(sent("[" + name + "] " + name + "a's Gems: 7"));
		assertTrue(sent("[" + name + "] " + name + "b's Gems: 0"));
		assertEquals(0L, balance(name + "b"));
	}

	@Test
	void hubModeCancelsWeatherChanges() throws Exception{
		start("hubmode: true");
		assertTrue(weatherChangeCancelled());
	}

	@Test
	void apiChangesWhatViewShows() throws Exception{
		start(null);
		GemAPI api = new GemAPI("Shop");
		assertTrue(sent("[TheGems] [API] Registered api listener called \"Shop\"!"));
		api.setGems(player, 5);
		// setGems on a player without a row stores nothing, so the balance stays null and getGems
		// gives 0.
		assertNull(balance(name));
		assertEquals(0, api.getGems(player));
		api.addGems(player, 5);
		api.removeGems(player, 8);
		// Trace: 0 + 5 − 8 = −3, so removing gems does not stop at zero.
		assertEquals(-3, api.getGems(player));
		api.setGems(player, 2);
		server.dispatchCommand(player, "gems view");
		assertTrue(sent("[" + name + "] Your Gems: 2"));
		sql("DROP TABLE gems");
		// Once the table is gone, the API passes the SQLException to its caller.
		assertThrows(SQLException.class, () -> api.setGems(player, 1));
		assertThrows(SQLException.class, () -> api.getGems(player));
	}
}
