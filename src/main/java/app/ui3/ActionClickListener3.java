/*
 * Handles clicks for many dialogs, sheets and screens, with the branch chosen by the action code
 * fixed at construction. Each branch casts target to the type it expects, so an action paired with
 * the wrong target fails with a ClassCastException. Some branches also read the clicked view's id
 * or tag to pick a row or button. A typical branch reads widgets, validates them, saves to the
 * database or hands the result to a callback, then dismisses the dialog. Several branches open a
 * NumpadDialog or DialogHolder whose result comes back through another callback carrying this
 * listener or target with its own code.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.DateAmountCallback;
import app.adapter.ItemCallback;
import app.adapter.ValueCallback;
import app.dialog.DialogHolder;
import app.home.HomeMenu;
import app.report.BaixaController;
import app.report.BackgroundJob;
import app.report.BoletoGenerator;
import app.report.Dispatcher;
import app.report.OrderUtils;
import app.sales.callback.AlertDialogBuilder;
import app.sales.callback.MultiPurposeHolder;
import app.sales.callback.PaymentActions;
import app.ui.CadastroRowAdapter;
import app.ui.GenericItemAdapter;
import app.ui.LookupCache;
import app.ui2.DateValue;
import app.ui2.MultiTypeAdapter;
import app.ui2.SalesUtils;
import app.db.DocumentType;
import app.db.Category;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.EventKind;
import app.db.EventReason;
import app.db.EventStatus;
import app.db.ItemViewHolder;
import app.db.ListRow;
import app.db.LotMovement;
import app.db.OrderGrade;
import app.db.PaymentMethod;
import app.db.PriceEntry;
import app.db.Product;
import app.db.RowHolder;
import app.db.Salesperson;
import app.db.TaxRate;
import app.db.Transaction2;

import com.lannotro.registro.MyAccountActivity;
import com.lannotro.registro.ResetPasswordActivity;
import com.lannotro.vendas.AsaasActivity;
import com.lannotro.vendas.ComprarGlobalActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** Click handler shared by several screens; {@code action} selects the behaviour. */
public final class ActionClickListener3 implements android.view.View.OnClickListener {
  /**
   * Selects the onClick branch; each value expects target to have a specific type.
   */
  public final int action;
  public final Object target;

  public ActionClickListener3(final Object target, final int action) {
    this.action = action;
    this.target = target;
  }

  @Override
  public final void onClick(final android.view.View v) {final String d="D";final String r="R";int i=0;switch(this.action){
    case 0:
  final MultiPurposeHolder pa=(MultiPurposeHolder)this.target;
  final DateValue dv=new DateValue(2);
  dv.setMillis(((DateDisplayPicker)pa.secondary).date.getTime());
  final DateAmountCallback cc=(DateAmountCallback)pa.tertiary;
  // The picked date goes out with an amount of 0.0, and the dialog is dismissed even when no
  // callback is set.
  if(cc!=null)cc.onDateAmount(dv,0.0);
  ((AlertDialog)pa.primary).dismiss();break;
    case 1:
  // The branch depends on which period button was clicked: current month sets the range and
  // refreshes, custom selection opens a date dialog that answers through ActionCallback code 11,
  // and "all" clears the period label.
  switch(v.getId()){

    case R.id.chk_per_mes_atual:
  final AlertDialogBuilder h1=(AlertDialogBuilder)this.target;
  h1.startDate=SalesUtils.startOfMonth();
  h1.endDate=SalesUtils.endOfMonth();
  h1.refresh();
  break;

    case R.id.chk_per_selecionar:
  final AlertDialogBuilder h2=(AlertDialogBuilder)this.target;
  final DialogHolder dh=new DialogHolder((Activity)h2.activity,15);
  ((AlertDialog.Builder)dh.dialog).setTitle(((Activity)h2.activity).getString(R.string.filtro));
  // The range dialog opens with today as both start and end.
  dh.setDateRange(new Date(),new Date());
  dh.list=new ActionCallback(h2, 11);
  dh.show2();break;

    case R.id.chk_per_todos:
  final AlertDialogBuilder h3=(AlertDialogBuilder)this.target;
  ((TextView)h3.periodText).setText("");break;
  }break;
    case 2:
  final LookupCache h4=(LookupCache)this.target;
  final SourceHolder t_anyPagamentoActivity=(SourceHolder)h4.source;
  // With no source, the rates are discarded but the dialog still closes.
  if(t_anyPagamentoActivity!=null) {
    final ArrayList<TaxRate> ar=new ArrayList<TaxRate>();
  for(i=0; i<((GenericItemAdapter)h4.adapter).getCount(); i++) {
    final TaxRate o=(TaxRate)((GenericItemAdapter)h4.adapter).getItem(i);
    // Only rates above zero are kept, so rows left at 0 drop out.
    if(o!=null&&o.value>0) ar.add(o);
  }
    final ArrayList<OrderGrade> grades=new ArrayList<OrderGrade>();
double v_anyPagamentoActivity=0;
// Each kept rate becomes a grade and its value is added to the total; e.g. rates 2 and 3 give two
// grades and an item quantity of 5.
for(final TaxRate rr: ar) {
      if((v_anyPagamentoActivity+=rr.value)>0) {
  final OrderGrade g=new OrderGrade();
  g.quantity=rr.value;
  g.itemDescription=rr.name;
  g.matGradeId=rr.id;
  grades.add(g);
      }
    }
    final ProductDialog t=t_anyPagamentoActivity.source;
    t.item.grades=grades;
    t.item.quantity=v_anyPagamentoActivity;
    t.reload();
  }
  ((AlertDialog)h4.cobrancaCache).dismiss();break;
    case 3:
  final GenericItemAdapter h5=(GenericItemAdapter)this.target;
  final TaxRate _o=(TaxRate)v.getTag();
  // The numpad opens with the row's current value, and the entry returns through BaixaController
  // with code 18 and this listener.
  final NumpadDialog nd3=new NumpadDialog((Activity)((LookupCache)h5.dataAdapter).condPagtoCache,new BaixaController(18,this,_o));
  nd3.showValue(_o.value);
  nd3.show();
  break;
    case 4:
  final com.bumptech.glide.DialogHolder h6=(com.bumptech.glide.DialogHolder)this.target;
  final SourceHolder t_anyAlmoxarifadoDialogo=(SourceHolder)h6.g;
  if(t_anyAlmoxarifadoDialogo!=null) {
    final ArrayList<PriceEntry> ar=new ArrayList<PriceEntry>();
  for(i=0; i<((MultiTypeAdapter)h6.h).getCount(); i++) {
    final PriceEntry o=(PriceEntry)((MultiTypeAdapter)h6.h).getItem(i);
    if(o!=null&&o.price>0) ar.add(o);
  }
    final ArrayList<LotMovement> lots=new ArrayList<LotMovement>();
double v_anyAlmoxarifadoDialogo=0;
// Each positive price becomes a lot movement that copies its item's lot and document ids; e.g.
// prices 1.5 and 2 set the quantity to 3.5.
for(final PriceEntry rr: ar) {
      if((v_anyAlmoxarifadoDialogo+=rr.price)>0) {
  final LotMovement g=new LotMovement();
  g.quantity=rr.price;
  g.lotId=rr.item.lotId;
  g.docItemId=rr.item.docItemId;
  g.docId=rr.item.docId;
  g.lot=rr.item.lot;
  lots.add(g);
      }
    }
    final ProductDialog t=t_anyAlmoxarifadoDialogo.source;
    t.item.lots=lots;
    t.item.quantity=v_anyAlmoxarifadoDialogo;
    t.reload();
  }
  ((AlertDialog)h6.b).dismiss();break;
    case 5:
  final MultiTypeAdapter h7=(MultiTypeAdapter)this.target;
  final PriceEntry _l=(PriceEntry)v.getTag();
  // The numpad opens with the current price, and the result returns through Dispatcher code 21
  // with this listener.
  final NumpadDialog nd5=new NumpadDialog((Activity)((com.bumptech.glide.DialogHolder)h7.items).c,new Dispatcher(this,21,_l,false));
  nd5.showValue(_l.price);
  nd5.show();
  break;
    case 6:
  final com.bumptech.glide.ScreenHolder holder=(com.bumptech.glide.ScreenHolder)this.target;
  ((androidx.appcompat.app.ScreenListAdapter)holder.f).add(new EventReason("",""));
  break;
    case 7:
  final com.bumptech.glide.DialogHolder h8=(com.bumptech.glide.DialogHolder)this.target;
  final Transaction2 t8=new Transaction2();
  final Activity a8=(Activity)h8.b;
  // A blank or non-numeric value shows a toast and leaves the dialog open.
  try {
    t8.value=Double.parseDouble(((EditText)h8.e).getText().toString());
  } catch(final Exception e) {
    OrderUtils.showToast(VMApp.currentApp,R.string.o_valor_e_invalido,a8,0);
    return;
  }
  final Conta c=(Conta)((Spinner)h8.f).getSelectedItem();
  if(c==null) {
    OrderUtils.showToast(VMApp.currentApp,R.string.conta_nao_informada,a8,0);
    return;
  }
  // A negative value returns silently, without a toast.
  if(t8.value<0) return;
  final DatabaseHelper db8=DatabaseHelper.getInstance(a8);
  // Builds two entries with the same value and date, both typed PGC: a credit ("R", category OE)
  // for the company held by the dialog and a debit ("D", category OS) for the account chosen in
  // the spinner.
  final Conta co=(Conta)h8.i;
  t8.companyId=co.id;
  t8.kind="R";
  t8.type="PGC";
  t8.memo=a8.getString(R.string.pagamento_fatura);
  t8.categoryId=db8.getOrLoadLookup("OE").idCategory;
  t8.clearDate.setMillis(((DateDisplayPicker)h8.d).date.getTime());
  final Transaction2 t9=new Transaction2();
  t9.companyId=c.id;
  t9.kind="D";
  t9.type="PGC";
  t9.memo=a8.getString(R.string.pagamento_fatura)+" "+co.nome;
  t9.categoryId=db8.getOrLoadLookup("OS").idCategory;
  t9.clearDate.setMillis(((DateDisplayPicker)h8.d).date.getTime());
  t9.value=t8.value;
  db8.linkEntries(t8,t9);
  // The callback receives null rather than an entry.
  if(h8.h!=null)((ItemCallback)h8.h).onItem(null);
  ((AlertDialog)h8.c).dismiss();
  break;
    case 8:
  ((EditText)((PaymentActions)this.target).payload).setText("");break;
    case 9:
  final HomeMenu h9=(HomeMenu) this.target;
  switch(v.getId()){
    case R.id.btn_prod_galeria:
  final DialogController dg=new DialogController((Activity)h9.extra);
  final Product p=(Product)h9.primary;
  dg.loadEntity(p.productId);
  dg.showGallery();
  break;
    case R.id.btn_prod_info:
  // Opens the product edit screen, passing the product id under the extra key idmaterial.
  final Context t_anyhome=((Activity)h9.extra).getApplicationContext();
  final Intent i_anyhome=new Intent(t_anyhome,HomeProdutoEdicaoActivity.class);
  final Product p_anyhome=(Product)h9.primary;
  i_anyhome.putExtra("idmaterial",p_anyhome.productId);
  ((Activity)h9.extra).startActivity(i_anyhome);
  break;
  }
  ((Dialog)h9.items).dismiss();break;
    case 10:
  ((DialogViews)this.target).dialog.dismiss();break;
    case 11:
  ((BottomSheetHelper)this.target).dialog.cancel();break;
    case 12:
  final FilterSheet2 h12=(FilterSheet2)this.target;
  final Long l12=(Long)v.getTag();
  // A tag that is not a key in selected is ignored; otherwise the mapped company's selection is
  // toggled.
  if(h12.selected.containsKey(l12)) h12.toggleEntity((Company) h12.selected.get(l12));
  break;
    case 13:
  ((DateFilterSheet)this.target).toPicker=(PaymentMethod) v.getTag();break;
    case 14:
  final SelectionDialog dialog14=(SelectionDialog)this.target;
final Long l14=(Long)v.getTag();
// The toggle happens only when the tag is a key in selectedItems.
if(dialog14.selectedItems.containsKey(l14)) dialog14.toggleItem((ItemViewHolder) dialog14.selectedItems.get(l14));
break;
    case 15:
  final ProductFilterSheet h13=(ProductFilterSheet)this.target;
final Long l13=(Long)v.getTag();
// The toggle happens only when the tag is a key in selectedEntities.
if(h13.selectedEntities.containsKey(l13)) h13.toggleEntity((ListRow) h13.selectedEntities.get(l13));
break;
    case 16:
  ((DateFilterSheet)this.target).toPicker=(Salesperson) v.getTag();break;
    case 17:
  final com.bumptech.glide.DialogHolder h10=(com.bumptech.glide.DialogHolder)this.target;
  final Transaction2 t=(Transaction2)h10.i;
  final CompoundButton rd=(RadioButton)h10.d;
  final boolean checked=rd.isChecked();
  final Activity activity=(Activity)h10.b;
  // One of the two radios must be checked; the first one means kind R, and otherwise the kind is
  // D.
  if(!(checked||((RadioButton)h10.e).isChecked())) {
    Toast.makeText(activity,activity.getString(R.string.receita_despesa_nao_informado),Toast.LENGTH_LONG).show();
    return;
  }
  final AutoCompleteTextView et=(AutoCompleteTextView)h10.f;
  // The description must not be blank after trimming, and it is saved trimmed.
  if(et.getText().toString().trim().length()==0) {
    OrderUtils.showToast(VMApp.currentApp,R.string.descricao_invalida1,activity,0);
    return;
  }
  try {
    t.value=Double.parseDouble(((EditText)h10.h).getText().toString());
  } catch(final Exception e) {
    OrderUtils.showToast(VMApp.currentApp,R.string.o_valor_e_invalido,activity,0);
    return;
  }
  // A negative value returns silently, while zero is accepted.
  if(t.value<0) return;
  t.kind=checked?r:d;
  t.memo=et.getText().toString().trim();
  t.clearDate.setMillis(((DateDisplayPicker)h10.g).date.getTime());
  final DatabaseHelper db=DatabaseHelper.getInstance(activity);
  // Category and icon come from lookup OE for credit entries and from OS otherwise.
  final Category lookup=t.isCredit()?db.getOrLoadLookup("OE"):db.getOrLoadLookup("OS");
  final Category tt=lookup;
  t.iconKind=tt.iconId;
  t.categoryId=tt.idCategory;
  db.saveInTransaction(t);
  final ItemCallback f=(ItemCallback)h10.j;
  // Unlike action 7, the callback receives the saved entry.
  if(f!=null) f.onItem(t);
  ((AlertDialog)h10.c).dismiss();
  break;
    case 18:
  ((DialogViews)this.target).dialog.dismiss();break;
    case 19:
  ((androidx.appcompat.app.ScreenListAdapter)((Dispatcher)this.target).target).add(new EventStatus("",""));
  break;
    case 20:
  final com.bumptech.glide.ScreenHolder holder20=(com.bumptech.glide.ScreenHolder)this.target;
  ((CadastroRowAdapter)holder20.f).add(new DocumentType("",0));
  break;
    case 21:
  final AsaasBoleto ab=(AsaasBoleto)this.target;
  // Stops early when access to PERM_DOC_ENTRADA_SAIDA is blocked.
  if(SalesUtils.checkAccessBlocked((Activity)ab.company,"PERM_DOC_ENTRADA_SAIDA")) return;
  // The document type is the tag of the checked radio, found in the headers map by radio id.
  final String ty=(String)((RadioButton)ab.headers.get(((RadioGroup)ab.httpClient).getCheckedRadioButtonId())).getTag();
  // openIfAllowed is called only for PF or EAV. When it returns true, the dialog stays open and no
  // value is delivered. Any other type, or a refusal, passes the type to the callback and closes
  // the dialog.
  if(!("PF".equals(ty)||"EAV".equals(ty))||!DoctoActivity.openIfAllowed((Activity)ab.company)) {
    ((ValueCallback)ab.activityData).onValue(ty);
    ((AlertDialog)ab.dialog).dismiss();
  }
  break;
    case 22:
  final BoletoGenerator h22=(BoletoGenerator)this.target;
  ((GenericItemAdapter)h22.adapter).add(new EventKind("",0,""));
  break;
    case 23:
  ((DialogViews)this.target).dialog.dismiss();break;
    case 24:
  ((androidx.appcompat.app.ScreenListAdapter)((com.android.billingclient.api.p_2)this.target).f).add(new Company(0,""));break;
    case 25:
  final Long l25=(Long)v.getTag();
  final HomeMenu h25=(HomeMenu)this.target;
  // Acts only when the tag key is in the map. Only that category's row leaves the box and the map.
  if(((HashMap)h25.extra).containsKey(l25)) {
    final Category category=((RowHolder)((HashMap)h25.extra).get(l25)).item;
    final LinearLayout box=(LinearLayout)h25.items;
    // The row is looked up again by the category's own id, which is also the key that gets
    // removed.
    final RowHolder h=(RowHolder)((HashMap)h25.extra).get(category.idCategory);
    if(h!=null) {
      box.removeView(h.view);
      ((HashMap)h25.extra).remove(category.idCategory);
    }
  }break;
    case 26:
  final MyAccountActivity f_anyMyAccountActivity=(MyAccountActivity)this.target;
  final Intent i_anyMyAccountActivity=new Intent(f_anyMyAccountActivity,ComprarGlobalActivity.class);
  f_anyMyAccountActivity.startActivity(i_anyMyAccountActivity);
  break;
    case 27:
  final ResetPasswordActivity f_anyResetPasswordActivity=(ResetPasswordActivity)this.target;
  final String value_anyResetPasswordActivity=f_anyResetPasswordActivity.email;
  // Job 25 receives the activity as arg and its email as results before execute starts it.
  final BackgroundJob j_anyResetPasswordActivity=new BackgroundJob(25);
  j_anyResetPasswordActivity.owner="";
  j_anyResetPasswordActivity.arg=f_anyResetPasswordActivity;
  j_anyResetPasswordActivity.results=value_anyResetPasswordActivity;
  j_anyResetPasswordActivity.execute();
  break;
    case 28:
  ((Dialog)((androidx.appcompat.widget.u2_2)this.target).d).dismiss();break;
    default:
  final AsaasActivity a=(AsaasActivity)this.target;
  // The left arrow steps the period back and any other view steps it forward; then the label and
  // the titles are reloaded for the new period.
  if(v==a.leftArrow) a.period.previous();
  else a.period.next();
  a.monthText.setText(a.period.formatLabel());
  a.loadTitulos();
}
}
}
