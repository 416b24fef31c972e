// Stand-in for a Firestore SDK internal (not the SDK): FirebaseFirestoreSettings.
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    public Object host, sslEnabled;
}
