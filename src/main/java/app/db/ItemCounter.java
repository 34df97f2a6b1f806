/*
 * Holds an id, label, description and two counts, starting empty and zero.
 */
package app.db;

public final class ItemCounter {
    public long id;
    public String label, description;
    public int countA;
    public int countB;

    public ItemCounter() {
        this.label = "";
        this.description = "";
        this.countA = 0;
        this.countB = 0;
    }

}
