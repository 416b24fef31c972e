/*
 * Adapts a Kotlin one-argument function to an androidx Observer, calling the function with each
 * value the observed source delivers.
 */
package com.quatavex.datingapp.ui.profile;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ProfileObserver implements Observer {
    public final Function1 target;
    public final int kind;

    public ProfileObserver(int kind, Function1 target) {
        this.kind = kind;
        this.target = target;
    }

    // Forwards the observed value to the fragment selected by kind.
    @Override
    public final void onChanged(Object value) {
        // All three branches make the same call, so the value reaches target unchanged whatever
        // kind holds, and the function's result is ignored.
        switch (kind) {
            case 0: {
                target.invoke(value);
                return;
            }

            case 1: {
                target.invoke(value);
                return;
            }

            default: {
                target.invoke(value);
            }
        }
    }

}
