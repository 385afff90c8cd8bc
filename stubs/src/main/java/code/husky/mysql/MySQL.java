// Stand-in for the MySQL helper class: a JDBC connection to the MariaDB or MySQL server that its settings name.
package code.husky.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.Plugin;

public class MySQL {
	private final String url;
	private final String user;
	private final String password;
	private Connection connection;

	public MySQL(Plugin plugin, String hostname, String port, String database, String user, String password) {
		url = "jdbc:mariadb://" + hostname + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}

	// Opens the connection, or gives the one still open.
	public Connection openConnection() throws SQLException, ClassNotFoundException {
		if (connection == null || connection.isClosed()) {
			Class.forName("org.mariadb.jdbc.Driver");
			connection = DriverManager.getConnection(url, user, password);
		}
		return connection;
	}
}
