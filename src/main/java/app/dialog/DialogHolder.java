/*
 * Builds and drives several small dialogs, and also hosts helpers for stock sync jobs, AppCompat
 * tinting and catalog export, all in one class whose untyped Object fields change meaning with
 * kind. The dialogs cover a PackageManager-backed list, price tables for a product, a supplier
 * reference, lot entry, category search, a date filter, an unlock pattern and free text. Each
 * constructor fixes kind and fills those fields with the views, adapters, callbacks or caches its
 * dialog needs, and hands this holder to the listeners it creates. show2 then dispatches on kind
 * to display the result. The stock-job methods read their filters from extra, dialog, picker and
 * view, and choose the selected columns by whether tag is null, so loadIds must run before
 * countItems. The lookup methods cache database rows in HashMaps held in those fields, and
 * exportCatalog writes a JSON catalog plus images and logos into a timestamped cache folder and
 * zips it.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.RemoteException;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ScreenListAdapter;
import androidx.appcompat.app.ListItemClickHandlers;
import androidx.appcompat.app.PickerItemClickListener;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;

import app.backup.ActionClickListener;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.ClickHandler;
import app.adapter.TextCallback;
import app.adapter.ValueCallback;

import app.db.Adjustment;
import app.db.Brand;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.DocumentSettings;
import app.db.LotItem;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceTable;
import app.db.PriceTableItem;
import app.db.Product;
import app.db.Product3;
import app.db.SalesDocument;
import app.db.SettingsCache;
import app.db.Transaction2;
import app.db.TxEstoque;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.ActionClickListener2;
import app.finan.handlers.CalendarPeriod;

import app.graphics.ColorUtils;

import app.helpers.AppHelpers;

import app.report.AsyncTaskRunner;
import app.report.BackgroundJob;
import app.report.DoctoPrintBuilder;
import app.report.MultiTextWatcher;
import app.report.SyncJobList;

import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.CallbackDispatcher3;

import app.util.SqlBuilder;

import app.sync.JobSyncHelper;
import app.sync.OkClickListener;

import app.sync2.SalesUris;

import app.task.CacheLoader;

import app.ui.GenericItemAdapter;
import app.ui.SearchFilter;

import app.ui2.Constants;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import app.ui2.SessionProvider;

import app.ui3.ActionCallback;
import app.ui3.SaveItemsClickListener;
import app.ui3.DialogActionListener;
import app.ui3.DialogButtonClickListener;
import app.ui3.DialogClickHandler2;
import app.ui3.DismissListener2;
import app.ui3.InstalledAppItem;
import app.ui3.ItemListAdapter;
import app.ui3.PatternDialogClickListener;
import app.ui3.TaskRunner;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import com.android.billingclient.api.p_2;
import com.eftimoff.patternview.PatternView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shared holder for several small dialogs and helpers; kind selects how the generic fields are used.
public final class DialogHolder {
    /**
     * Set by each constructor and read by show2 and by the switch in the (Activity, int)
     * constructor. The same number decides which types the Object slots below hold, so casts
     * elsewhere only succeed for the kind that stored them.
     */
    public final int kind;
    /**
     * dialog, extra, picker, view, tag and list are untyped slots whose contents depend on kind.
     * For example, dialog is an AlertDialog for kinds 5, 9 and 13, an AlertDialog.Builder for kind
     * 15, the Activity for kinds 6, 7 and 14, and a File directory for kind 16. buildQuery instead
     * reads dialog as a Long job filter.
     */
    public Object dialog;
    public Object extra;
    public Object picker;
    public Object view;
    public Object tag;
    public Object list;
    // The mailing list's e-mail text dialog (EmailDialogClickListener kind 1): its fields and the
    // callback that saves them.
    public Object callback;
    public Object subjectView;
    public Object bodyView;

    /**
     * Sets only kind and leaves every slot null. createStockHolder uses kind 3 and then fills
     * extra, so buildQuery applies only the user and type filters until dialog, picker or view are
     * set.
     */
    public DialogHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 1 holds the AppCompat drawable id lists consulted by resolveTint. The arrays in extra,
     * tag and list are scanned with __acceptId to pick, in that order, the colorControlNormal
     * list, the default tint and the checkable-button tint.
     */
    public DialogHolder() {
        super();
        kind = 1;
        dialog = new int[]{androidx.appcompat.R.drawable.abc_textfield_search_default_mtrl_alpha
                , androidx.appcompat.R.drawable.abc_textfield_default_mtrl_alpha
                , androidx.appcompat.R.drawable.abc_ab_share_pack_mtrl_alpha
        };
        // Icon drawables that resolveTint maps to the theme's colorControlNormal.
        extra = new int[]{androidx.appcompat.R.drawable.abc_ic_commit_search_api_mtrl_alpha
                , androidx.appcompat.R.drawable.abc_seekbar_tick_mark_material
                , androidx.appcompat.R.drawable.abc_ic_menu_share_mtrl_alpha
                , androidx.appcompat.R.drawable.abc_ic_menu_copy_mtrl_am_alpha
                , androidx.appcompat.R.drawable.abc_ic_menu_cut_mtrl_alpha
                , androidx.appcompat.R.drawable.abc_ic_menu_selectall_mtrl_alpha
                , androidx.appcompat.R.drawable.abc_ic_menu_paste_mtrl_am_alpha
        };
        picker = new int[]{androidx.appcompat.R.drawable.abc_textfield_activated_mtrl_alpha
                , androidx.appcompat.R.drawable.abc_textfield_search_activated_mtrl_alpha
                , androidx.appcompat.R.drawable.abc_cab_background_top_mtrl_alpha
                , androidx.appcompat.R.drawable.abc_text_cursor_material
                , androidx.appcompat.R.drawable.abc_text_select_handle_left_mtrl
                , androidx.appcompat.R.drawable.abc_text_select_handle_middle_mtrl
                , androidx.appcompat.R.drawable.abc_text_select_handle_right_mtrl
        };
        view = new int[]{androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult
                , androidx.appcompat.R.drawable.abc_cab_background_internal_bg
                , androidx.appcompat.R.drawable.abc_menu_hardkey_panel_mtrl_mult
        };
        // Drawables that resolveTint maps to abc_tint_default.
        tag = new int[]{androidx.appcompat.R.drawable.abc_tab_indicator_material
                , androidx.appcompat.R.drawable.abc_textfield_search_material
        };
        // Check box and radio drawables, static and animated, which resolveTint maps to
        // abc_tint_btn_checkable.
        list = new int[]{androidx.appcompat.R.drawable.abc_btn_check_material
                , androidx.appcompat.R.drawable.abc_btn_radio_material
                , androidx.appcompat.R.drawable.abc_btn_check_material_anim
                , androidx.appcompat.R.drawable.abc_btn_radio_material_anim
        };
    }

    /**
     * Kind 7 builds a non-cancelable AlertDialog around snippet_list_dialog. Its list starts with
     * one placeholder row before a BackgroundJob is started with the PackageManager, and a row tap
     * goes to PickerItemClickListener mode 2 with the given listener and activity.
     */
    public DialogHolder(Activity activity, p_2 listener) {
        super();
        kind = 7;
        view = null;
        tag = null;
        dialog = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        View root = inflater.inflate(R.layout.snippet_list_dialog, null);
        extra = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(activity.getString(R.string.selecionar_representada))
                .setView(root)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        ((Dialog) extra).setTitle(R.string.selecionar);
        ArrayList<InstalledAppItem> list = new ArrayList<>();
        this.list = list;
        // The adapter shares the ArrayList stored in this.list, so the holder and the adapter see
        // the same rows.
        ItemListAdapter adapter = new ItemListAdapter(activity, R.layout.snippet_list_row
                , list, 0);
        adapter.items = list;
        activity.getPackageManager();
        adapter.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        tag = adapter;
        ListView listView = (ListView) root.findViewById(R.id.lvApps);
        picker = listView;
        listView.setOnItemClickListener(new PickerItemClickListener(this, 2, listener, activity));
        PackageManager pm = activity.getPackageManager();
        this.view = pm;
        // Placeholder row with no icon, no app info and an empty label, whose summary is the
        // usar_padrao_do_android string. It is added before the job starts, so it is the first
        // element of the list.
        InstalledAppItem appItem = new InstalledAppItem();
        appItem.icon = null;
        appItem.summary = activity.getString(R.string.usar_padrao_do_android);
        appItem.appInfo = null;
        appItem.label = "";
        list.add(appItem);
        // Started last, once the list, adapter, ListView listener and placeholder are in place.
        new BackgroundJob(this, pm, (byte) 0).execute(new Void[]{});
    }

    /**
     * Kind 6 shows the same kind of list in a plain Dialog rather than an AlertDialog. It adds no
     * placeholder row, builds the adapter with 1 instead of 0, and sends row taps to
     * PickerItemClickListener mode 1 with the given callback.
     */
    public DialogHolder(Activity activity, CallbackDispatcher2 callback) {
        super();
        kind = 6;
        view = null;
        tag = null;
        dialog = activity;
        extra = new Dialog(activity);
        ((Dialog) extra).setContentView(R.layout.snippet_list_dialog);
        ArrayList<InstalledAppItem> list = new ArrayList<>();
        this.list = list;
        ItemListAdapter adapter = new ItemListAdapter(activity, R.layout.snippet_list_row
                , list, 1);
        adapter.items = list;
        activity.getPackageManager();
        adapter.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        tag = adapter;

        // Looked up on the dialog only after setContentView, which is what inflates lvApps. Before
        // that call, findViewById would return null.
        ListView listView = (ListView) ((Dialog) extra).findViewById(R.id.lvApps);
        picker = listView;
        listView.setOnItemClickListener(new PickerItemClickListener(this, 1, callback, activity));

        PackageManager pm = activity.getPackageManager();
        this.view = pm;
        new BackgroundJob(this, pm).execute(new Void[]{});
    }

    /**
     * Kind 2 keeps the receiver's PendingResult in tag so disconnectMediaBrowser can finish it
     * later. The context goes into dialog, the intent into view, and extra holds an e_2
     * constructed around a CacheLoader in mode 4.
     */
    public DialogHolder(BroadcastReceiver.PendingResult pendingResult, Context context, Intent intent) {
        super();
        kind = 2;
        CacheLoader callback = new CacheLoader(this, 4);
        extra = new android.support.v4.media.e_2(callback);
        dialog = context;
        view = intent;
        tag = pendingResult;
    }


    /**
     * Kind 11 shows a Dialog listing price tables for the given product, with the product in view
     * and the callback in list. Submit and cancel go to SaveItemsClickListener modes 1 and 0, and
     * the dialog is not dismissed by touches outside it.
     */
    public DialogHolder(Activity activity, Product product, CallbackDispatcher3 callback) {
        super();
        kind = 11;
        SaveItemsClickListener clickHandler = new SaveItemsClickListener(this, 1);
        extra = activity;
        this.view = product;
        list = callback;
        Dialog dialog = new Dialog(activity);
        this.dialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(VMApp.currentApp.getString(R.string.tabelas_de_precos));
        dialog.setContentView(R.layout.activity_dialog_incluir_produto_tab_preco);
        picker = dialog.findViewById(R.id.btnSubmitButton);
        ((View) picker).setOnClickListener(clickHandler);
        View btnCancelButton = dialog.findViewById(R.id.btnCancelButton);
        btnCancelButton.setOnClickListener(new SaveItemsClickListener(this, 0));

        // GenericItemAdapter receives this holder and is kept in tag; it is attached to
        // lvIncEmTabPrecos below.
        GenericItemAdapter adapter = new GenericItemAdapter(this, activity);
        tag = adapter;
        TextView ref = dialog.findViewById(R.id.txt_inc_tab_preco_referencia);
        TextView desc = dialog.findViewById(R.id.txt_inc_tab_preco_ds_prod);
        TextView price = dialog.findViewById(R.id.txt_inc_tab_preco_vlr_unit);

        ref.setText(product.reference);
        desc.setText(product.description);
        price.setText(PdfShareUtils.formatDecimal(product.salePrice));
        ListView list = (ListView) dialog.findViewById(R.id.lvIncEmTabPrecos);
        list.setAdapter(adapter);
        // The TaskRunner in mode 7 starts on a new thread only after setAdapter, so the adapter in
        // tag is already attached to the ListView when background work on this holder begins.
        new Thread(new TaskRunner(this, 7)).start();
    }

    /**
     * Kind 16 prepares exportCatalog. view holds a list, list holds a HashMap that exportCatalog
     * fills by product id, extra holds the current user (read back there as a CompanyProfile), and
     * dialog holds the shared directory where the zip is written.
     */
    public DialogHolder(SessionProvider sessionProvider) {
        super();
        kind = 16;
        this.view = new ArrayList<>();
        this.list = new HashMap<>();
        extra = sessionProvider.getCurrentUser();
        dialog = PdfShareUtils.getSharedDir();
    }


    /**
     * Kind 14 edits a document item's supplier reference and unit entry quantity. The supplier
     * name comes from the document's config, and OK goes to DialogClickHandler2 mode 17 while
     * cancel only closes the dialog.
     */
    public DialogHolder(Activity activity, SalesDocument salesDocument, DocumentItem item
            , ActionCallback actionCallback) {
        super();
        kind = 14;
        DialogClickHandler2 action = new DialogClickHandler2(this, 17);
        dialog = activity;
        this.view = salesDocument;
        list = item;
        tag = actionCallback;
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, action)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        extra = alertDialog;
        View root = SqlBuilder.inflateDialogView(activity, R.layout.docto_item_ref_forn_dialog, null, alertDialog);

        TextView nomeFornTextView = (TextView) root.findViewById(R.id.txt_nome_forn);
        picker = root.findViewById(R.id.txt_ref_forn);
        EditText refFornQtdeEntradaNota = root.findViewById(R.id.txt_ref_forn_qtde_unit_entrada);
        TextView lblMsgCodForn = root.findViewById(R.id.lblMsgCodForn);
        nomeFornTextView.setText(salesDocument.getConfig().displayName());

        // Loaded synchronously on the calling thread, keyed by the document's companyId and the
        // item's batchInfo.saleId. Its note fills the reference field and its value the quantity
        // field.
        Adjustment prodFornecListItem = DatabaseHelper.getDefaultInstance().loadProductSupplier(
                salesDocument.companyId, item.batchInfo.saleId);

        ((EditText) picker).setText(prodFornecListItem.note);
        refFornQtdeEntradaNota.setText(String.valueOf(prodFornecListItem.value));
        // The warning label is shown only when batchInfo.clientPhone is non-empty, and that text
        // is formatted into the message. A null or empty string hides the label with GONE, so it
        // takes no space.
        lblMsgCodForn.setVisibility(TextUtils.isEmpty(item.batchInfo.clientPhone) ? View.GONE : View.VISIBLE);
        if (lblMsgCodForn.getVisibility() == View.VISIBLE) {
            lblMsgCodForn.setText(VMApp.currentApp.getString(R.string
                            .atenco_existe_no_cadastro_deste_produto_refercncia_do_fornecedor_s
                    , item.batchInfo.clientPhone));
        }
    }

    /**
     * Kind 10 builds a cancelable summary AlertDialog from the account groups, the period and the
     * account. context must be an Activity because it is cast below, and the dialog is created but
     * not shown here.
     */
    public DialogHolder(Context context, AccountGroups groups, CalendarPeriod period, Conta account) {
        super();
        kind = 10;
        extra = groups;
        picker = period;
        list = account;
        View root = LayoutInflater.from(context).inflate(R.layout.activity_dialog_finan_resultado_conta, null);
        tag = root;
        // view holds the DatabaseHelper for the application context, not for the context passed
        // in.
        view = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        groups.getIdsWithRFlag();
        groups.getIdsRegular();
        groups.getIdsWithR();
        groups.getIdsWithoutR();
        groups.getIdsFiltered();
        dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(root)
                .setPositiveButton(android.R.string.ok, new OkClickListener(20))
                .setTitle(context.getString(R.string.resumo))
                .create();

        Activity activity = (Activity) context;
        View pgbar = root.findViewById(R.id.pgbar);
        pgbar.setVisibility(View.VISIBLE);
        // AsyncTaskRunner mode 26 runs on a new thread and receives the Activity and the progress
        // bar, which is made visible just before the thread starts.
        new Thread(new AsyncTaskRunner(this, 26, activity, pgbar)).start();
    }

    /**
     * Kind 9 edits a lot through a separate LotItem in picker, filled from doctoLote by copyFrom,
     * so the fields start from its lot, validity and quantity. Submit goes to ClickHandler mode
     * 13, cancel to ActionClickListener with the callback, and options to DialogActionListener.
     */
    public DialogHolder(Activity activity, LotItem doctoLote, boolean printFlag, DoctoPrintBuilder callback) {
        super();
        kind = 9;
        extra = callback;
        LotItem lotItem = new LotItem();
        picker = lotItem;
        lotItem.copyFrom(doctoLote);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .create();
        this.dialog = dialog;
        View dialogView = SqlBuilder.inflateDialogView(activity
                , R.layout.activity_dialog_doctolote, null, dialog);
        Button submitButton = (Button) dialogView.findViewById(R.id.submitButton);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        Button optionsButton = (Button) dialogView.findViewById(R.id.optionsButton);

        submitButton.setOnClickListener(new ClickHandler(this, 13));
        cancelButton.setOnClickListener(new ActionClickListener(1, this, callback));
        // With printFlag set, the options button is INVISIBLE, which keeps its space in the
        // layout, and the validity picker is not filled below.
        optionsButton.setVisibility(printFlag ? View.INVISIBLE : View.VISIBLE);
        optionsButton.setOnClickListener(new DialogActionListener(this, 0, activity, callback));

        view = dialogView.findViewById(R.id.edt_lote);
        tag = dialogView.findViewById(R.id.edt_lote_validade);
        list = dialogView.findViewById(R.id.edt_lote_qtde);
        ((EditText) view).setText(lotItem.lot);

        DateDisplayPicker dateDisplayPicker = (DateDisplayPicker) tag;
        if (!printFlag) {
            // validity.value is cast to Date, so it must hold a Date or null whenever printFlag is
            // false.
            dateDisplayPicker.setDate((Date) lotItem.validity.value, activity);
        }
        ((EditText) list).setText(String.valueOf(lotItem.quantity));
    }

    /**
     * Kind 5 is a non-cancelable category search. A ScreenListAdapter in picker lists the rows,
     * typing in the field in extra feeds MultiTextWatcher mode 12, the clear button goes to
     * ActionClickListener2 mode 26, and a row tap goes to ListItemClickHandlers mode 6 with the
     * callback.
     */
    public DialogHolder(Activity activity, ValueCallback callback) {
        super();
        kind = 5;
        CheckedChangeDispatcher checkedChange = new CheckedChangeDispatcher(this, 23);
        JobSyncHelper itemSelected = new JobSyncHelper(this, 19);
        ActionClickListener2 clearClick = new ActionClickListener2(this, 26);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(activity.getString(R.string.selecione_a_categoria))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        this.dialog = dialog;
        View root = SqlBuilder.inflateDialogView(activity
                , R.layout.buscar_cat_finan_dialog, null, dialog);
        View segmented = root.findViewById(R.id.segmented_tipo_lanc);
        view = segmented;
        CompoundButton receita = (RadioButton) root.findViewById(R.id.rb_receita);
        tag = receita;
        CompoundButton despesa = (RadioButton) root.findViewById(R.id.rb_despesa);
        list = despesa;
        // The receita/despesa selector starts hidden. Both radios share one
        // CheckedChangeDispatcher in mode 23, so a change on either reaches the same handler.
        segmented.setVisibility(View.GONE);
        receita.setOnCheckedChangeListener(checkedChange);
        despesa.setOnCheckedChangeListener(checkedChange);

        ListView listView = (ListView) root.findViewById(R.id.lvBuscaCatFinan);
        ScreenListAdapter catFinanAdapter = new ScreenListAdapter(activity, 4);
        picker = catFinanAdapter;
        catFinanAdapter.f = itemSelected;
        listView.setAdapter(catFinanAdapter);

        root.findViewById(R.id.btnClear).setOnClickListener(clearClick);
        TextView catFiltroEdtText = (EditText) root.findViewById(R.id.txt_busca_cat_finan);
        extra = catFiltroEdtText;
        catFiltroEdtText.addTextChangedListener(new MultiTextWatcher(this, 12));
        listView.setOnItemClickListener(new ListItemClickHandlers(6, this, callback));
    }

    /**
     * actionId becomes kind. A value of 15 builds a date-range filter dialog; every other value
     * builds the unlock-pattern dialog while keeping that value as kind.
     */
    public DialogHolder(Activity activity, int actionId) {
        super();
        kind = actionId;
        switch (kind) {
            case 15: {
                extra = activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Kind 15 keeps the Builder, not a created dialog, in dialog. show2's default
                // branch calls Builder.show, which creates the dialog and shows it.
                dialog = builder;
                View rootView = SqlBuilder.inflateBuilderView(activity
                        , R.layout.activity_dialog_filtro, null, builder);
                // picker holds the start-date picker and view the end-date picker, the same slots
                // setDateRange fills with date1 and date2.
                picker = (DateDisplayPicker) rootView.findViewById(R.id.edtDtDesde);
                view = (DateDisplayPicker) rootView.findViewById(R.id.edtDtAte);

                builder.setPositiveButton(android.R.string.ok
                        , new DialogClickHandler2(this, 21));

                builder.setNegativeButton(android.R.string.cancel, new DismissListener2(1));
                return;
            }
            default: {

                // tag and list keep PatternDialogClickListener modes 0 and 2 for later use. Only
                // the mode 1 instance is attached in this constructor, to the cancel button.
                tag = new PatternDialogClickListener(this, 0);
                PatternDialogClickListener patternDialogCancelClick = new PatternDialogClickListener(this, 1);
                list = new PatternDialogClickListener(this, 2);
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(VMApp.currentApp.getString(R.string.desenho_de_desbloqueio))
                        .setCancelable(false)
                        .create();
                this.dialog = dialog;
                View dialogView = SqlBuilder.inflateDialogView(activity
                        , R.layout.lock_pattern_config_dialog, null, dialog);
                view = dialogView.findViewById(R.id.ok);
                ((Button) view).setEnabled(false);
                Button cancel = (Button) dialogView.findViewById(R.id.cancel);
                cancel.setOnClickListener(patternDialogCancelClick);

                PatternView patternView = (PatternView) dialogView.findViewById(R.id.patternView);
                picker = patternView;
                patternView.setOnPatternDetectedListener(new p_2(this, 19, activity, false));
                return;
            }
        }
    }

    /**
     * Kind 13 edits a text of at most limitTamanhoChar characters. The buttons get null listeners
     * here, and show2 later attaches the DialogButtonClickListener instances kept in view, list
     * and tag.
     */
    public DialogHolder(Activity activity, String titulo, String obs, int limitTamanhoChar
            , TextCallback callback) {
        super();
        kind = 13;
        this.view = new DialogButtonClickListener(this, 0);
        tag = new DialogButtonClickListener(this, 1);
        list = new DialogButtonClickListener(this, 2);
        picker = callback;

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.Limpar, null)
                .setCancelable(false)
                .create();
        this.dialog = dialog;
        View dialogView = SqlBuilder.inflateDialogView(activity, R.layout.dialog_obs, null, dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window takes the full width and is
            // only as tall as its content.
            window.setLayout(-1, -2);
        }

        TextView titObsDialogLabel = dialogView.findViewById(R.id.txt_tit_obs_dialog);
        titObsDialogLabel.setText(titulo);
        extra = dialogView.findViewById(R.id.txt_obs_dialog);
        ((EditText) extra).setText(obs);

        // setFilters replaces any filters declared in the layout with this single length cap. A
        // limit of 0 lets no characters be typed.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(limitTamanhoChar);
        ((TextView) extra).setFilters(filters);
    }

    /**
     * Linear search that returns true on the first equal element and false for an empty array. A
     * null array makes the loop throw NullPointerException.
     */
    public static boolean __acceptId(int[] list, int i) {
        for (int item : list) {
            if (item == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * ColorStateList matches entries first to last, so their order matters. Disabled uses the
     * theme's disabled button color whatever color is; pressed and focused overlay
     * colorControlHighlight on color; and the empty state set, placed last, matches everything
     * else and yields color itself. With color 0, which is transparent, pressed and focused show
     * the highlight alone.
     */
    public static ColorStateList buildColorStateList(Context context, int color) {
        int[] colors = new int[4];
        int[][] states = new int[4][];
        int highlightColor = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorControlHighlight);
        colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, androidx.appcompat.R.attr.colorButtonNormal);
        states[0] = ThemeUtils.DISABLED_STATE_SET;

        states[1] = ThemeUtils.PRESSED_STATE_SET;
        colors[1] = ColorUtils.compositeColors(highlightColor, color);
        states[2] = ThemeUtils.FOCUSED_STATE_SET;
        colors[2] = ColorUtils.compositeColors(highlightColor, color);

        states[3] = ThemeUtils.EMPTY_STATE_SET;
        colors[3] = color;
        return new ColorStateList(states, colors);
    }


    /**
     * Maps the row the cursor is positioned on to a TxEstoque by column name. getColumnIndex
     * returns -1 for a column that is not selected, so the cursor must come from the ite.* form of
     * buildQuery, not the _id-only form.
     */
    public static TxEstoque readJobRow(Cursor cursor) {
        TxEstoque system = new TxEstoque();
        system.id = cursor.getLong(cursor.getColumnIndex("_id"));
        system.jobId = cursor.getInt(cursor.getColumnIndex("job_id"));
        system.userId = cursor.getInt(cursor.getColumnIndex("idusuario"));
        system.action = cursor.getString(cursor.getColumnIndex("action"));
        system.msgStatus = cursor.getString(cursor.getColumnIndex("msg_status"));
        system.description = cursor.getString(cursor.getColumnIndex("desc"));
        system.queueTime = cursor.getLong(cursor.getColumnIndex("q_time"));
        system.progress = cursor.getInt(cursor.getColumnIndex("progresso"));
        system.checked = cursor.getInt(cursor.getColumnIndex("chequed"));
        system.quantity = cursor.getDouble(cursor.getColumnIndex("qtde"));
        system.materialId = cursor.getLong(cursor.getColumnIndex("idmaterial"));
        system.materialWebId = cursor.getLong(cursor.getColumnIndex("idmaterial_web"));

        // stored mode 0/1/other maps to kind 1/2/3
        switch (cursor.getInt(cursor.getColumnIndex("modo"))) {
            case 0:
                system.mode = 1;
                return system;
            case 1:
                system.mode = 2;
                return system;
            default:
                system.mode = 3;
                return system;
        }
    }


    /**
     * Collects the ids of jobs of type CAD_ESTOQUE through SyncJobList. For each id it deletes the
     * jobs row and its tx_estoque rows, then calls SalesUris.syncJobsTxEstoque with that id. With
     * no enclosing transaction, each delete commits on its own; an empty id list changes nothing.
     */
    public static void clearStockJobs() {
        SyncJobList jobRef = SyncJobList.createJobList();
        jobRef.addQueryParams("CAD_ESTOQUE", null);
        ArrayList<Long> jobIds = jobRef.items;
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance()
                .getWritableDatabase();

        for (Long jobId : jobIds) {
            database.delete("jobs", "_id=?", new String[]{String.valueOf(jobId)});
            database.delete("tx_estoque", "job_id=?", new String[]{String.valueOf(jobId)});
            SalesUris.syncJobsTxEstoque(jobId);
        }
    }

    /**
     * Renders the drawable at its intrinsic size, converts the result to grayscale, and writes it
     * to last-share.jpg in the /misc files subdirectory, replacing any earlier file of that name.
     */
    public static void saveShareImage(Drawable drawable) {
        Bitmap bitmap;
        try {

            // createBitmap rejects non-positive sizes, so a drawable without intrinsic dimensions
            // (reported as -1) throws IllegalArgumentException here. The IOException catch below
            // does not handle that exception.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth()
                    , drawable.getIntrinsicHeight()
                    , Bitmap.Config.ARGB_8888);
            {
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            bitmap = toGrayscale(bitmap);
            File shareFile = new File(
                    PdfShareUtils.getFilesSubDir("/misc")
                    , "last-share.jpg");
            // PNG is lossless, so compress ignores the quality argument of 90.
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

            FileOutputStream out = new FileOutputStream(shareFile);
            try {
                bitmap.compress(compressFormat, 90, out);
                out.flush();
            } finally {
                // close runs in finally, so the stream is released even when compress or flush
                // throws. The IOException then reaches the outer catch and is only printed.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three-layer drawable a rating bar uses, with layer ids background,
     * secondaryProgress and progress. Each star is starSizePx square: a BitmapDrawable from the
     * provider that already has that exact size is reused, and anything else is drawn into a new
     * bitmap of that size.
     */
    public static LayerDrawable createRatingDrawable(ResourceManagerInternal provider
            , Context context, int sizeRes) {
        BitmapDrawable emptyStar;
        BitmapDrawable fullStar;
        BitmapDrawable starDrawable;
        int starSizePx = context.getResources().getDimensionPixelSize(sizeRes);
        Drawable fullStarDrawable = provider.getDrawable(context
                , androidx.appcompat.R.drawable.abc_star_black_48dp);
        Drawable halfStarDrawable = provider.getDrawable(context
                , androidx.appcompat.R.drawable.abc_star_half_black_48dp);
        if (fullStarDrawable instanceof BitmapDrawable
                && fullStarDrawable.getIntrinsicWidth() == starSizePx
                && fullStarDrawable.getIntrinsicHeight() == starSizePx) {
            emptyStar = (BitmapDrawable) fullStarDrawable;
            // A new BitmapDrawable over the same bitmap, so changing its tile mode below leaves
            // the provider's drawable, now stored in emptyStar, untouched.
            starDrawable = new BitmapDrawable(emptyStar.getBitmap());

        } else {
            Bitmap drawnBitmap = Bitmap.createBitmap(starSizePx, starSizePx
                    , Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawnBitmap);
            fullStarDrawable.setBounds(0, 0, starSizePx, starSizePx);
            fullStarDrawable.draw(canvas);
            // Two separate BitmapDrawables share drawnBitmap, so only the progress layer gets the
            // repeating tile mode.
            emptyStar = new BitmapDrawable(drawnBitmap);
            starDrawable = new BitmapDrawable(drawnBitmap);
        }
        // REPEAT on the X axis tiles the star across the layer's width, so a layer wider than one
        // star shows a row of stars. For example, with 48px stars a 240px layer shows five.
        starDrawable.setTileModeX(Shader.TileMode.REPEAT);
        if (halfStarDrawable instanceof BitmapDrawable
                && halfStarDrawable.getIntrinsicWidth() == starSizePx
                && halfStarDrawable.getIntrinsicHeight() == starSizePx) {
            fullStar = (BitmapDrawable) halfStarDrawable;
        } else {
            Bitmap drawnBitmap = Bitmap.createBitmap(starSizePx, starSizePx
                    , Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawnBitmap);
            halfStarDrawable.setBounds(0, 0, starSizePx, starSizePx);
            halfStarDrawable.draw(canvas);
            fullStar = new BitmapDrawable(drawnBitmap);
        }

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                emptyStar
                , fullStar
                , starDrawable
        });

        // ProgressBar-based widgets find these layers by id rather than by index, so the ids, not
        // the array order, decide each layer's role.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        return layerDrawable;
    }

    /**
     * Mutates first when DrawableUtils allows it, so the color filter stays on this drawable and
     * not on every drawable sharing its constant state. A null mode falls back to
     * AppCompatDrawableManager.DEFAULT_MODE.
     */
    public static void tintDrawable(Drawable drawable, int color
            , PorterDuff.Mode porterDuffMode) {
        Drawable drawableToTint = DrawableUtils.canSafelyMutateDrawable(drawable)
                ? drawable.mutate() : drawable;

        drawableToTint.setColorFilter(
                AppCompatDrawableManager.getPorterDuffColorFilter(color,
                        porterDuffMode == null ? AppCompatDrawableManager.DEFAULT_MODE : porterDuffMode));
    }


    /**
     * Draws the original through a color matrix with saturation 0 into a new ARGB_8888 bitmap of
     * the same width and height. The original bitmap is only read, never changed.
     */
    public static Bitmap toGrayscale(Bitmap original) {
        int height = original.getHeight();
        Bitmap grayscaleBitmap = Bitmap.createBitmap(original.getWidth(), height
                , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayscaleBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0F);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(original, 0.0F, 0.0F, paint);
        return grayscaleBitmap;
    }


    /**
     * Returns a kind 3 holder with extra set to CAD_ESTOQUE, so buildQuery restricts its rows to
     * jobs of that type.
     */
    public static DialogHolder createStockHolder() {
        DialogHolder holder = new DialogHolder(3);
        holder.extra = "CAD_ESTOQUE";
        return holder;
    }


    /**
     * Returns the number of ids loaded by loadIds. Calling it before loadIds leaves tag null, and
     * it then throws RuntimeException.
     */
    public int countItems() {
        ArrayList<Long> list1 = (ArrayList<Long>) tag;
        if (list1 != null) {
            return list1.size();
        }
        throw new RuntimeException("origem da chamada errada utilize select.");
    }

    /**
     * Runs buildQuery and keeps every row with _id above 0 as a TxEstoque in a fresh list. A null
     * cursor or an empty result leaves list empty. Rows are read through readJobRow, which needs
     * the ite.* columns that buildQuery selects only while tag is null.
     */
    public void loadItems() {
        ArrayList<TxEstoque> list = new ArrayList<>();
        // list is replaced before the query runs, so if the query throws, list is left empty
        // rather than holding rows from an earlier call.
        this.list = list;
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getReadableDatabase();
        Cursor cursor = database.rawQuery(buildQuery(), null);
        ArrayList<TxEstoque> rows = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                        if (rowId > 0L) {
                            rows.add(readJobRow(cursor));
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closed in finally, so the cursor is released even when a column read throws.
                cursor.close();
            }
        }
        list.addAll(rows);
    }

    /**
     * Requires list to hold the d_2 object and tag the PendingResult, as the kind 2 constructor
     * stores it. When both f and g are set, sendMessage is called with 7 and g. A RemoteException
     * there is only logged, so b.disconnect and finish still run.
     */
    public void disconnectMediaBrowser() {
        android.support.v4.media.b_2 browserImpl = ((android.support.v4.media.d_2) list).a;
        if (browserImpl.f != null &&
                browserImpl.g != null) {
            try {
                browserImpl.f.sendMessage(7, null, browserImpl.g);
            } catch (RemoteException e) {
                Log.i("MediaBrowserCompat", "Remote error unregistering client messenger.");
            }

        }
        browserImpl.b.disconnect();
        ((BroadcastReceiver.PendingResult) tag).finish();
    }

    /**
     * Looks up payment terms by web id, caching hits in the HashMap held in extra and using list
     * as the DatabaseHelper. Misses are not cached and return null, so an unknown id queries the
     * database again on every call.
     */
    public PaymentTerms findPaymentCondition(long id) {
        HashMap map = (HashMap) extra;
        // The long is boxed to Long, the same key type stored below, so a cached entry is found.
        if (!map.containsKey(id)) {
            CompanyProfile profile = CompanyProfile.current();
            String idString = String.valueOf(id);
            DatabaseHelper databaseHelper = (DatabaseHelper) list;
            PaymentTerms payTerms =
                    databaseHelper
                            .findPaymentConditionByUser(profile, "idcondpagto_web", idString);
            if (payTerms != null) {
                map.put(Long.valueOf(id), payTerms);
            } else {
                return null;
            }

        }
        return (PaymentTerms) map.get(id);
    }

    /**
     * Produces the header, one delimiter, then every entry of view joined by Constants.delimiter.
     * For example, entries a and b with delimiter d give header, d, a, d, b. An empty list leaves
     * the header followed by a single delimiter.
     */
    public String buildErrorMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append("Erro ao gerar o arquivo de publicação; verifique as críticas!");
        builder.append(Constants.delimiter);
        builder.append(String.join(Constants.delimiter, (ArrayList<CharSequence>) view));
        return builder.toString();
    }


    /**
     * Fills a fresh list in tag with the _id of every row from buildQuery. tag is assigned before
     * buildQuery runs, so the query selects only ite._id. countItems then reports this list's
     * size.
     */
    public void loadIds() {
        ArrayList list = new ArrayList();
        tag = list;
        DatabaseHelper databaseHelper = DatabaseHelper.getDefaultInstance();
        String query = buildQuery();
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        ArrayList listData = new ArrayList();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        listData.add(cursor.getLong(cursor.getColumnIndex("_id")));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        list.addAll(listData);
    }

    /**
     * true checks the radio in tag and disables the one in list; false checks list and disables
     * tag. The other radio is only disabled, not unchecked, and this method never re-enables
     * either one.
     */
    public void setRadioSelection(boolean flag) {
        RadioButton radio1 = (RadioButton) list;
        RadioButton radio2 = (RadioButton) tag;
        if (flag) {
            radio2.setChecked(true);
            radio1.setEnabled(false);
        } else {
            radio1.setChecked(true);
            radio2.setEnabled(false);
        }
    }

    /**
     * Works with the kind 15 layout: picker gets date1 as the start, view gets date2 as the end,
     * and extra supplies the Activity. date2 is stored in tag first and read back from there.
     */
    public void setDateRange(Date date1, Date date2) {
        tag = date2;
        DateDisplayPicker picker1 = (DateDisplayPicker) picker;
        Activity activity = (Activity) extra;
        picker1.setDate(date1, activity);
        ((DateDisplayPicker) view).setDate((Date) tag, activity);
    }

    /**
     * R checks the radio in tag and D the one in list; kind 5 stores rb_receita in tag and
     * rb_despesa in list. Any other value, including null, changes nothing, and null is accepted
     * because equals is called on the literal.
     */
    public void selectOption(String option) {
        HashMap map = Transaction2.cache;
        if ("R".equals(option)) {
            ((RadioButton) tag).setChecked(true);
        } else if ("D".equals(option)) {
            ((RadioButton) list).setChecked(true);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden view gives up its layout space. view must
     * hold a View.
     */
    public void setLoadingVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        ((View) view).setVisibility(visibility);
    }

    /**
     * Cached company lookup by web id for the current user, with hits kept in the HashMap in view
     * and list serving as the DatabaseHelper. A miss returns a new empty Company, so the result is
     * never null, but the miss is not cached and queries again next time.
     */
    public Company findEntityById(long entityId) {
        Company entity;
        Long key = entityId;
        HashMap map = (HashMap) view;
        if (!map.containsKey(key)) {
            DatabaseHelper databaseHelper = (DatabaseHelper) list;
            Company entityById = databaseHelper.findEmpresaByWebId(PdfShareUtils.getCurrentUsuario(), entityId);
            if (entityById != null) {
                map.put(key, entityById);
                entity = (Company) map.get(key);
            } else {
                entity = null;
            }

        } else {
            entity = (Company) map.get(key);
        }

        if (entity == null) {
            entity = new Company();
        }

        return entity;
    }

    /**
     * Follows the same scheme as findEntityById, with products cached in the HashMap in tag and
     * looked up for the current profile's userId. A miss yields a new empty Product and is retried
     * on the next call.
     */
    public Product findProductById(long id) {
        Product productItem;
        Long key = id;
        HashMap map = (HashMap) tag;
        if (!map.containsKey(key)) {
            CompanyProfile profile = CompanyProfile.current();
            long profileId = profile.userId;
            Product loadedItem = ((DatabaseHelper) list).findProdutoByWebId(profileId, id);
            if (loadedItem != null) {
                map.put(key, loadedItem);
                productItem = (Product) map.get(key);
            } else {
                productItem = null;
            }

        } else {
            productItem = (Product) map.get(key);
        }

        if (productItem == null) {
            productItem = new Product();
        }

        return productItem;
    }

    /**
     * Caches price tables in the HashMap in picker, loading them by idtabpreco_web for the current
     * profile. A miss yields a new empty PriceTable and is retried on the next call.
     */
    public PriceTable findPriceTable(long id) {
        PriceTable tabPreco;
        Long key = id;
        HashMap map = (HashMap) picker;
        if (!map.containsKey(key)) {
            CompanyProfile profile = CompanyProfile.current();
            String idString = String.valueOf(id);
            DatabaseHelper databaseHelper = (DatabaseHelper) list;
            PriceTable loadedItem = databaseHelper.getTabPreco(profile, "idtabpreco_web", idString);
            if (loadedItem != null) {
                map.put(key, loadedItem);
                tabPreco = (PriceTable) map.get(key);
            } else {
                tabPreco = null;
            }

        } else {
            tabPreco = (PriceTable) map.get(key);
        }

        if (tabPreco == null) {
            tabPreco = new PriceTable();
        }

        return tabPreco;
    }

    /**
     * Builds the stock-job query from optional filters: extra is a job type, dialog a job id,
     * picker selects q_time equal to 0 (true) or above 0 (false), and view the chequed value. The
     * user filter is always added, so the WHERE clause is never empty. For example, userId 5,
     * extra CAD_ESTOQUE, picker true and the rest null give ite.idusuario=5, j.typ='CAD_ESTOQUE'
     * and ite.q_time=0, joined by and.
     */
    public String buildQuery() {
        ArrayList<String> filters = new ArrayList<>();
        CompanyProfile profile = CompanyProfile.current();
        filters.add("ite." + "idusuario" + '=' + profile.userId);
        String typeFilter = (String) extra;
        if (typeFilter != null) {
            SqlBuilder.addConcat("j.typ='", typeFilter, "'", filters);
        }

        Long jobIdFilter = (Long) dialog;
        if (jobIdFilter != null) {
            filters.add("ite." + "job_id" + '=' + jobIdFilter);
        }
        Boolean activeFilter = (Boolean) picker;
        if (activeFilter != null) {
            filters.add("ite." + "q_time" + (activeFilter ? "=0" : ">0"));
        }

        Boolean checkedFilter = (Boolean) view;
        if (checkedFilter != null) {
            // true matches chequed=1 and false matches chequed=0.
            filters.add("ite." + "chequed" + '='
                    + (checkedFilter ? 1 : 0));
        }

        String whereClause = SqlBuilder.joinTo(" and ", filters, new StringBuilder(), "\n");

        String query = "";
        query = query + "SELECT\n";
        // A non-null tag selects only the ids, as loadIds needs; a null tag selects every
        // tx_estoque column for readJobRow.
        query = query + (tag == null ? "ite.*\n" : "ite._id\n");
        query = query + "FROM tx_estoque ite \n";
        query = query + " JOIN jobs j on j._id = ite." + "job_id" + " \n";
        query = query + "WHERE\n";
        query = query + whereClause;
        query = query + "ORDER BY ite._id";
        return query;
    }

    /**
     * Returns the tint list for an AppCompat drawable id. The specific ids are checked first, then
     * the kind 1 arrays in extra, tag and list in that order, then the seekbar thumb; any other id
     * yields null. extra, tag and list must hold int arrays, as the no-argument constructor sets
     * them.
     */
    public ColorStateList resolveTint(Context context, int resId) {
        if (resId == androidx.appcompat.R.drawable.abc_edit_text_material) {
            return context.getColorStateList(androidx.appcompat.R.color.abc_tint_edittext);
        }
        if (resId == androidx.appcompat.R.drawable.abc_switch_track_mtrl_alpha) {
            return context.getColorStateList(androidx.appcompat.R.color.abc_tint_switch_track);
        }
        if (resId == androidx.appcompat.R.drawable.abc_switch_thumb_material) {
            int[][] stateArray = new int[3][];
            int[] colorArray = new int[3];
            int thumbAttr = androidx.appcompat.R.attr.colorSwitchThumbNormal;
            ColorStateList thumbColorStateList = ThemeUtils.getThemeAttrColorStateList(context, thumbAttr);
            int checkedColor;
            // A stateful theme list supplies its own disabled and default colors. Otherwise the
            // disabled color is derived from the thumb attribute and the default is that
            // attribute's color. Checked uses colorControlActivated in both branches.
            if (thumbColorStateList != null && thumbColorStateList.isStateful()) {
                stateArray[0] = ThemeUtils.DISABLED_STATE_SET;
                colorArray[0] = thumbColorStateList.getColorForState(stateArray[0], 0);
                stateArray[1] = ThemeUtils.CHECKED_STATE_SET;
                colorArray[1] = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorControlActivated);
                stateArray[2] = ThemeUtils.EMPTY_STATE_SET;
                colorArray[2] = thumbColorStateList.getDefaultColor();
            } else {
                stateArray[0] = ThemeUtils.DISABLED_STATE_SET;
                colorArray[0] = ThemeUtils.getDisabledThemeAttrColor(context, thumbAttr);
                stateArray[1] = ThemeUtils.CHECKED_STATE_SET;
                checkedColor = ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorControlActivated);
                colorArray[1] = checkedColor;
                stateArray[2] = ThemeUtils.EMPTY_STATE_SET;
                colorArray[2] = ThemeUtils.getThemeAttrColor(context, thumbAttr);
            }
            return new ColorStateList(stateArray, colorArray);
        }
        if (resId == androidx.appcompat.R.drawable.abc_btn_default_mtrl_shape) {
            return buildColorStateList(context,
                    ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorButtonNormal));
        }
        if (resId == androidx.appcompat.R.drawable.abc_btn_borderless_material) {
            // 0 is fully transparent, so borderless buttons show only the highlight when pressed
            // or focused.
            return buildColorStateList(context, 0);
        }
        if (resId == androidx.appcompat.R.drawable.abc_btn_colored_material) {
            return buildColorStateList(context,
                    ThemeUtils.getThemeAttrColor(context, androidx.appcompat.R.attr.colorAccent));
        }
        if (resId == androidx.appcompat.R.drawable.abc_spinner_mtrl_am_alpha
                || resId == androidx.appcompat.R.drawable.abc_spinner_textfield_background_material) {
            return context.getColorStateList(androidx.appcompat.R.color.abc_tint_spinner);
        }
        if (__acceptId((int[]) extra, resId)) {
            return ThemeUtils.getThemeAttrColorStateList(context, androidx.appcompat.R.attr.colorControlNormal);
        }
        if (__acceptId((int[]) tag, resId)) {
            return context.getColorStateList(androidx.appcompat.R.color.abc_tint_default);
        }
        if (__acceptId((int[]) list, resId)) {
            return context.getColorStateList(androidx.appcompat.R.color.abc_tint_btn_checkable);
        }
        return (resId == androidx.appcompat.R.drawable.abc_seekbar_thumb_material)
                ? context.getColorStateList(androidx.appcompat.R.color.abc_tint_seek_thumb) : null;
    }

    /**
     * Exports the current user's catalog. It creates a timestamped folder under the cache
     * directory with arq, logo and produtos subfolders, writes the JSON catalog into arq, copies
     * product images when the setting asks for them and copies the logos. It then zips the three
     * folders into CatalogoQuard in the directory held by dialog and leaves the zip's File in tag.
     * picker is overwritten with the DatabaseHelper, and list must be a HashMap, as the kind 16
     * constructor leaves it.
     */
    public void exportCatalog() throws Exception {
        picker = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        // The folder is named with the current time in milliseconds, so each run gets its own
        // folder; earlier folders are not removed here.
        File exportDir = new File(PdfShareUtils.getCacheDirectory(), String.valueOf(System.currentTimeMillis()));
        if (!exportDir.exists() && !exportDir.mkdirs()) {
            // Throws java.lang.Error rather than an Exception, so callers that catch Exception do
            // not stop it.
            throw new Error("cant create shared dir");
        }
        File arqDir = new File(exportDir, "/arq");
        File logoDir = new File(exportDir, "/logo");
        File produtosDir = new File(exportDir, "/produtos");

        if (!arqDir.exists() && !arqDir.mkdirs()) {
            throw new Error("cant create shared dir");
        }
        if (!logoDir.exists() && !logoDir.mkdirs()) {
            throw new Error("cant create shared dir");
        }
        if (!produtosDir.exists() && !produtosDir.mkdirs()) {
            throw new Error("cant create shared dir");
        }
        File jsonFile = new File(arqDir, "CatalogoQuard" + Constants.fileExtension);
        JSONObject root = new JSONObject();
        JSONObject catalogoQuard = new JSONObject();
        JSONArray usuarios = new JSONArray();
        // extra is read as a CompanyProfile, and its sync JSON is the only entry in usuarios.
        CompanyProfile profile = (CompanyProfile) extra;
        usuarios.put(profile.toJsonForSync());
        catalogoQuard.put("usuarios", usuarios);
        ArrayList<Product> productList = ((DatabaseHelper) picker).loadProductsByUser(profile.userId);
        JSONArray produtos = new JSONArray();
        Iterator<Product> produtoItr = productList.iterator();
        while (produtoItr.hasNext()) {
            Product produto = produtoItr.next();
            ((HashMap) list).put(produto.productId, produto);
            produtos.put(produto.toPayload());
        }
        catalogoQuard.put("produtos", produtos);

        Collection<Product> produtosDb = ((HashMap) list).values();
        JSONArray imagens = new JSONArray();
        Iterator<Product> iterator = produtosDb.iterator();
        while (iterator.hasNext()) {
            Product produto = iterator.next();
            // Products whose updatedAt is 0 contribute no images.
            if (produto.updatedAt == 0L) {
                continue;
            }
            List<Product3> itemImagens
                    = ((DatabaseHelper) picker).getImagesByMaterial(produto.productId);
            int order = 0;
            Iterator<Product3> iterIm = itemImagens.iterator();
            while (iterIm.hasNext()) {
                Product3 data = iterIm.next();

                // order restarts at 0 for each product, so a product with three images gets orders
                // 0, 1 and 2, each tagged with the product's reference.
                data.order = order++;
                data.reference = produto.reference;
                imagens.put(data.toSyncRecord());
            }
        }
        catalogoQuard.put("imagens", imagens);
        ArrayList<PaymentMethod> paymentMethodList = ((DatabaseHelper) picker).
                loadFormasCobranca(profile.userId, "");
        JSONArray payMethodArray = new JSONArray();
        Iterator<PaymentMethod> iterator1 = paymentMethodList.iterator();
        while (iterator1.hasNext()) {
            PaymentMethod paymentMethodData = iterator1.next();
            payMethodArray.put(paymentMethodData.toJson());
        }
        catalogoQuard.put("formas_cobrancas", payMethodArray);

        ArrayList<PaymentTerms> paymentTermsList = ((DatabaseHelper) picker).
                loadPaymentConditions(profile.userId, "");
        JSONArray paymentTermsArray = new JSONArray();
        Iterator<PaymentTerms> itr2 = paymentTermsList.iterator();
        while (itr2.hasNext()) {
            PaymentTerms paymentTermsData = itr2.next();
            paymentTermsArray.put(paymentTermsData.toSyncRecord());
        }
        catalogoQuard.put("cond_pagtos", paymentTermsArray);
        ArrayList<Brand> brandList = ((DatabaseHelper) picker).
                listBrands(profile.userId, false);
        JSONArray brandDataArray = new JSONArray();
        Iterator<Brand> itr24 = brandList.iterator();
        while (itr24.hasNext()) {
            Brand brandObject = itr24.next();
            brandDataArray.put(brandObject.toRequestMap());
        }
        catalogoQuard.put("marcas", brandDataArray);
        ArrayList<PriceTable> priceTableList = ((DatabaseHelper) picker).
                getTabPrecos(profile.userId, false);
        JSONArray tabPrecos = new JSONArray();
        Iterator<PriceTable> itrPrice0 = priceTableList.iterator();
        while (itrPrice0.hasNext()) {
            PriceTable tabPreco = itrPrice0.next();
            LengthLimitedJson tbPreco1 = tabPreco.toJson();
            ArrayList<PriceTableItem> tabPrecoList
                    = ((DatabaseHelper) picker).listPriceTableItemsByTable(tabPreco.tableId);
            JSONArray itensTabPreco = new JSONArray();
            Iterator<PriceTableItem> itrItensTabPreco = tabPrecoList.iterator();
            while (itrItensTabPreco.hasNext()) {
                PriceTableItem itemTabPrecoData = itrItensTabPreco.next();
                // only items whose product was exported are kept
                itemTabPrecoData.tableRef = (Product) ((HashMap) list).get(itemTabPrecoData.changedAt);
                // A null result drops only that item from itens; the table itself is still
                // exported even when none of its items remain.
                if (itemTabPrecoData.tableRef != null) {
                    itensTabPreco.put(itemTabPrecoData.toJson());
                }
            }
            tbPreco1.put("itens", itensTabPreco);

            tabPrecos.put(tbPreco1);
        }
        catalogoQuard.put("tabprecos", tabPrecos);
        ArrayList<Company> empresaList = ((DatabaseHelper) picker).getEmpresas();
        JSONArray empresaArray = new JSONArray();
        Iterator<Company> itrEmpresaItr = empresaList.iterator();
        while (itrEmpresaItr.hasNext()) {
            Company empresaData = itrEmpresaItr.next();
            empresaArray.put(empresaData.toRequestMap());
        }

        catalogoQuard.put("empresas", empresaArray);
        ArrayList<DocumentSettings> listasEnvioList = ((DatabaseHelper) picker).
                getSendLists(profile.userId);
        JSONArray listasEnvioArray = new JSONArray();
        Iterator<DocumentSettings> itrtListaEnvio = listasEnvioList.iterator();
        while (itrtListaEnvio.hasNext()) {
            DocumentSettings listaEnvio = itrtListaEnvio.next();
            LengthLimitedJson json1 = new LengthLimitedJson();
            HashMap limits = new HashMap<>();
            // maxLengths is assigned before any put, giving ds_le a limit of 200 in this
            // LengthLimitedJson.
            limits.put("ds_le", 200);
            json1.maxLengths = limits;
            try {
                json1.put("referencia", String.valueOf(listaEnvio.id));
                json1.put("ds_le", listaEnvio.description);
                json1.put("modelo_relatorio", listaEnvio.reportModel);
                json1.put("ordem", listaEnvio.order);
                json1.put("tipo_envio", listaEnvio.sendType);
                json1.put("com_preco", listaEnvio.withPrice);
                json1.put("com_imagens", listaEnvio.withImages);
                json1.put("com_estoque", listaEnvio.withStock);
                json1.put("ordenacao", listaEnvio.sorting);
                json1.put("exibir_estoque", listaEnvio.order);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<PriceTableItem> envItemList = AppHelpers.loadExportRows(listaEnvio);
            JSONArray listaEnvioItens = new JSONArray();

            Iterator<PriceTableItem> itrEnv = envItemList.iterator();
            while (itrEnv.hasNext()) {
                PriceTableItem itemEnv = itrEnv.next();
                listaEnvioItens.put(itemEnv.toJson());
            }

            json1.put("itens", listaEnvioItens);
            listasEnvioArray.put(json1);
        }

        catalogoQuard.put("listas_envio", listasEnvioArray);
        root.put("CatalogoQuard", catalogoQuard);
        // The whole catalog is serialized once and written in one call, and close in finally
        // releases the file if the write fails.
        Writer catalogFileWriter = new FileWriter(jsonFile);
        try {
            catalogFileWriter.write(root.toString());
            catalogFileWriter.flush();
        } finally {
            catalogFileWriter.close();
        }

        // Images are copied only when exportar_imagens_produtos_catalogo is true; the default is
        // false. This pass reloads the products for CompanyProfile.current() instead of reusing
        // the map in list.
        boolean exportarImagens = SettingsCache
                .getBoolean("exportar_imagens_produtos_catalogo", false);
        if (exportarImagens) {
            Context context = VMApp.currentApp.getApplicationContext();
            HashMap<Product, List<Product3>> itens = new HashMap<>();

            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);

            ArrayList<Product> produtos2 = databaseHelper.loadProductsByUser(CompanyProfile.current().userId);

            for (Product productItem : produtos2) {
                if (productItem.updatedAt > 0L) {
                    itens.put(productItem, databaseHelper.getImagesByMaterial(productItem.productId));
                }
            }

            for (Product productItem : itens.keySet()) {
                List<Product3> itemImagens = itens.get(productItem);

                // Each image gets its index in the product's list as order and is copied twice.
                // The product file goes to syncCode plus imageSuffix, and the media file to that
                // name plus _m plus imageSuffix again.
                for (int atual = 0; atual < itemImagens.size(); atual++) {
                    try {
                        Product3 imagem = itemImagens.get(atual);
                        imagem.order = atual;
                        String name = imagem.syncCode + Constants.imageSuffix;
                        PdfShareUtils.copyFile(Product3.productFile(imagem.productId),
                                new File(produtosDir, name));
                        PdfShareUtils.copyFile(Product3.productMediaFile(imagem.productId),
                                new File(produtosDir, name + "_m" + Constants.imageSuffix));
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        }

        // Each logo is copied under its own name, and only when its file exists.
        File logo = CompanyProfile.logoFile(profile.userId);
        if (logo.exists()) {
            PdfShareUtils.copyFile(logo, new File(logoDir, logo.getName()));
        }
        File miniLogo = CompanyProfile.miniLogoFile(profile.userId);
        if (miniLogo.exists()) {
            PdfShareUtils.copyFile(miniLogo, new File(logoDir, miniLogo.getName()));
        }

        File zipFile = new File((File) dialog, "CatalogoQuard" + Constants.zipExtension);
        tag = zipFile;
        // An existing zip is deleted first, because zip4j adds entries to an archive that already
        // exists. If the delete fails, the export stops with an Exception.
        if (zipFile.exists() && !((File) tag).delete()) {
            throw new Exception("Not deleted file.");
        }

        ZipFile zipParams = new ZipFile(((File) tag).getAbsolutePath());
        ZipParameters zipParam = new ZipParameters();
        // Deflate, at the mid compression level (5).
        zipParam.setCompressionMethod(CompressionMethod.DEFLATE);
        zipParam.setCompressionLevel(CompressionLevel.NORMAL);
        // All three folders use the same deflate parameters; the timestamped source folder stays
        // in the cache directory afterwards.
        zipParams.addFolder(logoDir, zipParam);
        zipParams.addFolder(arqDir, zipParam);
        zipParams.addFolder(produtosDir, zipParam);
    }

    /**
     * Shows the dialog for this holder's kind. Kinds 5 and 13 expect an AlertDialog in dialog, and
     * every other kind an AlertDialog.Builder.
     */
    public void show2() {
        switch (kind) {
            case 5: {
                ScreenListAdapter catFinanAdapter = (ScreenListAdapter) picker;
                // Runs SearchFilter mode 1 on the adapter with an empty query before the dialog is
                // shown.
                new SearchFilter(catFinanAdapter, 1).filter("");
                ((AlertDialog) dialog).show();
                break;
            }
            case 13: {
                AlertDialog dialog = (AlertDialog) this.dialog;
                // show must come first, because AlertDialog creates its buttons on show and
                // getButton returns null before that. A View listener on a button replaces the
                // default handler, so clicks no longer dismiss the dialog on their own. -1, -2 and
                // -3 are the positive, negative and neutral buttons.
                dialog.show();
                dialog.getButton(-1).setOnClickListener((DialogButtonClickListener) view);
                dialog.getButton(-2).setOnClickListener((DialogButtonClickListener) list);
                dialog.getButton(-3).setOnClickListener((DialogButtonClickListener) tag);
                break;
            }
            default: {
                ((AlertDialog.Builder) dialog).show();
                break;
            }
        }
    }
}
