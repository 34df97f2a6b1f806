/*
 * HomeMenu is one class that serves many unrelated screens. Each constructor sets a fixed kind and
 * puts different objects into the untyped fields primary, extra and items, and methods cast those
 * fields and branch on kind, so a method called on an instance built by a constructor that does
 * not match it fails with a ClassCastException. The kind 1 instance builds the navigation drawer
 * from grouped DrawerItems and seeds default shortcuts, and the quick-access dialog reads that
 * drawer through the static current field. Other methods queue byte chunks for a printer
 * connection, parse a currency XML resource into a list and a map, show multi-choice pickers,
 * handle category and event-type dialogs, and render load or delivery reports as text or PDF.
 */
package app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipDescription;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.CancelCallback;
import app.adapter.DataExporter;
import app.adapter.LifecycleCallback;
import app.adapter.ValueCallback;




import app.ui2.BackgroundJob;
import app.ui2.CheckedItemListener;
import app.ui2.Currency;
import app.ui2.DialogClickHandler2;
import app.ui2.ItemsCallback;
import app.ui2.ItemsLoadedListener;
import app.ui2.ItemsReadyListener;
import app.ui2.PdfShareUtils;



import app.db.Brand;
import app.db.CargaItem;
import app.db.CargaItem2;
import app.db.Category;
import app.db.Category2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventKind;
import app.db.OrderItem2;
import app.db.RowHolder;
import app.db.SalesOrder;
import app.db.SalesRepSummary;
import app.db.Transaction2;

import app.dialog.DialogHolder;


import app.drawer.MenuAction;
import app.drawer.handlers.DrawerItem;
import app.drawer.handlers.DrawerRouteHandler;
import app.drawer.handlers.ExpandableGroup;
import app.drawer.handlers.MenuActionHandler;
import app.drawer.handlers.MenuItemHandler;



import app.finan.handlers.AccountGroups;

import app.image.ImageLoader;
import app.image.ImageRequest;




import app.pdf.PdfWriter;


import printer.PrinterCheck;
import printer.PrinterConnection;


import app.report.BoletoGenerator;
import app.report.DeliveryReportWriter;
import app.report.DialogClickHandler3;
import app.report.LoadReportPdf;
import app.report.MultiTextWatcher;
import app.report.ReportBuilder;
import app.report.ReportBuilder2;

import app.ui3.ActionClickListener3;
import app.ui3.AppNotifications;
import app.ui3.AppSetup;
import app.ui3.BiometricSupport;
import app.ui3.DialogClickHandler;
import app.ui3.LancamentoDialog;
import app.ui3.LoadAndBindRunnable;

import app.util.ConditionList;

import app.sync.DialogActionListener;
import app.sync.JobSyncHelper;


import app.ui.CargaFragment;
import app.ui.CargaResumoFragment;
import app.ui.CustomListAdapter;
import app.ui.EventIconAdapter;
import app.ui.EventRepository;
import app.ui.GenericItemAdapter;
import app.ui.QuickAccessAdapter;

import app.permission.PermissionUtils;

import app.util.SqlBuilder;


import com.lannotro.vendas.ConfigActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 首页抽屉菜单，以及若干对话框、报表导出与打印辅助。
 */
public final class HomeMenu implements DataExporter, LifecycleCallback {
    /**
     * Its meaning depends on the constructor. It holds the Activity for kinds 1, 13, 16 and 29,
     * the map for kinds 18 and 24, the selected-id list for kind 15, the ListView for kind 19, and
     * the report fragment for the export methods. flushPrinterQueue replaces it with a
     * PrinterConnection when it is null.
     */
    public Object primary;
    /**
     * Its meaning also depends on the constructor. It holds the shortcut ScreenHolder for kind 1,
     * the row map for kind 29, the pending dialog builder or dialog for kinds 19, 24 and 25, the
     * callback for kinds 13, 15 and 16, the printer byte queue, the parsed currency Document, and
     * the Context or Activity the report and delete handlers read.
     */
    public Object extra;
    /**
     * For kind 1 it holds the ExpandableGroup list and for kind 29 the LinearLayout container. For
     * kinds 13 and 16 it holds the selected-id list, and for kind 15 the dialog Context. It also
     * holds the BluetoothAdapter for the printer queue, the currency list for kind 18, the list
     * adapter for kinds 19 and 24, and the Dialog for kind 23.
     */
    public Object items;
    /**
     * Fixed by the constructor and never changed afterwards. It picks the switch branch in
     * showMultiChoiceDialog, onStart, onMessage, getLogBuilder, getBuffer, getName2 and getTag.
     */
    public final int kind;

    /**
     * Assigned by the drawer constructor (kind 1). The quick-access constructor reads it to list
     * the live drawer's enabled items, so it reflects whichever drawer instance was built most
     * recently.
     */
    public static HomeMenu current;
    /**
     * Filled by getInstance the first time a context is passed in. flushPrinterQueue uses it when
     * it has to create the PrinterConnection lazily.
     */
    public static Context appContext;
    /**
     * Created lazily by getInstance with kind 8. Every later call returns this same object.
     */
    public static HomeMenu instance;

    /**
     * Leaves primary, extra and items null. Any method that casts them needs them assigned first.
     */
    public HomeMenu(int kind) {
        this.kind = kind;
    }

    /**
     * Follows parent links recursively until it reaches a category whose parent is null. For C
     * under B under A, where A has no parent, it returns A. Each level adds a stack frame, so the
     * parent chain has to end.
     */
    public static Category findRoot(Category category) {
        return category.parent == null ? category : findRoot(category.parent);
    }

    /**
     * The first non-null context is kept in appContext, and contexts passed in later are ignored.
     * The singleton's kind 8 has no case in any switch here, so its switch-based methods take
     * their default branches.
     */
    public static HomeMenu getInstance(Context context) {
        if (instance == null) {
            instance = new HomeMenu(8);
        }
        if (appContext == null) {
            appContext = context;
        }
        return instance;
    }

    private final void reset(Object context) {
    }

    /**
     * Ignores its argument and returns the application context of VMApp.currentApp.
     */
    public static Context getAppContext(HomeMenu activity) {
        return VMApp.currentApp.getApplicationContext();
    }

    /**
     * Offers three choices with no row preselected, because -1 is passed as the checked index. The
     * tap is handled by DialogClickHandler3 with code 22, and primary must be an Activity to host
     * the builder.
     */
    public static void showScreenLockDialog(HomeMenu activity) {
        final String[] items = {VMApp.currentApp.getString(R.string.desenho), VMApp.currentApp.getString(R.string.impressao_digital), VMApp.currentApp.getString(R.string.desativar)};
        androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder((Activity) activity.primary);
        b.setTitle(VMApp.currentApp.getString(R.string.definir_bloqueio_de_tela));
        b.setSingleChoiceItems(items, -1, new DialogClickHandler3(activity, 22));
        b.setNegativeButton(android.R.string.cancel, null);
        b.show();
    }

    /**
     * Starts a blank Transaction2 of type AV and shows LancamentoDialog with the accounts that
     * AccountGroups.filterContas keeps for arguments 1 and 0. isReceita selects type R, and
     * otherwise type D is used.
     */
    public static void openAccountReport(HomeMenu activity, boolean isReceita) {
        Transaction2 t = new Transaction2();
        t.type = "AV";

        LancamentoDialog d = new LancamentoDialog((Activity) activity.primary, t, null);
        d.showContas(AccountGroups.filterContas(AccountGroups.getInstance().getAllContas(), 1, 0));
        d.setTipo(isReceita ? "R" : "D");
        d.showDialog();
    }

    /**
     * Walks every group in items in order and keeps only the enabled children. It then always
     * appends two fixed entries for income and expense. For example, if the groups hold five items
     * of which three are enabled, the result has five entries. Only the kind 1 drawer, whose items
     * is the group list, can call this.
     */
    public ArrayList buildQuickActions() {
        ArrayList result = new ArrayList();
        Iterator iter = ((ArrayList) this.items).iterator();
        while (iter.hasNext()) {
            ExpandableGroup group = (ExpandableGroup) iter.next();
            for (DrawerItem item : (ArrayList<DrawerItem>) group.children) {
                if (item.enabled) {
                    result.add(item);
                }
            }
        }
        String receitaLabel = VMApp.currentApp.getString(R.string.lancar_receita_text);
        String simpleName = Transaction2.class.getSimpleName();
        HashMap typeMap = Transaction2.cache;
        // The keys are the Transaction2 simple name plus R or D, which gives Transaction2R and
        // Transaction2D. These entries are created enabled and use MenuItemHandler codes 1 and 2,
        // which buildMenu does not use.
        result.add(new DrawerItem(this, receitaLabel, R.drawable.img_lanc_receber, true, simpleName.concat("R"), new MenuItemHandler(this, 1)));
        result.add(new DrawerItem(this, VMApp.currentApp.getString(R.string.lancar_despesa_text), R.drawable.img_lanc_pagar, true, Transaction2.class.getSimpleName().concat("D"), new MenuItemHandler(this, 2)));
        return result;
    }

    /**
     * Inflates one category row for the kind 29 list and truncates the name to 15 characters with
     * an ellipsis. It tags the delete view with the category id as a Long, so ActionClickListener3
     * code 25 can tell which row was tapped.
     */
    public View createCategoryRow(RowHolder row) {
        LayoutInflater inflater = ((Activity) this.primary).getLayoutInflater();
        View cv = inflater.inflate(R.layout.row_entity_categoria_finan, null);
        ImageView badge = (ImageView) cv.findViewById(R.id.img_entity_cat_badge);
        TextView catView = (TextView) cv.findViewById(R.id.txt_entity_cat_ds_cat);
        View deleteBtn = cv.findViewById(R.id.txt_entity_cat_delete);
        catView.setText(PdfShareUtils.truncateWithEllipsis(15, row.item.categoryName));
        deleteBtn.setTag(Long.valueOf(row.item.idCategory));
        deleteBtn.setOnClickListener(new ActionClickListener3(this, 25));
        // An iconId of 0 selects the default finance-category drawable. Any other value goes
        // through EventIconAdapter.iconForCode, and if that mapping yields 0 the guard below
        // throws IllegalArgumentException before any image request is made.
        int resId = row.item.iconId == 0 ? R.drawable.categoria_finan : EventIconAdapter.iconForCode(row.item.iconId);
        ImageLoader loader = ImageLoader.getInstance();
        if (resId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        ImageRequest request = new ImageRequest(loader, null, resId);
        request.placeholder(R.drawable.categoria_finan);
        request.into(badge);
        cv.startAnimation(AnimationUtils.loadAnimation((Activity) this.primary, android.R.anim.fade_in));
        return cv;
    }

    /**
     * Linear search across all groups that returns the first child whose key equals the argument,
     * or null when nothing matches. Several drawer items share the key "", so a search for ""
     * returns the first of them, the indicate-a-friend item.
     */
    public DrawerItem findItemByKey(String key) {
        Iterator iter = ((ArrayList) this.items).iterator();
        while (iter.hasNext()) {
            ExpandableGroup group = (ExpandableGroup) iter.next();
            for (DrawerItem item : (ArrayList<DrawerItem>) group.children) {
                if (item.key.equals(key)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the kind 29 category list. It first empties the container and the row map kept in
     * extra, then adds one row per non-null category and records its holder under the category id.
     */
    public void refreshCategories(ArrayList categories) {
        LinearLayout container = (LinearLayout) this.items;
        container.removeAllViews();
        HashMap rows = (HashMap) this.extra;
        {
            Collection views = rows.values();
            Iterator iter = views.iterator();
            while (iter.hasNext()) {
                RowHolder row = (RowHolder) iter.next();
                container.removeView(row.view);
            }
        }
        rows.clear();
        // An empty list is replaced by one placeholder category named from sem_cagegoria with
        // sortOrder 1. The recursive call then sees a size of 1, so the recursion stops after one
        // level.
        if (categories.size() == 0) {
            container.removeAllViews();
            Category[] group = new Category[1];
            group[0] = new Category();
            group[0].categoryName = ((Activity) this.primary).getString(R.string.sem_cagegoria);
            ArrayList list = new ArrayList();
            if (group[0] != null) {
                group[0].sortOrder = 1;
                list.add(group[0]);
            }
            this.refreshCategories(list);
            return;
        }
        // The branch for more than one category and the branch for exactly one build rows the same
        // way. Null entries are skipped in both.
        if (categories.size() > 1) {
            for (int i = 0; i < categories.size(); i++) {
                RowHolder row = new RowHolder();
                row.item = (Category) categories.get(i);
                if (row.item != null) {
                    View cv = row.view = createCategoryRow(row);
                    container.addView(cv);
                    rows.size();
                    // A duplicate idCategory replaces the earlier holder in the map, but both row
                    // views stay in the container.
                    rows.put(row.item.idCategory, row);
                }
            }
        } else if (categories.size() > 0) {
            RowHolder row = new RowHolder();
            row.item = (Category) categories.get(0);
            if (row.item != null) {
                View cv = row.view = createCategoryRow(row);
                container.addView(cv);
                rows.size();
                rows.put(row.item.idCategory, row);
            }
        }
        container.invalidate();
    }

    /**
     * Clears the group list and rebuilds seven sections in a fixed order. addSection numbers them
     * from 1 to 7. Each DrawerItem gets a label, an icon, an enabled flag, a lookup key and a
     * handler built with this menu and an integer code. Within each handler class the codes used
     * here do not repeat. Only enabled items later appear in buildQuickActions.
     */
    public void buildMenu() {
        ((ArrayList) this.items).clear();
        {
            ExpandableGroup group = new ExpandableGroup(VMApp.currentApp.getString(R.string.inicio));
            this.addSection(group);
            Context ctx = (Activity) this.primary;
            group.addChild(new DrawerItem(this, ctx.getString(R.string.videos_tutoriais), R.drawable.img_tutorial_youtube, true, "YouTubeTutorial", new DrawerRouteHandler(this, 10)));
            group.addChild(new DrawerItem(this, ctx.getString(R.string.minha_conta), R.drawable.img_minha_conta, true, "Login2Activity", new DrawerRouteHandler(this, 21)));
            {
                DrawerItem accountItem = new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.clientes), R.drawable.img_acompanhamento_clientes, true, "HomeLstMovimClientesActivity", new MenuActionHandler(this, 2));
                group.addChild(accountItem);
            }
            {
                DrawerItem accountItem = new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.vendas_diarias), R.drawable.img_acompanhamento_diario, true, "HomeVendasPorVendedorActivity", new MenuActionHandler(this, 13));
                group.addChild(accountItem);
            }
            {
                DrawerItem item = new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.grafico_diario), R.drawable.img_grafico_diario, true, "ListViewMultiChartActivity", new MenuActionHandler(this, 23));
                group.addChild(item);
            }
        }
        {
            ExpandableGroup group = new ExpandableGroup(VMApp.currentApp.getString(R.string.comercial));
            this.addSection(group);
            Context ctx = (Activity) this.primary;
            // The key is the simple class name of whatever createPedidoIntent returns. The budget
            // item below adds O to the same name, which keeps the two keys distinct.
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.venda), R.drawable.img_venda, true, PdfShareUtils.createPedidoIntent(ctx).getClass().getSimpleName(), new MenuItemHandler(this, 3)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.caixa_diario), R.drawable.img_menu_caixa_diario, true, "HomeCaixaDiarioActivity", new MenuItemHandler(this, 4)));
            group.addChild(new DrawerItem(this, ctx.getString(R.string.catalogos), R.drawable.img_listas_envio, true, "HomeListasEnvioActivity", new MenuItemHandler(this, 5)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.cargas), R.drawable.img_menu_cargas, true, "HomeLstCargasActivity", new MenuItemHandler(this, 6)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.rotas), R.drawable.menu_rotas, true, "HomeLstRotasActivity", new DrawerRouteHandler(this, 0)));
            // The key here is the simple name of the BiometricSupport class, and the interest
            // calculator below uses AppSetup in the same way. These keys do not follow the pattern
            // of the literal screen-name keys used elsewhere.
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.calculadora_flutuante), R.drawable.img_calc_circle, true, BiometricSupport.class.getSimpleName(), new DrawerRouteHandler(this, 1)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.orcamento), R.drawable.img_orcamento, true, PdfShareUtils.createPedidoIntent(ctx).getClass().getSimpleName().concat("O"), new DrawerRouteHandler(this, 2)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.consulta_de_precos), R.drawable.img_lista_preco_info, true, "ListaPrecoActivity", new DrawerRouteHandler(this, 3)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.agendamento), R.drawable.img_evento, true, AppNotifications.class.getSimpleName(), new DrawerRouteHandler(this, 4)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.compras), R.drawable.menu_doctos, true, "HomeLstDoctosFragment", new DrawerRouteHandler(this, 5)));
            group.addChild(new DrawerItem(this, ctx.getString(R.string.title_activity_atualizacoes_boletos), R.drawable.menu_titulos_receber_boleto, true, "AsaasActivity", new DrawerRouteHandler(this, 6)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.envio_de_sms), R.drawable.img_menu_sms, true, "HomeLstEnvioSMSActivity", new DrawerRouteHandler(this, 7)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.cobranca_por_sms), R.drawable.img_menu_sms_cobranca, true, "HomeLstCobrancaSMSActivity", new DrawerRouteHandler(this, 8)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.flex), R.drawable.img_menu_flex, true, "HomeLstFlexActivity", new DrawerRouteHandler(this, 9)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.calculadora_de_juros), R.drawable.img_calc_juros, true, AppSetup.class.getSimpleName(), new DrawerRouteHandler(this, 11)));
        }
        {
            ExpandableGroup group = new ExpandableGroup(VMApp.currentApp.getString(R.string.relatorios));
            this.addSection(group);
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.relatorio_de_vendas), R.drawable.menu_vendas, true, "HomeLstVendasSinteticoFragment", new DrawerRouteHandler(this, 12)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.rel_produtos_vendidos_detalhe), R.drawable.menu_produtos_vendidos_analitico, true, "HomeLstProdutosVendidosFragment", new DrawerRouteHandler(this, 13)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.vendas_margem_rel_produtos_vendidos_resumo), R.drawable.menu_produtos_vendidos, true, "HomeLstVendasPorProdutoFragment", new DrawerRouteHandler(this, 14)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.rel_necessidade_compra), R.drawable.menu_necess_compra, true, "HomeLstNecessCompraFragment", new DrawerRouteHandler(this, 15)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.title_activity_lst_titulos_receber), R.drawable.menu_titulos_receber, true, "HomeLstTitulosFragmentR", new DrawerRouteHandler(this, 16)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.title_activity_lst_titulos_pagar), R.drawable.menu_titulos_receber, true, "HomeLstTitulosFragmentP", new DrawerRouteHandler(this, 17)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.title_activity_lst_titulos_pagtos_recebidos), R.drawable.menu_pagamentos, true, "HomeLstBaixasFragmentR", new DrawerRouteHandler(this, 18)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.title_activity_lst_titulos_pagtos_efetuados), R.drawable.menu_pagamentos, true, "HomeLstBaixasFragmentP", new DrawerRouteHandler(this, 19)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.comisscoes_por_produtos), R.drawable.menu_comissoes, true, "HomeLstComissaoPorProduto", new DrawerRouteHandler(this, 20)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.comisscoes_por_pagamento), R.drawable.menu_comissoes, true, "HomeLstComisaoPorPagamentos", new DrawerRouteHandler(this, 22)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.title_activity_lst_lanc_sintetico), R.drawable.menu_titulos_receber, true, "HomeLstLancSinteticoR", new DrawerRouteHandler(this, 23)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_movestoque), R.drawable.menu_mov_estoque, true, "HomeLstMovEstoqueFragment", new DrawerRouteHandler(this, 24)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_inventario), R.drawable.menu_inventario, true, "HomeLstInventarioFragment", new DrawerRouteHandler(this, 25)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_relat_empresas), R.drawable.menu_rel_clientes, true, "HomeLstRelEmpresasFragment", new DrawerRouteHandler(this, 26)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.cobranca), R.drawable.menu_rel_clientes, true, "HomeLstCobrancaFragment", new DrawerRouteHandler(this, 27)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.clientes_sem_vendas), R.drawable.menu_rel_clientes, true, "HomeLstClientesSemVendas", new DrawerRouteHandler(this, 28)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.curva_abc), R.drawable.menu_rel_curva_abc, true, "HomeCurbaABCActivity", new DrawerRouteHandler(this, 29)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.aniversarios), R.drawable.menu_rel_aniversarios, true, "HomeLstAniversariosActivity", new MenuActionHandler(this, 0)));
        }
        {
            ExpandableGroup group = new ExpandableGroup(VMApp.currentApp.getString(R.string.cadastros));
            this.addSection(group);
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_empresas), R.drawable.menu_clientes, true, "HomeLstEmpresasActivity", new MenuActionHandler(this, 1)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_produtos), R.drawable.menu_produtos, true, "HomeLstProdutosActivity", new MenuActionHandler(this, 3)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.tabelas_de_precos), R.drawable.menu_tabpreco, true, "HomeLstTabPrecosActivity", new MenuActionHandler(this, 4)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_categorias), R.drawable.menu_categoria, true, "HomeLstCategoriasActivity", new MenuActionHandler(this, 5)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_classificacoes), R.drawable.menu_classif, true, "HomeLstClassificacoesActivity", new MenuActionHandler(this, 6)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_cond_pagtos), R.drawable.img_cond_pagtos, true, "HomeLstCondPagtoActivity", new MenuActionHandler(this, 7)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.formas_de_cobranca), R.drawable.img_forma_cobranca, true, "HomeLstFormaCobActivity", new MenuActionHandler(this, 8)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.title_cat_finan_activity), R.drawable.categoria_finan, true, "HomeCatFinanActivity", new MenuActionHandler(this, 9)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.marcas), R.drawable.menu_marca, true, "HomeLstMarcasActivity", new MenuActionHandler(this, 10)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.vendedores), R.drawable.img_menu_vendedores, true, "HomeLstVendedoresActivity", new MenuActionHandler(this, 11)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.representadas), R.drawable.representadas, true, "HomeLstUsuariosActivity", new MenuActionHandler(this, 12)));
        }
        {
            ExpandableGroup group = new ExpandableGroup(VMApp.currentApp.getString(R.string.versao_online));
            this.addSection(group);
            int onlineMode = PdfShareUtils.mode;
            {
                // The only entry in this section is built disabled, so it never appears among the
                // quick actions.
                DrawerItem activateItem = new DrawerItem(this, VMApp.currentApp.getString(R.string.ativar_vendedor), R.drawable.img_ativar_vendedor_online, false, BackgroundJob.class.getSimpleName(), new MenuActionHandler(this, 14));
                group.addChild(activateItem);
            }
        }
        {
            ExpandableGroup group = new ExpandableGroup(VMApp.currentApp.getString(R.string.suporte));
            this.addSection(group);
            // All three support entries are disabled, so they stay in the drawer but are left out
            // of buildQuickActions.
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_chat_online), R.drawable.contato_chat, false, "SuporteActivity", new MenuActionHandler(this, 15)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_sugestao), R.drawable.contato_ticket, false, "Helpdesk", new MenuActionHandler(this, 16)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.contato_via_whatsapp), R.drawable.menu_whatsapp, false, "SuporteWhatsAppActivity", new MenuActionHandler(this, 17)));
        }
        {
            ExpandableGroup group = new ExpandableGroup(VMApp.currentApp.getString(R.string.outras_opcoes));
            this.addSection(group);
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_indicar_amigo), R.drawable.menu_share, false, "", new MenuActionHandler(this, 18)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_backup), R.drawable.cloud_backup, true, "GDriveConfigurarActivity", new MenuActionHandler(this, 19)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_restore), R.drawable.cloud_restore, true, "GDriveRestoreActivity", new MenuActionHandler(this, 20)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.exportar_importar_cadastros), R.drawable.menu_share_folder, true, "ExportarImportarActivity", new MenuActionHandler(this, 21)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_importar_planilhas_modelos), R.drawable.importar, true, "ImportarCadastrosActivity", new MenuActionHandler(this, 22)));
            group.addChild(new DrawerItem(this, VMApp.currentApp.getString(R.string.exportar_para_excel), R.drawable.exportar_excel, true, "ExportarExcelActivity", new MenuActionHandler(this, 24)));
            // The web-service import entry exists only when PdfShareUtils.isSyncEnabled() is true
            // at build time. Calling buildMenu again after that flag changes adds or drops it.
            if (PdfShareUtils.isSyncEnabled()) {
                group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_importar_web_service), R.drawable.integracao_web_service, true, "AtualizacaoWSActivity", new MenuActionHandler(this, 25)));
            }
            // This key is the fully qualified class name from getName, not a simple name like the
            // other keys.
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.res_configuracoes), R.drawable.settings, true, ConfigActivity.class.getName(), new MenuActionHandler(this, 26)));
            {
                final DrawerItem holder = new DrawerItem(this, VMApp.currentApp.getString(R.string.excluir_dados), R.drawable.zerar_dados, false, "ZerarDadosActivity", new MenuActionHandler(this, 27));
                group.addChild(holder);
            }
            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.bloqueio_de_tela), R.drawable.img_lock_close, false, "", new MenuActionHandler(this, 28)));

            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_avaliar), R.drawable.avaliar, false, "", new MenuActionHandler(this, 29)));

            group.addChild(new DrawerItem(this, VMApp.currentApp.getApplicationContext().getString(R.string.menu_drawer_versao), R.drawable.info, false, "", new MenuItemHandler(this, 0)));
        }
        int menuMode = PdfShareUtils.mode;
        // extra must be the ScreenHolder created by the kind 1 constructor. r() is called on it
        // before q() is checked.
        com.bumptech.glide.ScreenHolder shortcuts = (com.bumptech.glide.ScreenHolder) this.extra;
        shortcuts.r();
        // 没有已保存的快捷方式时，填入默认列表
        if (shortcuts.q().size() == 0) {
            // Nine default keys are tried in this order. A key whose item is missing from the
            // rebuilt drawer is skipped, and containsKey stops a key from being stored twice. The
            // map is a LinkedHashMap, so insertion order is kept and Login2Activity comes first.
            // All nine keys exist in the menu built above, so nine shortcuts are stored, after
            // which t() and then r() are called.
            ArrayList keys = new ArrayList();
            VMApp app = VMApp.currentApp;
            keys.add("Login2Activity");
            keys.addAll(Arrays.asList(new String[]{
                    "YouTubeTutorial",
                    "HomeLstEmpresasActivity",
                    "HomeLstProdutosActivity",
                    "HomeLstMovimClientesActivity",
                    "HomeVendasPorVendedorActivity",
                    "ListViewMultiChartActivity",
                    "HomeLstVendasSinteticoFragment",
                    "ExportarImportarActivity"
            }));
            for (String key : (ArrayList<String>) keys) {
                if (this.findItemByKey(key) == null) {
                    continue;
                }
                DrawerItem item = this.findItemByKey(key);
                if (item == null) {
                    continue;
                }
                Map saved = (LinkedHashMap) shortcuts.f;
                String itemKey = item.key;
                if (!saved.containsKey(itemKey)) {
                    saved.put(itemKey, item);
                }
            }
            shortcuts.t();
            shortcuts.r();
        }
    }

    /**
     * Sends queued byte chunks in FIFO order and creates the adapter and connection on first use.
     * It is synchronized on this, as addItems is, so appends and drains do not interleave.
     */
    public synchronized void flushPrinterQueue() {
        try {
            ArrayList queue = (ArrayList) this.extra;
            if (queue == null || queue.size() <= 0) {
                return;
            }
            if ((BluetoothAdapter) this.items == null) {
                this.items = BluetoothAdapter.getDefaultAdapter();
            }
            if ((PrinterConnection) this.primary == null) {
                this.primary = new PrinterConnection(appContext);
            }
            PrinterConnection connection = (PrinterConnection) this.primary;
            int state;
            // The state is read while holding the connection's own lock. Reading it under that
            // lock keeps the value from being read while another thread holding the lock is
            // changing it.
            synchronized (connection) {
                state = connection.state;
            }
            // With a state other than 3 and a stored MAC address, it only starts a connect and
            // returns, leaving the whole queue in place for a later flush. With no MAC address
            // stored, this step is skipped and the writes below go ahead regardless of the state.
            if (state != 3 && !TextUtils.isEmpty(PrinterCheck.macAddress)) {
                BluetoothDevice device = ((BluetoothAdapter) this.items).getRemoteDevice(PrinterCheck.macAddress);
                ((PrinterConnection) this.primary).connect(device);
                return;
            }
            // Each chunk is removed only after its write returns, so a write that throws leaves
            // that chunk at the head of the queue. For a queue [a, b], it writes a, removes it,
            // then writes b and removes it.
            while (!((ArrayList) this.extra).isEmpty()) {
                ((PrinterConnection) this.primary).write((byte[]) ((ArrayList) this.extra).get(0));
                ((ArrayList) this.extra).remove(0);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, and chunks that were not yet written stay
            // queued.
            e.printStackTrace();
        }
    }

    /**
     * Kind 18 only. Parses the raw ISO 4217 currency XML into a DOM Document stored in extra. Then
     * it turns each currency element into a Currency, appends it to the list in items and indexes
     * it by isocode in the map in primary.
     */
    public void loadCurrencies() {
        InputStream in = VMApp.currentApp.getApplicationContext().getResources().openRawResource(R.raw.iso_4217_currencies);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            this.extra = factory.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        } finally {
            // The stream is closed in finally, so it is released whether or not parsing succeeded.
            try {
                in.close();
            } catch (IOException e) {
                Log.e("Error: ", e.getMessage());
            }
        }
        Document doc = (Document) this.extra;
        NodeList nodeList = doc.getElementsByTagName("currency");
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            Object registry = Currency.flagCache;
            String fullName = element.getAttribute("fullname");
            String isoCode = element.getAttribute("isocode");
            String localSymbol = element.getAttribute("local-symbol");
            // A smallest-fraction value that is not an integer throws NumberFormatException out of
            // this method and stops the loop. Currencies already added are kept.
            int smallestFractionValue = Integer.parseInt(element.getAttribute("smallest-fraction"));
            Currency currency = new Currency(smallestFractionValue, fullName, isoCode, localSymbol);
            // The comparison is case-insensitive after toLowerCase, so cripto="TRUE" gives 1 and
            // any other text gives 0. A repeated isocode replaces the entry in the map, but both
            // Currency objects stay in the list.
            if (element.getAttribute("cripto") != null) {
                currency.crypto = element.getAttribute("cripto").toLowerCase().equals(Boolean.TRUE.toString()) ? 1 : 0;
            }
            ((ArrayList) this.items).add(currency);
            ((HashMap) this.primary).put(isoCode, currency);
        }
    }

    /**
     * Shows the picker that matches kind. In each case, row i of the labels and the selection
     * array lines up with element i of the loaded list. The same selection array goes to the
     * dialog and to CheckedItemListener, and the OK handler receives the list itself.
     */
    public void showMultiChoiceDialog() {
        Context context;
        switch (this.kind) {
            case 13:
                {
                    // Kind 13: rows read "reference description", and a category is preselected
                    // when its categoryId is already in the id list held in items. OK goes to
                    // DialogClickHandler2 with code 2.
                    ArrayList categories = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).listCategories(false);
                    String[] labels = new String[categories.size()];
                    boolean[] selection = new boolean[categories.size()];
                    for (int i = 0; i < categories.size(); i++) {
                        Category2 c = (Category2) categories.get(i);
                        labels[i] = String.format("%1$s %2$s", c.reference, c.description);
                        selection[i] = ((List) this.items).contains(c.categoryId);
                    }
                    context = (Context) this.primary;
                    new AlertDialog.Builder(context).setMultiChoiceItems(labels, selection, new CheckedItemListener(selection, 0))
                            .setPositiveButton(android.R.string.ok, new DialogClickHandler2(2, this, categories))
                            .setTitle(context.getString(R.string.categorias))
                            .setNegativeButton(android.R.string.cancel, null).show();
                    return;
                }
            case 15:
                {
                    // Kind 15: accounts are sorted with ListComparator(20) before the labels are
                    // built, so the label order and the list the OK handler gets (code 5) match.
                    // Here primary holds the selected ids and items holds the Context, the reverse
                    // of kinds 13 and 16.
                    ArrayList accounts = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).loadContas();
                    accounts.sort(new androidx.coordinatorlayout.widget.ListComparator(20));
                    String[] labels = new String[accounts.size()];
                    boolean[] selection = new boolean[accounts.size()];
                    for (int i = 0; i < accounts.size(); i++) {
                        Conta a = (Conta) accounts.get(i);
                        // Locale.US keeps the id in ASCII digits. Account 12 named Caixa of type
                        // CC reads 12 Caixa (CC).
                        labels[i] = String.format(Locale.US, "%1$d %2$s (%3$s)", a.id, a.nome, a.tipoConta);
                        selection[i] = ((ArrayList) this.primary).contains(a.id);
                        // With nothing selected yet, accounts flagged S are preselected.
                        // padrao must be non-null here.
                        if (((ArrayList) this.primary).size() == 0) {
                            selection[i] = a.padrao.equals("S");
                        } else {
                            selection[i] = ((ArrayList) this.primary).contains(a.id);
                        }
                    }
                    context = (Context) this.items;
                    new AlertDialog.Builder(context).setMultiChoiceItems(labels, selection, new CheckedItemListener(selection, 1))
                            .setPositiveButton(android.R.string.ok, new DialogClickHandler2(5, this, accounts))
                            .setNegativeButton(android.R.string.cancel, null).setTitle(context.getString(R.string.contas)).show();
                    return;
                }
            case 16:
                {
                    // Kind 16: only brands for the current CompanyProfile user id are listed. A
                    // brand is preselected when its idBrand is in items, and OK goes to
                    // DialogClickHandler2 with code 7.
                    ArrayList marcas = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).listBrands(CompanyProfile.current().userId, false);
                    String[] labels = new String[marcas.size()];
                    boolean[] selection = new boolean[marcas.size()];
                    for (int i = 0; i < marcas.size(); i++) {
                        Brand m = (Brand) marcas.get(i);
                        labels[i] = String.format("%1$s %2$s", m.reference, m.brandName);
                        selection[i] = ((List) this.items).contains(m.idBrand);
                    }
                    context = (Context) this.primary;
                    new AlertDialog.Builder(context).setMultiChoiceItems(labels, selection, new CheckedItemListener(selection, 2))
                            .setPositiveButton(android.R.string.ok, new DialogClickHandler2(7, this, marcas))
                            .setTitle(context.getString(R.string.marcas)).setNegativeButton(android.R.string.cancel, null)
                            .show();
                    return;
                }
            // Every other kind shows the AlertDialog.Builder held in extra, which is what the sort
            // dialog constructor (kind 25) prepares. For other kinds, extra has to hold a builder
            // before this is called.
            default:
                ((AlertDialog.Builder) this.extra).show();
                return;
        }
    }

    /**
     * Kind 20 only: a non-null Category opens a DialogHolder titled with the category-name prompt
     * and prefilled with the current name, wired to a ScreenHolder with code 17 and that category.
     * A null value and any other kind do nothing. extra must be an Activity.
     */
    @Override
    public void onStart(Object obj) {
        Category value;
        switch (this.kind) {
            case 20:
                value = (Category) obj;
                if (value != null) {
                    Activity activity = (Activity) this.extra;
                    new DialogHolder(activity, activity.getString(R.string.nome_da_categoria), value.categoryName, 100, new com.bumptech.glide.ScreenHolder(17, this, value)).show2();
                }
                return;
            default:
                return;
        }
    }

    public Uri getUri() {
        return (Uri) this.extra;
    }

    public void onCancel() {
    }

    public Uri getOutputUri() {
        return (Uri) this.primary;
    }

    /**
     * Every kind returns null.
     */
    @Override
    public File getTempFile() {
        switch (this.kind) {
            case 3:
                return null;
            default:
                return null;
        }
    }

    public ClipDescription getDescription() {
        return (ClipDescription) this.items;
    }

    public String getName() {
        return (String) this.extra;
    }

    /**
     * Builds a plain-text report from the load stored for the fragment's id, using an empty
     * SalesRepSummary when none is found. Kind 3 uses ReportBuilder2 and CargaFragment.idCarga,
     * and every other kind uses ReportBuilder and CargaResumoFragment.cargaId.
     */
    @Override
    public StringBuilder getLogBuilder() {
        switch (this.kind) {
            case 3:
                {
                    SalesRepSummary found = DatabaseHelper.getInstance((Context) this.extra).getCarga(((CargaFragment) this.primary).idCarga);
                    SalesRepSummary summary = found == null ? new SalesRepSummary() : found;
                    VMApp app = VMApp.currentApp;
                    List rows = (List) this.items;
                    ReportBuilder2 report = new ReportBuilder2(summary, rows);
                    try {
                        // The delivery layout writes its header block, then for each order the
                        // details, column headers, one line per item and an order summary, and
                        // calls addHeader last. An exception stops the build but is caught, so the
                        // lines written so far are still returned.
                        report.addDeliveryReportHeader();
                        for (CargaItem2 order : (List<CargaItem2>) report.items) {
                            report.addOrderDetails(order);
                            report.addColumnHeaders();
                            for (OrderItem2 item : (List<OrderItem2>) order.order.items) {
                                report.addItemLine(item);
                            }
                            report.addItemsSummary(order.order);
                        }
                        report.addHeader();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StringBuilder builder = new StringBuilder();
                    // Lines are appended with no separator between them, so any line breaks must
                    // already be inside each line.
                    for (String line : report.printer.toLines()) {
                        builder.append(line);
                    }
                    return builder;
                }
            default:
                {
                    SalesRepSummary found = DatabaseHelper.getInstance((Context) this.extra).getCarga(((CargaResumoFragment) this.primary).cargaId);
                    SalesRepSummary summary = found == null ? new SalesRepSummary() : found;
                    VMApp app = VMApp.currentApp;
                    List rows = (List) this.items;
                    ReportBuilder report = new ReportBuilder(summary, rows);
                    try {
                        // The load layout writes company info and the header first, then one line
                        // per product and a closing summary. As above, a failure part way through
                        // returns the partial text.
                        report.addCompanyInfo();
                        report.addHeader();
                        for (CargaItem product : (List<CargaItem>) report.itens) {
                            report.addItem(product);
                        }
                        report.addSummary();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StringBuilder builder = new StringBuilder();
                    for (String line : report.stream.toLines()) {
                        builder.append(line);
                    }
                    return builder;
                }
        }
    }

    public Object getValue() {
        return null;
    }

    /**
     * Kind 3 is titled as a delivery report and every other kind as a load report. getTag below
     * chooses between its two strings the same way.
     */
    @Override
    public String getName2() {
        switch (kind) {
            case 3:
                return VMApp.currentApp.getString(R.string.rel_entrega);
            default:
                return VMApp.currentApp.getString(R.string.rel_carregamento);

        }
    }

    /**
     * Kind 20 asks for confirmation before deleting the category. The dialog cannot be cancelled
     * by tapping outside it, and a yes goes to DialogClickHandler2 with code 18. Every other kind
     * treats the value as an EventKind to delete, and a null value is ignored in both branches.
     */
    @Override
    public void onMessage(Object value) {
        switch (kind) {
            case 20:
                Category category = (Category) value;
                if (category != null) {
                    Activity context = ((Activity) this.extra);
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.confirmar)).setMessage(context.getString(R.string.deseja_excluir_a_categoria)).setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogClickHandler2(18, this, category))
                            .setNegativeButton(android.R.string.cancel, null).show();
                }
                return;
            default:
                EventKind c = (EventKind) value;
                if (c != null) {
                    long idTipoEv = c.id;
                    {
                        EventRepository repo = (EventRepository) this.extra;
                        SQLiteDatabase database = repo.dbHelper.getReadableDatabase();
                        // Locale.US keeps the id in ASCII digits, so id 7 produces "... where
                        // idtipoev = 7". The count comes from the first column of the only row.
                        Cursor cursor = database.rawQuery(String.format(Locale.US, "SELECT  count(idtipoev) FROM eventos where idtipoev = %1$d", idTipoEv), null);
                        cursor.moveToFirst();
                        int contagem = cursor.getInt(0);
                        cursor.close();
                        // A count of zero means no event references this type. Only then is the
                        // row deleted through repo.db and the item removed from the adapter of the
                        // BoletoGenerator held in primary, so the list and the table stay in step.
                        if (contagem == 0) {//permitir apagar
                            String whereC = ConditionList.buildCondition(c.id, "idtipoev = ");
                            repo.db.delete("tipos_eventos", whereC, null);
                            ((GenericItemAdapter) ((BoletoGenerator) this.primary).adapter).remove(c);
                        } else {
                            // When any event still refers to this type, nothing is deleted and a
                            // long toast explains why. items must be an Activity for the toast.
                            String prompt = VMApp.currentApp.getString(R.string.a_agenda_possui_alguma_referencia_a_este_cadastro_por_isso_nao_e_possivel_apagar_lo);
                            Toast.makeText((Activity) this.items, prompt, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return;
        }
    }

    /**
     * Every kind returns null.
     */
    @Override
    public File getCacheFile() {
        switch (this.kind) {
            case 3:
                return null;
            default:
                return null;
        }
    }

    public void release() {
    }

    @Override
    public String getTag() {
        switch (kind) {
            case 3:
                return VMApp.currentApp.getString(R.string.relatorio_de_entrega);
            default:
                return VMApp.currentApp.getString(R.string.relatorio_de_carregamento);

        }
    }

    /**
     * Creates the queue on first use, appends every chunk in order and then tries to send them at
     * once. If the connection is not ready, the chunks stay queued until the next addItems call
     * flushes again. The lock is re-entrant, so calling the synchronized flush from here does not
     * block.
     */
    public synchronized void addItems(ArrayList elements) {
        if ((ArrayList) this.extra == null) {
            this.extra = new ArrayList();
        }
        ((ArrayList) this.extra).addAll(elements);
        this.flushPrinterQueue();
    }

    /**
     * Renders the same reports as getLogBuilder, but as PDF bytes in memory. The writer is bound
     * to a fresh ByteArrayOutputStream, and the metadata (author from the cliente string, creation
     * date, producer) is added before open.
     */
    @Override
    public ByteArrayOutputStream getBuffer() {
        switch (kind) {
            case 3:
                {
                    Context context = (Context) this.extra;
                    DatabaseHelper helper = DatabaseHelper.getInstance(context);
                    SalesRepSummary found = helper.getCarga(((CargaFragment) this.primary).idCarga);
                    SalesRepSummary summary = found == null ? new SalesRepSummary() : found;
                    VMApp app = VMApp.currentApp;
                    List rows = (List) this.items;
                    DeliveryReportWriter doc = new DeliveryReportWriter(context, summary, rows, helper);
                    List orders = doc.orders;
                    try {
                        // The buffer is stored on the document before anything is written. It is
                        // returned even when an exception stops rendering, so a caller can receive
                        // partial or empty bytes rather than null.
                        ByteArrayOutputStream stream = doc.buffer = new ByteArrayOutputStream();
                        PdfWriter writer = PdfWriter.getInstance(doc.pdfWriter, stream);
                        doc.pdfWriter.addAuthor(doc.context.getString(R.string.cliente));
                        doc.pdfWriter.addCreationDate();
                        doc.pdfWriter.addProducer();
                        doc.pdfWriter.open();
                        doc.page = writer.getDirectContent();
                        doc.writeReportHeader();
                        for (int i = 0; i < orders.size(); i++) {
                            CargaItem2 order = (CargaItem2) orders.get(i);
                            doc.writeOrderHeader(order.order);
                            doc.writeItemColumnHeaders();
                            // The grand total grows by each order's total before that order's
                            // items are written. Orders of 100.0 and 50.5 raise it by 150.5 in
                            // all. itemCount and totalQuantity restart at zero for every order.
                            double total = doc.totalAmount;
                            SalesOrder salesOrder = order.order;
                            doc.totalAmount = total + salesOrder.totalValue;
                            doc.itemCount = 0;
                            doc.totalQuantity = 0.0;
                            for (OrderItem2 item : (List<OrderItem2>) salesOrder.items) {
                                doc.writeItemRow(item);
                            }
                            doc.writeOrderTotals(order.order);
                        }
                        // The summary comes after the loop, so it sees totalAmount accumulated
                        // over all orders.
                        doc.writeSummary();
                        // The document is closed before the writer, which completes the content in
                        // the stream that is returned.
                        doc.pdfWriter.close();
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return doc.buffer;
                }
            default:
                {
                    Context context = (Context) this.extra;
                    SalesRepSummary found = DatabaseHelper.getInstance(context).getCarga(((CargaResumoFragment) this.primary).cargaId);
                    SalesRepSummary summary = found == null ? new SalesRepSummary() : found;
                    VMApp app = VMApp.currentApp;
                    List rows = (List) this.items;
                    LoadReportPdf doc = new LoadReportPdf(context, summary, rows);
                    try {
                        ByteArrayOutputStream stream = doc.pdfBuffer = new ByteArrayOutputStream();
                        PdfWriter writer = PdfWriter.getInstance(doc.pdfWriter, stream);
                        doc.pdfWriter.addAuthor(doc.context.getString(R.string.cliente));
                        doc.pdfWriter.addCreationDate();
                        doc.pdfWriter.addProducer();
                        doc.pdfWriter.open();
                        doc.canvas = writer.getDirectContent();
                        // The load PDF draws the header and the column headers once, then one row
                        // per product, and the totals last.
                        doc.drawHeader();
                        doc.drawColumnHeaders();
                        for (CargaItem product : (List<CargaItem>) doc.items) {
                            doc.addItemRow(product);
                        }
                        doc.drawTotals();
                        doc.pdfWriter.close();
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return doc.pdfBuffer;
                }
        }
    }

    /**
     * position is the list size after the add, so positions start at 1. The first section gets 1
     * and the seventh gets 7, and because buildMenu clears the list first, numbering restarts on
     * every rebuild.
     */
    public void addSection(ExpandableGroup group) {
        ArrayList items = (ArrayList) this.items;
        items.add(group);
        group.position = items.size();
    }

    /**
     * General-purpose constructor for kinds that need no setup. The caller chooses all three
     * fields.
     */
    public HomeMenu(Object primary, int kind, Object extra, Object items) {
        this.kind = kind;
        this.primary = primary;
        this.extra = extra;
        this.items = items;
    }

    /**
     * Same as the constructor above but with the arguments in a different order. The boolean is
     * not used.
     */
    public HomeMenu(Object extra, Object items, Object primary, int kind, boolean b) {
        this.kind = kind;
        this.extra = extra;
        this.items = items;
        this.primary = primary;
    }

    /**
     * Builds the kind 25 sort dialog without showing it. It adds one radio button per option, with
     * id 1000 plus the index and a text size of 12, and checks the one at currentSelection. With
     * two options and currentSelection 1, the ids are 1000 and 1001 and 1001 is checked.
     * showMultiChoiceDialog shows it later.
     */
    public HomeMenu(Activity activity, String[] options, int currentSelection, int currentOrder) {
        this.kind = 25;
        this.items = activity;
        this.extra = new AlertDialog.Builder(activity);
        View inflatedView = SqlBuilder.inflateWithBuilder(activity, R.layout.activity_dialog_ordenacao, null, (AlertDialog.Builder) this.extra);
        RadioGroup radioGroup = (RadioGroup) inflatedView.findViewById(R.id.radrio_group_holder);
        // The layout's own radio buttons are removed first, so only the options passed in remain.
        radioGroup.removeAllViews();
        for (int i = 0; i < options.length; i++) {
            boolean checked = i == currentSelection;
            String text = options[i];
            RadioButton button = new RadioButton((Activity) this.items);
            button.setText(text);
            button.setId(i + 1000);
            button.setTextSize(12.0f);
            button.setChecked(checked);
            radioGroup.addView(button);
        }
        ((RadioButton) inflatedView.findViewById(
                (currentOrder == 0) ? R.id.rb_ordem_asc : R.id.rb_ordem_desc)).setChecked(true);
        ((AlertDialog.Builder) this.extra).setPositiveButton(android.R.string.ok, new DialogClickHandler(0, this, inflatedView));
        ((AlertDialog.Builder) this.extra).setNegativeButton(android.R.string.cancel, new DialogActionListener(28));
    }

    /**
     * Kind 14 just keeps the activity in extra.
     */
    public HomeMenu(VMAppCompatActivity packages) {
        this.kind = 14;
        this.extra = packages;
    }

    /**
     * Kind 13 starts with an empty selected-id list in items, which showMultiChoiceDialog checks
     * for preselection.
     */
    public HomeMenu(Activity context, ItemsCallback callback) {
        this.kind = 13;
        this.items = new ArrayList();
        this.primary = context;
        this.extra = callback;
    }

    /**
     * Kind 16 uses the same layout of fields as kind 13, for brands.
     */
    public HomeMenu(Activity context, ItemsReadyListener callback) {
        this.kind = 16;
        this.items = new ArrayList();
        this.primary = context;
        this.extra = callback;
    }

    /**
     * Kind 15 places the selected-id list in primary and the Context in items, the reverse of
     * kinds 13 and 16.
     */
    public HomeMenu(Context context, ItemsLoadedListener callback) {
        this.kind = 15;
        this.primary = new ArrayList();
        this.items = context;
        this.extra = callback;
    }

    /**
     * Builds the kind 19 quick-access dialog from the drawer saved in current and stores it,
     * created but not shown, in extra. It cannot be dismissed by tapping outside, and OK goes to
     * DialogClickHandler2 with code 11 and the callback.
     */
    public HomeMenu(Activity context, CancelCallback callback) {
        this.kind = 19;
        HomeMenu menu = current;
        if (menu == null) {
            menu = null;
        }
        {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_dialog_acesso_rapido, null);
            this.extra = new AlertDialog.Builder(context).setCancelable(false)
                    .setView(dialogView).setPositiveButton(android.R.string.ok, new DialogClickHandler2(menu, 11, callback, false))
                    .setNegativeButton(android.R.string.cancel, null).create();
            ListView listView = (ListView) dialogView.findViewById(R.id.lvAcessoRapido);
            this.primary = listView;
            // With no drawer built yet, the list gets no adapter, no click handler and no search
            // watcher. The dialog then shows an empty list.
            if (menu != null) {
                QuickAccessAdapter adapter = new QuickAccessAdapter(context, menu, menu.buildQuickActions(), new JobSyncHelper(this, 11));
                this.items = adapter;
                listView.setAdapter(adapter);
                // Taps are handled by code 5 with the drawer menu, and the search field is watched
                // by MultiTextWatcher with code 10 on this instance, whose items holds the
                // adapter.
                listView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(5, this, menu));
                ((EditText) dialogView.findViewById(R.id.txt_busca_atalho)).addTextChangedListener(new MultiTextWatcher(this, 10));
            }
        }
    }

    /**
     * Kind 29 keeps the row-holder map in extra and the entity_layout_holder container in items,
     * which refreshCategories fills. The click listener is set on the container itself.
     */
    public HomeMenu(Activity activity, View view, View.OnClickListener onClickListener) {
        this.kind = 29;
        this.extra = new HashMap();
        this.primary = activity;
        this.items = (LinearLayout) view.findViewById(R.id.entity_layout_holder);
        ((LinearLayout) this.items).setOnClickListener(onClickListener);
    }

    /**
     * Kind 23 builds a product-info dialog without a title bar but does not show it. The two
     * buttons share one ActionClickListener3 with code 9.
     */
    public HomeMenu(VMAppCompatActivity activity, final long id) {
        this.kind = 23;
        final ActionClickListener3 onClickListener = new ActionClickListener3(this, 9);
        this.extra = activity;
        Dialog dialog;
        this.items = dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.produto_info_dialog);
        // The slide-in animation is started only when the dialog has a window. It runs on the
        // first child of the decor view.
        if (dialog.getWindow() != null) {
            ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0)
                    .startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left));
        }
        dialog.findViewById(R.id.btn_prod_info).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.btn_prod_galeria).setOnClickListener(onClickListener);
        ImageView img = (ImageView) dialog.findViewById(R.id.img_badge_produto_info);
        TextView productName = (TextView) dialog.findViewById(R.id.txt_prod_info_ds_prod);
        // The product is loaded on a new background thread from the id, and that thread fills the
        // name view and the badge image. Anything those views are given from this thread must be
        // posted back to the UI thread.
        new Thread(new LoadAndBindRunnable(this, activity, id, productName, img)).start();
    }

    /**
     * Kind 24 creates, without showing, a non-cancelable account-selection dialog with an empty
     * map in primary. context must be an Activity because its inflater is used. The view is set on
     * the dialog after create, and a tap on a list row goes to ListItemClickHandlers with code 27
     * and the callback.
     */
    public HomeMenu(Context context, final ValueCallback callback) {
        this.kind = 24;
        this.primary = new HashMap();
        this.extra = new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(context.getString(R.string.selecione_a_conta))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.seleciona_conta_dialog, null);
        ((AlertDialog) this.extra).setView(dialogView);
        ListView listView = (ListView) dialogView.findViewById(R.id.lv);
        CustomListAdapter adapter = new CustomListAdapter(context, 0, 6);
        adapter.inflater = LayoutInflater.from(context);
        this.items = adapter;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new androidx.appcompat.app.ListItemClickHandlers(27, this, callback));
    }

    /**
     * Kind 18 starts with an empty map and list that loadCurrencies fills, keyed by ISO code.
     */
    public HomeMenu() {
        this.kind = 18;
        this.primary = new HashMap();
        this.items = new ArrayList();
    }

    /**
     * Kind 1 is the drawer. It registers itself in the static current field so that the
     * quick-access dialog can read its groups, keeps the Activity in primary and creates the
     * shortcut ScreenHolder in extra. items starts as an empty list that buildMenu fills. The
     * receiver object is created with this instance and code 5, and no reference to it is kept.
     */
    public HomeMenu(Context context, MenuAction ctxHandler) {
        super();
        this.kind = 1;
        this.items = new ArrayList();
        new androidx.appcompat.app.ScreenBroadcastReceiver(this, 5);
        current = this;
        this.primary = (Activity) context;
        this.extra = new com.bumptech.glide.ScreenHolder(this);
    }
}
