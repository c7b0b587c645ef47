/*
 * Holds the map-receive permission name as a constant string.
 */
package com.talvalin.jajanan;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.talvalin.jajanan.permission.MAPS_RECEIVE";
    }
}
