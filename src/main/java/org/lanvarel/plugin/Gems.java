/*
 * Bukkit plugin entry point that, when enabled, registers the weather listener and the gems
 * command, sets database defaults in the config, opens one connection through DatabaseConnector
 * and creates the gems table of UUID and balance rows. onEnable stores the plugin in a static
 * field so GemAPI can reach the balance methods; before onEnable runs, that field is null. The
 * three query methods share the db connector. Reads insert a zero row for an unknown UUID, while
 * the update method only changes existing rows, so a new player must be read before an update has
 * any effect.
 */
package org.lanvarel.plugin;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.lanvarel.plugin.command.GemCommand;
import org.lanvarel.plugin.event.EventListener;

public class Gems extends JavaPlugin { // THE main class
	/**
	 * Built by onSetup and opened in onEnable; the query methods check it for null before use.
	 */
	private DatabaseConnector db;
	
	public static Gems instance;
	
	public static Gems getInstance(){
		return instance;
	}

	@Override
	public void onEnable(){
		instance = this;
		Bukkit.getServer().getPluginManager().registerEvents(new EventListener(this), this);
		this.getCommand("gems").setExecutor(new GemCommand(this));

		// Defaults only fill keys missing from the loaded config; saveDefaultConfig then copies
		// the bundled config.yml only if no config file exists yet.
		getConfig().addDefault("database.host", "localhost");
		getConfig().addDefault("database.port", "3306");
		getConfig().addDefault("database.db", "Gems");
		getConfig().addDefault("database.username", "root");
		getConfig().addDefault("database.password", "super-secret");

		saveDefaultConfig();
		
		// Must run before openConnection below, or db would still be null there.
		onSetup(); // create the database connector

		try{	
			// Arguments go as host, port, username, password and database name, each read from the
			// config as a string.
			db.openConnection(getConfig().getString("database.host"), getConfig().getString("database.port"), getConfig().getString("database.username"), getConfig().getString("database.password"), getConfig().getString("database.db"));
		}catch (SQLException e){
			this.getLogger().log(Level.SEVERE, "Error: Failed To Connect To The Database!");

			// Returning right after disabling means the table creation below never runs without a
			// connection.
			getServer().getPluginManager().disablePlugin(this);
			return;
		}catch (ClassNotFoundException e){
			e.printStackTrace();
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		this.getLogger().info("Succesfully hooked into the database.");
		
		try{
			// Creates the table on first start and leaves an existing one unchanged; a failure is
			// only printed and the plugin stays enabled.
			db.getStatement().execute("create table if not exists gems (UserUUID varchar(50), Money Long " + "); ");
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public void onDisable(){
		instance.onUnSetup();
	}

	public void onSetup(){
		db = new DatabaseConnector();
	}
	public void onUnSetup(){
		db.close();
	}
	
	/**
	 * The UUID string becomes the row key with balance 0; an insert failure is logged here and not
	 * passed to the caller.
	 */
	private void insertNilMoney(String uuid) throws SQLException{
		try {
			db.getStatement().executeUpdate("INSERT INTO gems (UserUUID, Money) VALUES ('" + uuid + "', " + 0 + ");");
		} catch (SQLException e) {
			this.getLogger().log(Level.SEVERE, "Failed to insert values to db!", e);
		}
	}

	/**
	 * Returns the stored balance. A player with no row gets a 0 row inserted and 0 returned, and
	 * that row is what later updates change. A failing query throws its error.
	 */
	public Long databaseQueryPlayerGems(Player p) throws SQLException{
		String uuid = p.getUniqueId().toString();
		ResultSet rs = null;
		Statement st = null;
	
		// Without a connector the plugin is disabled and null is returned, not 0; GemCommand turns
		// that null into 0.
		if(db == null){
			this.getLogger().info("For some reason db is null! ");
        	this.getServer().getPluginManager().disablePlugin(this);
        	return null;
		}
	
		// If no statement can be had, the plugin is disabled and st stays null, so the next block
		// returns null.
		try {
			st = db.getStatement();
		} catch (SQLException e) {
			e.printStackTrace();
			this.getServer().getPluginManager().disablePlugin(this);
		}
	
		try {
			if(st != null)
				rs = st.executeQuery("SELECT money FROM gems WHERE UserUUID = '" + uuid + "'");
			else{
				this.getLogger().info("For some reason statement is null! ");
	        	this.getServer().getPluginManager().disablePlugin(this);
	        	return null;
			}
		} catch (SQLException e) {
			throw e;
		}
	
		// Only the first row is read: a player whose row holds 250 gets 250, and a player with no
		// row gets a new 0 row and 0.
		if (rs.next()){
			long money = rs.getLong(1);
			rs.close();
			return money;
		}else{
			rs.close();
			this.getLogger().info("InsertNilMoney!");
			insertNilMoney(uuid);
			return 0L;
		}
	}

	/**
	 * Only changes an existing row, so a player never read before stays without a balance.
	 */
	public void databaseQueryUpdatePlayerGems(Player p, Long value) throws SQLException{
		String uuid = p.getUniqueId().toString();
		Statement st = null;
	
		if(db == null){
			this.getLogger().info("For some reason db is null! ");
        	this.getServer().getPluginManager().disablePlugin(this);
        	return;
		}
	
		try {
			st = db.getStatement();
		} catch (SQLException e) {
			e.printStackTrace();
			this.getServer().getPluginManager().disablePlugin(this);
		}
	
		// The value is stored exactly as given, negatives included; a UUID with no row matches
		// nothing and nothing changes.
		try {
			if(st != null)
				st.executeUpdate("UPDATE gems SET money= " + value + " WHERE UserUUID = '" + uuid + "'");
			else{
				this.getLogger().info("For some reason statement is null! ");
	        	this.getServer().getPluginManager().disablePlugin(this);
	        	return;
		}
	
		} catch (SQLException e) {
			throw e;
		}
	
		return;
	}

	/**
	 * Same steps as databaseQueryPlayerGems but keyed by an OfflinePlayer's UUID, so viewing any
	 * player without a row also inserts a 0 row for them.
	 */
	public Long databaseQueryOfflinePlayerGems(OfflinePlayer p) throws SQLException{
		String uuid = p.getUniqueId().toString();
		ResultSet rs = null;
		Statement st = null;
	
		if(db == null){
			this.getLogger().info("For some reason db is null! ");
        	this.getServer().getPluginManager().disablePlugin(this);
        	return null;
		}
	
		try {
			st = db.getStatement();
		} catch (SQLException e) {
			e.printStackTrace();
			this.getServer().getPluginManager().disablePlugin(this);
		}
	
		try {
			if(st != null)
				rs = st.executeQuery("SELECT money FROM gems WHERE UserUUID = '" + uuid + "'");
			else{
				this.getLogger().info("For some reason statement is null! ");
	        	this.getServer().getPluginManager().disablePlugin(this);
	        	return null;
			}
		} catch (SQLException e) {
			throw e;
		}
	
		if (rs.next()){
			long money = rs.getLong(1);
			rs.close();
			return money;
		}else{
			rs.close();
			insertNilMoney(uuid);
			return 0L;
		}
	}
}
