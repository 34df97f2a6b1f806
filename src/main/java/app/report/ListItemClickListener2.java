/*
 * Routes row clicks from many list screens to the action each screen needs. The constructor stores
 * a host object and an integer kind. onItemClick switches on kind and casts the host to the class
 * that kind expects. It then gets the clicked row in one of three ways: from the host's adapter by
 * position, from the AdapterView itself, or by reloading a record from the default DatabaseHelper
 * by row id. With that row it starts an activity with extras, shows an AlertDialog, or opens a
 * bottom sheet; a host of the wrong class makes the cast throw ClassCastException. Several dialog
 * listeners are built with this instance, so their callbacks reach the host through target.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.ActivityVendaDetalhe;
import com.lannotro.vendas.drawer.DesignReportActivity;
import com.lannotro.vendas.drawer.HomeFormaCobEdicaoActivity;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstFlexActivity;
import com.lannotro.vendas.drawer.HomeLstFlexItensActivity;
import com.lannotro.vendas.drawer.HomeLstFormaCobActivity;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;
import com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor;
import com.lannotro.vendas.drawer.HomeLstMarcasActivity;
import com.lannotro.vendas.drawer.HomeLstNecessCompraFragment;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosItensActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstUsuariosActivity;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeProdutoImagensActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;
import com.lannotro.vendas.drawer.HomeTagsActivity;
import com.lannotro.vendas.drawer.HomeUsuarioEdicaoActivity;
import com.lannotro.vendas.drawer.PerfisFinanActivity;
import com.lannotro.vendas.drawer.ReportListActivity;
import com.lannotro.vendas.drawer.UltimosLancamentosActivity;
import com.lannotro.vendas.finan.FinanView10NotifImportar;
import com.lannotro.vendas.finan.FinanView15UltimosLancamentos;
import com.lannotro.vendas.finan.FinanView16Sonhos;
import com.lannotro.vendas.finan.FinanView3ParcelasVencemMes;
import com.lannotro.vendas.finan.FinanViewBase;

import app.adapter.ActionClickListener;
import app.db.Brand;
import app.db.Category;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Discount;
import app.db.DiscountRule;
import app.db.Installment;
import app.db.Installment2;
import app.db.ItemCounter;
import app.db.OrderItem;
import app.db.OrderRecord;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.Product3;
import app.db.ProductItem;
import app.db.RotaItem;
import app.db.Salesperson;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.TagCatalog;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.ui2.PdfShareUtils;
import app.ui3.PaymentDialog;
import app.ui4.ValueBinding;

import java.util.HashMap;

/**
 * Item click listener shared by several lists; {@code kind} selects which screen
 * the {@code target} is and what a click on one of its rows does.
 */
public final class ListItemClickListener2 implements AdapterView.OnItemClickListener {
   /**
    * Picks the branch in onItemClick: values 0 to 28 each have their own case, and any other value
    * falls to the default branch, which treats the host as a FinanView3ParcelasVencemMes.
    */
   public final int kind;
   /**
    * The host screen, typed as Object because each kind casts it to a different class; it is
    * public so listeners created with this instance can reach the host.
    */
   public final Object target;

   /**
    * Both fields are final, so one listener instance serves one kind of list for its whole life;
    * note the argument order is host first, kind second.
    */
   public ListItemClickListener2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * position indexes the list's adapter and id is the adapter's row id; branches that reload from
    * the database pass id straight to DatabaseHelper as the record key.
    */
   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      Object activity = this.target;
      switch (this.kind) {
         case 0: {
            HomeLstFlexActivity act = (HomeLstFlexActivity)activity;
            // The row comes from the host's own adapter, not from parent; a null item makes the
            // click do nothing.
            Installment2 flex = (Installment2)act.adapter.getItem(position);
            if (flex != null) {
                  Context applicationContext = act.getApplicationContext();
                  // The intent is built on the application context but started through the
                  // activity, so the result returns to it with request code 99.
                  Intent intent = new Intent(applicationContext, HomeLstFlexItensActivity.class);
                  intent.putExtra("idflex", flex.installmentId);
                  intent.putExtra("ds_flex", flex.label);
                  act.startActivityForResult(intent, 99);
            }
            break;
         }
         case 1: {
            // Looks the payment method up by row id, so the screen opened always gets the stored
            // record; an id with no record leaves the click without effect.
            PaymentMethod paymentMethod = DatabaseHelper.getDefaultInstance().loadPaymentMethod(id);
            if (paymentMethod != null) {
                  HomeLstFormaCobActivity formaCobActivity = (HomeLstFormaCobActivity)activity;

                  Intent i = new Intent(formaCobActivity, HomeFormaCobEdicaoActivity.class);
                  i.putExtra("idcobranca", paymentMethod.paymentId);
                  formaCobActivity.startActivityForResult(i, 99);
            }
            break;
         }
         case 2: {
            HomeLstInventarioFragment inventario = (HomeLstInventarioFragment)activity;
            // Asks for confirmation before opening the product record; the positive button hands
            // the product to DialogClickListener kind 22 with this listener, and the negative
            // button has no listener, so it only dismisses.
            Product product = (Product) inventario.adapter.getItem(position);
            if (product != null) {
               (new AlertDialog.Builder(inventario))
               .setTitle(VMApp.currentApp.getString(R.string.Produtos))
               .setMessage(VMApp.currentApp.getString(R.string.deseja_abrir_o_cadastro_do_produto))
               .setPositiveButton(
                   17039379,
                   new DialogClickListener(22, this, product)
               )
         .setNegativeButton(17039369, null)
         .show();
            }
            break;
         }
         case 3: {
            HomeLstLancSintetico lst = (HomeLstLancSintetico)activity;
            Category category = (Category)lst.adapter.getItem(position);
            if (category != null) {
               Context ctx = lst.getApplicationContext();
               Intent intent = new Intent(ctx, HomeLstLancSinteticoCategor.class);
               HashMap cache = Transaction2.cache;
               // Passes the category id and name together with the host's account list, group,
               // current month time and its date range. The range is formatted as four-digit year,
               // month and day joined by dashes.
               intent.putExtra("idcatfinan", category.idCategory);
               String tableName = Category.TABLE_NAME;
               intent.putExtra("ds_cat", category.categoryName);
               intent.putExtra("commatext_contas", lst.accounts);
               intent.putExtra("grupo", lst.group);
               intent.putExtra("timeinmillis", lst.monthHelper.current.getTimeInMillis());
               intent.putExtra("dt_desde", lst.startDate.format("yyyy-MM-dd"));
               intent.putExtra("dt_ate", lst.endDate.format("yyyy-MM-dd"));
               // Plain startActivity here, so unlike most branches this one expects no result
               // back.
               lst.startActivity(intent);
            }
            break;
         }
         case 4: {
            HomeLstLancSinteticoCategor categor = (HomeLstLancSinteticoCategor)activity;
            Transaction2 transaction = (Transaction2)categor.listAdapter.getItem(position);
            if (transaction != null) {
               // The option order is change, change category, delete; setSingleChoiceItems hands
               // the chosen index to DialogClickListener kind 24, so the index it acts on follows
               // this array order.
               String[] options = new String[]{
            categor.getString(R.string.alterar),
            categor.getString(R.string.alterar_categoria),
            categor.getString(R.string.excluir)
               };
               (new AlertDialog.Builder(categor))
         .setTitle(R.string.opcoes)
         .setCancelable(false)
         .setSingleChoiceItems(options, -1, new DialogClickListener(24, categor, transaction))
         .setNegativeButton(android.R.string.cancel, null)
         .show();
            }
            break;
         }
         case 5: {
            HomeLstMarcasActivity lstMarcas = (HomeLstMarcasActivity)activity;

            // Marks the clicked row as selected before the brand dialog opens, so the row stays
            // highlighted under it.
            view.setSelected(true);
            Brand marca = DatabaseHelper.getDefaultInstance().getMarca(id);
            if (marca != null) {
               lstMarcas.showMarcaDialog(marca);
            }
            break;
         }
         case 6: {
            HomeLstNecessCompraFragment necessCompra = (HomeLstNecessCompraFragment)activity;
            // Same confirmation flow as the inventory branch, but the Discount row goes to
            // DialogClickListener kind 25.
            Discount discount = (Discount)necessCompra.adapter.getItem(position);
            if (discount != null) {
               (new AlertDialog.Builder(necessCompra))
                  .setTitle(VMApp.currentApp.getString(R.string.Produtos))
                  .setMessage(VMApp.currentApp.getString(R.string.deseja_abrir_o_cadastro_do_produto))
                  .setPositiveButton(android.R.string.yes, new DialogClickListener(25, this, discount))
                  .setNegativeButton(android.R.string.no, null)
                  .show();
            }
            break;
         }
         case 7: {
            Product produto = DatabaseHelper.getDefaultInstance().loadProduto(id);
            if (produto != null) {
               HomeLstProdutosActivity lstProd = (HomeLstProdutosActivity)activity;

               Context applicationContext = lstProd.getApplicationContext();
               Intent startProduto = new Intent(
                  applicationContext,
                  HomeProdutoEdicaoActivity.class
               );
               startProduto.putExtra("idmaterial", produto.productId);
               // Uses request code 102 rather than the 99 used by other branches, which lets the
               // host tell this result apart.
               lstProd.startActivityForResult(startProduto, 102);
            }
            break;
         }
         case 8: {
            HomeLstProdutosVendidosFragment produtosVendidos = (HomeLstProdutosVendidosFragment)activity;
            ProductItem productItem = (ProductItem)produtosVendidos.adapter.getItem(position);
            if (productItem != null) {
               // Two choices, the product record or the sale; DialogClickListener kind 28 receives
               // the chosen index and the clicked item.
               String[] fragment = new String[]{
            VMApp.currentApp.getString(R.string.cadastro_de_produtos),
            VMApp.currentApp.getString(R.string.venda)
         };
               (new AlertDialog.Builder(produtosVendidos)).setSingleChoiceItems(fragment, -1, new DialogClickListener(28, this, productItem))
         .setTitle(VMApp.currentApp.getString(R.string.opcoes))
         .setNegativeButton(android.R.string.no, null)
         .show();
            }
            break;
         }
         case 9: {
            HomeLstRotasActivity rotasActivity = (HomeLstRotasActivity)activity;
            RotaItem rota = (RotaItem)rotasActivity.routeAdapter.getItem(position);
            if (rota != null) {
                  Context ctx = rotasActivity.getApplicationContext();
                  Intent intent = new Intent(ctx, HomeLstRotasItensActivity.class);
                  intent.putExtra("idrota", rota.id);
                  intent.putExtra("ds_rota", rota.description);
                  // Request code 99 again, so the routes list gets a result when the route items
                  // screen closes.
                  rotasActivity.startActivityForResult(intent, 99);
            }
            break;
         }
         case 10: {
            HomeLstRotasItensActivity rotasItens = (HomeLstRotasItensActivity)activity;
            OrderRecord navItem = (OrderRecord)rotasItens.adapter.getItem(position);
            if (navItem != null) {
               // Stores the clicked position on the item's version field before the item is handed
               // to the sheet's listener.
               navItem.version = position;
               // A new sheet is created on every click and stored on the activity, replacing any
               // earlier reference held there.
               rotasItens.bottomSheet = new BottomSheetDialog(rotasItens);
               // One ActionClickListener of kind 20 serves all the sheet's buttons, so it has to
               // tell them apart by view id.
               ActionClickListener listenNav = new ActionClickListener(20, rotasItens, navItem);
               View vGo = View.inflate(rotasItens.bottomSheet.getContext(), R.layout.activity_rota_item_navegacao_sheet, null);

               int[] buttonIds = new int[]{
            R.id.btn_navegar_ate_local,
            R.id.btn_navegar_ate_local_waze,
            R.id.btn_navegar_ver_no_mapa,
            R.id.btn_navegar_ver_streetview,
            R.id.btn_navegar_redefinir,
            R.id.btn_navegar_apagar_localizacao,
            R.id.btn_navegar_mudar_obs,
            R.id.btn_navegar_finalizar,
            R.id.btn_navegar_lancar_venda,
            R.id.btn_navegar_promissoria,
            R.id.btn_navegar_recebimento,
            R.id.btn_navegar_excluir,
            R.id.btn_navegar_imprimir
         };

               // Every id in the array must exist in the inflated layout; a missing one makes
               // findViewById return null and the setOnClickListener call throw
               // NullPointerException.
               for (int eachId : buttonIds) {
                  vGo.findViewById(eachId).setOnClickListener(listenNav);
               }

               // Visibility 0 shows a button and 8 removes it from the layout. The navigation,
               // map, street view and erase-location buttons appear only when hasValue is true.
               vGo.findViewById(R.id.btn_navegar_ate_local).setVisibility(navItem.hasValue()? 0 : 8);
               vGo.findViewById(R.id.btn_navegar_ate_local_waze).setVisibility(navItem.hasValue()? 0 : 8);
               vGo.findViewById(R.id.btn_navegar_ver_no_mapa).setVisibility(navItem.hasValue()? 0 : 8);
               vGo.findViewById(R.id.btn_navegar_ver_streetview).setVisibility(navItem.hasValue()? 0 : 8);
               vGo.findViewById(R.id.btn_navegar_apagar_localizacao).setVisibility(navItem.hasValue()? 0 : 8);
               // Receipt, note, sale and promissory buttons are removed when isBoundaryStatus is
               // true. For example, an item with no location in a non-boundary status shows the
               // receipt, note, sale and promissory buttons but hides all five location buttons.
               // Redefine, finish, delete and print keep whatever visibility the layout gives
               // them.
               vGo.findViewById(R.id.btn_navegar_recebimento).setVisibility(navItem.isBoundaryStatus()? 8 : 0);
               vGo.findViewById(R.id.btn_navegar_mudar_obs).setVisibility(navItem.isBoundaryStatus()? 8 : 0);
               vGo.findViewById(R.id.btn_navegar_lancar_venda).setVisibility(navItem.isBoundaryStatus()? 8 : 0);
               vGo.findViewById(R.id.btn_navegar_promissoria).setVisibility(navItem.isBoundaryStatus()? 8 : 0);
               TextView locTextView = vGo.findViewById(R.id.btn_navegar_finalizar);

               // The button toggles between finishing and undoing: visited equal to "S" shows the
               // undo label. A null visited throws here.
               locTextView.setText(VMApp.currentApp.getString(navItem.visited.equals("S") ? R.string.desfazer_finalizar : R.string.finalizar));

               // The content view is set before show so the sheet opens with the buttons
               // configured above.
               rotasItens.bottomSheet.setContentView(vGo);
               rotasItens.bottomSheet.show();
            }
            break;
         }
         case 11: {
            // Loads the price table by row id and lets the host open it; a missing table does
            // nothing.
            PriceTable priceTable = DatabaseHelper.getDefaultInstance().getPriceTable(id);
            if (priceTable != null) {
               ((HomeLstTabPrecosActivity)activity).openTabPreco(priceTable);
            }
            break;
         }
         case 12: {
            // Highlights the row first, then offers change or delete for the price table item
            // loaded by id.
            view.setSelected(true);

            HomeLstTabPrecosItensActivity tabPrecosItens = (HomeLstTabPrecosItensActivity)activity;
            PriceTableItem priceTableItem = DatabaseHelper.getDefaultInstance().findPriceTableItem(id);
            String[] options = new String[]{tabPrecosItens.getString(R.string.alterar), tabPrecosItens.getString(R.string.excluir)};
            (new AlertDialog.Builder(tabPrecosItens))
               .setTitle(R.string.opcoes)
               .setSingleChoiceItems(options, -1, new PriceTableItemClickListener(tabPrecosItens, priceTableItem, 0))
               .setNegativeButton(android.R.string.cancel, null)
               .show();

            break;
         }
         case 13: {
            HomeLstTabPrecosProdutosActivity tabPrecosProdutos = (HomeLstTabPrecosProdutosActivity)activity;
            // This adapter's getItem already returns a PriceTableItem, so no cast is needed; the
            // confirmed item goes to BloquearListener kind 4.
            PriceTableItem priceTableItem = tabPrecosProdutos.adapter.getItem(position);
            if (priceTableItem != null) {
               (new AlertDialog.Builder(tabPrecosProdutos))
                  .setTitle(VMApp.currentApp.getString(R.string.Produtos))
                  .setMessage(VMApp.currentApp.getString(R.string.deseja_abrir_o_cadastro_do_produto))
                  .setPositiveButton(android.R.string.yes, new BloquearListener(4, ListItemClickListener2.this, priceTableItem))
                  .setNegativeButton(android.R.string.no, null)
                  .show();
            }
            break;
         }
         case 14: {
            HomeLstUsuariosActivity homeLstUsers = (HomeLstUsuariosActivity)activity;
            // loadUsers runs before the clicked item is read from parent, so if it refreshes the
            // list, the position is resolved against the refreshed data.
            homeLstUsers.loadUsers();
            CompanyProfile originalItem = (CompanyProfile)parent.getItemAtPosition(position);

            Context ctx = homeLstUsers.getApplicationContext();
            Intent intent = new Intent(ctx, HomeUsuarioEdicaoActivity.class);
            intent.putExtra("idusuario", originalItem.userId);
            // Request code 1 returns the edit screen's result to the users list.
            homeLstUsers.startActivityForResult(intent, 1);
            break;
         }
         case 15: {
            HomeLstVendasPorProdutoFragment vendasPorProduto = (HomeLstVendasPorProdutoFragment)activity;
            // Same confirmation flow as the price table products branch, with BloquearListener
            // kind 7 and the order item.
            OrderItem orderItem = vendasPorProduto.adapter.getItem(position);
            if (orderItem != null) {
               (new AlertDialog.Builder(vendasPorProduto))
                  .setTitle(VMApp.currentApp.getString(R.string.Produtos))
                  .setMessage(VMApp.currentApp.getString(R.string.deseja_abrir_o_cadastro_do_produto))
                  .setPositiveButton(android.R.string.yes, new BloquearListener(7, ListItemClickListener2.this, orderItem))
                  .setNegativeButton(android.R.string.no, null)
                  .show();
            }
            break;
         }
         case 16: {
            HomeLstVendasSinteticoFragment vendasSintetico = (HomeLstVendasSinteticoFragment)activity;
            Installment installment = (Installment)vendasSintetico.adapter.getItem(position);
            if (installment != null) {
               Context ctx = vendasSintetico.getApplicationContext();
               Intent intent = new Intent(ctx, ActivityVendaDetalhe.class);
               intent.putExtra("idpedido", installment.orderId);
               // Extra "A" carries the host's showProfit flag to the sale detail screen.
               intent.putExtra("A", vendasSintetico.showProfit);
               vendasSintetico.startActivity(intent);
            }
            break;
         }
         case 17: {
            // This list is backed by a cursor, so the item at position is the Cursor moved to that
            // row.
            Cursor vCursor = (Cursor)parent.getItemAtPosition(position);

            if (vCursor != null) {
               Salesperson current = Salesperson.currentSalesperson;
               // getColumnIndex returns -1 when the column is absent, and getLong(-1) then throws,
               // so the query behind this list must select idvendedor.
               int columnIndex = vCursor.getColumnIndex("idvendedor");
               long idVend = vCursor.getLong(columnIndex);
               // The salesperson found for that id is passed to the host as returned.
               Salesperson selected = Salesperson.findById(idVend);
               ((HomeLstVendedoresActivity)activity).selectVendedor(selected);
            }
            break;
         }
         case 18: {
            HomeProdutoImagensActivity imgActivity;
            Product3 imgProduto = DatabaseHelper.getDefaultInstance().loadImagem(id);
            if (imgProduto != null) {
                  imgActivity = (HomeProdutoImagensActivity)activity;
                  Intent linkClicked = new Intent(imgActivity, HomeImagemEdicaoActivity.class);
                  // The two extras take the loaded record's productId and timestamp fields, under
                  // the keys shown.
                  linkClicked.putExtra("idimg", imgProduto.productId);
                  linkClicked.putExtra("idmaterial", imgProduto.timestamp);
                  imgActivity.startActivityForResult(linkClicked, 1);
            }
            break;
         }
         case 19: {
            Transaction2 originalItemG = (Transaction2)parent.getItemAtPosition(position);
            if (originalItemG != null) {
               int modo = HomeReceitasDespesasActivity.modoPadrao;
               // ActionClickListener kind 21 wraps the host and the clicked row; the sheet
               // forwards its button clicks to it.
               ActionClickListener listener = new ActionClickListener(
                  21,
                  activity,
                  originalItemG);
               HomeReceitasDespesasActivity receitasActivity = (HomeReceitasDespesasActivity)activity;

               HomeReceitasDespesasActivity.LancamentoNavSheet navSheet = new HomeReceitasDespesasActivity.LancamentoNavSheet();
               navSheet.clickListener = listener;
               // Stores the sheet on the activity before showing it; the tag passed to show is
               // read from that same stored sheet.
               receitasActivity.navSheet = navSheet;
               navSheet.show(
                  receitasActivity.getSupportFragmentManager(),
                  receitasActivity.navSheet.getTag());
            }
            break;
         }
         case 20: {
            ValueBinding binding = (ValueBinding)parent.getItemAtPosition(position);
            // Rows whose hasLabel is true are skipped, so only rows without it open the action
            // sheet.
            if (binding != null && !binding.hasLabel) {
               int homeId = HomeSonhosLancActivity.DEFAULT_FILTER;
               // ActionClickListener kind 23 wraps the host and the clicked binding for the
               // sheet's buttons.
               ActionClickListener act21 = new ActionClickListener(
                  23,
                  activity,
                  binding);
               HomeSonhosLancActivity sonhosActivity = (HomeSonhosLancActivity)activity;

               HomeSonhosLancActivity.LancamentoNavigationSheet navigationSheet = new HomeSonhosLancActivity.LancamentoNavigationSheet();
               navigationSheet.navigationCallback = act21;
               sonhosActivity.navigationSheet = navigationSheet;
               navigationSheet.show(
                  sonhosActivity.getSupportFragmentManager(),
                  sonhosActivity.navigationSheet.getTag()
               );
            }
            break;
         }
         case 21: {
            TagCatalog tag = (TagCatalog)parent.getItemAtPosition(position);
            if (tag != null) {
               // MultiListener kind 21, built on this listener, is handed to the tag dialog
               // together with the clicked tag.
               MultiListener tagId = new MultiListener(this, 21);
               ((HomeTagsActivity)activity).showTagDialog(tag, tagId);
            }
            break;
         }
         case 22: {
            // Loads the order by row id with a null second argument. The host is cast to
            // OrdersFragment before the null check, so a wrong host throws even when no order is
            // found.
            SalesOrder order = DatabaseHelper.getDefaultInstance().loadOrder(id, null);
            Fragment frag = (OrdersFragment)activity;
            if (order != null) {
               Intent in = PdfShareUtils.createPedidoIntent(frag.getActivity());
               in.putExtra("idpedido", order.orderId);
               // Started through the fragment rather than its activity, so the result with request
               // code 1 comes back to the fragment.
               frag.startActivityForResult(in, 1);
            }
            break;
         }
         case 23: {
            PerfisFinanActivity perfisActivity = (PerfisFinanActivity)activity;
            ItemCounter item = (ItemCounter)perfisActivity.adapter.getItem(position);
            if (item != null) {
               // The profile dialog gets the clicked item and a CallbackAction of kind 4 tied to
               // this listener.
               PerfisFinanActivity.showProfileDialog(perfisActivity, item, new CallbackAction(ListItemClickListener2.this, 4));
            }
            break;
         }
         case 24: {
            ReportListActivity act13 = (ReportListActivity)activity;
            SettingsCache rep = (SettingsCache)act13.adapter.getItem(position);
            if (rep != null) {
               Context ctx = act13.getApplicationContext();
               Intent intent = new Intent(ctx, DesignReportActivity.class);
               // The report's value field is passed as report_code to the designer screen.
               intent.putExtra("report_code", rep.value);
               act13.startActivity(intent);
            }
            break;
         }
         case 25: {
            Transaction2 transaction = (Transaction2)parent.getItemAtPosition(position);
            if (transaction != null) {
               UltimosLancamentosActivity activityX = (UltimosLancamentosActivity)activity;
               // RowClickListener is an inner class of the activity, so activityX.new ties it to
               // that activity instance.
               UltimosLancamentosActivity.RowClickListener clickListener =
                  activityX.new RowClickListener(transaction);

               // Same pattern again: the sheet is stored on the activity before show, so the row
               // listener reaches the one just shown.
               UltimosLancamentosActivity.LancamentoSheet dialog = new UltimosLancamentosActivity.LancamentoSheet();
               dialog.listener = clickListener;
               activityX.bottomSheet = dialog;
               dialog.show(
                  activityX.getSupportFragmentManager(),
                  activityX.bottomSheet.getTag());
            }
            break;
         }
         case 26: {
            DiscountRule item10 = (DiscountRule)((FinanView10NotifImportar)activity).adapter.getItem(position);
            break;
         }
         case 27: {
            Transaction2 transaction = (Transaction2)((FinanView15UltimosLancamentos) activity).adapter.getItem(position);
            if (transaction != null) {
               String[] pArray = new String[]{
                  VMApp.currentApp.getString(R.string.mover_conta_text),
                  VMApp.currentApp.getString(R.string.excluir)
               };
               // The dialog is built on the clicked view's context because the host here is a
               // view, not an activity; the chosen index goes to BloquearListener kind 18.
               Context ctx = view.getContext();
               (new AlertDialog.Builder(ctx))
                  .setTitle(VMApp.currentApp.getString(R.string.opcoes))
                  .setSingleChoiceItems(pArray, -1, new BloquearListener(18, ListItemClickListener2.this, transaction))
                  .setNegativeButton(android.R.string.cancel, null)
                  .show();
            }
            break;
         }
         case 28: {
            FinanView16Sonhos sonhos = (FinanView16Sonhos) activity;
            // When isBlurSupported returns true, the click ignores the row and only shows a
            // BoletoGenerator; in both paths the view's context must be an Activity for the casts
            // to hold.
            if (FinanViewBase.isBlurSupported()) {
               new BoletoGenerator((Activity)sonhos.getContext()).show();
            } else {
               Conta conta = (Conta)sonhos.adapter.getItem(position);
               if (conta != null) {
                  Context ctx = sonhos.getContext().getApplicationContext();
                  Intent intent = new Intent(ctx, HomeSonhosLancActivity.class);
                  // Passes the account id under Conta.KEY_ID, plus the current group, the period's
                  // navigation mode and its time, so the opened screen starts on the same period.
                  intent.putExtra(Conta.KEY_ID, conta.id);
                  intent.putExtra("grupo", sonhos.homeHandler.getGroups().currentGroup);
                  intent.putExtra("navmode", sonhos.titleProvider.getPeriod().mode);
                  intent.putExtra("timeinmillis", sonhos.titleProvider.getPeriod().current.getTimeInMillis());
                  ((Activity)sonhos.getContext()).startActivityForResult(intent, 99);
               }
            }
            break;
         }
         default: {
            // The default branch expects PaymentTitle rows and a FinanView3ParcelasVencemMes host
            // whose context is an Activity.
            PaymentTitle paymentTitle = (PaymentTitle)parent.getItemAtPosition(position);
            if (paymentTitle != null) {
               FinanView3ParcelasVencemMes act7 = (FinanView3ParcelasVencemMes) activity;
               Activity ctx = (Activity) act7.getContext();
               long idparcela = paymentTitle.titleId;
               AccountGroups tipoGrupoRecibo = act7.homeHandler.getAccountGroups();
               // CallbackAction kind 19 is handed to the payment dialog together with the title id
               // and account groups.
               CallbackAction callback = new CallbackAction(ListItemClickListener2.this, 19);
               PaymentDialog dialog = new PaymentDialog(ctx, idparcela, tipoGrupoRecibo, callback);
               // PaymentDialog keeps its dialog in a field, and that field is what gets shown.
               dialog.dialog.show();
            }
            break;
         }
      }
   }
}
