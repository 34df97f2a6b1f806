/*
 * Routes clicks from three kinds of list rows to activities and dialogs, and the mode given at
 * construction picks the handling. Mode 0 opens a due-items screen for a slide's current group and
 * period. Mode 1 either starts a map screen or shows a navigation sheet for an order's
 * coordinates. Any other mode works on a Counters entry of a fixed-due list: it shows the entry's
 * details, prompts for the first missing reference, or confirms deletion. The source and target
 * objects are cast to a different type in each mode, so the creator must pair the mode with
 * matching objects or the casts throw ClassCastException.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.ActivityRef;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.Counters;
import app.db.DatabaseHelper;
import app.db.OrderEntry;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.dialog.ConfirmDialogBuilder;
import app.engine.StringUtils;
import app.home.HomeMenu;
import app.report.Dispatcher;
import app.report.DialogClickHandler3;
import app.report.FieldBinder;
import app.report.MultiActionClickListener;
import app.report.MultiListener;
import app.report.SpreadsheetHandler;
import app.ui.CustomListAdapter;
import app.ui.EmpresaAdapter;
import app.ui.JobCartListAdapter;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.DialogClickHandler2;
import app.ui2.RouteItemDialog;
import app.ui3.DatePickerButtonListener;
import app.ui3.SwitchCheckListener;
import app.util.AppUtils;

import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.AlertaTitulosVencimActivity2;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;
import com.lannotro.vendas.drawer.VencimFixosActivity;
import com.lannotro.vendas.finan.FinanView115LembretesSlide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

/**
 * One instance is made per clickable element, and all fields are final, so the branch and its data
 * are fixed once the listener is built.
 */
public final class ActionClickListener implements View.OnClickListener {

	/**
	 * Row owner: a FinanView115LembretesSlide in mode 0, an EmpresaAdapter in mode 1, and a
	 * JobCartListAdapter in any other mode.
	 */
	public final Object source;
	/**
	 * Row data: a Dispatcher in mode 0, an OrderEntry in mode 1, and a Counters entry otherwise;
	 * in mode 0 a null target makes the click do nothing.
	 */
	public final Object target;
	/**
	 * Selects the sub-action in mode 0 and in the default branch; in mode 1 it is only forwarded
	 * to the map screen or the sheet as POS.
	 */
	public final int position;
	public final int mode;

	/**
	 * The parameter order differs from the field order: position comes before mode, and target is
	 * last.
	 */
	public ActionClickListener(Object source, int position, int mode, Object target){
		this.mode = mode;
		this.source = source;
		this.target = target;
		this.position = position;
	}

	@Override
	public final void onClick(View clicked) {
		
		switch (mode) {
		case 0:
			FinanView115LembretesSlide slide = (FinanView115LembretesSlide)this.source;
			Activity owner =(Activity)slide.getContext();
			if(owner != null){
				Dispatcher trg = (Dispatcher)this.target;
				// Only positions 2 and 3 open the due-items screen; any other position, or a null
				// Dispatcher, ends the click with no action.
				if(trg != null && (position==2 ||	position==3)){
					final Activity activity = (Activity) slide.getContext();
					// Group and period are read from the slide's config store at click time, so
					// the screen opens for the current selection, not the one in effect when the
					// listener was built.
					AccountGroups currentGroup = slide.configStore.configStore.getPeriod2();
					CalendarPeriod currentRange0 = slide.configStore.actions.getPeriod();
					
					Intent intent;

					// The extras grupo, title, navmode and timeinmillis use the same keys that
					// OverdueClientsClickListener and PaymentsClickListener send, with DT_INI and
					// DT_FIM added for the date range.
					intent = new Intent(activity, AlertaTitulosVencimActivity2.class);
					intent.putExtra("grupo", currentGroup.currentGroup);
					intent.putExtra("title", currentRange0.formatLabel());
					intent.putExtra("navmode", currentRange0.mode);
					intent.putExtra("timeinmillis", currentRange0.current.getTimeInMillis());
					
					// The Dispatcher carries the start date in target and the end date in payload;
					// both are sent as yyyy-MM-dd text.
					DateValue StartDate = (DateValue)trg.target;
					DateValue EndDate = (DateValue)trg.payload;
					intent.putExtra("DT_INI", StartDate.formatPattern("yyyy-MM-dd"));
					intent.putExtra("DT_FIM", EndDate.formatPattern("yyyy-MM-dd"));
					
					slide.getContext().startActivity(intent);
					break;

				}
			}
			break;
		case 1:
			// The adapter's source is a MultiListener whose target is the hosting
			// HomeLstMovimClientesActivity; a null listener skips the click.
			MultiListener listener = (MultiListener) ((EmpresaAdapter)this.source).source;
			if(listener != null){
				final OrderEntry who = (OrderEntry)this.target;
				long gpsCod = who.idOrder;
				String titulo = who.orderCode;
				// The coordinates are read from the entry's paidAmount and changeAmount fields.
				double gpsLat = who.paidAmount;
				double gpsLng = who.changeAmount;
				int dialog = HomeLstMovimClientesActivity.DEFAULT_CODE;
				final HomeLstMovimClientesActivity owner2= (HomeLstMovimClientesActivity)listener.target;
				// A zero in either coordinate counts as no location, and the map screen is started
				// for a result with request code 5005, so the answer reaches the activity's
				// onActivityResult rather than this listener.
				if (gpsLat == 0 || gpsLng == 0) {

					Intent mapIntent = new Intent(owner2.getApplicationContext(), MapsActivity.class);
					mapIntent.putExtra("GPS_LAT" , gpsLat);
					mapIntent.putExtra("GPS_LNG" , gpsLng);
					mapIntent.putExtra("ID", gpsCod);
					mapIntent.putExtra("TITULO"  , titulo);
					mapIntent.putExtra("POS"	, position);

					owner2.startActivityForResult(mapIntent, 5005);

				} else {
					// Otherwise a NavigationSheet receives the coordinates, id, name and position
					// as arguments, plus the activity's click handler, and is stored on the
					// activity before it is shown.
					final MultiActionClickListener m = owner2.clickHandler;
					HomeLstMovimClientesActivity.NavigationSheet sheet = new HomeLstMovimClientesActivity.NavigationSheet();
					Bundle bundle = new Bundle();
					bundle.putDouble("gps_lat", gpsLat);
					bundle.putDouble("gps_lng", gpsLng);
					bundle.putLong("idempresa", gpsCod);
					bundle.putString("nome", titulo);
					bundle.putInt("POS", position);
					sheet.setArguments(bundle);
					sheet.clickListener = m;
					owner2.sheet = sheet;
					// Showing a fragment after the activity's state is saved throws
					// IllegalStateException, so in that case the sheet is stored but not shown.
					if (!owner2.getSupportFragmentManager().isStateSaved())
						owner2.sheet.show(owner2.getSupportFragmentManager(), owner2.sheet.getTag());
				}
			}
			break;
		default:
			
			// auxData must be the VencimFixosActivity; when it is null, nothing happens.
			ActivityRef activityRef = (ActivityRef) ((JobCartListAdapter)this.source).auxData;
			if(activityRef != null){
				final VencimFixosActivity owner3 = (VencimFixosActivity)activityRef;
				// countA, countB, countC and countD are used as the ids of the company, account,
				// payment method and payment terms.
				final Counters entry = (Counters)this.target;
				// Position 1 lists the entry's related records, each with its label and id, in a
				// memo dialog.
				if (1 == position) {
					ArrayList<CharSequence> array2 = new ArrayList<CharSequence>();
					array2.add(owner3.getString(R.string.Cliente_dois_pontos) + " " + entry.countA + " " + Company.findById(entry.countA).fantasyOrName());
					array2.add(owner3.getString(R.string.conta) + " " + entry.countB + " " + Conta.findById(entry.countB).getName());
					PaymentMethod paymentForm = PaymentMethod.loadOrNew(entry.countC);
					array2.add(owner3.getString(R.string.formas_de_cobranca) + " " + entry.countC + " " + paymentForm.label);
					PaymentTerms paymentCond = DatabaseHelper.getDefaultInstance().getPaymentConditionById(entry.countD);
					// A missing payment condition is replaced by an empty PaymentTerms so that its
					// name can be appended without a null check.
					if (paymentCond == null)
						paymentCond = new PaymentTerms();
					array2.add(owner3.getString(R.string.cond_pagto) + " " + entry.countD + " " + paymentCond.name);
					// The kk pattern prints hours from 1 to 24 rather than 0 to 23.
					array2.add(owner3.getString(R.string.cadastro) + " " + entry.listA.formatPattern("dd/MM/yyyy kk:mm:ss") + " ");
					AppUtils.showMemoDialog(owner3, array2);
				}
				// Position 2 checks the references in a fixed order (payment method, payment
				// terms, account, company) and opens a picker for the first one that is unset,
				// with a FieldBinder index of 0 to 3 that differs per picker. Only when all four
				// are set does it show the year dialog.
				if (2 == position) {
					// A paymentId of 0 is taken to mean that no payment method is chosen.
					if (PaymentMethod.loadOrNew(entry.countC).paymentId == 0L) {
						Dispatcher pt = new Dispatcher(owner3);
						pt.target = new FieldBinder(entry, 0);
						pt.showPaymentMethodDialog();
					}else{
						PaymentTerms terms = DatabaseHelper.getDefaultInstance().getPaymentConditionById(entry.countD);
						// A null lookup is replaced by a new PaymentTerms before its id is
						// compared with 0.
						if((terms == null? new PaymentTerms() : terms).id == 0){
							//dialog condicoes de pagamento
							HomeMenu menu = new HomeMenu(owner3);
							menu.items = new FieldBinder(entry, 1);
							DatabaseHelper d = DatabaseHelper.getDefaultInstance();
							// Terms are loaded for the current profile's user with the shared
							// filter. Labels are built in list order, so the chosen index lines up
							// with pPayment in DialogClickHandler2.
							ArrayList<PaymentTerms> pPayment = d.loadPaymentConditions(CompanyProfile.current().userId, Constants.paymentTermsFilter);
							String[] openItems = new String[pPayment.size()];
							int i1 = 0;
							while (i1 < pPayment.size()) {
								openItems[i1] = StringUtils.concat(pPayment.get(i1).alias," ",pPayment.get(i1).name);
								i1++;
							}
							final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder((Context) menu.extra);
							alertDialog.setTitle(((Context) menu.extra).getString(R.string.condicoes_de_pagamento));
							// A checked index of -1 opens the list with no item selected; handler
							// code 4 receives the menu and the loaded list.
							alertDialog.setSingleChoiceItems(openItems, -1, new DialogClickHandler2(4, menu, pPayment));
							alertDialog.setNegativeButton(android.R.string.cancel, null);
							alertDialog.show();
						}
						else if(Conta.findById(entry.countB).id == 0) {
							//list of accounts
							final String title2 = owner3.getString(R.string.selecionar_conta);
							final HomeMenu menu2 = new HomeMenu(owner3, new FieldBinder(entry, 2));
							ArrayList<Conta> _data = DatabaseHelper.getDefaultInstance().loadContas();
							// Accounts are keyed by id in the menu's map, so a duplicate id keeps
							// only the last account, and the list shows them in HashMap iteration
							// order rather than load order.
							for (Conta p : _data) {
								((HashMap) menu2.primary).put(p.id, p);
							}
							final AlertDialog dialog5 = (AlertDialog) menu2.extra;
							dialog5.setTitle(title2);
							final Collection<Conta> items2 = ((HashMap) menu2.primary).values();
							((CustomListAdapter) menu2.items).addAll(items2);
							dialog5.show();
						}
						else if (Company.findById(entry.countA).idEmpresa == 0) {
							//list customer
							RouteItemDialog w = new RouteItemDialog(owner3, new FieldBinder(entry, 3));
							w.show();
						}else{
							// dialog to pick the year for the installments
							final ArrayList<String> years = new ArrayList<String>();
							final ConfirmDialogBuilder builder;
							final DatePickerButtonListener positiveButtonListener;
							final DatePickerButtonListener negativeButtonListener;
							final DatePickerButtonListener clearButtonListener;
							// The builder holds the dialog, the spinners and the clear button; the
							// three DatePickerButtonListener instances, with codes 0, 1 and 2, act
							// on it for confirm, cancel and clear.
							builder = new ConfirmDialogBuilder(0);
							positiveButtonListener = new DatePickerButtonListener(builder, 0);
							negativeButtonListener = new DatePickerButtonListener(builder, 1);
							clearButtonListener = new DatePickerButtonListener(builder, 2);
							builder.activity = owner3;
							// setCancelable(false) stops back presses and outside touches from
							// dismissing the dialog.
							builder.dialog = new AlertDialog.Builder(owner3).setCancelable(false).create();
							View dialogView;
							TextView message;
							LayoutInflater inflater;
							CheckBox checkConfirm;
							Button confirmSubmitButton;
							Button confirmCancelButton;
							Button clearButton;
							Spinner spinner_dia;
							Spinner spinner_mes;
							Spinner spinner_ano;
							inflater = owner3.getLayoutInflater();
							dialogView = inflater.inflate(R.layout.activity_dialog_month_year, null);
							((AlertDialog) builder.dialog).setView(dialogView);
							message = (TextView)dialogView.findViewById(R.id.messageConfirm);
							checkConfirm = (CheckBox) dialogView.findViewById(R.id.checkConfirm);
							checkConfirm.setOnCheckedChangeListener(new SwitchCheckListener(builder, 1));
							confirmSubmitButton = (Button) dialogView.findViewById(R.id.confirmSubmitButton);
							confirmSubmitButton.setOnClickListener(positiveButtonListener);
							confirmCancelButton = (Button) dialogView.findViewById(R.id.confirmCancelButton);
							confirmCancelButton.setOnClickListener(negativeButtonListener);
							clearButton = (Button) dialogView.findViewById(R.id.clearButton);
							builder.clearButton = clearButton;
							clearButton.setOnClickListener(clearButtonListener);
							spinner_dia = (Spinner) dialogView.findViewById(R.id.spinner_dia);
							builder.daySpinner = spinner_dia;
							ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(owner3, R.array.item_day,
									android.R.layout.simple_spinner_item);
							adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_dia.setAdapter(adapter1);
							spinner_mes = (Spinner) dialogView.findViewById(R.id.spinner_mes);
							builder.monthSpinner = spinner_mes;
							ArrayAdapter<CharSequence> adapter_mes = ArrayAdapter.createFromResource(owner3, R.array.item_month,
									android.R.layout.simple_spinner_item);
							adapter_mes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_mes.setAdapter(adapter_mes);
							Calendar instance = Calendar.getInstance();
							// The year choices are four entries from last year to two years ahead:
							// for current year Y the list is Y-1, Y, Y+1, Y+2.
							final int anoCorrente = instance.get(Calendar.YEAR);
							years.add(String.valueOf(anoCorrente - 1));
							years.add(String.valueOf(anoCorrente));
							years.add(String.valueOf(anoCorrente + 1));
							years.add(String.valueOf(anoCorrente + 2));
							spinner_ano = (Spinner) dialogView.findViewById(R.id.spinner_ano);
							builder.yearSpinner = spinner_ano;
							ArrayAdapter adapter2 = new ArrayAdapter(owner3, android.R.layout.simple_spinner_item, years);
							adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_ano.setAdapter(adapter2);
							message.setText(owner3.getString(R.string.selecionar_o_ano_para_gerar_as_parcela));
							Calendar cal = Calendar.getInstance();
							int Year = cal.get(Calendar.YEAR);
							// Calendar.MONTH is zero-based, so it is used directly as the month
							// spinner index, while the day of month is reduced by one so that day
							// 1 selects index 0.
							int monthOfYear = cal.get(Calendar.MONTH);
							int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
							String selectedAno2 = String.valueOf(Year);
							if (selectedAno2 != null) {
								Adapter adap = spinner_ano.getAdapter();
								if (adap != null) {
									// The loop selects the entry equal to the current year, which
									// is index 1 of the list built above.
									for (int a = 0; a < adap.getCount(); a++) {
										Object o = adap.getItem(a);
										if (o != null && o.toString().equals(selectedAno2))
											spinner_ano.setSelection(a);
									}
								}
							}
							((Spinner) builder.monthSpinner).setSelection(monthOfYear);
							((Spinner) builder.daySpinner).setSelection(dayOfMonth - 1);
							((Button) builder.clearButton).setVisibility(View.INVISIBLE);
							// daySelected starts false, and only the year spinner is left visible;
							// the day and month spinners are hidden but keep today's selection.
							builder.daySelected = false;
							((Spinner) builder.yearSpinner).setVisibility(View.VISIBLE);
							((Spinner) builder.monthSpinner).setVisibility(View.GONE);
							((Spinner) builder.daySpinner).setVisibility(View.GONE);
							// A SpreadsheetHandler with code 17, holding the entry and the
							// activity, is stored as the builder's callback.
							builder.callback = new SpreadsheetHandler(owner3, 17, entry, owner3);
							((AlertDialog) builder.dialog).show();
						}
					}
				}
				
				// Position 4 asks for confirmation: OK passes the entry to DialogClickHandler3
				// with code 18, and cancel just closes the dialog.
				if (4 == position) {
					new AlertDialog.Builder(owner3).setTitle(
					VMApp.currentApp.getString(R.string.confirmar)).setMessage(
							owner3.getString(R.string.deseja_excluir_o_vencim_fixo)).
					setPositiveButton(owner3.getString(android.R.string.ok), new DialogClickHandler3(entry, 18)).
					setNegativeButton(android.R.string.cancel, null).show();
				}
			}
			break;
		}
	}

}
