// Stand-in for firebase-database's ValueEventListener (this is not the Firebase SDK).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
