// Stand-in for a Firestore SDK internal (not the SDK): the queued task that registers a query listener with the client.
package storecore;

public class ClientTask implements Runnable {
    final StoreClient client;
    final QueryListener listener;

    public ClientTask(StoreClient client, QueryListener listener, int kind) {
        this.client = client;
        this.listener = listener;
    }

    public void run() { client.listen(listener); }
}
