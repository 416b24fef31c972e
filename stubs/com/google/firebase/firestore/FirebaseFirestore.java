// Stand-in for a Firestore SDK internal (not the SDK): the FirebaseFirestore instance, with its obfuscated fields.
package com.google.firebase.firestore;

import storecore.StoreClient;

public class FirebaseFirestore {
    public Object a, b = new Object(), c, d, e, f, i;
    public final c_2 g = new c_2();
    public StoreClient h;

    public static FirebaseFirestore a(Object context, Object app, Object auth, Object appCheck, Object metadata) {
        return new FirebaseFirestore();
    }
}
