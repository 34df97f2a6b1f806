package app.matching;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The descriptions of past entries, each with the finance category ids it was booked under.
 */
public final class CategoryTree {
    public final LinkedHashMap<String, ArrayList> descriptions = new LinkedHashMap<>();

    public void put(ArrayList categoryIds, String description) {
        descriptions.put(description.trim().toLowerCase(), categoryIds);
    }
}
