/*
 * Callback interface passing a raw, untyped ArrayList to its single method.
 */
package app.adapter;

import java.util.ArrayList;

public interface ListCallback3
{
 void onItemsLoaded(ArrayList products);
}
