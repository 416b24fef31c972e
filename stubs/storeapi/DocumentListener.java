// Stand-in for a Firestore SDK internal (not the SDK): turns a view snapshot into a document snapshot for the next listener.
package storeapi;

import com.google.firebase.firestore.a_2;
import java.util.function.BiConsumer;
import storecore.ViewSnapshot;

public class DocumentListener implements BiConsumer<ViewSnapshot, Exception> {
    final a_2 ref;
    final BiConsumer<DocSnapshot, Exception> next;

    public DocumentListener(a_2 ref, BiConsumer<DocSnapshot, Exception> next) {
        this.ref = ref;
        this.next = next;
    }

    public void accept(ViewSnapshot v, Exception e) {
        next.accept(e == null ? new DocSnapshot(ref.firestore, v.document) : null, e);
    }
}
