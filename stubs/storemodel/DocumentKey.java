// Stand-in for a Firestore SDK internal (not the SDK): a document's key.
package storemodel;

public class DocumentKey {
    public final ResourcePath path;

    public DocumentKey(ResourcePath path) { this.path = path; }
}
