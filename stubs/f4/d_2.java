// Stand-in for MPAndroidChart's value axis, under the shortened name the program uses: p labels,
// grid lines (f) and the axis line (g).
package f4;

import com.github.mikephil.charting.components.ComponentBase;

public class d_2 extends ComponentBase {
    public int p = 6;
    public boolean f = true;
    public boolean g = true;
}
