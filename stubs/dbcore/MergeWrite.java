// Stand-in for a Realtime Database SDK internal (not the SDK): MergeWrite, no member used.
package dbcore;

public class MergeWrite {
}
