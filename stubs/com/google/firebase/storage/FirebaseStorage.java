// Stand-in for firebase-storage: objects are files under the app's files dir, in storage/<path> (this is not the Firebase SDK).
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    final Application app;

    private FirebaseStorage(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) instance = new FirebaseStorage(current);
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
