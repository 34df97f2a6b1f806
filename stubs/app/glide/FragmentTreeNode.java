// Stand-in for Glide's RequestManagerTreeNode under the name the program gives it: a node of the
// fragment tree that image requests follow.
package app.glide;

public interface FragmentTreeNode {
}
