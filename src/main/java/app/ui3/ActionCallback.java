/*
 * Acts as one callback object for many unrelated screens. It implements several listener
 * interfaces, and the int mode chosen at construction decides which branch runs inside each
 * switch-based method. It also decides which type the untyped target field is cast to, so a mode
 * paired with the wrong target fails with ClassCastException. The branches copy a picked value,
 * category, company or date range into the fields of the target's form, then refresh its views.
 * Two constructors fix the mode themselves: one builds a prompt for support sign-in (16), and the
 * no-argument one creates a listener set (29).
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.DateSelectionListener;
import app.adapter.ListCallback2;
import app.adapter.LocationCallback;
import app.adapter.PairCallback;
import app.adapter.ResultListener;
import app.adapter.TextCallback;
import app.adapter.ValueCallback;
import app.adapter.ValueListener;
import app.db.Category;
import app.db.ClientData;
import app.db.Company;
import app.db.DocumentItem;
import app.db.ListRow;
import app.db.DataRecord;
import app.db.SalesDocument;
import app.db.Settlement;
import app.events.ChangeListener;
import app.finan.handlers.AccountGroups;
import app.list.ListController;
import app.backup.DialogChoiceListener;
import app.report.SettlementReport;
import app.sales.callback.AlertDialogBuilder;
import app.ui.GenericItemAdapter;
import app.ui.LookupCache;
import app.ui.ReportFilter;
import app.db.OrderEntry;
import app.ui2.DateValue;
import app.ui4.PaymentAdapter;
import app.dialog.DialogHolder;
import app.ui.ActionClickListener2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;

public final class ActionCallback implements ValueCallback, ValueListener, ResultListener, PairCallback, LocationCallback, app.ui4.DateRangeListener, ListCallback2, DateSelectionListener, TextCallback {
   /**
    * Only the switch-based methods read this. onLocationPicked, onDateSet, onText, onList,
    * removeListener and showDialog cast target the same way whatever the mode is.
    */
   public final int mode;
   /**
    * Its runtime type must match the cast made by the branch for the current mode.
    */
   public Object target;

   public ActionCallback(int mode) {
      this.mode = mode;
   }

   public ActionCallback(Object target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   /**
    * Mode 16: target is a builder, not a dialog. The positive button goes to DialogChoiceListener
    * mode 3 and the negative button to mode 2. The neutral Cancel button has no listener, so it
    * only closes the dialog. showDialog() displays it.
    */
   public ActionCallback(Activity activity) {
      this.mode = 16;
      this.target = new AlertDialog.Builder(activity).setCancelable(false)
            .setMessage(VMApp.currentApp.getString(R.string.para_falar_com_o_suporte_e_necessario_criar_uma_conta_ou_se_ja_possui_deve_fazer_o_login))
            .setPositiveButton(VMApp.currentApp.getString(R.string.criar_conta), new DialogChoiceListener(activity, 3))
            .setNegativeButton(VMApp.currentApp.getString(R.string.login), new DialogChoiceListener(activity, 2))
            .setNeutralButton(android.R.string.cancel, null);
   }

   /**
    * Mode 29: target is a LinkedHashSet, so duplicate listeners are stored once and keep their
    * insertion order. removeListener works only with this constructor.
    */
   public ActionCallback() {
      this.mode = 29;
      this.target = new LinkedHashSet<>();
   }

   /**
    * Copies the four values into the panel's item and turns pricing on when the document's
    * operation allows item changes. It then rebinds the item so the panel shows the new values. If
    * changes are not allowed, pricingEnabled keeps whatever value it had; it is not cleared.
    */
   @Override
   public void onLocationPicked(double unitCost, double profitPercent, double taxValue, String observation) {
      CalcInterestDialog panel = (CalcInterestDialog) this.target;
      DocumentItem item = (DocumentItem) panel.item;
      item.observation = observation;
      item.unitCost = unitCost;
      item.profitPercent = profitPercent;
      item.taxValue = taxValue;
      if (((SalesDocument) panel.document).getOperationOrThrow().allowsItemChanges()) {
         ((DocumentItem) panel.item).pricingEnabled = true;
      }
      panel.bindItem((DocumentItem) panel.item);
   }

   @Override
   public void onPair(Company company, ClientData client) {
      // Mode 5 fills a sale header. Any other mode treats target as an EventFormState.
      switch (mode) {
         case 5:
            {
               // The button text and the sale document are both updated, so the document's config
               // and companyId match the company the user sees.
               CustomerClickListener dialog = (CustomerClickListener) this.target;
               ((Button) dialog.owner.companyButton).setText(company.fantasyOrName());
               SalesDocument document = dialog.document;
               document.config = company;
               document.companyId = company.idEmpresa;
               return;
            }
         default:
            {
               EventFormState form = (EventFormState) this.target;
               // The Company object is kept on the label's tag. The label text is only the display
               // name from fantasyOrName().
               form.summaryLabel.setTag(company);
               form.summaryLabel.setText(company.fantasyOrName());
               return;
            }
      }
   }

   @Override
   public void onDateSet(ReportFilter filter, Calendar calendar) {
      // Opens an EventDialog for the chosen day. A null filter means a new event, so the title
      // uses incluir. A non-null filter means an edit, so the title uses editar.
      EventDialog eventDialog = new EventDialog(((MenuClickListener) target).activity, calendar, filter, null);
      String string = VMApp.currentApp.getString(R.string.s_evento);
      Context context;
      int resId;
      if (filter == null) {
         context = VMApp.currentApp;
         resId = R.string.incluir;
      } else {
         context = VMApp.currentApp;
         resId = R.string.editar;
      }
      // s_evento is a format string with one slot, which is filled with the chosen action word.
      String title = String.format(string, context.getString(resId));
      eventDialog.builder.setTitle(title);
      eventDialog.show4();
   }

   @Override
   public void onText(String text) {
      ((ClientSearchHolder) target).report.searchText = text;
   }

   @Override
   public void onList(ArrayList list) {
      new androidx.appcompat.widget.u2_2(((MenuClickListener) target).activity, list).s();
   }

   /**
    * Synchronized on this ActionCallback, so it is serialized only with other synchronized methods
    * of the same instance. It is valid only for mode 29, where target is the listener set.
    */
   public synchronized void removeListener(ChangeListener listener) {
      ((LinkedHashSet) target).remove(listener);
   }

   public void deliverRow(ListRow row) {
      // Mode 26 hands the row to the DialogHolder. Every other mode toggles the row in a
      // ProductFilterSheet.
      switch (mode) {
         case 26:
            ((com.bumptech.glide.DialogHolder) target).g(row);
            return;
         default:
            ((ProductFilterSheet) target).toggleEntity(row);
            return;
      }
   }

   public void showDialog() {
      ((AlertDialog.Builder) target).show();
   }

   @Override
   public void onValueChanged(double value) {
      switch (this.mode) {
         case 1:
            // Mode 1 rejects only negative values. For example, -5 shows valor_negativo_invalido
            // and leaves valorEdit unchanged, while 0 is accepted and written as "0.0".
            if (value < 0.0) {
               android.support.v4.media.session.SharedHelpers.r(R.string.valor_negativo_invalido);
            } else {
               ((TitleDialogClickListener) this.target).state.valorEdit.setText(String.valueOf(value));
            }
            return;
         case 3:
            ((DialogClickHandler3) this.target).dialogHolder.valueField.setText(String.valueOf(value));
            return;
         case 13:
            {
               QuantityClickListener listener = (QuantityClickListener) this.target;
               // Mode 13 stores the value on the item and then notifies the adapter, so the row
               // redraws with it.
               listener.item.value = value;
               listener.adapter.notifyDataSetChanged();
               return;
            }
         case 14:
            {
               ActionClickListener2 holder = (ActionClickListener2) this.target;
               DataRecord entry = (DataRecord) holder.payload;
               entry.amount = value;
               // A positive amount switches the entry on. Zero or a negative amount leaves enabled
               // as it was, so an entry is never switched off here.
               if (value > 0.0) {
                  entry.enabled = true;
               }
               GenericItemAdapter adapter = (GenericItemAdapter) holder.owner;
               ((GenericItemAdapter) ((DialogHolder) adapter.dataAdapter).tag).notifyDataSetChanged();
               ((GenericItemAdapter) ((DialogHolder) adapter.dataAdapter).tag).notifyDataSetInvalidated();
               return;
            }
         case 17:
            {
               QuantityClickListener2 listener = (QuantityClickListener2) this.target;
               listener.item.price = value;
               ((ListView) ((com.bumptech.glide.DialogHolder) listener.adapter.items).d).invalidateViews();
               return;
            }
         default:
            {
               EventFormState form = ((EntryFormClickListener) this.target).form;
               Object[] args = new Object[1];
               // The cast truncates toward zero. For example, 7.9 stores repeatCount 7, and the
               // text of radioNever is built from cada_s_dias with "7".
               int days = form.repeatCount = (int) value;
               TextView intervalView = form.radioNever;
               args[0] = String.valueOf(days);
               intervalView.setText(VMApp.currentApp.getString(R.string.cada_s_dias, args));
               return;
            }
      }
   }

   @Override
   public void onValue(Object value) {
      switch (mode) {
         case 0:
            {
               // Modes 2 and 21 check for null, but this one does not, so value must be a non-null
               // Category. The category is kept on the description field's tag, and its name is
               // shown as the text.
               Category category = (Category) value;
               EntryClickListener listener = (EntryClickListener) this.target;
               listener.owner.descriptionField.setTag(category);
               listener.owner.descriptionField.setText(category.categoryName);
               return;
            }
         case 2:
            if (value != null) {
               LancamentoDialog form = (LancamentoDialog) this.target;
               // The array initializer also assigns the category to lancamento. The one-element
               // list then refreshes the category list of calcHelper.
               Category[] categories = {form.lancamento.category = (Category) value};
               form.calcHelper.refreshCategories(new ArrayList<>(Arrays.asList(categories)));
               // The category name is written only into an empty description, so text the user has
               // already typed is kept.
               if (TextUtils.isEmpty(form.descricaoEdit.getText())) {
                  form.descricaoEdit.setText(form.lancamento.category.categoryName);
               }
            }
            return;
         case 6:
            ((CalcInterestDialog) ((androidx.appcompat.app.DialogClickHandlers) this.target).i).daysField.setText(value.toString());
            return;
         case 21:
            if (value != null) {
               Category category = (Category) value;
               EntryFormClickListener listener = (EntryFormClickListener) this.target;
               EventFormState form = listener.form;
               form.eventModel.category = category;
               // Same rule as mode 2: the description is filled only when it is empty. The
               // recurrence categories are refreshed either way. listener.form is read twice, and
               // both reads give the same form.
               boolean empty = TextUtils.isEmpty(form.descriptionInput.getText());
               EventFormState scheduleForm = listener.form;
               if (empty) {
                  TextView descriptionView = scheduleForm.descriptionInput;
                  Category current = scheduleForm.eventModel.category;
                  descriptionView.setText((current == null ? new Category() : current).categoryName);
               }
               scheduleForm.recurrence.refreshCategories(new ArrayList<>(Arrays.asList(scheduleForm.eventModel.category)));
            }
            return;
         case 12: {
            // A fingerprint was accepted: the fingerprint dialog closes and its caller goes on.
            app.report.Dispatcher dispatcher = (app.report.Dispatcher) this.target;
            ((AlertDialog) dispatcher.payload).dismiss();
            Callback callback = (Callback) ((app.home.HomeMenu) dispatcher.target).extra;
            // The follow-up callback is optional. When it is null, the dialog still closes and
            // nothing else happens.
            if (callback != null) {
               callback.onDone();
            }
            return;
         }
         default:
            ((PaymentAdapter) ((ListController) ((SettlementReport) this.target).controller).adapter).remove((Settlement) value);
            AccountGroups.reloadDefaultGroup();
            return;
      }
   }

   @Override
   public void onResult(Company company) {
      switch (mode) {
         // Both branches ignore a null company. Mode 4 shows company.name, whereas onPair mode 5
         // shows fantasyOrName().
         case 4:
            if (company != null) {
               CustomerClickListener dialog = (CustomerClickListener) this.target;
               ((Button) dialog.owner.companyButton).setText(company.name);
               SalesDocument document = dialog.document;
               document.config = company;
               document.companyId = company.idEmpresa;
            }
            return;
         default:
            if (company != null) {
               ActionClickListener2 holder = (ActionClickListener2) this.target;
               ((EventFormState) holder.owner).summaryLabel.setTag(company);
               ((EventFormState) holder.owner).summaryLabel.setText(company.fantasyOrName());
            }
            return;
      }
   }

   @Override
   public void onDateRangeChanged(Date date, Date date1) {
      switch (mode) {
         case 8:
            {
               CompanyActionClickListener listener = (CompanyActionClickListener) this.target;
               Activity activity = listener.activity;
               EntityHistoryDialog host = listener.host;
               // Mode 8 opens the client movement report for the host's company, using the host's
               // filter text and the picked start and end dates.
               HomeLstMovimClientesActivity.startReport(((OrderEntry) host.historyHolder).company.idEmpresa, activity, host.filterText, date, date1);
               return;
            }
         default:
            {
               // New DateValue objects replace the builder's old ones instead of being changed in
               // place. Their times are then set from the two dates, and refresh() redraws with
               // the new range.
               DateValue start = new DateValue(2);
               AlertDialogBuilder builder = (AlertDialogBuilder) this.target;
               builder.startDate = start;
               builder.endDate = new DateValue(2);
               ((DateValue) builder.startDate).setMillis(date.getTime());
               ((DateValue) builder.endDate).setMillis(date1.getTime());
               builder.refresh();
               return;
            }
      }
   }
}
