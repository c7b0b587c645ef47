/* Stand-in for jPOS's Log, which may not be used here: a LogSource with info and warn helpers. */
package org.jpos.util;

public class Log implements LogSource {
	private Logger logger;
	private String realm;

	public Log(Logger logger, String realm) {
		setLogger(logger, realm);
	}

	public void setLogger(Logger logger, String realm) {
		this.logger = logger;
		this.realm = realm;
	}

	public Logger getLogger() {
		return logger;
	}

	public String getRealm() {
		return realm;
	}

	public void info(Object msg) {
		Logger.log(new LogEvent(this, "info", msg));
	}

	public void warn(Object msg, Object detail) {
		// One joined string here; jPOS logs them as separate messages.
		Logger.log(new LogEvent(this, "warn", msg + " " + detail));
	}
}
