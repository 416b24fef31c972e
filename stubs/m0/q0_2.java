// Stand-in for an AndroidX internal (not the library): window insets, by type a(int) and the
// system window bottom inset b().
package m0;

import e0.b_2;

public abstract class q0_2 {
    public abstract b_2 a(int typeMask);

    public abstract int b();
}
