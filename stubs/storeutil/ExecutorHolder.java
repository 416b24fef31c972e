// Stand-in for a Firestore SDK internal (not the SDK): holds the default callback executor.
package storeutil;

public class ExecutorHolder {
    public static final TaskExecutor DEFAULT = new TaskExecutor();
}
