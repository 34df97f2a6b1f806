/*
 * A plain holder of one customer row's views: every field is public and null until the code
 * building the row sets it, and nothing here reads them.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * The views of a customer row with its sales and finance figures.
 */
public final class EmpresaHolder {
    public TextView ref;
    public TextView name;
    public TextView nextAppointment;
    public TextView lastOrder;
    public TextView salesValue;
    public TextView openValue;
    public TextView overdueValue;
    public TextView creditLimit;
    public TextView creditBalance;
    public View editButton;
    public View callButton;
    public View agendaButton;
    public View historyButton;
    public View optionsButton;
    public View overdueAlert;
    public ImageView gpsIcon;
    public ImageView badge;
    /**
     * Typed as RadioButton, so holders can set or read their checked state.
     */
    public RadioButton financeRadio;
    public RadioButton salesRadio;
    public View chart;
}
