/*
 * Only stores the Context passed to its constructor in a final field.
 */
package com.talvalin.jajanan.util;

import android.content.Context;

/**
 * Location helper of a screen; the code only creates it, with the screen as its context.
 */
public class GPSTracker {
	private final Context mContext;

	public GPSTracker(Context context) {
		this.mContext = context;
	}
}
