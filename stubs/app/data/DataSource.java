// Stand-in for a library provider (javax.inject's Provider, as Firebase's components hand it in):
// something that yields its value when read.
package app.data;

public interface DataSource {
    Object read();
}
