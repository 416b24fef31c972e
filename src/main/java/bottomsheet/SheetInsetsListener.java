/*
 * Applies window insets to the bottom sheet's view. It reads the system bar and mandatory gesture
 * insets, turns the ones the behavior's flags select into padding or margins, and stores insetTop,
 * insetBottom and gestureInsetBottom on the behavior. It then calls updatePeekHeight so the peek
 * height is recomputed from those stored values. The flags are read on every inset dispatch, so
 * changing them takes effect on the next pass.
 */
package bottomsheet;

import android.view.View;
import android.view.ViewGroup;


import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class SheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior behavior;
    /**
     * When true, the gesture bottom inset is copied into the behavior and the peek height is
     * always recomputed, even when bottom padding is off.
     */
    public final boolean keepState;

    public SheetInsetsListener(BottomSheetBehavior behavior, boolean keepState) {
        this.behavior = behavior;
        this.keepState = keepState;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets gestureInsets = insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());
        BottomSheetBehavior sheetBehavior = this.behavior;
        // insetTop is stored on every call, whatever the flags say.
        sheetBehavior.insetTop = systemBarInsets.top;
        boolean isLayoutRtl = ViewUtils.isLayoutRtl(v);
        // The current padding is the fallback: a side whose flag is off keeps the value it has
        // now, and the top padding is never changed.
        int paddingLeft = v.getPaddingLeft();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        int paddingBottom = v.getPaddingBottom();
        if (sheetBehavior.paddingBottomSystemWindowInsets) {
            // Bottom padding is the system window bottom inset plus the initial bottom padding, e.g.
            // 48 + 16 = 64. The inset part is also kept in insetBottom.
            paddingBottom = sheetBehavior.insetBottom = insets.getSystemWindowInsetBottom();
            paddingBottom += initialPadding.bottom;
        }

        if (sheetBehavior.paddingLeftSystemWindowInsets) {
            // Under RTL the left padding starts from initialPadding.end instead of .start; the left
            // system bar inset is added in both cases.
            paddingLeft = (isLayoutRtl ? initialPadding.end : initialPadding.start) + systemBarInsets.left;
        }

        if (sheetBehavior.paddingRightSystemWindowInsets) {
            // Mirrors the left case: under RTL the right padding starts from initialPadding.start.
            paddingRight = (isLayoutRtl ? initialPadding.start : initialPadding.end) + systemBarInsets.right;
        }

        // The cast requires the sheet's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams newParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        // setLayoutParams triggers a new layout pass, so it is called only when at least one
        // margin actually changed.
        boolean shouldUpdate = false;
        if (sheetBehavior.marginLeftSystemWindowInsets && newParams.leftMargin != systemBarInsets.left) {
            newParams.leftMargin = systemBarInsets.left;
            shouldUpdate = true;
        }

        if (sheetBehavior.marginRightSystemWindowInsets && newParams.rightMargin != systemBarInsets.right) {
            newParams.rightMargin = systemBarInsets.right;
            shouldUpdate = true;
        }

        if (sheetBehavior.marginTopSystemWindowInsets && newParams.topMargin != systemBarInsets.top) {
            newParams.topMargin = systemBarInsets.top;
            shouldUpdate = true;
        }

        if (shouldUpdate) {
            v.setLayoutParams(newParams);
        }

        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (this.keepState) {
            sheetBehavior.gestureInsetBottom = gestureInsets.bottom;
        }

        // The peek height is updated only when the bottom padding or gestureInsetBottom may have changed.
        if (sheetBehavior.paddingBottomSystemWindowInsets || this.keepState) {
            sheetBehavior.updatePeekHeight();
        }

        // The insets are returned unchanged, so child views still receive them.
        return insets;
    }
}
