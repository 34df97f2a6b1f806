package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.ListCallback2;
import app.db.Company;
import app.sync.DialogStyle;
import app.ui.ContaSpinnerAdapter;

import com.lannotro.vendas.dlg.DateDisplayPicker;

/**
 * State of the open installment settlement dialog, shared by the listeners and tasks that work on
 * it. One instance is made on first use and refilled for each document.
 */
public final class AppHolder {
    public static AppHolder sharedState;
    public static DialogStyle dialogStyle;

    public Activity activity;
    public boolean fromDocto;
    public boolean saleMode;
    public long docId;
    public Company empresa;
    public boolean isPagamento;
    public boolean assignSeller;
    public ListCallback2 callback;
    public Dialog dialog;
    public View pagarReceberView;
    public ImageView imgPagarReceber;
    public TextView txtParcelaVersaoPro;
    public DateDisplayPicker datePicker;
    public TextView txtRefCliente;
    public TextView txtNomeCliente;
    public Button btnSubmit;
    public Button btnCancel;
    public ImageView btnSelectAll;
    public ImageView btnAddEntrada;
    public Spinner accountSpinner;
    public ContaSpinnerAdapter installmentLoader;
    public TextView totalTitlesText;
    public TextView overdueTotalText;
    public TextView notDueTotalText;
    public TextView noInstallmentsText;
    public InstallmentAdapter3 installmentAdapter;
    public ListView installmentList;
    public double totalValue;
    public double overdueValue;
    public double openValue;

    // A locked adapter (licence without the pro version) keeps the selection as it is.
    public boolean isLocked() {
        return installmentAdapter != null && installmentAdapter.locked;
    }

    public boolean isDismissed() {
        return dialog == null || !dialog.isShowing();
    }
}
