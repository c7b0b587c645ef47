/*
 * Q2 service wrapping a ConnectionPool, which initService builds and configures from the bean's
 * persist element. startService publishes the service in NameRegistrar under "connection.pool."
 * plus the bean name, the key JPOSPersistentEngine looks up, and stopService removes that entry
 * and closes all pooled connections. The other methods delegate straight to the wrapped pool.
 */
package org.jpos.persistent;

import java.sql.Connection;
import java.sql.SQLException;

import org.jdom.Element;
import org.jpos.core.Configuration;
import org.jpos.core.ConfigurationException;
import org.jpos.q2.QBeanSupport;
import org.jpos.tpl.ConnectionPool;
import org.jpos.util.NameRegistrar;

public class JPOSConnectionPool extends QBeanSupport implements
		IJPOSConnectionPool, JPOSConnectionPoolMBean {
	ConnectionPool cnPool;

	public void initService() throws ConfigurationException {
		cnPool = new ConnectionPool();
		Element persist = getPersist();
		if (persist == null)
			throw new ConfigurationException("connection-pool element missing");
		Configuration cfg = getFactory().getConfiguration(persist);
		try {
			cnPool.setConfiguration(cfg);
			cnPool.setLogger(log.getLogger(), getName());
		} catch (ConfigurationException ce) {
			throw new ConfigurationException(ce.getMessage());
		}
	}

	public void startService() {
		try {
			NameRegistrar.register("connection.pool." + getName(), this);
			// Replaces the logger set during initService with the service log's logger and realm;
			// any exception here is only logged as a warning.
			cnPool.setLogger(getLog().getLogger(), getLog().getRealm());
		} catch (Exception e) {
			getLog().warn("error starting service", e);
		}
	}

	public void stopService() {
		NameRegistrar.unregister("connection.pool." + getName());
		cnPool.closeAllConnections();
	}

	public void dummy() {
		log.info("dummy");

	}

	public Connection getConnection() throws SQLException, Exception {
		return cnPool.getConnection();
	}

	public void free(Connection connection) {
		cnPool.free(connection);
	}

	public void unPool(Connection connection) {
		cnPool.unPool(connection);
	}

	public int getAvailableConnectionsCount() {
		return cnPool.getAvailableConnectionsCount();
	}

	public int getTotalConnectionsCount() {
		return cnPool.getTotalConnections();
	}
}
