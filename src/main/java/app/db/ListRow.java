/*
 * Holds one row of a selectable list: ids, title and subtitle, selection state and its View.
 */
package app.db;

import android.view.View;

final public class ListRow {
	
	
	public long itemId;
	public String title;
	public String subtitle;
	public long parentId;
	public boolean selected;
	public View view;
	
	public ListRow() 
	{
	 
		itemId = 0;
		title = "";
		subtitle = "";
		parentId = 0;
		selected = false;
	}
}
