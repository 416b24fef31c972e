package bottomsheet;

import android.view.View;

import java.util.List;

import m0.p0_2;
import m0.q0_2;

/**
 * Keeps the view's translationY in step with a running IME inset animation.
 */
public final class SheetInsetsAnimationCallback extends p0_2.b_2 {
    public final View view;
    public int startOffset;
    public int currentOffset;
    public final int[] location = new int[2];

    public SheetInsetsAnimationCallback(View view) {
        this.view = view;

    }

    @Override
    public final q0_2 a(final q0_2 insets,final List<p0_2> runningAnimations) {
        for (p0_2 runningAnimation : runningAnimations) {
            // 8: IME insets type
            if ((runningAnimation.a.c() & 8) != 0) {
                float transXFraction = runningAnimation.a.b();
                int transX = this.currentOffset;

                // With f from a.b(), translationY = round(f·(0−offset)) + offset. An offset of 200
                // at f 0.25 gives 150, and f 1 gives 0. Only the first IME animation found is
                // used.
                transXFraction = Math.round(transXFraction * (0 - transX)) + transX;
                this.view.setTranslationY(transXFraction);
                break;
            }
        }

        return insets;
    }

}
