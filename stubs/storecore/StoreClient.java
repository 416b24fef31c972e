// Stand-in for a Firestore SDK internal (not the SDK): the client; its store is the JSON file named by System property stubs.firestore
// ({"coll/doc": {field: value, ...}}); no property = empty store, unreadable file = listen fails.
package storecore;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;
import storemodel.StoredDocument;
import storemodel.Value;

public class StoreClient {
    public final Queue queue = new Queue();

    public StoreClient(Object context, ConnectionInfo info, Object settings, Object auth, Object appCheck, Object queue, Object metadata) {}

    void listen(QueryListener l) {
        String f = System.getProperty("stubs.firestore");
        ViewSnapshot v = null;
        Exception err = null;
        try {
            JSONObject d = f == null ? null : new JSONObject(new String(Files.readAllBytes(Paths.get(f)), "UTF-8")).optJSONObject(l.query.path.canonicalString());
            v = new ViewSnapshot(d == null ? null : new StoredDocument(new Value(d)));
        } catch (Exception e) {
            err = e;
        }
        l.listener.accept(v, err);
    }

    public static class Queue {
        public final Object lock = this;

        public void enqueue(Runnable task) { task.run(); }
    }
}
