package bottomsheet;

import a6.q_2;

import android.view.View;
import android.view.ViewGroup;


import e0.b_2;

import m0.q0_2;

/**
 * Applies window insets to the sheet as padding and margins according to the behavior's flags. It
 * returns the insets unconsumed so children still receive them.
 */
public final class SheetInsetsListener implements q_2.b_2 {
    public final BottomSheetBehavior behavior;
    public final boolean keepState;

    public SheetInsetsListener(BottomSheetBehavior behavior, boolean keepState) {
        this.behavior = behavior;
        this.keepState = keepState;
    }

    @Override
    public final q0_2 a(View v, q0_2 insets, q_2.c_2 initialPadding) {
        // 7: system bar insets, 32: mandatory system gesture insets
        b_2 systemBarInsets = insets.a(7);
        b_2 gestureInsets = insets.a(32);
        BottomSheetBehavior sheetBehavior = this.behavior;
        sheetBehavior.w = systemBarInsets.b;
        boolean isLayoutRtl = q_2.b(v);
        int paddingLeft = v.getPaddingLeft();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        int paddingBottom = v.getPaddingBottom();
        if (sheetBehavior.o) {
            // Bottom padding is insets.b() plus the initial bottom padding, e.g. 48 + 16 = 64. The
            // insets part is also kept in v.
            paddingBottom = sheetBehavior.v = insets.b();
            paddingBottom += initialPadding.d;
        }

        if (sheetBehavior.p) {
            // Under RTL the left padding starts from initialPadding.c instead of .a; the left
            // system bar inset is added in both cases.
            paddingLeft = (isLayoutRtl ? initialPadding.c : initialPadding.a) + systemBarInsets.a;
        }

        if (sheetBehavior.q) {
            paddingRight = (isLayoutRtl ? initialPadding.a : initialPadding.c) + systemBarInsets.c;
        }

        ViewGroup.MarginLayoutParams newParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        // Layout params are reassigned only when a margin actually changed, which avoids an extra
        // layout pass.
        boolean shouldUpdate = false;
        if (sheetBehavior.s_3 && newParams.leftMargin != systemBarInsets.a) {
            newParams.leftMargin = systemBarInsets.a;
            shouldUpdate = true;
        }

        if (sheetBehavior.t && newParams.rightMargin != systemBarInsets.c) {
            newParams.rightMargin = systemBarInsets.c;
            shouldUpdate = true;
        }

        if (sheetBehavior.u && newParams.topMargin != systemBarInsets.b) {
            newParams.topMargin = systemBarInsets.b;
            shouldUpdate = true;
        }

        if (shouldUpdate) {
            v.setLayoutParams(newParams);
        }

        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (this.keepState) {
            sheetBehavior.m = gestureInsets.d;
        }

        // J() runs only when the bottom padding or m may have changed.
        if (sheetBehavior.o || this.keepState) {
            sheetBehavior.J();
        }

        return insets;
    }
}
