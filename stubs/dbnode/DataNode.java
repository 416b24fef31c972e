// Stand-in for a Realtime Database SDK internal (not the SDK): DataNode, no member used.
package dbnode;

public class DataNode {
}
