/*
 * Callback that receives the applied filter state: four flags, two item lists, a text and an int.
 */
package app.ui2;

import java.util.ArrayList;

public interface FilterListener {

    void onFiltersApplied(boolean firstOption, boolean secondOption, boolean thirdOption, boolean fourthOption, ArrayList selectedItems, ArrayList otherItems, String text, int value);
}
