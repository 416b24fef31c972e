// Stand-in for a Firestore SDK internal (not the SDK): a query's view: here the one document, or null.
package storecore;

import storemodel.StoredDocument;

public class ViewSnapshot {
    public final StoredDocument document;

    public ViewSnapshot(StoredDocument document) { this.document = document; }
}
