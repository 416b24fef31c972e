// Stand-in for a Firestore SDK internal (not the SDK): completes a get()'s task with the first snapshot or error.
package storeapi;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.function.BiConsumer;

public class TaskCompletingListener implements BiConsumer<DocSnapshot, Exception> {
    final TaskCompletionSource<DocSnapshot> task;

    public TaskCompletingListener(TaskCompletionSource<DocSnapshot> task, TaskCompletionSource<Object> registration) {
        this.task = task;
    }

    public void accept(DocSnapshot s, Exception e) {
        if (e != null) task.trySetException(e); else task.trySetResult(s);
    }
}
