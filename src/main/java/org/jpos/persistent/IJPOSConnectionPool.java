/*
 * Operations a connection pool offers: lending connections, returning or removing them, and
 * reporting available and total counts.
 */
package org.jpos.persistent;

import java.sql.Connection;
import java.sql.SQLException;

public interface IJPOSConnectionPool {
	void dummy();

	void free(Connection connection);

	int getAvailableConnectionsCount();

	Connection getConnection() throws SQLException, Exception;

	int getTotalConnectionsCount();

	void unPool(Connection connection);
}
