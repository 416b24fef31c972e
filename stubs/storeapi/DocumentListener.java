// Stand-in for a Firestore SDK internal (not the SDK): turns a view snapshot into a document snapshot for the next listener.
package storeapi;

import com.google.firebase.firestore.DocumentReference;
import java.util.function.BiConsumer;
import storecore.ViewSnapshot;

public class DocumentListener implements BiConsumer<ViewSnapshot, Exception> {
    final DocumentReference ref;
    final BiConsumer<DocSnapshot, Exception> next;

    public DocumentListener(DocumentReference ref, BiConsumer<DocSnapshot, Exception> next) {
        this.ref = ref;
        this.next = next;
    }

    public void accept(ViewSnapshot v, Exception e) {
        next.accept(e == null ? new DocSnapshot(ref.firestore, v.document) : null, e);
    }
}
