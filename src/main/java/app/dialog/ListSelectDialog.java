/*
 * Shows a dialog whose grid lists the colours of five chart palettes, joined in order by the
 * constructor. Each call to show() builds a new grid. Its adapter draws each colour as a square
 * swatch and gives the colour equal to selectedValue a thicker outline. A tap closes the dialog
 * and passes the colour to the listener. title, type and selectedValue are read only while show()
 * runs, so they must be set before calling it.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

import app.ui3.ColorCallback;
import chart.support.ChartColors;

/**
 * The colour picker of accounts, categories and tags: a grid of colours, type of them a row, the
 * one in selectedValue outlined. The colour tapped goes to the listener's setButtonColor.
 */
public final class ListSelectDialog {
    public final Activity activity;
    public String title;
    public Object selectedValue;
    public int type;
    public List colors;
    public ColorCallback listener;

    public ListSelectDialog(Activity activity) {
        this.activity = activity;
        // The chart palettes, in order.
        List<Integer> palette = ChartColors.toList(ChartColors.PALETTE_1);
        palette.addAll(ChartColors.toList(ChartColors.PALETTE_2));
        palette.addAll(ChartColors.toList(ChartColors.PALETTE_3));
        palette.addAll(ChartColors.toList(ChartColors.PALETTE_4));
        palette.addAll(ChartColors.toList(ChartColors.PALETTE_5));
        this.colors = palette;
    }

    public void setListener(ColorCallback listener) {
        this.listener = listener;
    }

    public void show() {
        GridView grid = new GridView(activity);
        // A type of 0 or less falls back to 5 columns; for example, type 8 gives 8 columns.
        grid.setNumColumns(type > 0 ? type : 5);
        // A 48 dp swatch is 144 px square at density 3.0.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return colors.size();
            }

            @Override
            public Object getItem(int position) {
                return colors.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled view keeps its layout params; only its background is drawn again for
                // the new position.
                if (view == null) {
                    view = new View(activity);
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                // colors is a raw List, so every entry must be an Integer for this cast to work.
                int color = (Integer) colors.get(position);
                GradientDrawable swatch = new GradientDrawable();
                swatch.setColor(color);
                // The selected colour gets a 6 px stroke and every other colour 1 px. When
                // selectedValue is not an Integer, the compare is against 0, so only a colour
                // whose value is 0 would get the thick outline.
                swatch.setStroke(color == (selectedValue instanceof Integer ? (Integer) selectedValue : 0) ? 6 : 1,
                        Color.DKGRAY);
                view.setBackground(swatch);
                return view;
            }
        });
        // There is no confirm button: the dialog ends by cancel, by back, or by tapping a swatch.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The click listener is set after create() because it needs the dialog in order to dismiss
        // it before the callback runs.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            // With no listener set, a tap only closes the dialog.
            if (listener != null) {
                listener.setButtonColor((Integer) colors.get(position));
            }
        });
        dialog.show();
    }
}
