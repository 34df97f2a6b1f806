package app.matching;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the past descriptions that a text contains: each match maps the category ids of that
 * description to the description found.
 */
public final class CategoryMatcher {
    public final CategoryTree tree;

    public CategoryMatcher(CategoryTree tree) {
        this.tree = tree;
    }

    public HashMap match(String text) {
        String lower = text.toLowerCase();
        HashMap<ArrayList, String> matches = new HashMap<>();
        for (Map.Entry<String, ArrayList> entry : tree.descriptions.entrySet()) {
            if (!entry.getKey().isEmpty() && lower.contains(entry.getKey())) {
                matches.put(entry.getValue(), entry.getKey());
            }
        }
        return matches;
    }
}
