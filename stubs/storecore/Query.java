// Stand-in for a Firestore SDK internal (not the SDK): a query at a path.
package storecore;

import storemodel.ResourcePath;

public class Query {
    public final ResourcePath path;

    Query(ResourcePath path) { this.path = path; }

    public static Query atPath(ResourcePath path) { return new Query(path); }
}
