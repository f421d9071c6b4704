/*
 * Null helpers: requireNonNull throws NullPointerException on null, equal treats two nulls as
 * equal, and hashCode returns 0 for null.
 */
package app.stream;

public final class Objects {

    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hashCode(Object obj) {
        return obj != null ? obj.hashCode() : 0;
    }
}
