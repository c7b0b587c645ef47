package com.talvalin.jajanan;

import android.app.Activity;

/**
 * Opened from the main menu; what this screen shows is not in this code.
 */
public class LacakPosisiActivity extends Activity {
}
