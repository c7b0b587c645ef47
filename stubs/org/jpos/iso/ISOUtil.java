/*
 * Stand-in for jPOS's ISOUtil, which may not be used here: the two padding helpers that the
 * socket tasks call.
 */
package org.jpos.iso;

public class ISOUtil {

	/**
	 * s padded with spaces on the right to len characters; a longer s is not cut.
	 */
	public static String strpad(String s, int len) {
		StringBuilder d = new StringBuilder(s);
		while (d.length() < len) {
			d.append(' ');
		}
		return d.toString();
	}

	/**
	 * The number padded with zeros on the left to len digits.
	 */
	public static String zeropad(long l, int len) {
		StringBuilder d = new StringBuilder(Long.toString(l));
		while (d.length() < len) {
			d.insert(0, '0');
		}
		return d.toString();
	}
}
