/*
 * Each test deploys a fresh pool named from a static counter, so the in-memory databases never
 * collide. Through the engine it creates table t and procedure tambah, and tearDown stops the
 * pool. The tests cover statements run through the named pool, the engine's results once the pool
 * is stopped, and that failed calls do not lower the available count.
 */
package org.jpos.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JPOSPersistentEngineTest {
	/**
	 * Static, so the count goes on across test instances: engine0, engine1 and so on.
	 */
	private static int n;
	private JPOSConnectionPool pool;
	private JPOSPersistentEngine engine;

	@Before
	public void setUp() throws Exception {
		String name = "engine" + n++;
		pool = JPOSConnectionPoolTest.deploy(name);
		engine = new JPOSPersistentEngine(name);
		engine.executeRecordAffected("CREATE TABLE t (id INTEGER, nama VARCHAR(20))");
		engine.executeRecordAffected("CREATE PROCEDURE tambah(IN n VARCHAR(20))"
				+ " MODIFIES SQL DATA INSERT INTO t(id, nama) VALUES (2, n)");
	}

	@After
	public void tearDown() throws Exception {
		pool.stop();
	}

	@Test
	public void runsStatementsThroughNamedPool() throws Exception {
		Connection c = engine.getConnection();
		assertEquals(1, engine.executePrepareUpdate("INSERT INTO t VALUES (?, ?)",
				new Object[] { Integer.valueOf(1), "kopi" }, c));
		engine.executeCallableStatement("tambah(?)", new String[] { "teh" },
				new Object[] { Types.VARCHAR });
		// Two rows exist, id 1 from the insert and id 2 from the procedure, so this update changes
		// no values and still reports 2.
		assertEquals(2, engine.executeRecordAffected("UPDATE t SET id = id"));

		ResultSet rs = engine.executePrepareQuery("SELECT nama FROM t WHERE id = ?",
				new Object[] { Integer.valueOf(2) }, c);
		assertTrue(rs.next());
		assertEquals("teh", rs.getString(1));
		rs.getStatement().close();
		engine.free(c);
	}

	@Test
	public void stoppedPoolGivesNoConnection() throws Exception {
		// tearDown calls stop again, so this test also requires a second stop not to throw.
		pool.stop();
		// Once stopped, the engine gives null and 0 rather than throwing.
		assertNull(engine.getConnection());
		assertEquals(0, engine.getAvailableConnectionsCount());
	}

	@Test
	public void failedCallsStillFreeTheConnection() throws Exception {
		int available = engine.getAvailableConnectionsCount();
		// One placeholder but no type entry: the engine throws "Invalid parameter", and afterwards
		// the available count must be what it was before the call.
		Exception e = assertThrows(Exception.class, () -> engine.executeCallableStatement(
				"tambah(?)", new String[] { "x" }, new Object[0]));
		assertEquals("Invalid parameter", e.getMessage());
		assertEquals(available, engine.getAvailableConnectionsCount());

		assertThrows(SQLException.class, () -> engine.executeRecordAffected("NOT SQL"));
		assertEquals(available, engine.getAvailableConnectionsCount());
	}
}
