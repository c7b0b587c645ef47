/*
 * Engine that serves one connection supplied at construction, instead of looking up a registered
 * pool on each getConnection call.
 */
package org.jpos.persistent;

import java.sql.Connection;

import org.jpos.util.NameRegistrar;

public class GeneralPersistentEngine extends JPOSPersistentEngine implements
		IGeneralPersistentEngine {
	Connection c;

	public GeneralPersistentEngine(Connection c)
			throws NameRegistrar.NotFoundException {
		super();
		this.c = c;
	}

	public Connection getConnection() {
		return c;
	}
}
