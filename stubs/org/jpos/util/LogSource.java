/* Stand-in for jPOS's LogSource, which may not be used here: something that logs to a Logger under a realm. */
package org.jpos.util;

public interface LogSource {
	void setLogger(Logger logger, String realm);

	String getRealm();

	Logger getLogger();
}
