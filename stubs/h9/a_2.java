// Stand-in for a file-reading library's checked exception under its shortened name: a read of
// the file failed, with its cause.
package h9;

public class a_2 extends Exception {
    public a_2(Throwable cause) {
        super(cause);
    }
}
