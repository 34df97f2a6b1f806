// Stand-in for MPAndroidChart's OnChartValueSelectedListener, under the shortened name the
// program uses: a(entry) when a value is tapped, b() when the tap hit none.
package k3;

import com.github.mikephil.charting.data.Entry;

public interface d_2 {
    void a(Entry entry);

    void b();
}
