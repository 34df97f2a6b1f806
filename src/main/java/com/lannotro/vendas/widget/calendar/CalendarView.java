/*
 * Draws a month calendar: a title bar with the month name, year and "<<" / ">>" markers, a row of
 * weekday labels, then a 6×7 grid of day cells showing each day's events as a short title, a count
 * and up to three icons. rebuildCells turns monthHelper's day numbers and the events from dataSet
 * for the shown month into DayCell objects with fixed bounds, and onDraw only paints those cells.
 * The layout metrics are static fields set in the constructor and onLayout, so every instance
 * shares them, and cells only get real sizes once onLayout has set cellWidth and rowHeight. The
 * grid is rebuilt on layout, on every invalidate and when setTimeInMillis moves to another month.
 */
package com.lannotro.vendas.widget.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.View;

import app.adapter.OnChangeMonthListener;

import com.github.clans.fab.GestureListener;
import com.lannotro.vendas.R;

import app.ui.EventIconAdapter;
import app.ui.EventRepository;
import app.ui.ReportFilter;
import app.ui2.PdfShareUtils;
import app.db.EventKind;

import app.calendar.CellStyle;
import app.calendar.DayCell;
import app.calendar.HighlightedDayCell;
import java.text.DateFormatSymbols;
import app.calendar.OnCellTouchListener;
import app.calendar.Row;
import app.calendar.TouchHandler;
import app.calendar.WeekHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends View {

    /**
     * The constructor reads these from the default SharedPreferences, using CellStyle and
     * WeekHeader constants as defaults, and they stay fixed for the view's lifetime.
     */
    public final int monthTextColor;
    public final int monthBackgroundColor;
    public final int weekTextColor;
    public final int weekBackgroundColor;
    /**
     * A Calendar day-of-week constant (SUNDAY = 1 … SATURDAY = 7) that becomes column 0 of the
     * grid and of the week header.
     */
    public int firstDayOfWeek;

    public OnCellTouchListener onCellTouchListener = null;
    /**
     * When this is null, rebuildCells builds a month with no events.
     */
    public EventRepository dataSet;
    public final Context context;
    /**
     * Holds the shown year and month and maps day numbers to grid rows and columns; setDate
     * replaces it rather than changing it.
     */
    public MonthDisplayHelper monthHelper;

    /**
     * These are static, so all CalendarView instances share them and the last one constructed or
     * laid out sets the values.
     */
    public static int weekTopMargin;
    public static int cellMarginTop;
    public static int rowHeight;
    public static int cellWidth;
    public static int gridLeft;

    public static float weekTextSize;
    public static float cellTextSize;
    public static float monthTextSize;

    public final GestureDetector gestureDetector;
    public OnChangeMonthListener onChangeMonthListener;

    /**
     * This only stores the repository; its events appear after the next rebuildCells, for example
     * through invalidate.
     */
    public void setDataSet(EventRepository el){

        dataSet = el;
    }

    /**
     * Six weeks of seven days hold any month together with its leading and trailing days;
     * rebuildCells replaces every element.
     */
    public final DayCell[][] cells = new DayCell[6][7];

    /**
     * Works in two passes: first a plain grid of day numbers, in-month flags and event lists, then
     * positioned DayCell objects filled left to right and top to bottom from gridLeft and
     * cellMarginTop.
     */
    public final void rebuildCells()
    {
        Row[][] rows = new Row[6][7];

        for (int row = 0; row < rows.length; row++)
        {
            // Rows can include day numbers from the previous or next month; those are flagged as
            // not in the current month below.
            final int[] digits = monthHelper.getDigitsForRow(row);

            for (int col=0;col<digits.length;col++)
            {
                if(monthHelper.isWithinCurrentMonth(row, col))
                    rows[row][col] = new Row(digits[col], true);
                else
                    rows[row][col] = new Row(digits[col], false);
            }
        }

        // begin and end span the first to the last day of the shown month and keep the current
        // time of day from getInstance.
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.YEAR, monthHelper.getYear());
        begin.set(Calendar.MONTH, monthHelper.getMonth());
        begin.set(Calendar.DAY_OF_MONTH, 1);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.YEAR, monthHelper.getYear());
        // The day is set to 1 before the month, so that on, say, the 31st, moving to February
        // cannot spill into March before getActualMaximum is computed.
        end.set(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.MONTH, monthHelper.getMonth());
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));

        List<ReportFilter> events = new ArrayList<>();
        if(dataSet != null)
            events = dataSet.getEventsBetween(begin, end);

        // Each event is filed under its own day; its date is read from formatter.value, which is
        // cast to Date.
        for(ReportFilter e : events)
        {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) e.formatter.value);
            // The month helper gives the row and column of the day, following the first day of
            // the week.
            final int row = monthHelper.getRowOf(c.get(Calendar.DAY_OF_MONTH));
            final int column = monthHelper.getColumnOf(c.get(Calendar.DAY_OF_MONTH));
            // Several events on the same day all go into the same list, in the order the
            // repository returned them.
            rows[row][column].items.add(e);

            // onDraw draws an icon only for events whose person (kind) is not null.
            e.person = dataSet.getType(e.minValue);
        }

        // Zero matches no day number, so no cell is marked as today when another month is shown.
        int today = 0;

        Calendar calToday = Calendar.getInstance();

        if(monthHelper.getYear() == calToday.get(Calendar.YEAR) &&
                monthHelper.getMonth() == calToday.get(Calendar.MONTH))
        {
            today = calToday.get(Calendar.DAY_OF_MONTH);
        }

        // Acts as a moving cursor: each cell gets a copy, then the cursor moves one column right,
        // and at the end of a row it moves down and back to the left edge.
        final Rect bounds = new Rect(gridLeft, cellMarginTop,
                gridLeft + cellWidth, cellMarginTop + rowHeight);

        for (int row = 0; row < cells.length; row++)
        {
            for (int col=0;col<cells[row].length;col++)
            {
                if(rows[row][col].visible)
                {
                    // Maps a column to a weekday. For example, with firstDayOfWeek 2 (Monday),
                    // column 5 gives (1+5)%7+1 = 7, SATURDAY, and column 6 gives 0%7+1 = 1,
                    // SUNDAY.
                    int dayOfWeek = (firstDayOfWeek - 1 + col) % 7 + 1;
                    if(dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) //domingo ou sabado
                    {
                        cells[row][col] = new HighlightedDayCell
                            (context, rows[row][col].index, new Rect(bounds), cellTextSize, cellTextSize);
                        cells[row][col].textPaint.setColor(Color.RED);
                    }
                    else
                        cells[row][col] = new DayCell
                            (context, rows[row][col].index, new Rect(bounds), cellTextSize, cellTextSize);
                }
                else {
                    // Days outside the month get light grey text whatever their weekday.
                    cells[row][col] = new HighlightedDayCell
                            (context, rows[row][col].index, new Rect(bounds), cellTextSize, cellTextSize);
                    cells[row][col].textPaint.setColor(Color.LTGRAY);
                }

                cells[row][col].events = new ArrayList<>();
                cells[row][col].events.addAll(rows[row][col].items);

                // onDraw later uses this red fillPaint to draw the event title.
                if(rows[row][col].items.size() > 0)
                    cells[row][col].fillPaint.setColor(Color.RED);

                // The cursor moves only after the cell has copied it, so the next column starts at
                // this cell's right edge.
                bounds.offset(cellWidth, 0);

                // The visible check matters because a day number from a neighbouring month can
                // equal today's number.
                if(rows[row][col].index == today && rows[row][col].visible)
                {
                    Rect todayBounds = cells[row][col].bounds;

                    // These bounds cover the top-right quarter of today's cell, from its
                    // horizontal midpoint to its right edge and from its top to its vertical
                    // midpoint.
                    int right = todayBounds.left + todayBounds.width() / 2;
                    int left = right;

                    todayBounds = new Rect(
                            left,
                            todayBounds.top,
                            todayBounds.right,
                            todayBounds.bottom - todayBounds.height() / 2);

                    todayDrawable.setBounds(todayBounds);

                    // Setting selected makes onDraw draw this cell's border in strokeColor at
                    // strokeWidth instead of thin grey.
                    cells[row][col].selected = true;
                    cells[row][col].strokeColor = Color.BLACK;
                    cells[row][col].strokeWidth = 5.0f;
                }
            }
            bounds.offset(0, rowHeight);
            bounds.left = gridLeft;
            bounds.right = gridLeft + cellWidth;
        }
    }

    /**
     * Shows the month that contains the given instant and redraws; the invalidate override below
     * rebuilds the cells as well.
     */
    public void setTimeInMillis(long milli)
    {
        this.calendar.setTimeInMillis(milli);
        setDate(this.calendar);
        rebuildCells();
        this.invalidate();
    }

    /**
     * Loaded in the constructor; rebuildCells sets its bounds for today's cell.
     */
    public Drawable todayDrawable = null;
    public Calendar calendar = null;

    public CalendarView(final Context context)
    {
        this(context, null);
    }

    public CalendarView(final Context context, final AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * The order matters: calendar is needed for the firstDayOfWeek fallback, and firstDayOfWeek is
     * needed to build monthHelper.
     */
    public CalendarView(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);

        new SimpleDateFormat("yyyy-MM-dd");

        this.context = context;

        this.calendar = Calendar.getInstance();

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        this.monthBackgroundColor = settings.getInt("monthBackgroundColor", CellStyle.BLUE);
        this.monthTextColor = settings.getInt("monthTextColor", CellStyle.NONE);
        this.weekBackgroundColor = settings.getInt("weekBackgroundColor", WeekHeader.BLUE);
        this.weekTextColor = settings.getInt("weekTextColor", WeekHeader.NONE);

        settings.getInt("todayColor", DayCell.DEFAULT_COLOR);
        settings.getInt("overtimeColor", DayCell.DEFAULT_COLOR);
        settings.getInt("dailyNotesColor", DayCell.ACTIVE_COLOR);

        try {
            // parseInt("") throws NumberFormatException, so a missing preference falls back to the
            // calendar's default first day of the week.
            this.firstDayOfWeek = Integer.parseInt(settings.getString("firstDayOfWeek",""));
        } catch(Exception e) {
            this.firstDayOfWeek = calendar.getFirstDayOfWeek();
        }

        if(monthHelper != null)
            monthHelper = new MonthDisplayHelper(monthHelper.getYear(), monthHelper.getMonth(), firstDayOfWeek);
        else
            monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), firstDayOfWeek);

        final Resources res = getResources();
        // These assignments go to the shared static fields.
        this.gridLeft = 0;
        this.cellTextSize = res.getDimensionPixelSize(R.dimen.cell_text_size);
        res.getDimensionPixelSize(R.dimen.shift_text_size);
        res.getDimensionPixelSize(R.dimen.prev_shift_text_size);
        res.getDimensionPixelSize(R.dimen.today_stroke_width);
        this.monthTextSize = res.getDimensionPixelSize(R.dimen.month_year_text_size);
        this.weekTopMargin = res.getDimensionPixelSize(R.dimen.week_top_margin);
        this.weekTextSize = res.getDimensionPixelSize(R.dimen.week_title_text_size);
        this.cellMarginTop = res.getDimensionPixelSize(R.dimen.cell_margin_top);

        gestureDetector = new GestureDetector(new GestureListener(4, CalendarView.this));

        // Touch input goes to the TouchHandler set here, which is given this view.
        setOnTouchListener(new TouchHandler(0, CalendarView.this));

        this.todayDrawable =  context.getResources().getDrawable(R.drawable.typeb_calendar_today);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // During onLayout the frame has already been set, so rect.width() equals right - left and
        // gridLeft comes out as 0; for example, with a width of 700, (700 - 700) / 2 = 0.
        Rect rect = new Rect(getLeft(), getTop(), getRight(), getBottom());

        gridLeft = ((right - left - rect.width()) / 2);

        // For example, a width of 700 gives cellWidth 100 and rowHeight 75, so six rows take 450
        // px below cellMarginTop.
        cellWidth = getWidth() / 7;
        rowHeight = (int) (cellWidth * 0.75);

        // Layout is the first point where cell sizes are known, so the cells are rebuilt here to
        // get real bounds before the first draw.
        rebuildCells();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width  = getMeasuredWidth();
        // The view is square: the width comes from the parent's measure spec and the height is
        // forced to match it.
        int height = width; //the height will be same as width

        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(final Canvas canvas)
    {
        rowHeight = (int) (cellWidth * 0.75);

        super.onDraw(canvas);

        // The title bar spans the full width, from the top down to weekTopMargin.
        CellStyle monthCell = new CellStyle(new Rect(0, 0, getWidth(), weekTopMargin),
                monthTextSize, monthBackgroundColor, monthTextColor);

        final int month = monthHelper.getMonth();
        final int year  = monthHelper.getYear();

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);

        StringBuilder text = new StringBuilder();

        DateFormatSymbols mn = new DateFormatSymbols();
        // Month names come from the default locale and are capitalized; monthHelper's month is
        // 0-based, as in Calendar, so it indexes this array directly.
        String[] mNames = mn.getMonths();
        for(int i = 0; i < mNames.length; ++i)
            mNames[i] = PdfShareUtils.capitalize(mNames[i]);

        // getMonths returns 13 entries, so the range check keeps the index to the twelve real
        // months.
        text.append(month >= 0 && month <= 11 ? mNames[month] : "invalid")
                .append(" " + year);

        monthCell.label = text.toString();

        Paint paint = monthCell.fillPaint;

        Rect bounds = monthCell.bounds;
        canvas.drawRect(bounds, paint);

        Rect textBounds = new Rect();
        Paint textPaint = monthCell.textPaint;
        textPaint.getTextBounds(monthCell.label, 0, monthCell.label.length(), textBounds);

        // The label is centred: it is shifted left by half its width, and its baseline sits half
        // its height below the bar's centre.
        canvas.drawText
                (monthCell.label,
                        bounds.centerX() - textBounds.width() / 2.0f,
                        bounds.centerY() + textBounds.height() / 2.0f, textPaint);

        // Previous arrows.
        final Rect prevLeft = new Rect();
        // Each marker area is twice the bar height wide, at its end of the bar; for example, a 60
        // px bar gives 120 px areas.
        prevLeft.set(0, 0, bounds.height() * 2, bounds.height());
        // Next arrow.
        final Rect prevRight = new Rect();
        prevRight.set(bounds.width() - bounds.height() * 2, 0,bounds.width(), bounds.height());

        final Rect xBounds = new Rect();
        // The width of "<<" positions both markers, and their baseline uses the title's text
        // height.
        textPaint.getTextBounds("<<", 0, "<<".length(), xBounds);

        canvas.drawText
                (
                        "<<",
                        prevLeft.centerX()  - xBounds.width(),
                        prevLeft.centerY()  + textBounds.height() / 2.0f,
                        textPaint);

        canvas.drawText
                (
                        ">>",
                        prevRight.centerX() - xBounds.width(),
                        prevRight.centerY() + textBounds.height() / 2.0f,
                        textPaint);

        // The weekday header fills the band between weekTopMargin and cellMarginTop.
        WeekHeader hw = new WeekHeader(new Rect(0, weekTopMargin, getWidth(), cellMarginTop),
                weekTextSize, weekBackgroundColor, weekTextColor, firstDayOfWeek);

        paint = hw.fillPaint;
        bounds = hw.bounds;
        canvas.drawRect(bounds, paint);

        // Each label is centred in one seventh of the width, at width/2 + width*i; for example, a
        // 700 px header gives centres at 50, 150, … 650.
        float width  = bounds.width() / 7.0f;
        float left   = width / 2.0f;

        textBounds = new Rect();
        textPaint = hw.textPaint;
        // One text height taken from hw.text is used for every label, so all labels share a
        // baseline.
        textPaint.getTextBounds(hw.text, 0,
                hw.text.length(), textBounds);

        for(int i = 0; i < hw.labels.length; ++i)
        {
            canvas.drawText
                    (hw.labels[i], left + (width * i)
                                - textPaint.measureText(hw.labels[i]) / 2.0f,
                        bounds.centerY() + textBounds.height() / 2.0f, textPaint);
        }

        // Draw cells.
        for(DayCell[] week : cells)
        {
            for(DayCell cell : week)
            {
                // Each cell gets a white fill, then a border: today's cell uses its stroke
                // settings, and others use grey at the default hairline width.
                Paint cellPaint = new Paint();
                cellPaint.setStyle(Paint.Style.FILL);
                cellPaint.setColor(Color.WHITE);
                Rect cellBounds = cell.bounds;
                canvas.drawRect(cellBounds, cellPaint);

                cellPaint.setStyle(Paint.Style.STROKE);
                if(cell.selected)
                {
                    cellPaint.setColor(cell.strokeColor);
                    cellPaint.setStrokeWidth(cell.strokeWidth);
                }
                else
                    cellPaint.setColor(Color.GRAY);
                canvas.drawRect(cellBounds, cellPaint);

                // The day number is placed from the cell's right edge and top, using DayCell's
                // centerX and centerY.
                canvas.drawText(String.valueOf(cell.day),
                        cellBounds.right - cell.centerX * 2 - 3,
                        cell.centerY * 2 + cellBounds.top, cell.textPaint);

                Rect titleBounds = new Rect();
                if(cell.events.size() > 0)
                {
                    // first three characters of the first event's title
                    String title = (cell.events.get(0).searchText + "...").substring(0, 3);
                    Paint titlePaint = cell.fillPaint;
                    titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
                    canvas.drawText(title,
                            cellBounds.centerX() - titleBounds.width() / 2,
                            titleBounds.height() / 2 + cellBounds.centerY(), titlePaint);

                    int count = cell.events.size();
                    Paint countPaint = cell.strokePaint;
                    // The count appears only for two or more events, at the bottom-right corner
                    // with a 5 px inset.
                    if(count > 1)
                    {
                        Rect countBounds = new Rect();
                        String countText = String.format("%d", Integer.valueOf(cell.events.size()));
                        countPaint.getTextBounds(countText, 0, countText.length(), countBounds);
                        canvas.drawText(countText,
                                cellBounds.right - countBounds.width() - 5,
                                cellBounds.bottom - 5, countPaint);
                    }
                    countPaint.getTextBounds("XX", 0, 2, new Rect());

                    // event icons are stacked down the left edge, one third of the cell each
                    int iconSize = (cellBounds.bottom - cellBounds.top) / 3;
                    Rect iconBounds = new Rect();
                    iconBounds.left = cellBounds.left;
                    iconBounds.top = cellBounds.top;
                    iconBounds.right = cellBounds.left + iconSize;
                    iconBounds.bottom = cellBounds.top + iconSize;

                    int drawn = 0;
                    for(ReportFilter event : cell.events)
                    {
                        EventKind kind = event.person;
                        // Events with no kind take no icon slot; drawn counts every event with a
                        // kind, but only the first three are painted.
                        if(kind != null)
                        {
                            if(drawn < 3)
                            {
                                // The icon comes from the kind's points value through
                                // EventIconAdapter.
                                int iconRes = EventIconAdapter.iconForCode(kind.points);
                                Drawable drawable = cell.context.getResources().getDrawable(iconRes);
                                drawable.setBounds(iconBounds);
                                drawable.draw(canvas);
                            }
                            drawn++;
                            iconBounds.top += iconSize;
                            iconBounds.bottom += iconSize;
                        }
                    }
                }
            }
        }
    }

    /**
     * This only replaces monthHelper; the caller must rebuild the cells or invalidate, as
     * setTimeInMillis does.
     */
    public void setDate(Calendar calendar)
    {
        monthHelper = new MonthDisplayHelper(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), firstDayOfWeek);
    }

    public void setOnCellTouchListener(final OnCellTouchListener onCellTouchListener) {
        this.onCellTouchListener = onCellTouchListener;
    }

    public void setOnChangeMonth(OnChangeMonthListener lst)
    {
        onChangeMonthListener = lst;
    }

    /**
     * Every invalidate rebuilds the grid first, so new repository data or a changed monthHelper
     * shows on the next draw, at the cost of querying dataSet on each call.
     */
    @Override
    public final void invalidate() {
        rebuildCells();
        super.invalidate();
    }
}
