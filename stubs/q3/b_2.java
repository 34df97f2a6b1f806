// Stand-in for Glide's Request under its shortened name: a load that a request tracker holds.
package q3;

public interface b_2 {
}
