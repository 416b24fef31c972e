// Stand-in for a Realtime Database SDK internal (not the SDK): NodePath, no member used.
package dbcore;

public class NodePath {
}
