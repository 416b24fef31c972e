package bottomsheet;

import android.view.View;

import java.util.List;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the view's translationY in step with a running IME inset animation.
 */
public final class SheetInsetsAnimationCallback extends WindowInsetsAnimationCompat.Callback {
    public final View view;
    public int startOffset;
    public int currentOffset;
    public final int[] location = new int[2];

    public SheetInsetsAnimationCallback(View view) {
        super(DISPATCH_MODE_STOP);
        this.view = view;

    }

    // Before the insets change: the view's on-screen y is where it starts.
    @Override
    public final void onPrepare(WindowInsetsAnimationCompat animation) {
        this.view.getLocationOnScreen(this.location);
        this.startOffset = this.location[1];
    }

    // After the insets change: the view is translated back to its start, and onProgress eases the
    // offset to 0.
    @Override
    public final WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
        this.view.getLocationOnScreen(this.location);
        this.currentOffset = this.startOffset - this.location[1];
        this.view.setTranslationY(this.currentOffset);
        return bounds;
    }

    @Override
    public final WindowInsetsCompat onProgress(final WindowInsetsCompat insets,final List<WindowInsetsAnimationCompat> runningAnimations) {
        for (WindowInsetsAnimationCompat runningAnimation : runningAnimations) {
            // 8: IME insets type
            if ((runningAnimation.getTypeMask() & 8) != 0) {
                float transXFraction = runningAnimation.getInterpolatedFraction();
                int transX = this.currentOffset;

                // With f the interpolated fraction, translationY = round(f·(0−offset)) + offset. An offset of 200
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
