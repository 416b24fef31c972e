// Stand-in for a Firestore SDK internal (not the SDK): a DocumentReference.
package com.google.firebase.firestore;

import storemodel.DocumentKey;

public class a_2 {
    public final FirebaseFirestore firestore;

    public a_2(DocumentKey key, FirebaseFirestore firestore) {
        this.firestore = firestore;
    }
}
