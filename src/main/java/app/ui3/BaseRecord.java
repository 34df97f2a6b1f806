package app.ui3;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for an installment row: number, title, due date, account, paid value, balance, check box and overdue icon.
 */
public final class BaseRecord {
    public TextView rowNumber;
    public TextView titleNumber;
    public TextView dueDate;
    public TextView account;
    public TextView paidValue;
    public TextView balance;
    public CheckBox selectCheck;
    public ImageView overdueIcon;
}
