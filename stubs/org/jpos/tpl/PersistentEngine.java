/* Stand-in for jPOS's PersistentEngine, which may not be used here: the base of JPOSPersistentEngine, giving only releaseConnection. */
package org.jpos.tpl;

import java.sql.Connection;
import java.sql.SQLException;

public class PersistentEngine implements IPersistentEngine {
	public PersistentEngine() {
	}

	/**
	 * Called after an SQLException: rolls back an open transaction so the connection goes back
	 * clean. The caller still frees the connection.
	 */
	public void releaseConnection(Connection c) {
		try {
			if (!c.getAutoCommit())
				c.rollback();
		} catch (SQLException e) {
			// the caller rethrows the original error; a failed rollback adds nothing to it
		}
	}
}
