// Stand-in for a library listener interface under its shortened name (ka.c) that
// app.report.MultiListener implements beside its own callbacks; it declares nothing that the
// program calls.
package ka;

public interface c_2 {
}
