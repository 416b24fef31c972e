// Stand-in for an AndroidX internal (not the library): Insets, with left a, top b, right c, bottom d.
package e0;

public class b_2 {
    public int a, b, c, d;
}
