/*
 * Holds a text element's layout and maps its align text to a code: "left" gives 0, "right" gives
 * 2, anything else gives 1.
 */
package app.db;

public final class TextAlignment 
{
	public boolean visible;
	public String align;
	public String text;
	public String name;
	public int width;
	public int height;
	public int margin;
	
	
	public final int getAlignment() 
	{		
		switch(align) {
			case "left": 
				return 0;			
				
			case "right":
				return 2;
				
			default:
				return 1;
		}		
	}
}
