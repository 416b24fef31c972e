// Stand-in for a Firestore SDK internal (not the SDK): the listen manager; only its Options are used.
package storecore;

public class ListenManager {
    public static class Options {
        public boolean includeDocumentMetadataChanges, includeQueryMetadataChanges, waitForSyncWhenOnline;
    }
}
