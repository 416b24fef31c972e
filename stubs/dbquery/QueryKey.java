// Stand-in for a Realtime Database SDK internal (not the SDK): QueryKey, no member used.
package dbquery;

public class QueryKey {
}
