// Stand-in for a Firestore SDK internal (not the SDK): a listener on one query.
package storecore;

public class QueryListener {
    final Query query;
    final AsyncListener<ViewSnapshot> listener;

    public QueryListener(Query query, ListenManager.Options options, AsyncListener<ViewSnapshot> listener) {
        this.query = query;
        this.listener = listener;
    }
}
