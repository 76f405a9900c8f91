package com.zenvevia.amp.wifw;

public final class Manifest {
    /**
     * Each permission name is prefixed with this app's package, com.zenvevia.amp.wifw.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenvevia.amp.wifw.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.zenvevia.amp.wifw.permission.MAPS_RECEIVE";
    }
}
