/* Stand-in for jPOS's Logger, which may not be used here: prints log events to one PrintStream (none = events dropped). */
package org.jpos.util;

import java.io.PrintStream;

public class Logger {
	private final PrintStream out;

	public Logger(PrintStream out) {
		this.out = out;
	}

	public boolean hasListeners() {
		return out != null;
	}

	public static void log(LogEvent evt) {
		LogSource source = evt.getSource();
		Logger logger = source == null ? null : source.getLogger();
		// One PrintStream here; jPOS forwards events to LogListeners.
		if (logger != null && logger.hasListeners())
			logger.out.println(evt);
	}
}
