// Stand-in for firebase-database's DatabaseReference: reads and writes one path of the in-memory tree (this is not the Firebase SDK).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import java.util.Collections;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.concat(this.path, path));
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    public Task<Void> setValue(Object value) {
        // The task completes at once; the SDK completes it only after the server accepts the
        // write.
        return database.write(path, Collections.singletonMap("", value));
    }

    public Task<Void> updateChildren(Map<String, Object> values) {
        return database.write(path, values);
    }

    public Task<DataSnapshot> get() {
        return FirebaseDatabase.done(new DataSnapshot(getKey(), database.read(path)));
    }
}
