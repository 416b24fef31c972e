// Stand-in for a Google sign-in/auth service internal (not the SDK): handles a result intent (nothing to do here).
package service;

import android.content.Intent;

public class IntentHelper {
    public static void handle(Intent intent) {}
}
