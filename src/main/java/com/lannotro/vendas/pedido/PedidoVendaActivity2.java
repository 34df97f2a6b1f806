/*
 * Edits one sales order or quote. onCreate builds the working order, either from the intent extras
 * and the database or from the JSON files written by onSaveInstanceState, then fills the spinners
 * and fields and wires their listeners. pedidoState holds the working order (pedido), a copy taken
 * at load (pedidoResult), the ids and the current tab index. Item additions change the order and
 * call notifyChanged, and this activity observes the order and starts a background
 * PedidoVendaLoadTask on each change. Saving runs validateAndSave and then submitPedido, which
 * saves directly, builds titles that are already settled, or opens an installment dialog that
 * reconciles existing titles with the new total.
 */
package com.lannotro.vendas.pedido;

import app.engine.StringUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.report.BackPressFinisher;
import app.report.BoletoGenerator;
import app.report.CreditLimitCalculator;
import app.report.CustomerBalanceReport;
import app.report.DismissDialogListener;
import app.report.EditorActionHandler;
import app.report.ReportBuilder4;
import app.report.ViewClickListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.dlg.DlgTextView;

import app.ui.CondPagtoAdapter;
import app.ui.FreteTipoAdapter;
import app.ui.FormaCobrancaAdapter;
import app.ui.FileTask;
import app.ui.PedidoTextWatcher;
import app.ui.PedidoClickListener;
import app.ui.ItemClickListener;
import app.ui.SpinnerSelectionListener;
import app.ui.ActionClickListener2;
import app.ui.PedidoVendaCallbacks;
import app.ui.PedidoDialogClickListener;
import app.ui.PedidoVendaLoadTask;
import app.ui.FreightStatusAdapter;
import app.ui.PriceTableAdapter;
import app.ui.PedidoDialogClickListener2;
import app.ui.PedidoSaver;
import app.ui.EventTypeAdapter2;
import app.ui.SearchModeListener;

import app.adapter.ClickHandler;
import app.adapter.SyncWorker;
import app.adapter.ValueListener;

import app.sync.DialogActionListener;
import app.tips.AppHelper;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import app.ui2.PdfShareUtils;
import app.ui2.Currency;
import app.ui2.DateValue;
import app.ui2.TaskRunner;
import app.ui2.SalesUtils;

import app.ui3.CompanyDialog;
import app.ui3.DialogButtonListener;
import app.ui3.ListaActions;
import app.ui3.ItemTotals;
import app.ui3.FinanceDialog;
import app.ui3.InstallmentDialog;

import app.image.ImageRequest;
import app.image.ImageLoader;

import app.ui4.UserSpinnerAdapter;
import app.ui4.OrderItemAdapter;

import app.db.SiteAccess;
import app.db.OrderWithItems;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.OrderItem2;
import app.db.Company;
import app.db.Product;
import app.db.KeyValue;
import app.db.PriceTable;
import app.db.License;
import app.db.SaleDraft;
import app.db.PaymentMethod;
import app.db.SettingsRegistry;
import app.db.KeyValuePair;
import app.db.SettingsCache;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.db.PaymentTerms;

import app.permission.PermissionUtils;

import app.search.FragmentHolder;
import app.search.ProdutoSearchAdapter;
import app.search.SyncState;

/**
 * Screen for a sales order or quote. Observer receives the order's change notifications, the
 * RadioGroup listener switches among the four tabs of the segmented control, and FragmentHolder
 * hands the order's user and price table to the product search through getPedidoData.
 */
public class PedidoVendaActivity2 extends VMAppCompatActivity implements Observer, RadioGroup.OnCheckedChangeListener, FragmentHolder {
    public static final int defaultCode = 0;
    /**
     * Caps the notes field through an InputFilter.LengthFilter, and is the base for the
     * remaining-character counter shown in txtObsLetras.
     */
    public final int maxObsLength = 3000;
    /**
     * Kept from onCreateOptionsMenu so that updateMenu can rebuild the menu when the tab changes;
     * updateMenu does nothing while this is still null.
     */
    public Menu optionsMenu;
    /**
     * True only while onCreateOptionsMenu runs updateMenu. This stops updateMenu from calling
     * invalidateOptionsMenu, which would request the menu again and re-enter onCreateOptionsMenu.
     */
    private boolean menuBuilding = false;
    /**
     * Created at the start of onCreate. Every other method reads the working order through it, so
     * nothing here may run before onCreate has set it.
     */
    public PedidoSaver pedidoState = null;

    /**
     * One instance serves both the customer label and its surrounding layout, so a tap on either
     * one starts the same action.
     */
    public final PedidoClickListener clienteClickListener = new PedidoClickListener(this, 0);

    /**
     * Mode 3 of PedidoTextWatcher. The other field watchers are built in onCreate with modes 0, 1,
     * 2, 4 and 5.
     */
    public final PedidoTextWatcher textWatcher = new PedidoTextWatcher(this, 3);

    /**
     * Request code that onActivityResult accepts for the stock selection result; results that
     * carry any other code are ignored.
     */
    public final int requestStockCode = 990;
    public final PedidoClickListener leitorClickListener = new PedidoClickListener(this, 1);
    public final PedidoClickListener scannerClickListener = new PedidoClickListener(this, 2);
    public final PedidoClickListener searchClickListener = new PedidoClickListener(this, 3);
    /**
     * Attached to both the discount percentage and the discount value texts, so either one opens
     * the same discount action.
     */
    public final PedidoClickListener descClickListener = new PedidoClickListener(this, 5);
    /**
     * Replaced with a new adapter on each refreshItemAdapter call, so holders of an older
     * reference do not see the adapter now in the list.
     */
    public OrderItemAdapter itemAdapter;

    public TextView clienteText;
    public View dlgLayout;

    public TextView percDescText;
    public TextView vlrDescText;
    public TextView percAcrescText;

    public TextView vlrBrutoText;
    public TextView vlrAcrescText;
    public TextView vlrTotalText;

    public TextView signoMoedaText;
    public EditText edtNroPedido;
    public DateDisplayPicker edtDtPedido;
    public EditText edtOrdemCompra;
    public EditText edtVlrFrete;
    public EditText edtObs;

    // itens pedido
    public TextView txtQtdeItens;
    public TextView txtVlrBrutoItens;

    /**
     * Enabled only when pedidoState.permiteAlterarVlrUnit allows the user to edit the unit price.
     */
    public TextView vlrUnitText;
    /**
     * Autocomplete for the product. Its suggestions come from produtoSearchAdapter, and a chosen
     * suggestion is handled by ItemClickListener mode 0.
     */
    public DlgTextView produtoDlgText;
    /**
     * Quantity input. addItemWithQty parses it as a Java double, and addItems clears both its text
     * and its tag after each addition.
     */
    public TextView txtDlgQtde;
    public ListView lvProdutos;

    public ProdutoSearchAdapter produtoSearchAdapter;

    public ImageView empresaBadge;
    /**
     * isLeitorActive reads this button's tag to tell whether the reader is on.
     */
    public ImageView btnScanner;

    public Spinner cmbTabPreco;
    public Spinner cmbFormaCob;
    public Spinner cmbCondPagto;
    public Spinner cmbTipoFrete;
    public Spinner cmbTransp;
    public Spinner cmbStatusFrete;

    /**
     * Shows the order's deliveryTime, or "00:00" when that is empty.
     */
    public Button btnHoraEntrega;
    public DateDisplayPicker edtDtEntrega;
    /**
     * Visible only when the customer has a positive credit limit, and set to INVISIBLE otherwise
     * so the layout keeps its space.
     */
    public TextView txtLimCredito;
    /**
     * Financial-notes panel. updateObsFinanc shows it only when the customer's financialNotes are
     * not blank.
     */
    public View llFinanc;
    public TextView txtObsFinanc;
    public TextView txtNomeContato;
    /**
     * Visible only while License.isBlocked() is true, and the freight and delivery controls are
     * disabled at the same time.
     */
    public TextView lblVersaoFree;

    // campos adicionais
    public Button btnCamposAdic;

    // calculo
    public TextView txtResVlrBruto;
    public TextView txtResVlrDesc;
    public TextView txtResVlrVenda;
    public TextView txtResVlrCusto;
    public View llResLucro;
    public TextView txtResPercLucro;
    public TextView txtResVlrLucro;
    public TextView txtResVlrComissao;
    public TextView txtResVlrVendaComissao;

    //representadas
    public View llRepresentadas;
    public Spinner cmbRepresentadas;

    /**
     * Shows how many characters are left in the notes, counted as maxObsLength minus the current
     * length.
     */
    public TextView txtObsLetras;

    public TextView txtDicaBusca;
    public TextView txtResPesoBruto;
    public TextView txtResPesoLiq;
    public TextView txtResVolumes;
    /**
     * Receives the carrier adapter through ActionClickListener2, and is disabled while the license
     * is blocked.
     */
    public ImageView btnConfigTransp;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_venda2);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 4));

        pedidoState = new PedidoSaver(this);
        // Set to true for the whole setup and back to false as the last step of this method, so
        // changes made while building the screen do not count as user edits.
        pedidoState.hasChanges = true;
        // syncPending comes from the "PERM_VISUALIZAR_LUCRO" permission check.
        pedidoState.syncPending = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");

        SegmentedGroup segmented = findViewById(R.id.segmented2);
        segmented.setOnCheckedChangeListener(this);

        Bundle b = getIntent().getExtras();
        // With no extras, the ids keep their initial values and idTimestampA stays unset, so the
        // code below builds a new order.
        if (b != null) {
            if (b.containsKey("idpedido")) {
                pedidoState.idTimestampA = b.getLong("idpedido", 0L);
            }
            if (b.containsKey("tipo_ped")) {
                pedidoState.tipo = b.getString("tipo_ped", "P");
            }
            if (b.containsKey("idempresa")) {
                pedidoState.idTimestampB = b.getLong("idempresa", 0L);
            }
            if (b.containsKey("idusuario")) {
                // idTimestampE takes the current profile only when a user id came in the extras.
                // With no user id, the new-order branch below sets it instead.
                pedidoState.idTimestampC = b.getLong("idusuario", 0L);
                pedidoState.idTimestampE = CompanyProfile.current().profileId;
            }
            // The current salesperson becomes the seller id whenever any extras are present,
            // whichever keys they contain.
            pedidoState.idTimestampD = Salesperson.currentSalespersonId;
        }

        // Restore path after the activity was recreated. The two orders are read back from the
        // files written by onSaveInstanceState, and the saved bundle values overwrite every id
        // taken from the extras above.
        if (savedInstanceState != null) {
            FirebaseCrashlytics.getInstance().log("onCreate.savedInstanceState");

            // restaura o pedido e a copia gravados em onSaveInstanceState
            PedidoSaver estado = pedidoState;
            // await blocks this thread until the latch reaches zero. If the wait is interrupted,
            // the catch lets execution continue with a partly filled order.
            CountDownLatch latch = new CountDownLatch(1);
            SalesOrder pedidoSalvo = new SalesOrder();
            // Here the key string comes before the order, which is the reverse of the write calls
            // in onSaveInstanceState. The key must match the one used there.
            TaskRunner.instance.execute(new FileTask("#tmpPedJson", pedidoSalvo, latch));
            try {
                latch.await();
            } catch (Exception e) {
                // segue com o pedido carregado ate aqui
            }
            estado.pedido = pedidoSalvo;

            PedidoSaver estadoClone = pedidoState;
            CountDownLatch latchClone = new CountDownLatch(1);
            SalesOrder pedidoClone = new SalesOrder();
            // Second file, holding the copy that confirmExit and submitPedido compare against. It
            // gets its own latch, so it is read only after the first read has finished.
            TaskRunner.instance.execute(new FileTask("#tmpPedJsonClone", pedidoClone, latchClone));
            try {
                latchClone.await();
            } catch (Exception e) {
                // segue com a copia carregada ate aqui
            }
            estadoClone.pedidoResult = pedidoClone;

            PedidoSaver estadoSalvo = pedidoState;
            // The bundle keys here are the same ones that onSaveInstanceState writes, so renaming
            // a key on one side breaks the restore.
            estadoSalvo.permiteAlterarVlrUnit = savedInstanceState.getBoolean("permiteAlterarVlrUnit");
            estadoSalvo.idTimestampA = savedInstanceState.getLong("idpedido");
            estadoSalvo.idTimestampC = savedInstanceState.getLong("idusuario");
            estadoSalvo.idTimestampD = savedInstanceState.getLong("idvendedor");
            estadoSalvo.idTimestampB = savedInstanceState.getLong("idempresa");
            estadoSalvo.tipo = savedInstanceState.getString("tipo_ped");
            estadoSalvo.idTimestampE = savedInstanceState.getLong("idperfil");
        } else {
            DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
            // A positive order id loads an existing order together with its items. Zero or a
            // negative id builds a new order.
            if (pedidoState.idTimestampA > 0) { // é um pedido existente
                pedidoState.pedido = dbHelper.loadOrder(pedidoState.idTimestampA, null);

                // For each item, the product, its grades and its lots are reloaded so the item
                // carries the full product data the item adapter and totals use.
                ArrayList<OrderItem2> itens = dbHelper.loadOrderItems(pedidoState.idTimestampA);
                for (OrderItem2 pedidoItem : itens) { // garantir o preenchimento dos produtos dos itens
                    pedidoItem.product = dbHelper.loadProduto(pedidoItem.materialId);
                    pedidoItem.grades.addAll(dbHelper.listPedidoGrades(pedidoItem.itemId));
                    pedidoItem.lots.addAll(androidx.appcompat.widget.u2_2.l(dbHelper.getReadableDatabase(), pedidoItem));
                }
                // The loaded items replace the order's list, and the extra fields are loaded by
                // the same order id.
                pedidoState.pedido.items = itens; // agrupa os itens
                pedidoState.pedido.fields = dbHelper.loadOrderFields(pedidoState.idTimestampA);
            } else {
                pedidoState.pedido = new SalesOrder();
                // With no user id in the extras (idTimestampC is 0), both the profile id and the
                // order's user fall back to the current CompanyProfile. For example, when the
                // activity is opened without "idusuario", userId becomes
                // CompanyProfile.current().userId.
                pedidoState.idTimestampE = pedidoState.idTimestampC == 0 ? CompanyProfile.current().profileId : pedidoState.idTimestampE;
                pedidoState.pedido.userId = pedidoState.idTimestampC == 0 ? CompanyProfile.current().userId : pedidoState.idTimestampC;
                pedidoState.pedido.sellerId = pedidoState.idTimestampD;
                pedidoState.pedido.orderType = pedidoState.tipo;
                pedidoState.pedido.companyId = pedidoState.idTimestampB;

                // When a customer id is given and found, the new order takes the customer's price
                // table, charge and payment term ids from the empresa record fields shown. A
                // missing customer leaves those ids at their defaults.
                if (pedidoState.pedido.companyId > 0) { // todas as configuracoes de pre-populacao do carrinho
                    Company empresa = dbHelper.getEmpresa(pedidoState.pedido.companyId);
                    if (empresa != null) {
                        pedidoState.pedido.priceTableId = empresa.idPriceTable;
                        pedidoState.pedido.chargeId = empresa.createdAt;
                        pedidoState.pedido.paymentTermId = empresa.lastUpdate;
                    }
                }

                // The default notes come from "texto_fixo_obs_venda" for a pending order and from
                // "texto_fixo_obs_orcamento" otherwise, and both fall back to an empty string.
                if (pedidoState.pedido.isPendingOrder()) {
                    pedidoState.pedido.notes = SettingsCache.getSetting("texto_fixo_obs_venda", "");
                } else {
                    pedidoState.pedido.notes = SettingsCache.getSetting("texto_fixo_obs_orcamento", "");
                }
            }

            pedidoState.pedido = pedidoState.pedido;
            // Snapshot of the order as loaded. confirmExit compares it with the working order to
            // find unsaved edits, and submitPedido compares its total, term and charge to decide
            // whether installments must change.
            pedidoState.pedidoResult = pedidoState.pedido.copy();
        }

        // titulo da janela
        setTitle(pedidoState.pedido.isPendingOrder() ? VMApp.currentApp.getString(R.string.venda) : VMApp.currentApp.getString(R.string.orcamento));

        // carregando os controles com os dados do pedido
        ///////////////////////////////////////////////////////////////////////////////////////////
        View v = findViewById(android.R.id.content).getRootView();
        // Shared helper used for the adapter lists below. The permission section later takes its
        // own instance, dbLocal.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());

        ///////////////////////////////////////////////////////////////////

        llRepresentadas = v.findViewById(R.id.llRepresentadas);
        cmbRepresentadas = v.findViewById(R.id.cmbRepresentadas);
        llRepresentadas.setVisibility(SettingsRegistry.readFlag(35, false) ? View.VISIBLE : View.GONE);
        // Only a new order can change the represented profile, and an existing order keeps its
        // selection read-only.
        cmbRepresentadas.setEnabled(pedidoState.isNew());
        UserSpinnerAdapter representadasAdapter = new UserSpinnerAdapter(this, R.layout.row_usuario_simple);
        representadasAdapter.layoutId = R.layout.row_usuario_simple;
        representadasAdapter.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        representadasAdapter.addAll(CompanyProfile.listByProfileId(CompanyProfile.current().profileId));
        cmbRepresentadas.setAdapter(representadasAdapter);
        cmbRepresentadas.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));

        cmbTabPreco = v.findViewById(R.id.cmbTabPreco);
        PriceTableAdapter tabPrecoAdapter = new PriceTableAdapter(this);
        // The price tables are loaded for the order's user, and the last argument is "S" for a new
        // order and empty for an existing one.
        tabPrecoAdapter.addAll(dbHelper.listPriceTables(pedidoState.pedido.userId, true, pedidoState.isNew() ? "S" : ""));
        cmbTabPreco.setAdapter(tabPrecoAdapter);
        cmbTabPreco.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));

        cmbFormaCob = v.findViewById(R.id.cmbFormaCob);
        FormaCobrancaAdapter formaCobAdapter = new FormaCobrancaAdapter(this);
        formaCobAdapter.addAll(dbHelper.loadActiveFormasCobranca());
        cmbFormaCob.setAdapter(formaCobAdapter);
        cmbFormaCob.setOnItemSelectedListener(new SpinnerSelectionListener(this, 2));

        cmbCondPagto = v.findViewById(R.id.cmbCondPagto);
        CondPagtoAdapter condPagtoAdapter = new CondPagtoAdapter(this);
        condPagtoAdapter.addAll(dbHelper.loadActivePaymentConditions());
        cmbCondPagto.setAdapter(condPagtoAdapter);
        cmbCondPagto.setOnItemSelectedListener(new SpinnerSelectionListener(this, 3));


        txtLimCredito = v.findViewById(R.id.txt_lim_credito);
        txtNomeContato = v.findViewById(R.id.txt_nome_contato);

        lblVersaoFree = v.findViewById(R.id.lbl_msg_versao_pro);

        cmbTipoFrete = v.findViewById(R.id.cmbTipoFrete);
        // The adapter holds the keys "C" and "F", and selectTipoFrete matches the order's
        // freightType against these keys.
        FreteTipoAdapter tipoFreteAdapter = new FreteTipoAdapter(this, 0);
        tipoFreteAdapter.contexto = this;
        tipoFreteAdapter.add(new KeyValuePair("C", VMApp.currentApp.getString(R.string.tipo_frete_emitente)));
        tipoFreteAdapter.add(new KeyValuePair("F", VMApp.currentApp.getString(R.string.tipo_frete_destinatario)));
        cmbTipoFrete.setAdapter(tipoFreteAdapter);
        cmbTipoFrete.setOnItemSelectedListener(new SpinnerSelectionListener(this, 4));

        cmbTransp = v.findViewById(R.id.cmbTransp);
        final EventTypeAdapter2 transportadoraAdapter = new EventTypeAdapter2(this, 0);
        transportadoraAdapter.context = this;
        transportadoraAdapter.addAll(dbHelper.listEmpresasTransportadoras(true));
        cmbTransp.setAdapter(transportadoraAdapter);
        cmbTransp.setOnItemSelectedListener(new SpinnerSelectionListener(this, 5));
        btnConfigTransp = v.findViewById(R.id.btnConfigTransp);
        // The carrier configuration action receives the same adapter the spinner uses.
        btnConfigTransp.setOnClickListener(new ActionClickListener2(3, this, transportadoraAdapter));

        cmbStatusFrete = v.findViewById(R.id.cmbStatusFrete);
        FreightStatusAdapter statusFreteAdapter = new FreightStatusAdapter(this, 0);
        statusFreteAdapter.inflater = LayoutInflater.from(this);
        // Freight status keys are "SF", "PE" and "EN". selectStatusFrete falls back to the first
        // entry, "SF", when the order's status matches none of them.
        statusFreteAdapter.add(new KeyValue("SF", VMApp.currentApp.getString(R.string.sem_frete)));
        statusFreteAdapter.add(new KeyValue("PE", VMApp.currentApp.getString(R.string.pendente)));
        statusFreteAdapter.add(new KeyValue("EN", VMApp.currentApp.getString(R.string.entregue)));
        cmbStatusFrete.setAdapter(statusFreteAdapter);
        cmbStatusFrete.setOnItemSelectedListener(new SpinnerSelectionListener(this, 6));

        edtDtEntrega = v.findViewById(R.id.edtDtEntrega);
        edtDtEntrega.addTextChangedListener(new PedidoTextWatcher(this, 5));
        btnHoraEntrega = v.findViewById(R.id.btnHoraEntrega);
        btnHoraEntrega.setOnClickListener(new ClickHandler(this, 9));

        edtOrdemCompra = v.findViewById(R.id.edtNroOrdemCompra);
        edtOrdemCompra.addTextChangedListener(new PedidoTextWatcher(this, 0));

        final View llfrete = v.findViewById(R.id.llfrete); // dados do frete
        // The expand button is given the freight layout llfrete to act on.
        v.findViewById(R.id.btnExpandFrete).setOnClickListener(new ViewClickListener(2, llfrete));

        edtVlrFrete = v.findViewById(R.id.edtVlrFrete);
        edtVlrFrete.addTextChangedListener(new PedidoTextWatcher(this, 1));

        // data do pedido
        edtNroPedido = v.findViewById(R.id.edtNroPed);
        edtDtPedido = v.findViewById(R.id.edtDtPed);
        // The date fields and text fields each get their own PedidoTextWatcher mode, so a change
        // to any of them goes to a distinct handler.
        edtDtPedido.addTextChangedListener(new PedidoTextWatcher(this, 2));
        llFinanc = v.findViewById(R.id.llobsfinan);
        txtObsFinanc = v.findViewById(R.id.txtObsFinanc);
        empresaBadge = v.findViewById(R.id.img_empresa_badge);
        clienteText = (TextView) v.findViewById(R.id.btnDlg);
        dlgLayout = v.findViewById(R.id.llDlg);
        clienteText.setOnClickListener(clienteClickListener);
        dlgLayout.setOnClickListener(clienteClickListener);


        percDescText = (TextView) v.findViewById(R.id.tbxPercDesc);
        signoMoedaText = (TextView) v.findViewById(R.id.tbxSignoMoeda);
        vlrDescText = (TextView) v.findViewById(R.id.tbxVlrDesc);

        vlrBrutoText = (TextView) v.findViewById(R.id.txtVlrBruto);
        percAcrescText = (TextView) v.findViewById(R.id.txtPercAcresc);
        vlrAcrescText = (TextView) v.findViewById(R.id.txtVlrAcresc);

        vlrTotalText = (TextView) v.findViewById(R.id.txtVlrTotal);

        percDescText.setOnClickListener(descClickListener);
        vlrDescText.setOnClickListener(descClickListener);

        // When the profile has attachments, unit-price editing comes from the
        // "PERMITE_ALTERAR_VLR_UNIT_VENDA" permission. Otherwise it comes from a local setting
        // that defaults to true.
        if (CompanyProfile.current().hasAttachments()) {
            pedidoState.permiteAlterarVlrUnit = SiteAccess.checkPermission("PERMITE_ALTERAR_VLR_UNIT_VENDA");
        } else {
            pedidoState.permiteAlterarVlrUnit = SettingsCache.getBoolean("permissao_permite_alterar_vlr_unit_venda_2", true);
        }

        // When set, addItems inserts each new item at the top of the list instead of appending it.
        pedidoState.flag = SettingsCache.getBoolean("ultimo_produto_cadastrado_no_inicio_da_venda", false);

        txtDlgQtde = v.findViewById(R.id.txt_dlg_qtde);
        txtDlgQtde.setOnEditorActionListener(new EditorActionHandler(this, 4));
        txtDicaBusca = v.findViewById(R.id.lblDicaBusca);
        vlrUnitText = v.findViewById(R.id.txt_vlr_unit);

        vlrUnitText.setEnabled(pedidoState.permiteAlterarVlrUnit);
        produtoDlgText = v.findViewById(R.id.txt_dlg_produto);
        // With a threshold of 1, suggestions appear after the first typed character.
        produtoDlgText.setThreshold(1);

        ///////////////////////////////////////////////////////////////////////////////////////////

        PdfShareUtils.pageWidth = 1;
        // The "alerta_estoque_negativo_2" setting, which defaults to true, and the current
        // profile's counter and mode are passed into the product search adapter.
        final boolean podeVenderNegativo = SettingsCache.getBoolean("alerta_estoque_negativo_2", true);
        CompanyProfile clienteAtual = CompanyProfile.current();
        produtoSearchAdapter = new ProdutoSearchAdapter(this, this, podeVenderNegativo, clienteAtual.counter, clienteAtual.mode);
        produtoDlgText.setAdapter(produtoSearchAdapter);
        produtoDlgText.setOnItemClickListener(new ItemClickListener(this, 0));

        lvProdutos = v.findViewById(R.id.lvProdutos);
        // Taps on rows of the item list are handled by ItemClickListener mode 1, separate from the
        // autocomplete's mode 0.
        lvProdutos.setOnItemClickListener(new ItemClickListener(this, 1));
        txtVlrBrutoItens = (TextView) v.findViewById(R.id.txtVlrBrutoItens);
        txtQtdeItens = (TextView) v.findViewById(R.id.txtQtdeItens);

        ((RadioButton) v.findViewById(R.id.rbDesc)).setOnCheckedChangeListener(new SearchModeListener(this, 0));
        ((RadioButton) v.findViewById(R.id.rbRef)).setOnCheckedChangeListener(new SearchModeListener(this, 1));
        ((RadioButton) v.findViewById(R.id.rbRefForn)).setOnCheckedChangeListener(new SearchModeListener(this, 2));

        ((ImageView) v.findViewById(R.id.btn_leitor)).setOnClickListener(leitorClickListener);
        btnScanner = v.findViewById(R.id.btn_scanner);
        btnScanner.setOnClickListener(scannerClickListener);
        ((ImageView) v.findViewById(R.id.btn_search_prod)).setOnClickListener(searchClickListener);

        edtObs = v.findViewById(R.id.edtObs);
        txtObsLetras = v.findViewById(R.id.txt_obs_letras_disp);
        btnCamposAdic = v.findViewById(R.id.btn_campos_adic);
        // LengthFilter rejects characters past 3000 whether they are typed or pasted, so the notes
        // can never exceed maxObsLength.
        edtObs.setFilters(new InputFilter[]{new InputFilter.LengthFilter((maxObsLength))});
        edtObs.addTextChangedListener(new PedidoTextWatcher(this, 4));
        // Six characters is the length threshold for extraFieldsJson. The click listener is
        // attached only when the button is visible.
        btnCamposAdic.setVisibility(CompanyProfile.current().extraFieldsJson.length() > 6 ? View.VISIBLE : View.GONE);
        if (btnCamposAdic.getVisibility() == View.VISIBLE) {
            btnCamposAdic.setEnabled(true);
            btnCamposAdic.setOnClickListener(new PedidoClickListener(this, 4));
        }

        txtResVlrBruto = v.findViewById(R.id.txt_res_vlr_bruto);
        txtResVlrDesc = v.findViewById(R.id.txt_res_vlr_desc);
        txtResVlrVenda = v.findViewById(R.id.txt_res_vlr_venda);
        txtResVlrCusto = v.findViewById(R.id.txt_res_vlr_custo);
        llResLucro = v.findViewById(R.id.ll_res_lucro);
        txtResPercLucro = v.findViewById(R.id.txt_res_perc_lucro);
        txtResVlrLucro = v.findViewById(R.id.txt_res_vlr_lucro);
        txtResVlrComissao = v.findViewById(R.id.txt_res_vlr_comissao);
        TextView txtResVlrBrutoReceber = v.findViewById(R.id.txt_res_vlr_bruto_receber);
        TextView txtResDescriEncargos = v.findViewById(R.id.txt_res_descri_encargos);
        TextView txtResVlrEncargos = v.findViewById(R.id.txt_res_vlr_encargos);
        TextView txtResVlrLiq = v.findViewById(R.id.txt_res_vlr_liq);
        txtResVlrVendaComissao = v.findViewById(R.id.txt_res_vlr_venda_comissao);

        txtResPesoBruto = v.findViewById(R.id.txt_res_peso_bruto);
        txtResPesoLiq = v.findViewById(R.id.txt_res_peso_liq);
        txtResVolumes = v.findViewById(R.id.txt_res_volumes);

        View dr_tit = v.findViewById(R.id.dr_tit);
        View dr_taxas = v.findViewById(R.id.dr_taxas);
        View dr_tit_liq = v.findViewById(R.id.dr_tit_liq);
        // The title, fee and net-title rows of the summary start hidden.
        dr_tit.setVisibility(View.GONE);
        dr_taxas.setVisibility(View.GONE);
        dr_tit_liq.setVisibility(View.GONE);

        // controles de permissoes
        DatabaseHelper dbLocal = DatabaseHelper.getInstance(getApplicationContext());
        // A blocked license disables every freight and delivery control and shows the free-version
        // label.
        boolean sisBloqueado = License.isBlocked();
        lblVersaoFree.setVisibility(sisBloqueado ? View.VISIBLE : View.GONE);
        cmbTransp.setEnabled(!sisBloqueado);
        btnConfigTransp.setEnabled(!sisBloqueado);
        cmbTipoFrete.setEnabled(!sisBloqueado);
        cmbStatusFrete.setEnabled(!sisBloqueado);
        edtDtEntrega.setEnabled(!sisBloqueado);
        edtOrdemCompra.setEnabled(!sisBloqueado);
        edtVlrFrete.setEnabled(!sisBloqueado);

        ///////////////////////////////////////////////////////////////////////////////////////////

        pedidoState.pedido.customer = dbLocal.getEmpresa(pedidoState.pedido.companyId);
        pedidoState.pedido.seller = Salesperson.findById(pedidoState.pedido.sellerId); // guardando o vendedor no pedido

        // When the customer is not found (for example when companyId is 0), the label, avatar,
        // credit limit, contact and financial notes are all left untouched.
        if (pedidoState.pedido.customer != null) { // formata o cliente, garantindo que as empresas de mesmo nome possam ser identificadas
            clienteText.setTag(pedidoState.pedido.customer);
            clienteText.setText(formatClienteLabel(pedidoState.pedido.getCustomer()));

            // The customer's contact image is loaded into the badge, and the empty avatar is shown
            // until it arrives or when it fails.
            ImageRequest lRequest = ImageLoader.get().load(Company.contactMediaFile(pedidoState.pedido.customer.idEmpresa));
            lRequest.placeholder(R.drawable.img_avatar_vazio);
            lRequest.into(empresaBadge);

            txtLimCredito.setVisibility(pedidoState.pedido.getCustomer().creditLimit > 0 ? View.VISIBLE : View.INVISIBLE);
            if (pedidoState.pedido.getCustomer().creditLimit > 0) {
                txtLimCredito.setText(PdfShareUtils.formatDecimal(pedidoState.pedido.getCustomer().creditLimit));
            }
            txtNomeContato.setText(pedidoState.pedido.getCustomer().buyerContact);

            updateObsFinanc();
        }

        // selectCondPagto and selectFormaCobranca also store the matched objects in the order's
        // paymentTerm and charge, which validateAndSave requires to be non-null.
        selectUsuario(cmbRepresentadas, pedidoState.pedido.userId);
        selectTabPreco(cmbTabPreco, pedidoState.pedido.priceTableId);
        selectFormaCobranca(cmbFormaCob, pedidoState.pedido.chargeId);
        selectCondPagto(cmbCondPagto, pedidoState.pedido.paymentTermId);
        selectTransp(cmbTransp, pedidoState.pedido.transportCompanyId);
        selectTipoFrete(cmbTipoFrete, pedidoState.pedido.freightType);
        selectStatusFrete(cmbStatusFrete, pedidoState.pedido.freightStatus);

        // An empty order number marks an order that has not been numbered yet. It takes the next
        // "NRO_PEDIDO" sequence, the current time as registration date, the same Date as order
        // date, the current time of day, and the default freight type from settings, which
        // defaults to "C".
        if (pedidoState.pedido.orderNumber.equals("")) {
            pedidoState.pedido.orderNumber = String.valueOf(dbLocal.nextSequence("NRO_PEDIDO", false));
            pedidoState.pedido.registrationDate.setMillis(Calendar.getInstance().getTimeInMillis());
            pedidoState.pedido.orderDate.value = (Date) pedidoState.pedido.registrationDate.value;
            pedidoState.pedido.orderTime = SalesUtils.formatCurrentTime();
            selectTipoFrete(cmbTipoFrete, SettingsCache.getSetting("tipo_frete_padrao_venda", "C"));
        }

        edtNroPedido.setText(pedidoState.pedido.orderNumber);
        edtDtPedido.setDate((Date) pedidoState.pedido.orderDate.value, this);
        // The delivery date picker is set only when the stored date is not zero, so an unset date
        // leaves the picker empty.
        if (!pedidoState.pedido.deliveryDate.isZero()) {
            edtDtEntrega.setDate((Date) pedidoState.pedido.deliveryDate.value, this);
        }
        btnHoraEntrega.setText(pedidoState.pedido.deliveryTime.equals("") ? "00:00" : pedidoState.pedido.deliveryTime);
        edtOrdemCompra.setText(pedidoState.pedido.purchaseOrderNumber);
        edtVlrFrete.setText(PdfShareUtils.formatDecimal(pedidoState.pedido.freightValue));

        vlrBrutoText.setText(PdfShareUtils.formatDecimal(pedidoState.pedido.grossValue));
        percDescText.setText(PdfShareUtils.formatDecimal(pedidoState.pedido.discountPercent));
        signoMoedaText.setText(Currency.loadCurrent().symbol);
        vlrDescText.setText(PdfShareUtils.formatDecimal(pedidoState.pedido.discountValue));
        // The surcharge percentage is wrapped in parentheses with a percent sign. For example, a
        // formatted value of "5.00" is shown as "(5.00%)".
        percAcrescText.setText("(" + PdfShareUtils.formatDecimal(pedidoState.pedido.surchargePercent) + "%)");
        vlrAcrescText.setText(PdfShareUtils.formatDecimal(pedidoState.pedido.surchargeValue));
        vlrTotalText.setText(PdfShareUtils.formatDecimal(pedidoState.pedido.totalValue));

        // Mode 0 of the load task runs on a new thread once at startup. update starts mode 1 for
        // later changes.
        final PedidoVendaLoadTask task = new PedidoVendaLoadTask(this, 0);
        new Thread(task).start();

        refreshItemAdapter();

        edtObs.setText(pedidoState.pedido.notes);
        // Remaining characters are counted from the notes text set just above. For example, 120
        // characters of notes show 2880.
        txtObsLetras.setText(String.valueOf(maxObsLength - edtObs.length()));
        edtObs.setText(pedidoState.pedido.notes);

        pedidoState.hasChanges = false;
        // The observer is registered last, so only changes made after setup reach update.
        pedidoState.pedido.observable.addObserver(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // grava o pedido e a copia para restaurar em onCreate
        SalesOrder pedido = pedidoState.pedido;
        CountDownLatch latch = new CountDownLatch(1);
        TaskRunner.instance.execute(new FileTask(pedido, "#tmpPedJson", latch));
        try {
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SalesOrder pedidoClone = pedidoState.pedidoResult;
        CountDownLatch latchClone = new CountDownLatch(1);
        TaskRunner.instance.execute(new FileTask(pedidoClone, "#tmpPedJsonClone", latchClone));
        try {
            latchClone.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PedidoSaver estado = pedidoState;
        outState.putBoolean("permiteAlterarVlrUnit", estado.permiteAlterarVlrUnit);
        outState.putLong("idpedido", estado.idTimestampA);
        outState.putLong("idusuario", estado.idTimestampC);
        outState.putLong("idvendedor", estado.idTimestampD);
        outState.putLong("idempresa", estado.idTimestampB);
        outState.putString("tipo_ped", estado.tipo);
        outState.putLong("idperfil", estado.idTimestampE);
        // super is called after the custom values are in outState.
        super.onSaveInstanceState(outState);
    }

    /**
     * Linear search by key. A null or unknown status, or a null entry, leads to the first item
     * being selected. An adapter that is not set yet leaves the spinner untouched.
     */
    private void selectStatusFrete(Spinner spStatusFrete, String status) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<KeyValue> adapter = (FreightStatusAdapter) spStatusFrete.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); ++i) {
            KeyValue st = adapter.getItem(i);
            if (st != null && st.key.equals(status)) {
                spStatusFrete.setSelection(i);
                return;
            }
        }
        spStatusFrete.setSelection(0);
    }

    /**
     * Same pattern as the freight status, keyed by the "C" and "F" codes. For example, a
     * freightType of "F" selects index 1, and any other value selects index 0.
     */
    public static void selectTipoFrete(Spinner spTipoFrete, String tipo) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<KeyValuePair> adapter = (FreteTipoAdapter) spTipoFrete.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); ++i) {
            KeyValuePair pair = adapter.getItem(i);
            if (pair != null && pair.key.equals(tipo)) {
                spTipoFrete.setSelection(i);
                return;
            }
        }
        spTipoFrete.setSelection(0);
    }

    /**
     * The customer's sidEmpresa is cut to 15 characters with an ellipsis and joined to the name
     * with a space, so customers with the same name can be told apart. For example, "C-42" and
     * "Central Store" become "C-42 Central Store".
     */
    public static String formatClienteLabel(Company customer) {
        return StringUtils.join(PdfShareUtils.truncateWithEllipsis(15, customer.sidEmpresa), " ", customer.name);
    }

    /**
     * Matches by tableId and falls back to the first table when no id matches, which also covers
     * an id of 0 on a new order.
     */
    public static void selectTabPreco(Spinner spTabPreco, long codTabPreco) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<PriceTable> adapter = (PriceTableAdapter) spTabPreco.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); ++i) {
            PriceTable tabela = adapter.getItem(i);
            if (tabela != null && tabela.tableId == codTabPreco) {
                spTabPreco.setSelection(i);
                return;
            }
        }
        spTabPreco.setSelection(0);
    }

    public final void refreshItemAdapter() {
        // A new adapter is built over the order's current item list and the profile mode, and
        // PedidoVendaCallbacks lets rows call back into this activity.
        itemAdapter = new OrderItemAdapter(this, new PedidoVendaCallbacks(this), pedidoState.pedido.items, CompanyProfile.current().mode);
        lvProdutos.setAdapter(itemAdapter);
    }

    /**
     * Besides selecting the spinner row, this stores the matched PaymentTerms in the order. When
     * no id matches, the first term is both selected and stored. When the adapter is empty, the
     * order's paymentTerm keeps its previous value, which may be null, and validateAndSave then
     * blocks the save.
     */
    public final void selectCondPagto(Spinner spCondPagto, long codCondPagto) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<PaymentTerms> adapter = (CondPagtoAdapter) spCondPagto.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); ++i) {
            PaymentTerms condPag = adapter.getItem(i);
            if (condPag != null && condPag.id == codCondPagto) {
                spCondPagto.setSelection(i);
                pedidoState.pedido.paymentTerm = condPag;
                return;
            }
        }
        if (adapter.getCount() > 0) {
            spCondPagto.setSelection(0);
            pedidoState.pedido.paymentTerm = adapter.getItem(0);
        }
    }

    /**
     * Mirrors selectCondPagto for the charge. A matched or first PaymentMethod is stored in
     * pedido.charge, and an empty adapter leaves charge as it was.
     */
    public final void selectFormaCobranca(Spinner spFormaCob, long chargeId) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<PaymentMethod> adapter = (FormaCobrancaAdapter) spFormaCob.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); ++i) {
            PaymentMethod formaCob = adapter.getItem(i);
            if (formaCob != null && formaCob.paymentId == chargeId) {
                spFormaCob.setSelection(i);
                pedidoState.pedido.charge = formaCob;
                return;
            }
        }
        if (adapter.getCount() > 0) {
            spFormaCob.setSelection(0);
            pedidoState.pedido.charge = adapter.getItem(0);
        }
    }

    /**
     * Matches carriers by idEmpresa and falls back to the first entry when the order's carrier id
     * is not listed.
     */
    private void selectTransp(Spinner spTransp, long codTransp) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<Company> adapter = (EventTypeAdapter2) spTransp.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); ++i) {
            Company transportadora = adapter.getItem(i);
            if (transportadora != null && transportadora.idEmpresa == codTransp) {
                spTransp.setSelection(i);
                return;
            }
        }
        spTransp.setSelection(0);
    }

    // representadas
    private void selectUsuario(Spinner cmbRepresentadas, long usuario) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<CompanyProfile> adapter = (UserSpinnerAdapter) cmbRepresentadas.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); ++i) {
            CompanyProfile representada = adapter.getItem(i);
            if (representada != null && representada.userId == usuario) {
                cmbRepresentadas.setSelection(i);
                return;
            }
        }
        cmbRepresentadas.setSelection(0);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        menuBuilding = true;
        updateMenu();
        menuBuilding = false;
        return true;
    }

    /**
     * The tab index in pedidoState.retryCount picks the menu resource. 0 is general, 1 is items, 2
     * (notes) clears the menu, and any other value, including -1, uses the summary menu.
     */
    public final void updateMenu() {
        if (optionsMenu == null) {
            return;
        }

        int menuLayout;
        if (pedidoState.retryCount == 0) { // aba_geral
            menuLayout = R.menu.menu_pedido;
        } else if (pedidoState.retryCount == 1) { // aba itens
            menuLayout = R.menu.menu_pedido_itens;
        } else if (pedidoState.retryCount == 2) { // obs
            menuLayout = 0;
        } else { // aba resumo
            menuLayout = R.menu.menu_pedido_resumo;
        }

        if (menuLayout == 0) {
            optionsMenu.clear();
        } else {
            getMenuInflater().inflate(menuLayout, optionsMenu);
        }

        // Outside onCreateOptionsMenu, the menu is invalidated so the system asks for it again.
        // That call comes back here with menuBuilding set.
        if (!menuBuilding) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar up button goes through the same unsaved-changes check as the back
                // key.
                confirmExit();
                return true;
            }

            case R.id.action_atualizar_custos: {
                // atualiza o custo e a comissao dos itens com os valores atuais dos produtos
                DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
                Product p;
                for (OrderItem2 item2 : (List<OrderItem2>) pedidoState.pedido.items) {
                    p = dbHelper.loadProduto(item2.materialId);
                    if (p == null) {
                        continue;
                    }

                    item2.unitCost = p.costPrice;
                    item2.commissionPct = p.commissionPercent;
                }

                pedidoState.pedido.recalculateTotals();
                pedidoState.pedido.notifyChanged();
                Toast.makeText(this, getString(R.string.atualizacao_finalizada), Toast.LENGTH_LONG).show();
                break;
            }

            case R.id.action_cad_cliente: {
                // checkAccessBlocked returns true when the user lacks "PERM_CAD_CLIENTES", and the
                // case stops there.
                if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_CLIENTES")) {
                    break;
                }
                if (License.isBlocked()) {
                    new BoletoGenerator(this).C();
                    break;
                }
                // Customer registration dialog. Its callbacks go through PedidoVendaCallbacks to
                // this activity.
                CompanyDialog window = new CompanyDialog(this, new PedidoVendaCallbacks(this));
                window.dialog.setTitle(VMApp.currentApp.getString(R.string.cadastrar_cliente1));
                window.show();
                break;
            }

            case R.id.action_cad_produto: {
                if (License.isBlocked()) {
                    new BoletoGenerator(this).C();
                    // Unlike the other cases, a blocked license here returns false directly and
                    // skips the call to super.
                    return false;
                }
                FinanceDialog p = new FinanceDialog(this, new PedidoVendaCallbacks(this));
                AlertDialog window = (AlertDialog) p.items;
                window.setTitle(VMApp.currentApp.getString(R.string.cadastrar_produto));
                window.show();
                // The buttons are fetched after show because AlertDialog.getButton returns null
                // before the dialog is shown. Listeners set directly on the buttons replace the
                // default handling that would close the dialog.
                window.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((View.OnClickListener) p.startDate);
                window.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener((View.OnClickListener) p.endDate);
                break;
            }

            case R.id.action_calc: {
                new com.bumptech.glide.ScreenHolder((Context) this, (ValueListener) null).w();
                break;
            }

            case R.id.action_pedido_salvar: {
                validateAndSave();
                break;
            }

            default:
                break;
        }

        // Every case that does not return early also goes through the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in a fixed order, and the first failure shows a message and stops. They cover
     * the seller permission, customer, charge, payment term, seller, discount permission, minimum
     * value and credit limit. The extra-fields dialog or submitPedido follows only if all of them
     * pass.
     */
    public final void validateAndSave() {
        Salesperson vendedorLogado;

        // An existing order with a discount is checked against the logged-in salesperson.
        // checkPermission returns true when editing another seller's order is not allowed, and the
        // save stops.
        if (!pedidoState.isNew() && pedidoState.pedido.hasDiscount()) {
            if (pedidoState == null) return;
            if (pedidoState.pedido == null) return;
            vendedorLogado = Salesperson.getCurrentOrDefault();
            if (vendedorLogado.checkPermission(R.string.nao_e_possivel_alterar_pedidos_de_outros_vendedores_processo_cancelado, pedidoState.pedido.sellerId, this)) {
                return;
            }
        }

        // Customer, charge and payment term must all be set. The last two are filled by the select
        // helpers in onCreate, so they stay null only when their lists were empty.
        if (pedidoState.pedido.customer == null) {
            PdfShareUtils.showAlert(this, VMApp.currentApp.getString(R.string.cliente_nao_informado1), VMApp.currentApp.getString(R.string.selecione_o_cliente_ou_faca_o_cadastro_caso_seja_necessario_veja_nos_videos_tutoriais_como_realiza_lo));
            return;
        }
        if (pedidoState.pedido.charge == null) {
            PdfShareUtils.showAlert(this, VMApp.currentApp.getString(R.string.forma_de_pago_nao_informada), VMApp.currentApp.getString(R.string.e_necessario_que_seja_feito_o_cadastro_da_forma_de_cobranca_caso_seja_necessario_veja_nos_videos_tutoriais_como_realiza_lo));
            return;
        }
        if (pedidoState.pedido.paymentTerm == null) {
            PdfShareUtils.showAlert(this, VMApp.currentApp.getString(R.string.cond_de_pagamento_nao_informada), VMApp.currentApp.getString(R.string.e_necessario_que_seja_feito_o_cadastro_da_condicao_de_pagamento_caso_seja_necessario_veja_nos_videos_tutoriais_como_realiza_lo));
            return;
        }

        // When the profile has attachments, an order with no seller (sellerId 0) cannot be saved.
        if (CompanyProfile.current().hasAttachments() && pedidoState.pedido.sellerId == 0L) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.vendedor_nao_definido));
            return;
        }
        // Any order-level or unit discount is refused when "permite_desconto_venda" is false. The
        // setting defaults to true.
        if ((pedidoState.pedido.discountValue > 0.0D || pedidoState.pedido.unitDiscountValue > 0.0D)
                && !SettingsCache.getBoolean("permite_desconto_venda", true)) {
            PdfShareUtils.showAlert(this, VMApp.currentApp.getString(R.string.desconto_bloqueado), VMApp.currentApp.getString(R.string.nao_e_permitido_conceder_descontos));
            return;
        }

        // A minimum of 0 disables the check. For example, with a minimum of 100 and a total of 80,
        // the alert shows 80, 100 and a difference of 20.
        double vlrMinimo = PdfShareUtils.parseDouble(SettingsCache.getSetting("valor_minimo_venda", "0"));
        if (vlrMinimo > 0 && pedidoState.pedido.totalValue < vlrMinimo) {
            PdfShareUtils.showAlert(this, VMApp.currentApp.getString(R.string.valor_minimo_invalido), String.format(VMApp.currentApp.getString(R.string.o_valor_da_venda_s_e_menor_que_o_minimo_permitido_de_s_diferenca_s), PdfShareUtils.formatCurrency(pedidoState.pedido.totalValue), PdfShareUtils.formatCurrency(vlrMinimo), PdfShareUtils.formatCurrency(vlrMinimo - pedidoState.pedido.totalValue)));
            return;
        }

        // valida o limite de credito do cliente com o valor atual do pedido
        if (pedidoState.pedido.isPendingOrder() && pedidoState.pedido.getCustomer().creditLimit > 0.0D) {
            CustomerBalanceReport r1 = new CustomerBalanceReport(0);
            CreditLimitCalculator credito = new CreditLimitCalculator(r1);
            credito.companyId = pedidoState.pedido.companyId;
            // The order id and total are passed in, along with the customer's id, and the
            // calculator produces the open balance, available credit and excess.
            credito.orderId = pedidoState.pedido.orderId;
            credito.orderTotal = pedidoState.pedido.totalValue;
            credito.loadBalance();
            credito.calculate();
            // A negative excessAmount means the order goes over the customer's limit. The dialog
            // below shows the figures and the method returns without saving.
            if (credito.excessAmount < 0.0) {
                CharSequence mensageLimCredito = credito.message;
                double vlrLimCredito = credito.creditLimit;
                double valorVenda = credito.orderTotal;
                double limVendaAberto = credito.openBalance;
                double limCredDispon = credito.availableCredit;
                double valorLimiteExcedido = credito.excessAmount;

                LayoutInflater inflater = LayoutInflater.from(this);
                final View alertView = inflater.inflate(R.layout.activity_dialog_limite_credito_alert, null);

                // mensagens pro e free
                View l1 = alertView.findViewById(R.id.ll_mensagem_pro);
                View l2 = alertView.findViewById(R.id.ll_mensagem_free);
                // Exactly one of the two message panels is visible, chosen by the license state.
                l1.setVisibility(!License.isBlocked() ? View.VISIBLE : View.GONE);
                l2.setVisibility(License.isBlocked() ? View.VISIBLE : View.GONE);

                TextView dlgText = alertView.findViewById(R.id.dlgText);
                TextView txtLimiteCreditoCli = alertView.findViewById(R.id.txt_lim_cred_cliente);
                TextView txtVlrVenda = alertView.findViewById(R.id.txt_vlr_venda);
                TextView txtVlrAberto = alertView.findViewById(R.id.txt_vlr_aberto);
                TextView txtLimiteCreditoDisp = alertView.findViewById(R.id.txt_lim_cred_dispon);
                TextView txtVlrExcedido = alertView.findViewById(R.id.txt_vlr_excedido);

                dlgText.setText(mensageLimCredito);
                txtLimiteCreditoCli.setText(PdfShareUtils.formatCurrency(vlrLimCredito));
                txtVlrVenda.setText(PdfShareUtils.formatCurrency(valorVenda));
                txtVlrAberto.setText(PdfShareUtils.formatCurrency(limVendaAberto));
                txtLimiteCreditoDisp.setText(PdfShareUtils.formatCurrency(limCredDispon));
                txtVlrExcedido.setText(PdfShareUtils.formatCurrency(valorLimiteExcedido));

                // The dialog cannot be cancelled, so the user must press OK to close it. Nothing
                // is saved from here.
                AlertDialog window = new AlertDialog.Builder(this)
                        .setCancelable(false).setView(alertView)
                        .setPositiveButton(android.R.string.ok, new DialogActionListener(22))
                        .create();
                window.setTitle(VMApp.currentApp.getString(R.string.limite_de_credito_indisponivel));
                window.show();
                return;
            }
        }

        // With extra fields configured, the fields dialog is loaded with the order's current field
        // values and shown, and submitPedido is not called directly. Without them, the order is
        // submitted at once.
        if (CompanyProfile.current().extraFieldsJson.length() > 6) {
            // campos adicionais configurados: exibe o dialogo antes de gravar
            AppHelper dialog = new AppHelper(this, new PedidoVendaCallbacks(this));
            dialog.loadTextItems(pedidoState.pedido.fields);
            ((AlertDialog.Builder) dialog.context).show();
        } else {
            submitPedido();
        }
    }

    // grava o pedido e, quando necessario, monta as parcelas
    public final void submitPedido() {
        // retornando o id do pedido para a activity chamadora
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("idpedido", pedidoState.pedido.orderId);
        data.putExtras(bundle);

        setResult(RESULT_OK, data);

        if (pedidoState.pedido.isOpenOrder()) {
            // An open order is saved with an empty title map and an empty list, and the activity
            // closes without building installments.
            pedidoState.savePedido(new LinkedHashMap<>(), new ArrayList<>(), pedidoState.isNew());
            finish();
            return;
        }

        PedidoSaver state = pedidoState;
        SalesOrder pedido = state.pedido;
        boolean novo = state.isNew();
        // Runs after the save on the auto-settling path, and is handed to the installment dialog's
        // worker on the other path.
        ReportBuilder4 reportBuilder = new ReportBuilder4(state, novo, this, pedido);
        PedidoVendaActivity2 activity = state.activity;
        // Applies only to new orders whose charge has payoutMode "S". Each generated title gets
        // exactly one settlement for its full value and an open balance of 0, and the installment
        // dialog is skipped.
        if (activity.pedidoState.pedido.charge.payoutMode.equals("S") && novo) {
            // forma de cobranca com quitacao automatica: gera as parcelas ja quitadas
            PaymentTitle[] titulos = PermissionUtils.buildTitles(pedido, activity.pedidoState.pedido.paymentTerm, pedido.totalValue);
            // Maps each generated title to its one-element list of settlements, which savePedido
            // stores together.
            HashMap<PaymentTitle, List<Settlement>> map = new HashMap<>();
            for (PaymentTitle titulo : titulos) {
                // Each title gets the default account, the category looked up by "FA", and the
                // order's charge.
                titulo.accountId = Conta.getDefault().id;
                titulo.categoryId = DatabaseHelper.getDefaultInstance().getOrLoadLookup("FA").idCategory;
                titulo.chargeId = activity.pedidoState.pedido.charge.paymentId;
                titulo.balance = 0.0;
                Settlement[] quitacoes = new Settlement[1];
                Settlement quitacao = new Settlement();
                quitacao.paymentDate = new DateValue(2);
                quitacao.creditDate = new DateValue(2);
                quitacao.accountRef = titulo.accountId;
                quitacao.chargeKey = titulo.chargeId;
                // The settlement's value and amount paid both equal the title value. For example,
                // a title of 250 gets one settlement of 250, and its balance is already 0.
                quitacao.amountPaid = quitacao.value = titulo.titleValue;
                quitacao.paymentMethodName = activity.pedidoState.pedido.charge.label;
                quitacoes[0] = quitacao;
                map.put(titulo, Arrays.asList(quitacoes));
            }
            state.savePedido(map, new ArrayList<>(), novo);
            // After the save, the report builder is invoked with a null value.
            reportBuilder.onValue(null);
            return;
        }

        // These are the titles already stored for this order. They are empty for a new order.
        ArrayList titulosPedido = DatabaseHelper.getDefaultInstance().loadTitulosByPedido(pedido.orderId);
        // The worker receives the state, the report builder and the new-order flag, and runs with
        // mode 6.
        InstallmentDialog parcelasDialog = new InstallmentDialog(this, pedido, titulosPedido, new SyncWorker(state, 6, reportBuilder, novo));
        SalesOrder dialogPedido = parcelasDialog.docto;
        PedidoSaver activityState = activity.pedidoState;
        SalesOrder original = activityState.pedidoResult;
        double totalOriginal = original.totalValue;
        // The difference is set only when the snapshot total is positive. For example, with an
        // original total of 1000 and a dialog order total of 1200, the difference is +200. A
        // snapshot total of 0 leaves the dialog's own value in place.
        if (totalOriginal > 0.0) {
            parcelasDialog.difference = dialogPedido.totalValue - totalOriginal;
        }
        long condOriginal = original.paymentTermId;
        SalesOrder atual = activityState.pedido;
        // True when either the payment term id or the charge id differs from the snapshot taken at
        // load.
        parcelasDialog.conditionChanged = condOriginal != atual.paymentTermId || original.chargeId != atual.chargeId;
        Dialog window = parcelasDialog.dialog;
        window.setTitle(VMApp.currentApp.getString(R.string.parcelas));
        // The list actions take the license state and use the dialog itself in three of their
        // roles.
        parcelasDialog.state = new ListaActions(parcelasDialog, parcelasDialog.activity, License.isBlocked(), parcelasDialog, parcelasDialog);
        ArrayList titulos = parcelasDialog.entradas;
        Iterator iterator = titulos.iterator();
        // Each assignment stores hasItems of the next title, and the loop stops at the first title
        // that has payments. For example, with three titles where the second is paid, it stops
        // there with hasPayments true. An empty list leaves hasPayments at its initial value.
        while (iterator.hasNext() && !(parcelasDialog.hasPayments = ((OrderWithItems) iterator.next()).hasItems())) {
            // procura a primeira parcela com pagamento
        }
        ArrayList parcelas = new ArrayList<>();
        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        // Titles are regenerated only when none has a payment and something moved: the total
        // differs, the payment term or charge changed, or there are no titles yet. The old titles
        // are handed to the totals' payments (deleted on save) before the list is cleared.
        if (!parcelasDialog.hasPayments && (parcelasDialog.difference != 0.0 || parcelasDialog.conditionChanged || titulos.size() == 0)) {
            // regera as parcelas pela condicao de pagamento atual
            ((ItemTotals) parcelasDialog.state.totals).payments.addAll(titulos);
            titulos.clear();
            // The payment term is fetched by id from the database. Each new title is copied into
            // an OrderWithItems by round-tripping its basic JSON, so the list holds only
            // OrderWithItems objects, which the loops below cast to.
            for (PaymentTitle titulo : PermissionUtils.buildTitles(dialogPedido, dbHelper.getPaymentConditionById(dialogPedido.paymentTermId), dialogPedido.totalValue)) {
                PaymentTitle novoTitulo = new OrderWithItems();
                novoTitulo.fromJson(titulo.toJsonBasic().toString());
                titulos.add(novoTitulo);
            }
        }
        // Every title gets a non-null settlements list, its paid value and its payment method. For
        // example, a title of 500 with a balance of 200 has a paid value of 300.
        for (OrderWithItems titulo : (ArrayList<OrderWithItems>) titulos) {
            if (titulo.settlements == null) {
                titulo.settlements = new ArrayList<>();
            }
            titulo.paidValue = DateValue.subtract2(titulo.titleValue, titulo.balance);
            titulo.paymentMethod = PaymentMethod.loadOrNew(titulo.chargeId);
            for (Settlement quitacao : titulo.settlements) {
                PaymentMethod forma = PaymentMethod.loadOrNew(quitacao.chargeKey);
                quitacao.chargeRef = forma;
                // A paymentId of 0 means the charge was not found and a new PaymentMethod came
                // back. It then takes its label from the name saved on the settlement.
                if (forma.paymentId == 0L) {
                    forma.label = quitacao.paymentMethodName;
                }
            }
            parcelas.add(titulo);
        }
        // A break out of this labelled block skips filling and totalling the list, but the dialog
        // is still shown below, without the adjustment.
        calculo:
        {
            // Adjustments apply only when some title already has payments. Without payments the
            // titles were regenerated above when needed.
            if (parcelasDialog.hasPayments) {
                double diferenca = parcelasDialog.difference;
                if (diferenca != 0.0) {
                    if (diferenca > 0.0) {
                        // acrescimo: nova parcela com a diferenca
                        PaymentTitle titulo = new OrderWithItems();
                        titulo.balance = titulo.titleValue = parcelasDialog.difference;
                        titulo.dueDate = DateValue.today();
                        PaymentMethod forma = new PaymentMethod();
                        titulo.paymentMethod = forma;
                        PaymentMethod formaPedido = dialogPedido.charge;
                        forma.paymentId = formaPedido.paymentId;
                        forma.label = formaPedido.label;
                        parcelas.add(titulo);
                    } else if (diferenca < 0.0) {
                        // reducao: desconta a diferenca das ultimas parcelas sem pagamento
                        double abs = Math.abs(diferenca);
                        ArrayList semPagamento = new ArrayList<>();
                        double saldo = 0.0;
                        for (OrderWithItems titulo : (ArrayList<OrderWithItems>) parcelas) {
                            if (titulo.hasItems()) {
                                continue;
                            }
                            semPagamento.add(titulo);
                            saldo = DateValue.add(saldo, titulo.balance);
                        }
                        int size = semPagamento.size();
                        Context context = parcelasDialog.activity;
                        // With every title paid, or with unpaid balances that add up to less than
                        // the reduction, an error is shown and the list is left unadjusted.
                        if (size == 0) {
                            parcelasDialog.showError(context.getString(R.string.n_o_existem_parcelas_sem_pagamentos_para_realizar_a_diminui_o_do_valor_da_diferen_a_do_pedido_processo_cancelado));
                            break calculo;
                        }
                        if (saldo < abs) {
                            parcelasDialog.showError(context.getString(R.string.n_o_existe_saldo_suficiente_nas_parcelas_para_descontar_o_valor_da_diferen_a_do_pedido_processo_cancelado));
                            break calculo;
                        }
                        // The loop stops as soon as the whole reduction has been absorbed, so
                        // earlier titles keep their values.
                        for (int i = semPagamento.size() - 1; i >= 0 && abs != 0.0; i--) {
                            PaymentTitle titulo = (OrderWithItems) semPagamento.get(i);
                            double valor = titulo.titleValue;
                            if (valor > abs) {
                                titulo.balance = titulo.titleValue = DateValue.subtract2(valor, abs);
                                abs = 0.0;
                            } else {
                                abs = DateValue.subtract2(abs, valor);
                                titulo.titleValue = 0.0;
                                titulo.balance = 0.0;
                            }
                        }
                    }
                }
            }
            // The final rows, whether regenerated, adjusted or unchanged, go into the list
            // actions. Their totals are then recomputed.
            parcelasDialog.state.addAll(parcelas);
            ItemTotals totals = (ItemTotals) parcelasDialog.state.totals;
            // Remaining is the order total minus the listed titles with payments, which the other
            // rows share. For example, 1000 - 300 paid leaves 700 to be split.
            totals.amountDue = DateValue.subtract2(totals.grandTotal = totals.owner.docto.totalValue, totals.sumValues());
            // The adapter is attached only after the totals are set, and both refresh calls then
            // update the totals display.
            parcelasDialog.listViewParcelas.setAdapter(parcelasDialog.state);
            parcelasDialog.state.refreshTotals();
            ((ItemTotals) parcelasDialog.state.totals).refresh();
        }
        // The dialog is shown on every installment path, even when the adjustment was cancelled.
        window.show();
    }

    /**
     * Unsaved changes are found by comparing the JSON text of the working order with that of the
     * snapshot. Equal text closes the screen with RESULT_CANCELED. Otherwise a dialog offers yes,
     * no or cancel, and cancel only closes the dialog.
     */
    public final void confirmExit() {
        SalesOrder pedido = pedidoState.pedido;
        SalesOrder pedidoOriginal = pedidoState.pedidoResult;
        if (pedido.toJson().toString().equals(pedidoOriginal.toJson().toString())) {
            setResult(RESULT_CANCELED, null);
            finish();
        } else {
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle(VMApp.currentApp.getString(R.string.salvar_dados));
            alerta.setMessage(VMApp.currentApp.getString(R.string.deseja_salvar_as_mudancas_do_pedido));
            alerta.setPositiveButton(VMApp.currentApp.getString(R.string.sim), new PedidoDialogClickListener2(this, 0));
            alerta.setNegativeButton(VMApp.currentApp.getString(R.string.nao), new PedidoDialogClickListener2(this, 1));
            alerta.setNeutralButton(VMApp.currentApp.getString(android.R.string.cancel), new DismissDialogListener(29));
            alerta.show();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void update(Observable obs, Object obj) {
        final PedidoVendaLoadTask task = new PedidoVendaLoadTask(this, 1);
        new Thread(task).start();
    }

    /**
     * Items whose product cannot be loaded are dropped. Each remaining item is filled from its
     * product: draft, commission, cost, a recalculation using the FOB flag, and the order id.
     * Items are then inserted, totals recalculated and the inputs cleared, and notifyChanged
     * triggers update. An exception is only printed, and items already added stay in the order.
     */
    public final void addItems(ArrayList<OrderItem2> podera) {
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());

            Product produto;
            SaleDraft pedidoPadrao;
            ArrayList<OrderItem2> semProduto = new ArrayList<>();
            for (OrderItem2 podeResult : podera) {
                // garantir o preenchimento dos produtos dos itens
                produto = dbHelper.loadProduto(podeResult.materialId);
                if (produto == null) {
                    semProduto.add(podeResult);
                    continue;
                }
                // A fresh SaleDraft copied from the product becomes the item's order data, so
                // later edits to the draft do not touch the Product.
                pedidoPadrao = new SaleDraft();
                pedidoPadrao.copyFrom(produto);
                podeResult.order = pedidoPadrao;
                podeResult.commissionPct = produto.commissionPercent;
                podeResult.unitCost = produto.costPrice;
                podeResult.recalculate(false, pedidoState.pedido.isFobFreight());
                podeResult.orderId = pedidoState.pedido.orderId;
                podeResult.materialId = produto.productId;
            }
            // Removing after the loop avoids changing the list while it is being iterated, which
            // would throw ConcurrentModificationException.
            podera.removeAll(semProduto);

            for (OrderItem2 itemResult : podera) {
                // With the flag set, each item goes to index 0. Adding A then B leaves B above A.
                if (pedidoState.flag) { // se marcado o produto e incluido no inicio da lista. do contrario ele e lancado no fim da lista
                    pedidoState.pedido.items.add(0, itemResult);
                } else {
                    pedidoState.pedido.items.add(itemResult);
                }
            }
            pedidoState.pedido.recalculateTotals(); // atualizar totalizadores

            Log.i("Valor_total", String.valueOf(pedidoState.pedido.grossValue));

            // Clearing the quantity tag drops the last autocomplete choice, so the next entry
            // starts fresh.
            txtDlgQtde.setTag(null); // remover a selecao do ultimo item clicado no autocomplete
            txtDlgQtde.setText("");
            vlrUnitText.setText(""); // reset do valor unitario

            produtoDlgText.setText(""); // limpa a descricao do produto escolhido
            produtoDlgText.requestFocus();
            pedidoState.pedido.notifyChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // recupera o resultado da selecao do produto
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, another request code, missing data or a missing list each return
        // without changing the order.
        if (resultCode != RESULT_OK || requestCode != requestStockCode) {
            return;
        }
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        List<StockItem> produtos = bundle.getParcelableArrayList("KEY_STOCK_LIST");
        if (produtos == null) {
            return;
        }
        ArrayList<OrderItem2> podera = new ArrayList<>();
        OrderItem2 podero;
        for (StockItem stockItem : produtos) {
            podero = new OrderItem2();
            podero.quantity = stockItem.quantity;
            podero.setSalePrice(stockItem.price);

            podero.userId = pedidoState.pedido.userId;
            podero.priceTableId = pedidoState.pedido.priceTableId;
            podero.discountType = "P";
            podero.discountPct = 0;
            podero.discountValue = 0;
            podero.orderId = pedidoState.pedido.orderId;
            podero.materialId = stockItem.itemCode;
            podera.add(podero);
        }

        refreshItemAdapter();
        addItems(podera);
    }

    /**
     * The reader is active when the button's tag equals the active-reader drawable id. A missing
     * tag fails on unboxing and a non-Integer tag fails the cast, and both are caught and count as
     * inactive.
     */
    public final boolean isLeitorActive() {
        boolean ativo = false;
        try {
            ativo = ((Integer) btnScanner.getTag()) == R.drawable.img_leitor_ativo_toolbar;
        } catch (Exception e) {
            // sem tag: leitor inativo
        }
        return ativo;
    }

    /**
     * The quantity must parse as a Java double. An empty field, "abc" or "1,5" with a comma all
     * fail, set an error on the field, and add nothing.
     */
    public final void addItemWithQty(SaleDraft grade) {
        double qtde;
        try {
            qtde = Double.parseDouble(txtDlgQtde.getText().toString());
        } catch (Exception e) {
            txtDlgQtde.setError(getString(R.string.qtde_invalida));
            return;
        }
        addProdutoItem(grade, qtde);
    }

    // lanca um item com o produto selecionado e a quantidade informada
    public final void addProdutoItem(SaleDraft selecionado, double qtde) {
        ArrayList<OrderItem2> podera = new ArrayList<>();
        OrderItem2 podero = new OrderItem2();
        podero.materialId = selecionado.saleId;
        podero.order = selecionado;
        podero.quantity = qtde;
        podero.setSalePrice(selecionado.totalValue);
        podero.userId = selecionado.clientId;
        podero.priceTableId = 0;
        podero.discountType = "P";
        podero.discountPct = 0;
        podero.discountValue = 0;
        podera.add(podero);

        addItems(podera);
    }

    // confirma um valor unitario menor que o valor do produto
    public final void showUnitPriceWarning(final SaleDraft produto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(VMApp.currentApp.getString(R.string.o_valor_unitario_s_digitado_e_menor_que_o_valor_s_do_produto_ndeseja_continuar), PdfShareUtils.formatWithPattern("#,###,##0.00##", produto.totalValue), PdfShareUtils.formatWithPattern("#,###,##0.00##", produto.discountValue))).setTitle(VMApp.currentApp.getString(R.string.valor_unitario)).setCancelable(false).setPositiveButton(android.R.string.ok, new PedidoDialogClickListener(this, produto, 1)).setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        List<Integer> ids = Arrays.asList(R.id.venda_geral, R.id.venda_itens, R.id.venda_obs, R.id.venda_resumo);
        pedidoState.retryCount = ids.indexOf(checkedId);
        updateMenu();
        switch (checkedId) {
            case R.id.venda_geral: // aba geral
                findViewById(R.id.ll_geral).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_itens).setVisibility(View.GONE);
                findViewById(R.id.ll_obs).setVisibility(View.GONE);
                findViewById(R.id.ll_resumo).setVisibility(View.GONE);
                break;
            case R.id.venda_itens:
                findViewById(R.id.ll_geral).setVisibility(View.GONE);
                findViewById(R.id.ll_itens).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_obs).setVisibility(View.GONE);
                findViewById(R.id.ll_resumo).setVisibility(View.GONE);
                break;
            case R.id.venda_obs:
                findViewById(R.id.ll_geral).setVisibility(View.GONE);
                findViewById(R.id.ll_itens).setVisibility(View.GONE);
                findViewById(R.id.ll_obs).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_resumo).setVisibility(View.GONE);
                break;
            case R.id.venda_resumo:
                findViewById(R.id.ll_geral).setVisibility(View.GONE);
                findViewById(R.id.ll_itens).setVisibility(View.GONE);
                findViewById(R.id.ll_obs).setVisibility(View.GONE);
                findViewById(R.id.ll_resumo).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The order's userId and priceTableId are handed on.
     */
    @Override
    public final SyncState getPedidoData() {
        // A new SyncState is built on every call, so one that was already returned does not follow
        // later changes to the order.
        SyncState state = new SyncState();
        state.userId = pedidoState.pedido.userId;
        state.priceTableId = pedidoState.pedido.priceTableId;
        return state;
    }

    /**
     * A customer with blank or whitespace-only financial notes hides the panel. The text is set
     * only when the panel is shown. The order must already have a customer, and onCreate calls
     * this only after checking for one.
     */
    public final void updateObsFinanc() {
        boolean visible = !pedidoState.pedido.getCustomer().financialNotes.trim().isEmpty();
        llFinanc.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            txtObsFinanc.setText(pedidoState.pedido.getCustomer().financialNotes);
        }
    }

}
