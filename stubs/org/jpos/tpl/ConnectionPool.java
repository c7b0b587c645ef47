/* Stand-in for jPOS's ConnectionPool, which may not be used here: a JDBC connection pool set up from a Configuration. */
package org.jpos.tpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jpos.core.Configuration;
import org.jpos.core.ConfigurationException;
import org.jpos.util.LogSource;
import org.jpos.util.Logger;

public class ConnectionPool implements LogSource {
	private final List<Connection> available = new ArrayList<Connection>();
	private final List<Connection> busy = new ArrayList<Connection>();
	private String url, user, password;
	private int max;
	private Logger logger;
	private String realm;

	public synchronized void setConfiguration(Configuration cfg) throws ConfigurationException {
		String driver = cfg.get("driver", null);
		url = cfg.get("url", null);
		user = cfg.get("user", null);
		password = cfg.get("password", null);
		max = cfg.getInt("max-connections", 10);
		int initial = cfg.getInt("initial-connections", 1);
		try {
			if (driver != null)
				Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new ConfigurationException("driver not found: " + driver);
		}
		try {
			for (int i = 0; i < initial; i++)
				available.add(DriverManager.getConnection(url, user, password));
		} catch (SQLException e) {
			closeAllConnections();
			throw new ConfigurationException(e.getMessage());
		}
	}

	public synchronized Connection getConnection() throws SQLException {
		while (!available.isEmpty()) {
			Connection c = available.remove(available.size() - 1);
			if (!c.isClosed()) {
				busy.add(c);
				return c;
			}
		}
		// Throws at once when max are busy; jPOS's pool can instead wait for a freed connection.
		if (busy.size() >= max)
			throw new SQLException("connection pool exhausted (" + max + ")");
		Connection c = DriverManager.getConnection(url, user, password);
		busy.add(c);
		return c;
	}

	public synchronized void free(Connection c) {
		if (busy.remove(c))
			available.add(c);
	}

	public synchronized void unPool(Connection c) {
		busy.remove(c);
		available.remove(c);
	}

	public synchronized int getAvailableConnectionsCount() {
		return available.size();
	}

	public synchronized int getTotalConnections() {
		return available.size() + busy.size();
	}

	public synchronized void closeAllConnections() {
		List<Connection> all = new ArrayList<Connection>(available);
		all.addAll(busy);
		available.clear();
		busy.clear();
		for (Connection c : all) {
			try {
				c.close();
			} catch (SQLException e) {
				// already unusable; it is forgotten either way
			}
		}
	}

	public void setLogger(Logger logger, String realm) {
		this.logger = logger;
		this.realm = realm;
	}

	public String getRealm() {
		return realm;
	}

	public Logger getLogger() {
		return logger;
	}
}
