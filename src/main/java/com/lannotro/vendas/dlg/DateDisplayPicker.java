/*
 * TextView that holds a picked Date and shows it as text from SalesUtils.formatDate. onDateSet
 * takes year, zero-based month and day, stores the date at local midnight and updates the text.
 * setDate splits a Date into those parts and goes through onDateSet, so both paths set date and
 * text together.
 */
package com.lannotro.vendas.dlg;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.TextView;

import app.ui4.TaggedClickListener;
import app.ui2.SalesUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateDisplayPicker
        extends TextView
        implements DatePickerDialog.OnDateSetListener {
    public static final int DEFAULT_VALUE = 0;
    public final Context context;
    public Date date;

    public DateDisplayPicker(Context paramContext) {
        super(paramContext);
        context = paramContext;
        setOnClickListener(new TaggedClickListener(this, 6));
    }

    public DateDisplayPicker(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        context = paramContext;
        setOnClickListener(new TaggedClickListener(this, 6));
    }

    public DateDisplayPicker(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        // Unlike the other two constructors, this one installs no click listener.
        context = paramContext;
    }

    @Override
    public void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3) {
        date = new GregorianCalendar(paramInt1, paramInt2, paramInt3).getTime();
        setText(SalesUtils.formatDate(date));
    }

    public void setDate(Date paramDate, Context paramContext) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(paramDate);
        // This DatePicker only fills the first argument; onDateSet never reads it.
        DatePicker localDatePicker = new DatePicker(paramContext);
        onDateSet(localDatePicker, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH));
    }
}
