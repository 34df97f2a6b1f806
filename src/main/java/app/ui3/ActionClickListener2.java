/*
 * Routes a click to one of three actions on an installment payment dialog, chosen by the integer
 * given at construction. Code 0 toggles settlement for every selected OrderTotals, and code 1
 * empties the selection and redistributes it. Any other code opens an input box for an entry
 * amount, prefilled with the remaining amount, together with a spinner of active payment forms.
 * Its OK button is handed to a DialogButtonHandlers that gets the edit text, the priced line, the
 * spinner and the adapter.
 */
package app.ui3;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.db.DatabaseHelper;
import app.db.OrderTotals;
import app.db.PaymentMethod;
import app.db.PricedLine;
import app.report.OrderUtils;
import app.sync.DialogActionListener;
import app.ui.FormaCobrancaAdapter;
import app.util.SqlBuilder;

public final class ActionClickListener2 implements View.OnClickListener {
	/**
	 * Selects the branch in onClick: 0 and 1 have their own actions, and any other value opens the
	 * entry input box.
	 */
	public final int yearField;
	public final InstallmentPaymentDialog confirmCallback;

	public ActionClickListener2(InstallmentPaymentDialog dialog, int field) {
		this.yearField = field;
		this.confirmCallback = dialog;
	}

	@Override
	public final void onClick(View v) {
		switch (this.yearField) {
			case 0 -> {
				InstallmentAdapter2 adapter = this.confirmCallback.installmentAdapter;
				InstallmentPaymentDialog dialog = adapter.owner;
				// Toggling runs only when refreshProVisibility returns false, so a true result
				// leaves every selected total unchanged.
				if (!dialog.refreshProVisibility()) {
					// The cast assumes the selection's items are an ArrayList of OrderTotals, and
					// each one is toggled in list order.
					for (OrderTotals ot : (ArrayList<OrderTotals>) adapter.selection.getItems()) {
						adapter.toggleSettle(ot);
					}
				}
			}
			case 1 -> {
				InstallmentAdapter2 adapter = this.confirmCallback.installmentAdapter;
				// Clearing the entries before distribute makes the redistribution start with no
				// entries at all.
				adapter.selection.entries.clear();
				adapter.selection.distribute();
			}
			default -> {
				InstallmentPaymentDialog caller = this.confirmCallback;
				InstallmentAdapter2 adapter = caller.installmentAdapter;
				// Nothing is built over a dialog that is already dismissed, and the same
				// refreshProVisibility check as code 0 follows.
				if (!caller.isDismissed()) {
					if (!caller.refreshProVisibility()) {
						// The BigDecimal is compared through doubleValue, so a remaining amount of
						// 0.00 counts as zero and only a toast is shown.
						if (adapter.selection.remainingAmount().doubleValue() == 0.0) {
							OrderUtils.showToast(VMApp.currentApp, R.string.com_saldo_zero_nao_e_possivel_incluir_entradas, caller.activity, 1);
						} else {
							AlertDialog.Builder dialog3 = new AlertDialog.Builder(caller.activity);
							View dlgView = SqlBuilder.inflateInputBox(caller.activity, R.layout.activity_dialog_input_box_entrada, null, dialog3);
							dialog3.setTitle(VMApp.currentApp.getString(R.string.vlr_entrada));
							TextView lblValue = (TextView) dlgView.findViewById(R.id.txt_dialog_label_input_box);
							lblValue.setText(VMApp.currentApp.getString(R.string.valor));
							EditText edtValue = (EditText) dlgView.findViewById(R.id.txt_dlg_input);
							// The remaining amount is written as text, for example "125.50", and
							// select-all-on-focus makes the first keystroke replace it.
							edtValue.setText(String.valueOf(adapter.selection.remainingAmount()));
							edtValue.setSelectAllOnFocus(true);
							DatabaseHelper dbHelper = DatabaseHelper.getInstance(caller.activity);
							FormaCobrancaAdapter formaAdapter = new FormaCobrancaAdapter(caller.activity);
							formaAdapter.addAll(dbHelper.loadActiveFormasCobranca());
							// With no active payment forms only a toast appears, and dialog3 is
							// never shown.
							if (formaAdapter.getCount() == 0) {
								OrderUtils.showToast(VMApp.currentApp, R.string.nenhuma_forma_de_cobranca_favor_de_cadastrar_uma_forma_de_cobranca, caller.activity, 1);
							} else {
								PaymentMethod defaultForma = (PaymentMethod) formaAdapter.getItem(0);
								// The line starts with the first form, a zero amount and an empty
								// string until the OK handler fills it.
								PricedLine line = new PricedLine(defaultForma, BigDecimal.ZERO, "");
								Spinner spinForma = (Spinner) dlgView.findViewById(R.id.cmbFormaEtnrada);
								spinForma.setAdapter(formaAdapter);
								// selectedId comes from the line built on the first form, and the
								// loop below looks for that id in the spinner's adapter.
								long selectedId = line.product.paymentId;
								if (!caller.isDismissed()) {
									FormaCobrancaAdapter spinnerAdapter = (FormaCobrancaAdapter) spinForma.getAdapter();
									int idx = 0;
									boolean found = false;
									while (idx < spinnerAdapter.getCount()) {
										PaymentMethod fp = (PaymentMethod) spinnerAdapter.getItem(idx);
										if (fp != null && fp.paymentId == selectedId) {
											spinForma.setSelection(idx);
											found = true;
											break;
										}
										idx++;
									}
									// If no item matches, or the dialog was dismissed in between,
									// the spinner falls back to the first entry or keeps its
									// default.
									if (!found) {
										spinForma.setSelection(0);
									}
								}

								// The OK handler gets the live widgets and the line, so it can
								// read the typed value and the chosen form when pressed; 6 selects
								// its action.
								androidx.appcompat.widget.DialogButtonHandlers listener = new androidx.appcompat.widget.DialogButtonHandlers(edtValue, line, spinForma, adapter, 6);
								dialog3.setPositiveButton(android.R.string.ok, listener);

								// Cancel uses a DialogActionListener with code 7.
								DialogActionListener cancelListener = new DialogActionListener(7);
								dialog3.setNegativeButton(android.R.string.cancel, cancelListener);
								dialog3.show();
							}
						}
					}

				}
			}
		}
	}
}
