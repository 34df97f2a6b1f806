// Stand-in for a data-binding library's target of bound values; the program only keeps it.
package binding;

public interface BindingTarget {
}
