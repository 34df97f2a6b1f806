package app.report;

import android.database.Cursor;

// Holds a database cursor.
public final class CursorHolder
{
    /**
     * Public and mutable; null until assigned.
     */
    public Cursor cursor;
}
