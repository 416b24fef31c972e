package bottomsheet;

import android.animation.ValueAnimator;


import i6.f;

/**
 * Copies each animated value into the shape drawable's state field j. It sets e and invalidates only
 * when the value changed, and does nothing while the behavior has no shape drawable.
 */
public final class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public SheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float animatedValue = (float) (Float) animator.getAnimatedValue();

        f shapeDrawable = this.behavior.materialShapeDrawable;
        if (shapeDrawable != null) {
            f.b_2 drawableState = shapeDrawable.a;
            if (drawableState.j != animatedValue) {
                drawableState.j = animatedValue;
                shapeDrawable.e = true;
                shapeDrawable.invalidateSelf();
            }
        }
    }

}
