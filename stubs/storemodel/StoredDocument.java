// Stand-in for a Firestore SDK internal (not the SDK): a stored document.
package storemodel;

public class StoredDocument {
    final Value data;

    public StoredDocument(Value data) { this.data = data; }

    public Value getData() { return data; }
}
