// Stand-in for a Firestore SDK internal (not the SDK): the FirebaseFirestore instance and the fields its client is built from.
package com.google.firebase.firestore;

import storecore.StoreClient;

public class FirebaseFirestore {
    public Object context, databaseId = new Object(), persistenceKey, authProvider, appCheckProvider, asyncQueue, metadataProvider;
    public final FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings();
    public StoreClient client;

    public static FirebaseFirestore newInstance(Object context, Object app, Object auth, Object appCheck, Object metadata) {
        return new FirebaseFirestore();
    }
}
