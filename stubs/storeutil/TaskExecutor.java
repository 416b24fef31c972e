// Stand-in for a Firestore SDK internal (not the SDK): the callback executor; runs tasks right away.
package storeutil;

import java.util.concurrent.Executor;

public class TaskExecutor implements Executor {
    public void execute(Runnable r) { r.run(); }
}
