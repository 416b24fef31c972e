// Stand-in for a Firestore SDK internal (not the SDK): FirebaseFirestoreSettings (host, ssl).
package com.google.firebase.firestore;

public class c_2 {
    public Object a, b;
}
