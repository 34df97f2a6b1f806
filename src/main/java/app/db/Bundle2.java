/*
 * Plain holder pairing a product, a document item, a client and a sales document.
 */
package app.db;

public final class Bundle2 {
    public Product product;
    public DocumentItem header;
    public Company client;
    public SalesDocument unit;
}
