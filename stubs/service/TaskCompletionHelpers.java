// Stand-in for a Google sign-in/auth service internal (not the SDK): task completion helpers.
package service;

import com.google.android.gms.tasks.TaskCompletionSource;

public class TaskCompletionHelpers {
    public static class TaskResultHolder {
        public final TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();
    }
}
