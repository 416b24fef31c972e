// Stand-in for a Firestore SDK internal (not the SDK): a document or collection path.
package storemodel;

import java.util.Arrays;
import java.util.List;

public class ResourcePath extends BasePath {
    ResourcePath(List<String> segments) { super(segments); }

    public static ResourcePath fromString(String path) { return new ResourcePath(Arrays.asList(path.split("/"))); }

    public BasePath withSegments(List<String> segments) { return new ResourcePath(segments); }
}
