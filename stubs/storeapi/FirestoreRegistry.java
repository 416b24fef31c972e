// Stand-in for a Firestore SDK internal (not the SDK): the per-app registry of FirebaseFirestore instances by database name.
package storeapi;

import java.util.HashMap;
import java.util.Map;

public class FirestoreRegistry {
    public final Map<String, Object> instances = new HashMap<>();
    public Object context, app, authProvider, appCheckProvider, metadataProvider;
}
