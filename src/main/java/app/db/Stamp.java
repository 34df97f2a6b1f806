/*
 * Holds an entity id, a parent id, a name and a level, all starting empty or zero.
 */
package app.db;

public final class Stamp {
    public long entityId = 0L;
    public long parentId = 0L;
    public String name = "";
    public int level = 0;
}
