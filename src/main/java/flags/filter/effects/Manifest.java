/*
 * Exposes the app's custom permission name as a compile-time constant.
 */
package flags.filter.effects;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "your.fotoefectos.com.permission.C2D_MESSAGE";
    }
}
