// Stand-in for a Material library internal (not the library): the view utilities' insets
// listener, initial padding and layout-is-RTL check.
package a6;

import android.view.View;

import m0.q0_2;

public class q_2 {
    public interface b_2 {
        q0_2 a(View v, q0_2 insets, c_2 initialPadding);
    }

    public static class c_2 {
        public int a, c, d;
    }

    public static boolean b(View v) {
        return v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
