// Stand-in for firebase-database's ServerValue: TIMESTAMP is stored as the write time in epoch ms (this is not the Firebase SDK).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
