/*
 * Contract for a persistent engine that runs stored procedures, parameterized queries and updates,
 * and plain update statements, either on a connection it obtains itself or on one the caller
 * passes in.
 */
package org.jpos.persistent;

import java.sql.Connection;
import java.sql.ResultSet;

import org.jpos.tpl.IPersistentEngine;

@SuppressWarnings("unchecked")
public interface IGeneralPersistentEngine extends IPersistentEngine {

	public void executeCallableStatement(String storeProcedure, String[] param,
			Object[] type) throws Exception;

	public ResultSet executePrepareQuery(String sql, Object[] value,
			Connection conn) throws Exception;

	public int executePrepareUpdate(String sql, Object[] value, Connection conn)
			throws Exception;

	public int executeRecordAffected(String sql) throws Exception;

	public int executeRecordAffected(String sql, Connection c) throws Exception;

	public Connection getConnection();
}
