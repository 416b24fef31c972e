// Stand-in for a Firestore SDK internal (not the SDK): hands each event to its listener through an executor.
package storecore;

import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

public class AsyncListener<T> implements BiConsumer<T, Exception> {
    final Executor executor;
    final BiConsumer<T, Exception> listener;

    public AsyncListener(Executor executor, BiConsumer<T, Exception> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void accept(T v, Exception e) { executor.execute(() -> listener.accept(v, e)); }
}
