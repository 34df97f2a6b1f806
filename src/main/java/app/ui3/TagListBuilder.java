package app.ui3;

import app.db.Category;

import java.util.ArrayList;

/**
 * The tags an entry dialog shows for a finance category: its parents from the top down, then the
 * category itself. A null category gives an empty list.
 */
public final class TagListBuilder {
    public static ArrayList build(Category category) {
        ArrayList tags = new ArrayList();
        for (Category c = category; c != null; c = c.parent) {
            tags.add(0, c);
        }
        return tags;
    }
}
