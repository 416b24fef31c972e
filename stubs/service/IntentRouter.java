// Stand-in for a Google sign-in/auth service internal (not the SDK): a component that routes result intents.
package service;

import android.content.ComponentCallbacks;
import android.content.Intent;

public abstract class IntentRouter implements ComponentCallbacks {
    public abstract void route(Intent intent);
}
