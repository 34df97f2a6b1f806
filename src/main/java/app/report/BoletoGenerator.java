package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.backup.google.GDriveRestoreService;
import com.lannotro.vendas.ComprarGlobalActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.finan.FinanView15UltimosLancamentos;
import com.lannotro.vendas.finan.FinanViewBase;
import com.lannotro.vendas.pedido.AnyOrientationCaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.DoneCallback;
import app.adapter.TextCallback;
import app.adapter.ToggleListener;
import app.adapter.ValueCallback;
import app.adapter.ValueListener;
import app.db.Category2;
import app.db.DatabaseHelper;
import app.db.EventKind;
import app.db.Salesperson;
import app.db.Valuation;
import app.finan.handlers.FinanViewManager;
import app.home.HomeMenu;
import app.ui.EventIconAdapter;
import app.ui.EventRepository;
import app.ui.GenericItemAdapter;
import app.ui2.DialogClickHandler2;
import app.ui2.ProfileActionHandler;
import app.ui3.ActionClickListener3;
import app.ui3.CalcInterestDialog;
import app.ui3.Callback2;
import app.ui3.EventDialog;
import app.ui3.ProductDialog;
import app.ui3.ThrottledClickListener;

/**
 * Shared by several screens; the kind picks the job. 0 is the notice shown while the license is
 * blocked, 15 the product category picker, 16 the online publication menu, 22 the editor of event
 * types, 25 the invitation pictures; the other kinds are callbacks, one a caller, that act on owner
 * and target.
 */
public final class BoletoGenerator implements ValueCallback, DoneCallback, Callback2, ToggleListener,
        ValueListener, TextCallback {

    public final int kind;
    public final Object owner;
    public final Object target;

    public Object activity;
    public Object context;
    public Object settings;
    public Object callback;
    public Object adapter;
    public Object dialog;
    public int[] imageIds;
    public int[] previewIds;

    /** Kind 0: the blocked-license notice for this screen. */
    public BoletoGenerator(Activity activity) {
        this(0, activity, null);
        this.activity = activity;
        this.context = activity;
    }

    /** Kind 15 (the only one its callers use): the category picker, result to callback. */
    public BoletoGenerator(Activity activity, int kind) {
        this(kind, activity, null);
        this.activity = activity;
        this.context = activity;
    }

    /** Kind 22: the event types editor; saving tells the event dialog. */
    public BoletoGenerator(Activity activity, EventDialog eventDialog) {
        this(22, activity, eventDialog);
        this.activity = activity;
        this.context = activity;
        Dialog editor = new Dialog(activity);
        this.dialog = editor;
        editor.setContentView(R.layout.activity_dialog_tipo_evento);
        ListView listView = (ListView) editor.findViewById(R.id.lvTipoEventoCad);
        ((ImageView) editor.findViewById(R.id.img_menu_add_tipo_ev)).setOnClickListener(new ActionClickListener3(this, 22));
        ((ImageView) editor.findViewById(R.id.img_menu_salvar_tipo_ev)).setOnClickListener(new ActionClickListener(this, 8, activity, eventDialog));
        EventRepository repository = new EventRepository(activity);
        GenericItemAdapter types = new GenericItemAdapter(activity, 0);
        types.host = activity;
        // Each row's icon spinner takes its adapter from dataAdapter.
        types.dataAdapter = new EventIconAdapter(activity);
        types.itemListener = new HomeMenu(this, 22, repository, activity);
        this.adapter = types;
        types.addAll(repository.getAllTypes());
        listView.setAdapter(types);
    }

    /** Kinds 16 and 25, whose fields the caller fills before use. */
    public BoletoGenerator(int kind, boolean unused) {
        this(kind, null, null);
    }

    public BoletoGenerator(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    /** The text shared when the user invites a friend: the greeting and the app's store page. */
    public static String getShareData() {
        Context app = VMApp.currentApp;
        return app.getString(R.string.ola_n_neu_baixei_o_app_vendas_mobile_no_meu_android, VMApp.getPlayStoreUrl());
    }

    public final void show() {
        switch (this.kind) {
            case 15:
                pickCategory();
                return;
            case 16: {
                // Publish the data, or pick a salesperson and open the online report.
                Activity screen = (Activity) this.activity;
                this.context = screen;
                String[] options = {screen.getString(R.string.publicar), screen.getString(R.string.vendedores)};
                ProfileActionHandler choice = new ProfileActionHandler(this, 0);
                new AlertDialog.Builder(screen)
                        .setItems(options, (d, which) -> choice.onValue(which))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return;
            }
            default:
                showBlocked();
        }
    }

    public final void generate() {
        if (this.kind != 16) {
            show();
            return;
        }
        // Kind 16: the salespeople of the current group; the pick goes to ProfileActionHandler 1.
        Activity screen = (Activity) this.context;
        ArrayList<Salesperson> people = Salesperson.getActiveOfCurrentGroup();
        String[] names = new String[people.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = people.get(i).name;
        }
        this.callback = new ProfileActionHandler(this, 1);
        new AlertDialog.Builder(screen)
                .setTitle(screen.getString(R.string.vendedores))
                .setItems(names, new DialogClickHandler2(1, this, people))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void open() {
        show();
    }

    public final void execute() {
        show();
    }

    public final void showLicenseBlocked() {
        show();
    }

    public final void showBlockedMessage() {
        show();
    }

    public final void showLimitDialog() {
        show();
    }

    public final void C() {
        show();
    }

    /** The license is blocked: the option is refused and the purchase screen is offered. */
    private void showBlocked() {
        Activity screen = (Activity) this.activity;
        this.dialog = new AlertDialog.Builder(screen)
                .setTitle(screen.getString(R.string.app_vendas_mobile_bloqueado))
                .setMessage(screen.getString(R.string.licenca_do_app_vencida))
                .setPositiveButton(screen.getString(R.string.assinatura),
                        (d, which) -> screen.startActivity(new Intent(screen, ComprarGlobalActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Kind 15: the user's product categories; the one picked goes to callback. */
    private void pickCategory() {
        Activity screen = (Activity) this.activity;
        ArrayList<Category2> categories = DatabaseHelper.getInstance(screen).listCategories(false);
        String[] labels = new String[categories.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = categories.get(i).description;
        }
        this.dialog = new AlertDialog.Builder(screen)
                .setTitle(screen.getString(R.string.categoria8))
                .setItems(labels, new DialogClickHandler2(1, this, categories))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onValue(Object value) {
        switch (this.kind) {
            case 1: {
                // An entry moved to another account: the entry's screen is told.
                app.sales.callback.CallbackDispatcher2 dispatcher = (app.sales.callback.CallbackDispatcher2) this.owner;
                ((ValueCallback) dispatcher.holder).onValue(value);
                return;
            }
            case 5: {
                // An entry of the latest entries card was deleted.
                ((android.content.DialogInterface) this.target).dismiss();
                ((FinanView15UltimosLancamentos) this.owner).refresh();
                return;
            }
            default:
                break;
        }
    }

    @Override
    public void onDone2() {
        // Kind 6: the cards take the order of the list, which the user rearranged.
        FinanViewManager manager = (FinanViewManager) this.owner;
        List ordered = (List) this.target;
        for (int i = 0; i < ordered.size(); i++) {
            FinanViewBase view = (FinanViewBase) ordered.get(i);
            view.order = i;
            manager.putConfigValue(view.viewId, "ordem", String.valueOf(i));
        }
        manager.sortViews();
    }

    @Override
    public void onDone() {
        // Kind 8: the rationale was read, so the camera permission is asked (code 199).
        AnyOrientationCaptureActivity scanner = (AnyOrientationCaptureActivity) this.owner;
        scanner.requestPermissions(scanner.cameraPermissions, 199);
    }

    @Override
    public void onToggled(Boolean active) {
        switch (this.kind) {
            case 12:
                // Share the Drive backup: it is downloaded first.
                ((GDriveRestoreActivity) this.owner).downloadBackup((String) this.target, true);
                return;
            default: {
                // Kinds 11 and 13: the backup file is restored by the restore service.
                Activity screen = (Activity) this.owner;
                File file = (File) this.target;
                Intent intent = new Intent(screen, GDriveRestoreService.class);
                intent.setAction("com.lannotro.services.action.restaurar");
                intent.putExtra("FILE_PATH", file.getAbsolutePath());
                screen.startService(intent);
            }
        }
    }

    @Override
    public void onValueChanged(double value) {
        switch (this.kind) {
            case 19: {
                // A box of the interest calculator: the value is set on its field and the rest
                // recalculated. A negative value is refused.
                if (value < 0.0) {
                    android.support.v4.media.session.SharedHelpers.r(R.string.valor_negativo_invalido);
                    return;
                }
                CalcInterestDialog calc = (CalcInterestDialog) ((app.finan.handlers.ActionClickListener2) this.owner).target;
                Valuation valuation = (Valuation) calc.calculation;
                View box = (View) this.target;
                if (box == calc.fineField) {
                    valuation.commissionRate = value;
                    valuation.kind = "P";
                } else if (box == calc.fineValueField) {
                    valuation.grossValue = value;
                    valuation.kind = "V";
                } else if (box == calc.interestField) {
                    valuation.interestRate = value;
                } else if (box == calc.otherField) {
                    valuation.finalValue = value;
                    valuation.valueKind = "P";
                } else if (box == calc.otherValueField) {
                    valuation.finalRate = value;
                    valuation.valueKind = "V";
                } else if (box == calc.discountPercentField) {
                    valuation.extraValue = value;
                    valuation.discountKind = "P";
                } else if (box == calc.discountValueField) {
                    valuation.extraRate = value;
                    valuation.discountKind = "V";
                }
                valuation.recalculate();
                calc.refreshFields();
                return;
            }
            case 20:
                // The document number takes the whole number typed.
                ((TextView) this.target).setText(String.valueOf((long) value));
                return;
            default:
                // Kind 18: the amount or balance of a title, read back with parseDouble.
                ((TextView) this.target).setText(String.valueOf(value));
        }
    }

    @Override
    public void onText(String text) {
        // Kind 21: the edited note goes back to the product dialog's field that opened it.
        ProductDialog productDialog = (ProductDialog) ((ThrottledClickListener) this.owner).owner;
        if (this.target == productDialog.openObsButton) {
            productDialog.observationEdit.setText(text);
        } else {
            productDialog.internalObsEdit.setText(text);
        }
    }
}
