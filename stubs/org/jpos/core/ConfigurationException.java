/* Stand-in for jPOS's ConfigurationException, which may not be used here: a configuration that cannot be used. */
package org.jpos.core;

public class ConfigurationException extends Exception {
	public ConfigurationException(String message) {
		super(message);
	}
}
