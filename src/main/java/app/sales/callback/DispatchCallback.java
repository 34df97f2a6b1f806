/*
 * Routes callbacks from many screens through one object whose methods are chosen by the interface
 * the caller uses. The type fixed at construction picks the branch in onDone2, onToggled, onValue
 * and onDateRangeChanged, while every other callback method ignores type and assumes one fixed
 * pair of classes for target and data. Both fields are untyped and are cast inside each branch, so
 * a callback built with the wrong objects for its type fails only when that branch runs. The
 * branches save reordered lists, update filter buttons and reload lists, delete finance entries,
 * build report files and open a payment dialog that keeps its state in AppHolder's static fields.
 */
package app.sales.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.u2_2;
import androidx.work.impl.WorkDatabase;

import app.adapter.ActionClickListener;
import app.adapter.DataExporter;
import app.adapter.DoneCallback;
import app.adapter.ItemCallback;
import app.adapter.MapResultCallback;
import app.adapter.MessageListener;
import app.adapter.ToggleCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;

import app.report.ActionClickListener3;
import app.report.DialogClickListener;
import app.report.DynamicCallback;
import app.report.DoctoListActions;
import app.report.MultiListener;
import app.report.OrderUtils;
import app.report.ReportBuilder3;
import app.report.ScreenExitHandler;

import app.report2.SalesReport;

import app.ui3.SelectionDialog;
import app.engine.StringUtils;

import app.finan.handlers.AccountGroups;

import app.db.Cart;
import app.db.Category;
import app.db.Classification;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.ListRow;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.ReportConfig;
import app.db.RotaItem;
import app.db.SalesDocument;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.Transaction2;

import app.sync.DialogStyle;

import app.task.CacheLoader;

import app.ui.ContaSpinnerAdapter;

import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import app.ui3.AppHolder;
import app.ui3.Callback2;
import app.ui3.InstallmentAdapter3;
import app.ui3.PaymentClickListener2;
import app.ui3.TaskRunner;

import app.ui4.DateRangeListener;
import app.ui4.GroupedListAdapter;
import app.ui4.ValueBinding;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.download.AtualizacaoWSActivity;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstCartActivity;
import com.lannotro.vendas.drawer.HomeLstComisaoPorPagamentos;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;
import com.lannotro.vendas.drawer.HomeLstFormaCobActivity;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;
import com.lannotro.vendas.drawer.TitulosBaixas2Activity;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.permission.PermissionUtils;

import app.loader.LoaderManager2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shared callback for many screens; {@code type} selects what each callback method does.
 */
public final class DispatchCallback implements ToggleListener, ValueCallback, ToggleCallback, DoneCallback, DateRangeListener, PopupMenu.OnMenuItemClickListener, DataExporter, MapResultCallback, Callback2, ItemCallback, MessageListener {
    /**
     * Selects the branch in onDone2, onToggled, onValue and onDateRangeChanged; deliver,
     * onMenuItemClick, onItem and the export methods never read it.
     */
    public final int type;
    /**
     * The screen or listener that a branch acts on or notifies; its expected class depends on type
     * and on the method called, and a mismatch fails with ClassCastException at the cast.
     */
    public final Object target;
    /**
     * The payload a branch works with, such as a view, activity, list, record or Messenger, again
     * cast separately in each branch.
     */
    public final Object data;

    /**
     * General constructor; the four-argument constructor further down takes data before target, so
     * the two must not be confused.
     */
    public DispatchCallback(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void deliver(HashMap map) {
        // An empty selection returns before anything changes, so the button keeps its previous
        // text and ids and the fragment is not reloaded.
        if (map.isEmpty()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        // Ids and titles are collected in the same pass, so position n of one list matches
        // position n of the other.
        for (ListRow listRow : (Collection<ListRow>) map.values()) {
            arrayList.add(String.valueOf(listRow.itemId));
            arrayList2.add(String.valueOf(listRow.title));
        }
        // data must be the filter button of a HomeLstProdutosVendidosFragment, which target must
        // be.
        MenuButtonView menuButtonView = (MenuButtonView) this.data;
        // The label is the text before the first ": ", so a new selection replaces the earlier
        // titles.
        String buttonText = menuButtonView.getButtonText().split(": ")[0];
        // Hand-written join: each title is appended, and a comma is added only when another title
        // follows, so there is no trailing comma.
        StringBuilder sb = new StringBuilder();
        Iterator it = arrayList2.iterator();
        if (it.hasNext()) {
            while (true) {
                sb.append((CharSequence) it.next());
                if (!it.hasNext()) {
                    break;
                }
                sb.append((CharSequence) ",");
            }
        }
        // Titles are joined with commas and no spaces, in the map's iteration order. For example,
        // rows with ids 4 and 9 titled "A" and "B" give the text "<label>: A,B" and the
        // subtitleText "4,9".
        menuButtonView.setButtonText(buttonText + ": " + sb.toString());
        // The same join runs over the ids, which go to subtitleText and not to the visible text.
        StringBuilder sb2 = new StringBuilder();
        it = arrayList.iterator();
        if (it.hasNext()) {
            while (true) {
                sb2.append((CharSequence) it.next());
                if (!it.hasNext()) {
                    break;
                }
                sb2.append((CharSequence) ",");
            }
        }
        menuButtonView.subtitleText = sb2.toString();
        // The reload runs last, after both the text and subtitleText hold the new selection.
        HomeLstProdutosVendidosFragment produtosVendidosFragment = (HomeLstProdutosVendidosFragment) this.target;
        produtosVendidosFragment.reloadData();
    }

    /**
     * data must be the Messenger made by the IBinder constructor; a RemoteException from send
     * reaches the caller unchanged.
     */
    public void sendMessage(int i, Bundle bundle, Messenger messenger) throws RemoteException {
        // Message.obtain takes a message from the shared pool, and the reply goes to the given
        // messenger through replyTo.
        Message obtain = Message.obtain();
        obtain.what = i;
        obtain.arg1 = 1;
        obtain.setData(bundle);
        obtain.replyTo = messenger;
        ((Messenger) this.data).send(obtain);
    }

    /**
     * Request code 199 is the number that the activity's permission result callback will receive;
     * data must be an Activity and target must hold the camera permission list.
     */
    @Override
    public void onDone() {
        PermissionUtils.requestPermissions((Activity) this.data, ((HomeProdutoEdicaoActivity) this.target).cameraPermissions, 199);
    }

    /**
     * Stores the received text in the "assinatura" column of the "pedidos" row whose idpedido is
     * the target order's id; if no row matches, update changes nothing and no error is raised.
     */
    @Override
    public void onNotify(String str) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance((Context) this.data);
        long orderId = ((SalesOrder) this.target).orderId;
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        ContentValues values = OrderUtils.makeContentValues("assinatura", str);
        writableDatabase.update("pedidos", values, "idpedido=?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Saves a new item order after rearrangement: type 13 handles carts, 17 payment methods, and
     * any other type routes, each item getting its 1-based position, so the first row gets order
     * 1.
     */
    @Override
    public void onDone2() {
        switch (this.type) {
            case 13: {
                HomeLstCartActivity cartActivity = (HomeLstCartActivity) this.target;
                // The bound is the adapter count, so data must hold at least that many carts,
                // listed in display order.
                for (int i = 0; i < cartActivity.adapter.getCount(); i++) {
                    Cart cart = (Cart) ((List) this.data).get(i);
                    cart.order = i + 1;
                    try {
                        // The checked exception is wrapped and the loop stops there; carts saved
                        // earlier in the loop keep their new order.
                        Cart.save(cart);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                cartActivity.reloadCart();
                return;
            }
            case 17: {
                DatabaseHelper instance = DatabaseHelper.getInstance(VMApp.context.getApplicationContext());
                // This case uses the list size as the bound and needs no adapter, which is why
                // target is read only after the loop.
                for (int i2 = 0; i2 < ((List) this.data).size(); i2++) {
                    PaymentMethod formaCobranca = (PaymentMethod) ((List) this.data).get(i2);
                    formaCobranca.order = i2 + 1;
                    instance.saveFormaCobranca(formaCobranca);
                }
                HomeLstFormaCobActivity formaCobrancaActivity = (HomeLstFormaCobActivity) this.target;
                // Loader id 0, with the activity as the loader callbacks, so the list is read
                // again after saving.
                LoaderManager2.getInstance(formaCobrancaActivity).initLoader(0, formaCobrancaActivity);
                return;
            }
            default: {
                HomeLstRotasActivity rotasActivity = (HomeLstRotasActivity) this.target;
                DatabaseHelper instance2 = DatabaseHelper.getInstance(rotasActivity.getApplicationContext());
                // Like case 13, the bound comes from the adapter count, while the items come from
                // data.
                for (int i3 = 0; i3 < rotasActivity.routeAdapter.getCount(); i3++) {
                    RotaItem rota = (RotaItem) ((List) this.data).get(i3);
                    rota.order = i3 + 1;
                    // Only the "ordem" column of the matching "idrota" row is written; the
                    // in-memory order is set as well so the objects agree with the table.
                    long rotaId = rota.id;
                    SQLiteDatabase writableDatabase = instance2.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("ordem", Integer.valueOf(i3 + 1));
                    writableDatabase.update("rotas", values, "idrota=?", new String[]{String.valueOf(rotaId)});
                }
                // The reload comes after every row is written, so the screen reads the final
                // order.
                rotasActivity.reloadRoutes();
                return;
            }
        }
    }

    @Override
    public void onToggled(Boolean bool) {
        // The Boolean is read only by case 7; the other cases act on data alone.
        switch (this.type) {
            case 2:
                AtualizacaoWSActivity atualizacaoWSActivity = (AtualizacaoWSActivity) this.target;
                // Passes true only when the clicked view is btn_externo, and false for any other
                // button id.
                atualizacaoWSActivity.startUpdate(((View) this.data).getId() == R.id.btn_externo);
                return;
            case 5:
                // data is the collection passed to the type 5 constructor; each title is deleted
                // with its own hasBaixas flag and no completion callback.
                for (PaymentTitle titulo : (Collection<PaymentTitle>) this.data) {
                    HomeReceitasDespesasActivity.excluirTituloComBaixas(titulo, titulo.hasBaixas(), null);
                }
                ((ValueCallback) this.target).onValue(null);
                return;
            case 7:
                // The toggle's answer decides how the title's payments are handled, and the
                // DynamicCallback built from this callback and 17 receives the completion.
                HomeReceitasDespesasActivity.excluirTituloComBaixas((PaymentTitle) this.data, bool.booleanValue(), new DynamicCallback(this, 17));
                return;
            default:
                // Deletes the owner entry of each visible row; null rows and rows with hasLabel
                // set are skipped.
                HomeContasLancActivity2 contasActivity = (HomeContasLancActivity2) this.target;
                for (int i = 0; i < contasActivity.lancAdapter.visibleRows.size(); i++) {
                    DatabaseHelper databaseHelper = DatabaseHelper.getInstance((Activity) this.data);
                    ValueBinding lancamento = contasActivity.lancAdapter.rowAt(i);
                    if (lancamento != null && !lancamento.hasLabel) {
                        databaseHelper.deleteAccountEntry(lancamento.owner);
                    }
                }
                // The default group is reloaded once, after the whole loop.
                AccountGroups.reloadDefaultGroup();
                return;
        }
    }

    @Override
    public File getTempFile() {
        return null;
    }

    @Override
    public StringBuilder getLogBuilder() {
        return null;
    }

    @Override
    public void onValue(Object obj) {
        switch (this.type) {
            // obj must be a Long or null; u2_2 receives the activity in data and a list holding
            // just that one value, then both the title list and the default group are reloaded.
            case 3:
                ArrayList arrayList = new ArrayList();
                Long l = (Long) obj;
                arrayList.add(l);
                new u2_2((Activity) this.data, arrayList).s();
                ((FinanTitulosEfetuadosPendentesActivity) this.target).reloadTitles();
                AccountGroups.reloadDefaultGroup();
                return;
            case 4:
                // obj is ignored; the dialog is built with a CacheLoader made from this callback
                // and 28.
                new MultiPurposeHolder((Activity) this.data, new CacheLoader(this, 28)).showDialog();
                return;
            // Same as case 3, but the group reload comes before the baixas list reload.
            case 6:
                ArrayList arrayList2 = new ArrayList();
                Long l2 = (Long) obj;
                arrayList2.add(l2);
                new u2_2((Activity) this.data, arrayList2).s();
                AccountGroups.reloadDefaultGroup();
                ((HomeLstBaixasFragment) this.target).reloadList();
                return;
            case 8:
                // target is an ActionClickListener whose own target is the card expenses activity;
                // the row in data is removed, then the adapter, list view, group and entries are
                // refreshed in that order, with obj ignored.
                ActionClickListener actionClickListener = (ActionClickListener) this.target;
                ((HomeCartoesDespesasActivity) actionClickListener.target).lancamentosAdapter.removeItem((ValueBinding) this.data);
                HomeCartoesDespesasActivity cartoesActivity = (HomeCartoesDespesasActivity) actionClickListener.target;
                cartoesActivity.lancamentosAdapter.notifyDataSetChanged();
                cartoesActivity.listLancamentos.invalidateViews();
                AccountGroups.reloadDefaultGroup();
                cartoesActivity.recarregarLancamentos();
                return;
            case 10:
                Category categoria = (Category) obj;
                Context context = (Activity) this.data;
                // Only OK moves the entry, through a DialogClickListener made from 13, this
                // callback and the chosen category; Cancel simply closes the dialog.
                new AlertDialog.Builder(context).setTitle(context.getString(R.string.mover_para)).setMessage(context.getString(R.string.confirma_mover_o_lancamento_para_a_nova_categoria)).setPositiveButton(android.R.string.ok, new DialogClickListener(13, this, categoria)).setNegativeButton(android.R.string.cancel, null).show();
                return;
            case 12:
                PaymentMethod formaCobranca = (PaymentMethod) obj;
                // Cases 12, 14 and 22 share one pattern: a null choice changes nothing; otherwise
                // the button gets a label from extraText, ": " and the name, subtitleText gets the
                // id, and suffixText copies the resulting text before the list reloads.
                if (formaCobranca != null) {
                    MenuButtonView menuButtonView = (MenuButtonView) this.data;
                    OrderUtils.setButtonText(menuButtonView.extraText, ": ", formaCobranca.reference, menuButtonView);
                    menuButtonView.subtitleText = String.valueOf(formaCobranca.paymentId);
                    menuButtonView.suffixText = menuButtonView.getButtonText();
                    HomeLstBaixasFragment baixasFragment = (HomeLstBaixasFragment) this.target;
                    baixasFragment.reloadList();
                }
                return;
            case 14:
                Salesperson vendedor = (Salesperson) obj;
                if (vendedor != null) {
                    MenuButtonView menuButtonView2 = (MenuButtonView) this.data;
                    OrderUtils.setButtonText(menuButtonView2.extraText, ": ", vendedor.getFullName(), menuButtonView2);
                    menuButtonView2.subtitleText = String.valueOf(vendedor.salespersonId);
                    menuButtonView2.suffixText = menuButtonView2.getButtonText();
                    HomeLstComisaoPorPagamentos comissaoPorPagamentosFragment = (HomeLstComisaoPorPagamentos) this.target;
                    comissaoPorPagamentosFragment.reloadData();
                }
                return;
            case 22:
                PaymentMethod formaCobranca2 = (PaymentMethod) obj;
                if (formaCobranca2 != null) {
                    MenuButtonView menuButtonView3 = (MenuButtonView) this.data;
                    OrderUtils.setButtonText(menuButtonView3.extraText, ": ", formaCobranca2.reference, menuButtonView3);
                    menuButtonView3.subtitleText = String.valueOf(formaCobranca2.paymentId);
                    menuButtonView3.suffixText = menuButtonView3.getButtonText();
                    HomeLstTitulosFragment titulosFragment = (HomeLstTitulosFragment) this.target;
                    titulosFragment.reloadTitulos();
                }
                return;
            case 24:
                Classification classificacao = (Classification) obj;
                if (classificacao != null) {
                    // Unlike the cases above, the label comes from a string resource instead of
                    // the button's extraText.
                    String concatSafe = StringUtils.concatSafe(VMApp.context.getString(R.string.classificacao8), ": ", classificacao.reference);
                    MenuButtonView menuButtonView4 = (MenuButtonView) this.data;
                    menuButtonView4.setButtonText(concatSafe);
                    menuButtonView4.subtitleText = String.valueOf(classificacao.classId);
                    menuButtonView4.suffixText = menuButtonView4.getButtonText();
                    HomeLstVendasSinteticoFragment vendasSinteticoFragment = (HomeLstVendasSinteticoFragment) this.target;
                    vendasSinteticoFragment.reloadList();
                }
                return;
            case 26:
                // obj is ignored; the entry in data is deleted first, and then that same entry is
                // handed to the target ValueCallback.
                DatabaseHelper instance = DatabaseHelper.getInstance(VMApp.context.getApplicationContext());
                Transaction2 lancamento = (Transaction2) this.data;
                instance.deleteAccountEntry(lancamento);
                ((ValueCallback) this.target).onValue(lancamento);
                return;
            default:
                // obj must be a CompanyProfile, and null does nothing. When that profile's group
                // has no salespeople, listeners are notified with 5 and then 10 instead of a
                // chooser being shown.
                if (obj != null) {
                    if (Salesperson.getByGroup(((CompanyProfile) obj).profileId).size() == 0) {
                        ReportConfig.getInstance().notifyListeners(5);
                        ReportConfig.getInstance().notifyListeners(10);
                    } else {
                        ArrayList<Salesperson> vendedoresPerfil = new ArrayList<>();
                        for (Salesperson vendedorPerfil : Salesperson.getAll()) {
                            // The filter compares against CompanyProfile.current(), not against
                            // obj. It keeps active salespeople in that profile's group and, when
                            // the current profile has attachments, only those whose comment is
                            // "L".
                            if (vendedorPerfil.groupId == CompanyProfile.current().profileId && (!CompanyProfile.current().hasAttachments() || "L".equals(vendedorPerfil.comment)) && vendedorPerfil.isActive()) {
                                vendedoresPerfil.add(vendedorPerfil);
                            }
                        }
                        // The choice arrives through a MultiListener made from this callback and
                        // 25.
                        new app.ui.SellerChooser((Activity) this.data, vendedoresPerfil, new MultiListener(this, 25)).show();
                    }
                }
                return;
        }
    }

    @Override
    public String getName2() {
        // A file-name-safe form of the report title string, used as the temp file prefix in
        // getCacheFile.
        return PdfShareUtils.sanitizeFileName(VMApp.context.getString(R.string.relatorio_movimento_de_estoque));
    }

    @Override
    public File getCacheFile() {
        // Any exception is printed and swallowed: null is returned if the file could not be
        // created, and the created file, maybe partly written, if writing failed.
        // File.createTempFile also throws when the prefix is shorter than three characters.
        File file = null;
        try {
            file = File.createTempFile(getName2(), Constants.TEMP_SUFFIX, PdfShareUtils.getSharedDir());
            // target must be the list of rows for the report, which is written in mode 1.
            new SalesReport((List) this.target, file, 1).write();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Builds the installment payment dialog for the document in data, with target the
        // documents fragment, and stores every view and setting in AppHolder's static shared
        // state.
        if (item.getItemId() == R.id.act_parcelas) {
            HomeLstDoctosFragment fragment = (HomeLstDoctosFragment) this.target;
            SalesDocument documento = (SalesDocument) this.data;
            // The holder and its dialog style are made together only on first use; later clicks
            // reuse them and overwrite the fields below.
            if (AppHolder.sharedState == null) {
                AppHolder.sharedState = new AppHolder();
                AppHolder.dialogStyle = new DialogStyle(8);
            }
            DialogStyle sync = AppHolder.dialogStyle;
            long j = documento.docId;
            AppHolder.sharedState.activity = fragment;
            AppHolder.sharedState.fromDocto = true;
            AppHolder.sharedState.docId = j;
            // The company is stored in the shared state before the null check, so an
            // AssertionError leaves the holder already pointing at this document.
            Company empresa = DatabaseHelper.getDefaultInstance().getEmpresa(documento.companyId);
            AppHolder.sharedState.empresa = empresa;
            AppHolder.sharedState.isPagamento = true;
            AppHolder.sharedState.callback = new DoctoListActions(fragment);
            // Because of this throw, the null checks on empresa when the client texts are filled
            // never see null on this path.
            if (empresa == null) {
                throw new AssertionError("Empresa nao definida no pagamento.");
            }
            PdfShareUtils.getCurrentUsuario();
            AppHolder.sharedState.dialog = new Dialog(AppHolder.sharedState.activity);
            AppHolder.sharedState.dialog.requestWindowFeature(1);
            AppHolder.sharedState.dialog.setCanceledOnTouchOutside(false);
            AppHolder.sharedState.dialog.setContentView(R.layout.activity_dialog_baixas_parcelas2);
            if (AppHolder.sharedState.dialog.getWindow() != null) {
                AppHolder.sharedState.dialog.getWindow().setLayout(-1, -1);
            }
            AppHolder.sharedState.pagarReceberView = AppHolder.sharedState.dialog.findViewById(R.id.ll_pagar_receber);
            // isPagamento was just set to true, so the payment colour and image are the ones used
            // here.
            AppHolder.sharedState.pagarReceberView.setBackgroundColor(PdfShareUtils.getColor2(AppHolder.sharedState.isPagamento ? R.color.colorPagamento : R.color.colorRecebimento));
            AppHolder.sharedState.imgPagarReceber = (ImageView) AppHolder.sharedState.dialog.findViewById(R.id.img_pagar_receber);
            AppHolder.sharedState.imgPagarReceber.setImageResource(AppHolder.sharedState.isPagamento ? R.drawable.img_tit_single_despesa : R.drawable.img_tit_single_receita);
            AppHolder.sharedState.txtParcelaVersaoPro = (TextView) AppHolder.sharedState.dialog.findViewById(R.id.txtParcelaVersaoPro);
            AppHolder.sharedState.txtParcelaVersaoPro.setVisibility(View.GONE);
            AppHolder.sharedState.datePicker = (DateDisplayPicker) AppHolder.sharedState.dialog.findViewById(R.id.txt_data_pagto);
            // The payment date starts at today.
            AppHolder.sharedState.datePicker.setDate(DateValue.todayDate(), AppHolder.sharedState.activity);
            AppHolder.sharedState.txtRefCliente = (TextView) AppHolder.sharedState.dialog.findViewById(R.id.txt_texto_ref_cliente);
            AppHolder.sharedState.txtNomeCliente = (TextView) AppHolder.sharedState.dialog.findViewById(R.id.txt_texto_nome_cliente);
            AppHolder.sharedState.txtRefCliente.setText((AppHolder.sharedState.empresa == null ? new Company() : AppHolder.sharedState.empresa).sidEmpresa);
            AppHolder.sharedState.txtNomeCliente.setText((AppHolder.sharedState.empresa == null ? new Company() : AppHolder.sharedState.empresa).fantasyOrName());
            AppHolder.sharedState.btnSubmit = (Button) AppHolder.sharedState.dialog.findViewById(R.id.btnSubmitButton);
            AppHolder.sharedState.btnCancel = (Button) AppHolder.sharedState.dialog.findViewById(R.id.btnCancelButton);
            AppHolder.sharedState.btnSelectAll = (ImageView) AppHolder.sharedState.dialog.findViewById(R.id.btn_select_all);
            AppHolder.sharedState.accountSpinner = (Spinner) AppHolder.sharedState.dialog.findViewById(R.id.cmb_conta);
            // Submit and add-entry share the same DialogStyle and differ only by the 0 and 1 given
            // to PaymentClickListener2.
            AppHolder.sharedState.btnSubmit.setOnClickListener(new PaymentClickListener2(sync, 0));
            AppHolder.sharedState.btnCancel.setOnClickListener(new ActionClickListener3(5));
            AppHolder.sharedState.totalTitlesText = (TextView) AppHolder.sharedState.dialog.findViewById(R.id.txt_texto_vlr_total_titulos);
            AppHolder.sharedState.overdueTotalText = (TextView) AppHolder.sharedState.dialog.findViewById(R.id.txt_texto_vlr_total_vencido);
            AppHolder.sharedState.notDueTotalText = (TextView) AppHolder.sharedState.dialog.findViewById(R.id.txt_texto_vlr_total_nao_vencido);
            AppHolder.sharedState.noInstallmentsText = (TextView) AppHolder.sharedState.dialog.findViewById(R.id.txt_sem_parcelas_em_aberto);
            AppHolder.sharedState.btnSelectAll.setOnClickListener(new ActionClickListener3(6));
            ((ImageView) AppHolder.sharedState.dialog.findViewById(R.id.img_del_entrada)).setOnClickListener(new ActionClickListener3(7));
            AppHolder.sharedState.btnAddEntrada = (ImageView) AppHolder.sharedState.dialog.findViewById(R.id.btn_add_entrada);
            AppHolder.sharedState.btnAddEntrada.setOnClickListener(new PaymentClickListener2(sync, 1));
            AppHolder appHolder = AppHolder.sharedState;
            Activity activity = AppHolder.sharedState.activity;
            boolean isBlocked = License.isBlocked();
            // The adapter is created before the background TaskRunner starts, because that task
            // runs with the same DialogStyle the adapter was built with.
            appHolder.installmentAdapter = new InstallmentAdapter3(sync, activity, isBlocked);
            new Thread(new TaskRunner(sync, 0)).start();
            AppHolder.sharedState.installmentList = (ListView) AppHolder.sharedState.dialog.findViewById(R.id.lvParcelasBaixas);
            AppHolder.sharedState.installmentList.setAdapter(AppHolder.sharedState.installmentAdapter);
            AppHolder.sharedState.installmentLoader = new ContaSpinnerAdapter(AppHolder.sharedState.activity);
            // The dialog is shown only after every view and listener is wired.
            AppHolder.sharedState.dialog.show();
        }
        // A separate check, not an else; since the two item ids differ, at most one branch runs
        // per click.
        if (item.getItemId() == R.id.act_pagamentos) {
            HomeLstDoctosFragment fragment = (HomeLstDoctosFragment) this.target;
            SalesDocument documento = (SalesDocument) this.data;
            // A null document is skipped here, while the installment branch above reads docId
            // without a check.
            if (documento != null) {
                Intent intent = new Intent(fragment, TitulosBaixas2Activity.class);
                // The activity receives the document id under "iddocto" and its config name under
                // "nome".
                intent.putExtra("iddocto", documento.docId);
                intent.putExtra("nome", documento.getConfig().name);
                fragment.startActivity(intent);
            }
        }
        // Returns false even after handling either item.
        return false;
    }

    @Override
    public void onDateRangeChanged(Date date, Date date2) {
        switch (this.type) {
            case 15: {
                MenuButtonView menuButtonView = (MenuButtonView) this.data;
                // Case 15: the button text is built from extraText, the start date, " - " and the
                // end date, each formatted with the dd_mm_yyyy pattern in the default locale; a
                // null date, or one at time zero, becomes an empty string.
                menuButtonView.setButtonText(OrderUtils.concatFive(menuButtonView.extraText, ": ", (date == null || date.getTime() == 0L) ? "" : new SimpleDateFormat(VMApp.context.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(date), " - ", (date2 == null || date2.getTime() == 0L) ? "" : new SimpleDateFormat(VMApp.context.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(date2)));
                String start;
                // subtitleText gets the start date as yyyy-MM-dd, and an empty string when the
                // date is missing, zero or fails to format.
                if (date != null && date.getTime() != 0L) {
                    try {
                        start = DateFormat.format("yyyy-MM-dd", date).toString();
                    } catch (Exception unused) {
                        start = "";
                    }
                } else {
                    start = "";
                }
                menuButtonView.subtitleText = start;
                String end = "";
                if (date2 != null && date2.getTime() != 0L) {
                    try {
                        end = DateFormat.format("yyyy-MM-dd", date2).toString();
                    } catch (Exception unused) {
                        // keeps the empty end date
                    }
                }
                // detailText holds the end date under the same rules, so subtitleText and
                // detailText together carry the chosen range.
                menuButtonView.detailText = end;
                // suffixText copies the final text; the default case below never sets it.
                menuButtonView.suffixText = menuButtonView.getButtonText();
                ((HomeLstComissaoPorProduto) this.target).reloadData();
                return;
            }
            case 19:
                // Case 19 passes the raw dates, null or zero included, with an empty string and
                // the selected item's idOrder.
                HomeLstMovimClientesActivity.startReport(((HomeLstMovimClientesActivity) this.target).selectedItem.idOrder, (Activity) this.data, "", date, date2);
                return;
            default: {
                MenuButtonView menuButtonView = (MenuButtonView) this.data;
                // Unlike case 15, the label prefix here comes from getButtonText, up to an earlier
                // range's ": ", instead of extraText.
                menuButtonView.setButtonText(OrderUtils.concatFive(menuButtonView.getButtonText().split(": ")[0], ": ", (date == null || date.getTime() == 0L) ? "" : new SimpleDateFormat(VMApp.context.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(date), " - ", (date2 == null || date2.getTime() == 0L) ? "" : new SimpleDateFormat(VMApp.context.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(date2)));
                String start;
                if (date != null && date.getTime() != 0L) {
                    try {
                        start = DateFormat.format("yyyy-MM-dd", date).toString();
                    } catch (Exception unused2) {
                        start = "";
                    }
                } else {
                    start = "";
                }
                menuButtonView.subtitleText = start;
                String end = "";
                if (date2 != null && date2.getTime() != 0L) {
                    try {
                        end = DateFormat.format("yyyy-MM-dd", date2).toString();
                    } catch (Exception unused2) {
                        // keeps the empty end date
                    }
                }
                menuButtonView.detailText = end;
                // Unlike case 15, the default case reloads a HomeLstVendasPorProdutoFragment.
                HomeLstVendasPorProdutoFragment vendasPorProdutoFragment = (HomeLstVendasPorProdutoFragment) this.target;
                vendasPorProdutoFragment.reloadData();
                return;
            }
        }
    }

    @Override
    public void onItem(Transaction2 lancamento) {
        ActionClickListener actionClickListener = (ActionClickListener) this.target;
        GroupedListAdapter contasLancamentoAdapter = ((HomeSonhosLancActivity) actionClickListener.target).lancamentosAdapter;
        Transaction2 lancamento2 = (Transaction2) this.data;
        // Entries are grouped by the relative text of their clear date, which is the key into
        // groupedRows.
        String describeRelative = lancamento2.clearDate.describeRelative(false);
        LinkedHashMap groupedRows = contasLancamentoAdapter.groupedRows;
        // A new group starts with a row holding the key as its label, so the entry added next
        // lands right after it. LinkedHashMap keeps insertion order, so new groups go last.
        if (!groupedRows.containsKey(describeRelative)) {
            groupedRows.put(describeRelative, new ArrayList<>());
            ((List) groupedRows.get(describeRelative)).add(new ValueBinding(lancamento2, describeRelative));
        }
        ((List) groupedRows.get(describeRelative)).add(1, new ValueBinding(lancamento2, null));
        // visibleRows is rebuilt by flattening all groups in key order, so label rows and entries
        // stay interleaved.
        contasLancamentoAdapter.visibleRows.clear();
        for (String str : (Set<String>) groupedRows.keySet()) {
            contasLancamentoAdapter.visibleRows.addAll((Collection) groupedRows.get(str));
        }
        HomeSonhosLancActivity sonhosActivity = (HomeSonhosLancActivity) actionClickListener.target;
        sonhosActivity.lancamentosAdapter.notifyDataSetInvalidated();
        sonhosActivity.listView.invalidateViews();
        // The default group and then the activity's list are reloaded after the adapter is
        // refreshed.
        AccountGroups.reloadDefaultGroup();
        sonhosActivity.reloadList();
    }

    @Override
    public String getTag() {
        // Returns the same title as getName2 without making it file-name safe.
        return VMApp.context.getString(R.string.relatorio_movimento_de_estoque);
    }

    @Override
    public ByteArrayOutputStream getBuffer() {
        DatabaseHelper databaseHelper = DatabaseHelper.getDefaultInstance();
        // data must be a Context and target the list of items; the report is built with the
        // default database helper.
        return new ReportBuilder3().buildItemsReport((Context) this.data, (List) this.target, databaseHelper);
    }

    /**
     * Takes data first and target third, the opposite of the three-argument constructor; the
     * boolean is never read.
     */
    public DispatchCallback(Object obj, int i, Object obj2, boolean z) {
        this.type = i;
        this.data = obj;
        this.target = obj2;
    }

    /**
     * Type 0. data keeps the database and target is its work spec access.
     */
    public DispatchCallback(WorkDatabase database) {
        this.type = 0;
        this.data = database;
        this.target = database.u();
    }

    /**
     * Type 1: the binder is wrapped in the Messenger that sendMessage sends through, and the
     * bundle is kept in target.
     */
    public DispatchCallback(IBinder binder, Bundle bundle) {
        this.type = 1;
        this.data = new Messenger(binder);
        this.target = bundle;
    }

    /**
     * Type 5: the activity parameter is not stored; the collection becomes the titles that
     * onToggled deletes, and the handler is notified afterwards through onValue(null).
     */
    public DispatchCallback(FinanTitulosEfetuadosPendentesActivity activity, Collection collection, ScreenExitHandler screenExitHandler) {
        this.type = 5;
        this.data = collection;
        this.target = screenExitHandler;
    }
}
