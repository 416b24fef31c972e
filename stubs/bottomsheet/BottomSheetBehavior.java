// Stand-in for a Material library internal (not the library): the R8-renamed members of
// BottomSheetBehavior that SheetInsetsListener and SheetAnimationListener read.
package bottomsheet;

import i6.f;

public class BottomSheetBehavior {
    public f i;
    public int m, v, w;
    public boolean o, p, q, s_3, t, u;

    public void J() {}
}
