/* Stand-in for jPOS's LogEvent, which may not be used here: one message with a tag, from a LogSource. */
package org.jpos.util;

public class LogEvent {
	private final LogSource source;
	private final String tag;
	private final Object msg;

	public LogEvent(LogSource source, String tag, Object msg) {
		this.source = source;
		this.tag = tag;
		this.msg = msg;
	}

	public LogSource getSource() {
		return source;
	}

	/**
	 * Plain text here; jPOS dumps events as XML.
	 */
	public String toString() {
		String realm = source == null ? null : source.getRealm();
		return "[" + realm + "] " + tag + ": " + msg;
	}
}
