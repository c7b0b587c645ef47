/* Stand-in for jPOS's Configuration, which may not be used here: named settings read from Properties. */
package org.jpos.core;

import java.util.Properties;

/**
 * Concrete here; jPOS declares Configuration an interface.
 */
public class Configuration {
	private final Properties props;

	public Configuration(Properties props) {
		this.props = props;
	}

	public String get(String name, String def) {
		return props.getProperty(name, def);
	}

	public int getInt(String name, int def) {
		String value = props.getProperty(name);
		return value == null ? def : Integer.parseInt(value.trim());
	}
}
