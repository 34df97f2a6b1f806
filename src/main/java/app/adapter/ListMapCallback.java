/*
 * Receives the selected items as a list and the unselected ones as a map.
 */
package app.adapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface ListMapCallback{
  void onListsReady(ArrayList selectedList, LinkedHashMap unselectedMap);
}
