// Stand-in for a Firestore SDK internal (not the SDK): a listener registration.
package storecore;

public class ActiveListener {
    public ActiveListener(StoreClient client, QueryListener query, AsyncListener<?> listener) {}
}
