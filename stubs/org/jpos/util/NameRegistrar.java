/* Stand-in for jPOS's NameRegistrar, which may not be used here: a static, thread-safe registry of named objects. */
package org.jpos.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NameRegistrar {
	private static final Map<String, Object> registry = new ConcurrentHashMap<String, Object>();

	public static class NotFoundException extends Exception {
		public NotFoundException(String key) {
			super(key);
		}
	}

	public static void register(String key, Object value) {
		registry.put(key, value);
	}

	public static void unregister(String key) {
		registry.remove(key);
	}

	public static Object get(String key) throws NotFoundException {
		Object value = registry.get(key);
		if (value == null)
			throw new NotFoundException(key);
		return value;
	}
}
