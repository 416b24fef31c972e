// Stand-in for a Firestore SDK internal (not the SDK): a slash-separated path.
package storemodel;

import java.util.List;

public abstract class BasePath {
    public final List<String> segments;

    BasePath(List<String> segments) { this.segments = segments; }

    public abstract BasePath withSegments(List<String> segments);

    public int length() { return segments.size(); }

    public String canonicalString() { return String.join("/", segments); }
}
