// Stand-in for a Material library internal (not the library): the private members of
// BottomSheetBehavior that SheetInsetsListener and SheetAnimationListener read.
package bottomsheet;

import i6.f;

public class BottomSheetBehavior {
    public f materialShapeDrawable;
    public int gestureInsetBottom, insetBottom, insetTop;
    public boolean paddingBottomSystemWindowInsets, paddingLeftSystemWindowInsets, paddingRightSystemWindowInsets;
    public boolean marginLeftSystemWindowInsets, marginRightSystemWindowInsets, marginTopSystemWindowInsets;

    public void updatePeekHeight() {}
}
