// Stand-in for an SDK null-check helper (not the SDK).
package helpers;

public class ViewBindings {
    public static void checkNotNull(Object o, String message) {
        if (o == null) throw new NullPointerException(message);
    }
}
