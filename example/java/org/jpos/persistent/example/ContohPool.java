/*
 * Runs a connection pool through the life cycle a container would give it and then uses it in two
 * ways: through JPOSPersistentEngine, which is given only the pool's name, and through
 * GeneralPersistentEngine, which wraps one connection taken from the pool. The pool must be
 * initialised and started before the engine is used. Every borrowed connection goes back in a
 * finally block, so the available count printed at the end matches the one printed at the start.
 * After stop, the last line prints what the engine's getConnection gives once the pool is gone,
 * which the engine test expects to be null.
 */
package org.jpos.persistent.example;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jpos.persistent.GeneralPersistentEngine;
import org.jpos.persistent.JPOSConnectionPool;
import org.jpos.persistent.JPOSPersistentEngine;

/**
 * Deploys a connection pool from example/deploy/10_connection_pool.xml the way the Q2 container
 * would, then uses it through JPOSPersistentEngine and GeneralPersistentEngine.
 * Run from the project root: mvn -q compile exec:java
 */
public class ContohPool {
	public static void main(String[] args) throws Exception {
		// The container's part: read the descriptor, build the bean, run its life cycle.
		Element persist = new SAXBuilder().build(
				new File("example/deploy/10_connection_pool.xml")).getRootElement();
		// The root element's name attribute names the pool, and the same string is given to
		// JPOSPersistentEngine below, so the two must match.
		String name = persist.getAttributeValue("name");
		JPOSConnectionPool pool = new JPOSConnectionPool();
		pool.setName(name);
		pool.setPersist(persist);
		// init and then start, in the container's order; once both have run the pool is registered
		// under its name, and the engine below depends on that.
		pool.init();
		pool.start();
		System.out.println("pool " + name + ": total " + pool.getTotalConnectionsCount()
				+ ", tersedia " + pool.getAvailableConnectionsCount());

		JPOSPersistentEngine engine = new JPOSPersistentEngine(name);
		engine.executeRecordAffected("CREATE TABLE barang (id INTEGER, nama VARCHAR(20),"
				+ " ada BOOLEAN, stok BIGINT, harga DOUBLE)");

		// executePrepareUpdate and executePrepareQuery take the connection as an argument, so one
		// borrowed connection serves both inserts and the query and is freed once, in finally.
		Connection c = engine.getConnection();
		try {
			String insert = "INSERT INTO barang VALUES (?, ?, ?, ?, ?)";
			System.out.println("insert: " + engine.executePrepareUpdate(insert,
					new Object[] { Integer.valueOf(1), "kopi", Boolean.TRUE, Long.valueOf(40L),
							Double.valueOf(12500.0) }, c));
			System.out.println("insert: " + engine.executePrepareUpdate(insert,
					new Object[] { Integer.valueOf(2), "teh", Boolean.FALSE, Long.valueOf(0L),
							Double.valueOf(8000.0) }, c));

			ResultSet rs = engine.executePrepareQuery(
					"SELECT id, nama, ada, stok, harga FROM barang WHERE harga > ? ORDER BY id",
					new Object[] { Double.valueOf(1000.0) }, c);
			while (rs.next())
				System.out.println("barang: " + rs.getInt(1) + " " + rs.getString(2) + " "
						+ rs.getBoolean(3) + " " + rs.getLong(4) + " " + rs.getDouble(5));
			// Closing the statement behind the result set releases both before the connection goes
			// back to the pool.
			rs.getStatement().close();
		} finally {
			engine.free(c);
		}

		// This call takes no connection argument. Rows 1 and 2 exist at this point, so it prints
		// 2.
		System.out.println("update: " + engine.executeRecordAffected(
				"UPDATE barang SET stok = stok + 10"));

		engine.executeRecordAffected("CREATE PROCEDURE tambah(IN n VARCHAR(20)) MODIFIES SQL DATA"
				+ " INSERT INTO barang(id, nama) VALUES (3, n)");
		// The procedure is named without CALL or braces. The String array holds the arguments and
		// the Object array their SQL types, one of each per placeholder; the engine test shows
		// that a missing type gives "Invalid parameter".
		engine.executeCallableStatement("tambah(?)", new String[] { "gula" },
				new Object[] { Types.VARCHAR });
		System.out.println("call tambah(gula)");

		// One fixed connection, taken here and handed back here.
		Connection fixed = pool.getConnection();
		try {
			// The engine is bound to this one connection, so general.getConnection() returns it,
			// and pool.free below is its only release.
			GeneralPersistentEngine general = new GeneralPersistentEngine(fixed);
			// Rows 1 kopi, 2 teh and 3 gula exist here, so this deletes 1 row and the count below
			// prints 2.
			System.out.println("general delete: " + general.executeRecordAffected(
					"DELETE FROM barang WHERE nama = 'teh'"));
			ResultSet rs = general.executePrepareQuery("SELECT COUNT(*) FROM barang",
					new Object[0], general.getConnection());
			rs.next();
			System.out.println("general count: " + rs.getInt(1));
			rs.getStatement().close();
		} finally {
			pool.free(fixed);
		}

		System.out.println("pool: total " + pool.getTotalConnectionsCount()
				+ ", tersedia " + pool.getAvailableConnectionsCount());
		pool.stop();
		// After stop the engine no longer finds a pool; the engine test expects null from
		// getConnection here.
		System.out.println("stopped: engine connection " + engine.getConnection());
	}
}
