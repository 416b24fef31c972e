// Stand-in for a Firestore SDK internal (not the SDK): a document snapshot (document is null when absent).
package storeapi;

import com.google.firebase.firestore.FirebaseFirestore;
import storemodel.StoredDocument;

public class DocSnapshot {
    public final FirebaseFirestore firestore;
    public final StoredDocument document;

    public DocSnapshot(FirebaseFirestore firestore, StoredDocument document) {
        this.firestore = firestore;
        this.document = document;
    }
}
