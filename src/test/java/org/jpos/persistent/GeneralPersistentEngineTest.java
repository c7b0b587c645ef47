/*
 * Checks that GeneralPersistentEngine runs DDL, a procedure call, an update and a prepared query,
 * all on the single connection it was built with, against an in-memory HSQLDB database named
 * general.
 */
package org.jpos.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.Test;

public class GeneralPersistentEngineTest {
	@Test
	public void runsCallsOnItsOneConnection() throws Exception {
		// No pool is registered, so every call must use this connection.
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:general", "SA", "")) {
			GeneralPersistentEngine engine = new GeneralPersistentEngine(c);
			engine.executeRecordAffected("CREATE TABLE t (nama VARCHAR(20))");
			engine.executeRecordAffected("CREATE PROCEDURE tambah(IN n VARCHAR(20))"
					+ " MODIFIES SQL DATA INSERT INTO t(nama) VALUES (n)");
			engine.executeCallableStatement("tambah(?)", new String[] { "kopi" },
					new Object[] { Types.VARCHAR });
			// The procedure inserted one row, so the update reports 1 and renames that row, which
			// the query then reads back.
			assertEquals(1, engine.executeRecordAffected("UPDATE t SET nama = 'teh'"));

			ResultSet rs = engine.executePrepareQuery("SELECT nama FROM t", new Object[0],
					engine.getConnection());
			assertTrue(rs.next());
			assertEquals("teh", rs.getString(1));
			// The statement is closed before try-with-resources closes the connection.
			rs.getStatement().close();
		}
	}
}
