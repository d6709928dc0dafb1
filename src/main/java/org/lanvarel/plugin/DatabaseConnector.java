/*
 * Keeps one JDBC connection to a MySQL database, built from host, port, database name and
 * credentials; getStatement needs a successful openConnection first and throws SQLException once
 * close has run.
 */
package org.lanvarel.plugin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds the plugin's one connection to the MySQL-compatible database.
 */
public class DatabaseConnector {
	private Connection connection;

	public void openConnection(String host, String port, String username, String password, String db) throws SQLException, ClassNotFoundException{
		// Loads the MySQL driver class, which throws ClassNotFoundException when it is not on the
		// classpath.
		Class.forName("com.mysql.cj.jdbc.Driver");
		connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + db, username, password);
	}

	public Statement getStatement() throws SQLException{
		return connection.createStatement();
	}

	/**
	 * Closes the connection, if one was opened.
	 */
	public void close(){
		try{
			if(connection != null)
				connection.close();
		}catch (SQLException e){
			e.printStackTrace();
		}
	}
}
