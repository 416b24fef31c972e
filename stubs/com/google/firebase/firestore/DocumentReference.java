// Stand-in for a Firestore SDK internal (not the SDK): a DocumentReference.
package com.google.firebase.firestore;

import storemodel.DocumentKey;

public class DocumentReference {
    public final FirebaseFirestore firestore;

    public DocumentReference(DocumentKey key, FirebaseFirestore firestore) {
        this.firestore = firestore;
    }
}
