// Stand-in for a data-binding library's source of bound values; the program only keeps it.
package binding;

public interface BindingSource {
}
