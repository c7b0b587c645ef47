/*
 * Runs SQL over JDBC on connections borrowed from the pool registered in NameRegistrar under
 * "connection.pool." plus connectionPoolName. Methods without a Connection argument borrow one
 * through getConnection and hand it back with free in a finally block. Methods taking a Connection
 * leave it open and leave it to the caller. getPreparedStatement binds parameters by Java type,
 * and getParameterList renders the same values for the log.
 */
package org.jpos.persistent;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.jpos.tpl.PersistentEngine;
import org.jpos.util.LogEvent;
import org.jpos.util.LogSource;
import org.jpos.util.Logger;
import org.jpos.util.NameRegistrar;

@SuppressWarnings("unchecked")
public class JPOSPersistentEngine extends PersistentEngine
		implements LogSource {
	protected Logger logger;
	protected String realm;
	private String connectionPoolName;

	/**
	 * connectionPoolName stays null until setConnectionPoolName is called, so lookups use the key
	 * "connection.pool.null".
	 */
	public JPOSPersistentEngine() throws NameRegistrar.NotFoundException {

	}

	public JPOSPersistentEngine(String connectionPoolName)
			throws NameRegistrar.NotFoundException {

		this.connectionPoolName = connectionPoolName;
	}

	/**
	 * Returns null instead of throwing when the pool is missing, fails or hands back null; the
	 * cause is logged only if a logger with listeners is set.
	 */
	public Connection getConnection() {
		Connection connection;

		try {
			JPOSConnectionPool cnPool = (JPOSConnectionPool) NameRegistrar
					.get("connection.pool." + this.getConnectionPoolName());

			connection = cnPool.getConnection();

			if (connection == null) {
				throw new Exception("Connection is null");
			}
		} catch (Exception e) {
			if (logger != null) {
				if (logger.hasListeners()) {
					Logger.log(new LogEvent(this, "get connection", e));
				}
			}

			connection = null;
		}

		return connection;
	}

	/**
	 * Any failure, including a missing pool, yields 0, the same value as a pool with no free
	 * connections.
	 */
	public int getAvailableConnectionsCount() {
		try {
			try {
				IJPOSConnectionPool cnPool = (IJPOSConnectionPool) NameRegistrar
						.get("connection.pool." + this.connectionPoolName);

				return cnPool.getAvailableConnectionsCount();
			} catch (NameRegistrar.NotFoundException e) {
				if (logger != null) {
					if (logger.hasListeners()) {
						Logger.log(new LogEvent(this, "release connection", e));
					}
				}
			}
		} catch (Throwable t) {
		}

		return 0;
	}

	public void unPool(Connection cn) {
		try {
			IJPOSConnectionPool cnPool = (IJPOSConnectionPool) NameRegistrar
					.get("connection.pool." + this.connectionPoolName);

			cnPool.unPool(cn);
		} catch (NameRegistrar.NotFoundException e) {
			if (logger != null) {
				if (logger.hasListeners()) {
					Logger.log(new LogEvent(this, "release connection", e));
				}
			}
		}
	}

	/**
	 * Every method here that borrows a connection itself calls this in finally; a missing pool is
	 * only logged.
	 */
	public void free(Connection cn) {
		try {
			IJPOSConnectionPool cnPool = (IJPOSConnectionPool) NameRegistrar
					.get("connection.pool." + this.connectionPoolName);

			cnPool.free(cn);
		} catch (NameRegistrar.NotFoundException e) {
			if (logger != null) {
				if (logger.hasListeners()) {
					Logger.log(new LogEvent(this, "release connection", e));
				}
			}
		}
	}

	/**
	 * storeProcedure goes inside "{call ...}", so "proc(?,?)" becomes "{call proc(?,?)}" and must
	 * carry its own placeholders. Unequal param and type lengths throw after the call is prepared;
	 * the finally block still closes the statement and frees the connection.
	 */
	public void executeCallableStatement(String storeProcedure, String[] param,
			Object[] type) throws SQLException, Exception {
		Connection c = null;
		CallableStatement cs = null;

		try {
			c = getConnection();
			if (c == null) {
				throw new SQLException("Connection is null");
			}
			cs = c.prepareCall("{call " + storeProcedure + "}");

			if (param.length != type.length) {
				throw new Exception("Invalid parameter");
			}

			for (int i = 0; i < param.length; i++) {
				// Only entries whose type equals Types.VARCHAR are bound, as strings; other
				// positions stay unbound.
				if (type[i].equals(Types.VARCHAR)) {
					cs.setString(i + 1, param[i]);
				}
			}

			cs.execute();
		} finally {
			if (cs != null) {
				cs.close();
			}

			if (c != null) {
				free(c);
			}
		}
	}

	/**
	 * On SQLException the connection goes to releaseConnection before the rethrow, and the finally
	 * block then passes it to free as well.
	 */
	public int executeRecordAffected(String sql) throws SQLException,
			Exception {
		Connection c = null;
		Statement s = null;

		try {
			c = getConnection();
			if (c == null) {
				throw new SQLException("Connection is null");
			}
			s = c.createStatement();
			return s.executeUpdate(sql);
		} catch (SQLException e) {
			if (c != null) {
				releaseConnection(c);
			}

			throw e;
		} finally {
			if (s != null) {
				s.close();
			}

			if (c != null) {
				free(c);
			}
		}
	}

	/**
	 * Only the statement is closed; the caller's connection stays open and is not freed.
	 */
	public int executeRecordAffected(String sql, Connection c)
			throws SQLException, Exception {
		Statement s = null;

		try {
			s = c.createStatement();
			return s.executeUpdate(sql);
		} finally {
			if (s != null) {
				s.close();
			}
		}
	}

	/**
	 * The statement is left open because closing it would close the returned ResultSet; it is
	 * closed only when the query fails.
	 */
	public ResultSet executePrepareQuery(String sql, Object[] value,
			Connection conn) throws Exception {
		PreparedStatement s = null;

		try {
			s = getPreparedStatement(sql, value, conn);

			if (logger != null) {
				if (logger.hasListeners()) {
					Logger.log(new LogEvent(this, "sql-update", sql + "\n"
							+ getParameterList(value)));
				}
			}

			return s.executeQuery();
		} catch (Exception e) {
			if (s != null)
				s.close();

			// Logged without the logger checks used elsewhere; the rethrown Exception keeps only
			// the message.
			Logger.log(new LogEvent(this, "error-executePrepareQuery", e
					.getMessage()));

			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Returns the affected row count; the finally block closes the statement but never the
	 * connection.
	 */
	public int executePrepareUpdate(String sql, Object[] value, Connection conn)
			throws Exception {
		PreparedStatement s = null;

		try {
			s = getPreparedStatement(sql, value, conn);

			if (logger != null) {
				if (logger.hasListeners()) {
					Logger.log(new LogEvent(this, "sql-update", sql + "\n"
							+ getParameterList(value)));
				}
			}

			return s.executeUpdate();
		} catch (Exception e) {
			Logger.log(new LogEvent(this, "executePrepareUpdate", e
					.getMessage()));

			throw new Exception(e.getMessage());
		} finally {
			if (s != null)
				s.close();
		}
	}

	/**
	 * Binds value[i] to placeholder i+1 by runtime type, e.g. {7, "abc"} sets int 7 at 1 and
	 * string "abc" at 2; null or other types are skipped, leaving that placeholder unbound.
	 */
	private PreparedStatement getPreparedStatement(String sql, Object[] value,
			Connection conn) throws SQLException {
		PreparedStatement s = conn.prepareStatement(sql);

		for (int i = 0; i < value.length; i++)
			if (value[i] instanceof Boolean)
				s.setBoolean(i + 1, (Boolean) value[i]);
			else if (value[i] instanceof Integer)
				s.setInt(i + 1, (Integer) value[i]);
			else if (value[i] instanceof Long)
				s.setLong(i + 1, (Long) value[i]);
			else if (value[i] instanceof Double)
				s.setDouble(i + 1, (Double) value[i]);
			else if (value[i] instanceof String) {
				s.setString(i + 1, (String) value[i]);
			}
		return s;
	}

	/**
	 * Each supported value gets a trailing comma, e.g. {true, 5L, "x"} gives "true,5,x,"; skipped
	 * entries leave no trace, so positions may not match the placeholders.
	 */
	private String getParameterList(Object[] value) {
		String rvalue = "";

		for (int i = 0; i < value.length; i++)
			if (value[i] instanceof Boolean)
				rvalue = rvalue + Boolean.toString((Boolean) value[i]) + ",";
			else if (value[i] instanceof Integer)
				rvalue = rvalue + Integer.toString((Integer) value[i]) + ",";
			else if (value[i] instanceof Long)
				rvalue = rvalue + Long.toString((Long) value[i]) + ",";
			else if (value[i] instanceof Double)
				rvalue = rvalue + Double.toString((Double) value[i]) + ",";
			else if (value[i] instanceof String) {
				rvalue = rvalue + value[i] + ",";
			}
		return rvalue;
	}

	public String getConnectionPoolName() {
		return this.connectionPoolName;
	}

	public void setConnectionPoolName(String connectionPoolName) {
		this.connectionPoolName = connectionPoolName;
	}

	public void setLogger(Logger logger, String realm) {
		this.logger = logger;
		this.realm = realm;
	}

	public String getRealm() {
		return this.realm;
	}

	public Logger getLogger() {
		return this.logger;
	}
}
