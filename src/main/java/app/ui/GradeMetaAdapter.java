/*
 * Adapts two kinds of items depending on the constructor used. The constructor taking an
 * ImageHolder sets mode 0, where both the list and the drop-down build editable grade rows from
 * SequenceEntry items, each edit field carrying a watcher tied to its entry. The resource
 * constructor sets mode 1, where the list shows SalesSummary goal cards with a progress ring,
 * sales, goal, daily goal, business days and difference, and the drop-down falls back to
 * ArrayAdapter's default view.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.adapter.LifecycleCallback;
import app.db.SalesSummary;
import app.db.SequenceEntry;
import app.report.MultiTextWatcher;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import com.bumptech.glide.ImageHolder;
import com.bumptech.glide.MetaRowHolder;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.lannotro.vendas.R;

import java.util.Date;

public final class GradeMetaAdapter extends ArrayAdapter {

    /**
     * 0 for grade rows, 1 for sales goal cards; fixed by the constructor.
     */
    public final int mode;
    /**
     * Only the ImageHolder constructor sets this, so in mode 1 it must be assigned before getView
     * runs.
     */
    public LayoutInflater inflater;
    public LifecycleCallback callback;

    public GradeMetaAdapter(Context context, int resource) {
        super(context, resource);
        mode = 1;
    }

    public GradeMetaAdapter(Context context, ImageHolder ancestor) {
        super(context, 0);
        mode = 0;
        // The ancestor must implement LifecycleCallback or this cast throws.
        this.callback = (LifecycleCallback) ancestor;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                return buildGradeItemView(position, convertView, parent);

            default:
                return super.getDropDownView(position, convertView, parent);
        }
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        switch (mode) {
            case 0:
                return buildGradeItemView(position, v, parent);

            default:
                break;
        }

        final SalesSummary e = (SalesSummary) getItem(position);
        // A null item returns the convertView as passed.
        if (e != null) {

            // A fresh row is inflated on every call and convertView is ignored, so rows are never
            // recycled here.
            v = inflater.inflate(R.layout.row_meta_venda, parent, false);
            MetaRowHolder holder = new MetaRowHolder(1);

            holder.cardView = (CardView) v.findViewById(R.id.card_view);
            holder.progressBar = (CircularProgressBar) v.findViewById(R.id.progressBar);
            holder.percText = (TextView) v.findViewById(R.id.progressBarPerc);
            v.findViewById(R.id.maincontent);
            holder.nameText = (TextView) v.findViewById(R.id.txt_row_conta_nome);
            holder.workDaysText = (TextView) v.findViewById(R.id.txt_dias_uteis);
            holder.dailyGoalText = (TextView) v.findViewById(R.id.txt_vlr_meta_diaria);
            holder.salesText = (TextView) v.findViewById(R.id.vlr_vendas);
            holder.goalText = (TextView) v.findViewById(R.id.vlr_meta);
            holder.diffText = (TextView) v.findViewById(R.id.vlr_dif);
            holder.menuIcon = v.findViewById(R.id.img_item_menu);
            v.setTag(holder);

            {
                final CharSequence txt = e.buildTitle();
                ((TextView) holder.nameText).setText(txt);
            }

            {
                final float value = (float) e.percentage();
                // The ring takes an int, so the percentage is truncated: 87.9 becomes 87, while
                // the label below is formatted from the full value.
                final int number = (int) value;
                ((CircularProgressBar) holder.progressBar).setProgress(number);
            }

            {
                final double value = e.percentage();
                final String txt = PdfShareUtils.formatPercent(0, value);
                ((TextView) holder.percText).setText(txt);
            }

            {
                final double number = e.soldValue;
                final String txt = PdfShareUtils.formatCurrencyDecimals(0, number);
                ((TextView) holder.salesText).setText(txt);
            }

            {
                final Date start = new Date();
                if (e.isInPeriod()) {
                    DateValue.todayDate();
                } else {
                    final long time = ((Date) e.startDate.value).getTime();
                    start.setTime(time);
                }
                // The daily goal is what remains divided by the business days, or 0 when there are
                // none: goal 10000, sold 4000 and 20 days gives 300.
                final double value = e.goal - e.soldValue;
                final long cnt = e.countBusinessDays();
                final double value2 = (cnt <= 0) ? 0.0 : value / (cnt <= 0 ? 1L : cnt);
                final String txt = PdfShareUtils.formatCurrencyDecimals(0, value2);
                ((TextView) holder.dailyGoalText).setText(txt);
            }

            {
                final double number = e.goal;
                final String txt = PdfShareUtils.formatCurrencyDecimals(0, number);
                ((TextView) holder.goalText).setText(txt);
            }

            {
                final long cnt = e.countBusinessDays();
                final String txt = String.valueOf(cnt);
                ((TextView) holder.workDaysText).setText(txt);
            }

            ((View) holder.menuIcon).setOnClickListener(new PopupMenuHandler(11, this, e));
            {
                // The difference comes from targetValue rather than from goal minus sold.
                final double value = e.targetValue;
                final String txt = "(" + PdfShareUtils.formatCurrency(value) + ")";
                ((TextView) holder.diffText).setText(txt);
                final double number = e.targetValue;
                FlexTotals.setNegativeRedBold((TextView) holder.diffText, number);
            }

            {
                // Cards for a summary in its period get a different background from those outside
                // it.
                final int color = (e.isInPeriod()) ? Color.parseColor("#CBD3FF")
                        : Color.parseColor("#f3f3f3");
                ((CardView) holder.cardView).setCardBackgroundColor(color);
            }
        }
        return v;
    }

    public View buildGradeItemView(int position, View v, ViewGroup parent) {
        final SequenceEntry item = (SequenceEntry) getItem(position);
        // A null entry returns the passed view unchanged.
        if (item == null) return v;
        // Each call inflates a new row, so a new watcher goes onto a fresh EditText rather than
        // stacking on a recycled one.
        v = inflater.inflate(R.layout.row_cadastro_grade_item, parent, false);

        {
            final int id = R.id.txt_desc;
            final EditText edtDescription = (EditText) v.findViewById(id);
            final ImageView imageView = (ImageView) v.findViewById(R.id.img_del);
            final MultiTextWatcher watcher = new MultiTextWatcher(4);
            {
                // The watcher is tied to this entry through its target.
                watcher.target = item;
            }

            // The watcher is attached before the label is set, so it also receives the initial
            // text.
            edtDescription.addTextChangedListener(watcher);
            edtDescription.setText(item.label);
            // The delete icon's handler gets this adapter and the entry.
            imageView.setOnClickListener(new ActionClickListener2(1, this, item));
        }

        return v;
    }

}
