package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import n0.j_2;

/**
 * Moves the behavior to the state fixed at construction and always reports the action as handled.
 */
public final class StateClickListener implements j_2 {
    public final BottomSheetBehavior behavior;
    public final int state;

    public StateClickListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean a(View view) {
        this.behavior.C(this.state);
        return true;
    }

}
