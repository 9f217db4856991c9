/*
 * Holds permission name strings as constants in the nested permission class for code that refers
 * to them.
 */
package pro.telegram.messenger;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "org.telegram.messenger.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "org.telegram.messenger.permission.MAPS_RECEIVE";
    }
}
