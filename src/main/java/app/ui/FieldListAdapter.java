/*
 * Backs a list in one of two modes, fixed by the constructor. Mode 0 parses a separated string
 * into day counts and shows each one with a delete icon. Mode 1 wraps a list of CustomField
 * objects and shows each as a name and value row. getCount, getItem, getItemId and getView all
 * switch on mode, so the two constructors decide the whole behaviour.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapter.ClickActionListener;
import app.db.CustomField;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui4.TwoLineHolder;

public final class FieldListAdapter extends BaseAdapter {

    public final int mode;
    public final List items;
    public final LayoutInflater inflater;

    public FieldListAdapter(Context context, String fields) {
        super();
        mode = 0;
        items = new ArrayList();
        this.inflater = LayoutInflater.from(context);
        // String.split reads the separator as a regular expression, and empty pieces are skipped
        // below.
        String[] dayArray = fields.split(Constants.LIST_SEPARATOR);

        int dayNumber;
        for (String dayStr : dayArray) {
            if (!dayStr.isEmpty()) {
                // Every non-digit is stripped before parsing. The piece " 15d" becomes "15", which
                // is stored as 15.
                dayNumber = PdfShareUtils.parseInt(dayStr.replaceAll("[^0-9]", ""));
                ((ArrayList) this.items).add(dayNumber);
            }
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show after
     * notifyDataSetChanged.
     */
    public FieldListAdapter(Activity activity, ArrayList fields) {
        super();
        mode = 1;
        this.items = fields;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // mode is final and set to 0 or 1 by the constructors, and every case returns the list
        // size.
        switch (mode) {
            case 0: {
                return ((ArrayList) items).size();
            }
            case 1: {
                return items.size();
            }
            default: {
                return items.size();
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (mode) {
            case 0: {
                return ((ArrayList) items).get(position);
            }
            case 1: {
                return (CustomField) items.get(position);
            }
            default: {
                return (CustomField) items.get(position);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (mode) {
            case 0: {
                // The id is the position, so ids shift whenever an earlier item is removed.
                return position;
            }
            case 1: {
                return position;
            }
            default: {
                return position;
            }
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup group) {
        switch (mode) {
            case 0: {
                // Mode 0 ignores the recycled view and inflates a new row every time. If the item
                // is null, the incoming view, which may be null, is returned as it is.
                final Integer dayNumber = (Integer) getItem(position);
                if (dayNumber != null) {

                    LayoutInflater inflater = this.inflater;
                    int layoutRes = R.layout.row_vencimento;
                    view = inflater.inflate(layoutRes, group, false);

                    TextView description = (TextView) view.findViewById(R.id.txt_desc_venc);
                    int imageResId = R.id.img_del_vencimento;
                    ImageView del = (ImageView) view.findViewById(imageResId);

                    // R.string.d_dias is used as the format pattern, with the day number as its
                    // argument. Locale.US fixes the number formatting.
                    String txt_desc_venc = VMApp.currentApp.getString(R.string.d_dias);
                    description.setText(String.format(Locale.US, txt_desc_venc, dayNumber));
                    // The click listener captures this row's position and action 2. A position
                    // bound earlier goes stale if the list changes before the next redraw.
                    del.setOnClickListener(new ClickActionListener(position, 2, this));
                }
                return view;
            }
            case 1: {
                final CustomField field = (CustomField) items.get(position);
                if (field != null) {
                    final TwoLineHolder textHolder;
                    // A TwoLineHolder is created and stored in the tag only on first inflation. A
                    // recycled view must come from this adapter so that its tag is a
                    // TwoLineHolder.
                    if (view == null) {
                        view = inflater.inflate(R.layout.row_campo_adicional, group, false);
                        textHolder = new TwoLineHolder();
                        textHolder.titleView = (TextView) view.findViewById(R.id.txt_row_campo_adic_nome);
                        textHolder.subtitleView = (TextView) view.findViewById(R.id.txt_row_campo_adic_valor);
                        view.setTag(textHolder);
                    } else {
                        textHolder = (TwoLineHolder) view.getTag();
                    }

                    String customName = field.text;
                    String customValue = field.getValue();
                    textHolder.titleView.setText(customName);
                    textHolder.subtitleView.setText(customValue);
                }
                return view;
            }
            default: {
                final CustomField field = (CustomField) items.get(position);
                if (field != null) {
                    final TwoLineHolder textHolder;
                    if (view == null) {
                        view = inflater.inflate(R.layout.row_campo_adicional, group, false);
                        textHolder = new TwoLineHolder();
                        textHolder.titleView = (TextView) view.findViewById(R.id.txt_row_campo_adic_nome);
                        textHolder.subtitleView = (TextView) view.findViewById(R.id.txt_row_campo_adic_valor);
                        view.setTag(textHolder);
                    } else {
                        textHolder = (TwoLineHolder) view.getTag();
                    }

                    textHolder.titleView.setText(field.text);
                    textHolder.subtitleView.setText(field.getValue());
                }
                return view;
            }
        }
    }
}
