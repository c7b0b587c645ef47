/*
 * deploy builds the connection-pool element in memory with driver, URL, credentials and one
 * initial connection. It then calls setName, setPersist, init and start in container order, and
 * the other test classes reuse it. Each pool gets its own in-memory database because the pool name
 * is part of the URL.
 */
package org.jpos.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.sql.Connection;

import org.jdom.Element;
import org.jpos.core.ConfigurationException;
import org.jpos.util.NameRegistrar;
import org.junit.Test;

public class JPOSConnectionPoolTest {
	/** Deploys a started pool named name over its own in-memory database, as Q2 would. */
	static JPOSConnectionPool deploy(String name, String driver) throws Exception {
		Element persist = new Element("connection-pool");
		String[][] props = { { "driver", driver }, { "url", "jdbc:hsqldb:mem:" + name },
				{ "user", "SA" }, { "password", "" }, { "initial-connections", "1" } };
		// Each pair becomes a property element with name and value attributes, the form the pool
		// reads in init.
		for (String[] p : props)
			persist.addContent(new Element("property").setAttribute("name", p[0])
					.setAttribute("value", p[1]));
		JPOSConnectionPool pool = new JPOSConnectionPool();
		pool.setName(name);
		pool.setPersist(persist);
		pool.init();
		pool.start();
		return pool;
	}

	static JPOSConnectionPool deploy(String name) throws Exception {
		return deploy(name, "org.hsqldb.jdbc.JDBCDriver");
	}

	@Test
	public void lifeCycleRegistersPoolAndTracksConnections() throws Exception {
		JPOSConnectionPool pool = deploy("poolLife");
		// A started pool is registered as "connection.pool." followed by its name. stop removes
		// that entry, so a later get throws NotFoundException.
		assertSame(pool, NameRegistrar.get("connection.pool.poolLife"));

		Connection a = pool.getConnection();
		Connection b = pool.getConnection();
		// One connection was opened at start, so the second getConnection adds another: total 2,
		// available 0.
		assertEquals(0, pool.getAvailableConnectionsCount());
		assertEquals(2, pool.getTotalConnectionsCount());
		pool.free(a);
		assertEquals(1, pool.getAvailableConnectionsCount());
		// unPool takes b out of the pool's count, from 2 to 1. Closing it is left to the caller,
		// which does so next.
		pool.unPool(b);
		assertEquals(1, pool.getTotalConnectionsCount());
		b.close();

		pool.stop();
		assertThrows(NameRegistrar.NotFoundException.class,
				() -> NameRegistrar.get("connection.pool.poolLife"));
	}

	@Test
	public void initFailsWithoutUsableConfiguration() throws Exception {
		JPOSConnectionPool pool = new JPOSConnectionPool();
		pool.setName("poolNone");
		// With no persist element initService has nothing to configure from. An unknown driver
		// class makes deploy fail during init.
		assertThrows(ConfigurationException.class, pool::initService);
		assertThrows(ConfigurationException.class, () -> deploy("poolBad", "no.such.Driver"));
	}
}
