// Stand-in for a Firestore SDK internal (not the SDK): the backend connection settings.
package storecore;

public class ConnectionInfo {
    public ConnectionInfo(Object databaseId, Object persistenceKey, Object host, Object ssl) {}
}
