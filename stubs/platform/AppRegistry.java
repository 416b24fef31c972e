// Stand-in for a Firestore SDK internal (not the SDK): the app's component registry; holds the one Firestore registry.
package platform;

public class AppRegistry {
    static final AppRegistry I = new AppRegistry();
    final storeapi.FirestoreRegistry firestore = new storeapi.FirestoreRegistry();

    public static AppRegistry getInstance() { return I; }

    public <T> T get(Class<T> c) { return c.cast(firestore); }
}
