/*
 * Full-screen search dialog in which typing, radio buttons and list taps all go to listener
 * objects built with this dialog and an action code. Entities picked from the list are kept in
 * selectedEntities, keyed by createdAt, and shown as removable chips in a horizontal strip. The
 * same map is given to VendaDialogAdapter. The constructor only builds and wires views. show must
 * be called to run the empty filter, attach the clear and radio listeners and display the dialog.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.MapResultListener;
import app.db.Company;
import app.db.ItemHolder;
import app.finan.handlers.FinanItemClickListener;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.report.MultiTextWatcher;
import app.sync.JobSyncHelper;
import app.ui.ActionClickListener2;
import app.ui.SearchFilter;
import app.ui.VendaDialogAdapter;
import app.ui2.PdfShareUtils;

import java.util.HashMap;

public final class SalesSearchDialog {
    public final CheckedChangeDispatcher radioListener;
    public final Activity activity;
    public final RadioButton deliveryRadio;
    public final Dialog dialog;
    public final LinearLayout entityHolder;
    public final HorizontalScrollView entityScroll;
    public final RadioButton salesRadio;
    public final VendaDialogAdapter adapter;
    public final ImageView clearButton;
    /**
     * Chooses the search hint: 0 uses nome, 1 nome_de_fantasia, 2 codigo_do_cliente, 3 nro_venda,
     * and any other value leaves it empty. Starts at 0.
     */
    public int searchMode;
    /**
     * Picked entities keyed by createdAt. Each holder also keeps its chip view so the chip can be
     * removed later.
     */
    public final HashMap<Long, ItemHolder> selectedEntities;
    public final ListView salesList;
    public final EditText searchField;

    public SalesSearchDialog(final FragmentActivity fragmentActivity, final MapResultListener mapResultListener) {
        this.selectedEntities = new HashMap();
        final SearchClickListener searchClickListener = new SearchClickListener(this, 0);
        final FinanItemClickListener onItemClickListener = new FinanItemClickListener(this, 7);
        this.radioListener = new CheckedChangeDispatcher(this, 25);
        this.activity = fragmentActivity;
        (this.dialog = new Dialog(this.activity)).requestWindowFeature(1);
        // Touching outside the dialog does not close it.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setContentView(R.layout.buscar_vendas_dialog);
        if (this.dialog.getWindow() != null) {
            // -1 is MATCH_PARENT, so the window fills the screen in both directions. This is
            // skipped when the dialog has no window.
            this.dialog.getWindow().setLayout(-1, -1);
            this.dialog.getWindow().setSoftInputMode(3);
        }
        this.deliveryRadio = (RadioButton)this.dialog.findViewById(R.id.rbOrdemdEntrega);
        this.salesRadio = (RadioButton)this.dialog.findViewById(R.id.rbOrdemdVenda);
        this.searchField = (EditText)this.dialog.findViewById(R.id.txt_busca_empresa);
        this.entityScroll = (HorizontalScrollView)this.dialog.findViewById(R.id.entity_horizscroll);
        this.entityHolder = (LinearLayout)this.dialog.findViewById(R.id.entity_layout_holder);
        this.salesList = (ListView)this.dialog.findViewById(R.id.lvBuscaVendas);
        final ImageView imageView = (ImageView)this.dialog.findViewById(R.id.btnMenu);
        this.clearButton = (ImageView)this.dialog.findViewById(R.id.btnClear);
        imageView.setOnClickListener(searchClickListener);
        // The adapter receives selectedEntities, plus a JobSyncHelper built with this dialog and
        // code 21.
        this.adapter = new VendaDialogAdapter((FragmentActivity) this.activity, new JobSyncHelper(this, 21), this.selectedEntities);
        this.salesList.setAdapter(this.adapter);
        this.searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.searchField.addTextChangedListener(new MultiTextWatcher(this, 15));
        this.salesList.setOnItemClickListener(onItemClickListener);
        ((FloatingActionButton)this.dialog.findViewById(R.id.fabCofirmar)).setOnClickListener(new ActionClickListener2(20, this, mapResultListener));
        // Sets the hint for the starting searchMode of 0.
        this.updateHint();
    }
    
    public final void updateHint() {
        final int searchMode = this.searchMode;
        String s = "";
        pickHint: {
            String string;
            if (searchMode != 0) {
                if (searchMode != 1) {
                    if (searchMode != 2) {
                        // Mode 3 sets its text inside this branch and breaks out. Modes 0 to 2
                        // fall through to the shared assignment below, and any other mode keeps
                        // the empty string.
                        if (searchMode == 3) {
                            s = VMApp.currentApp.getString(R.string.nro_venda);
                        }
                        break pickHint;
                    }
                    else {
                        string = VMApp.currentApp.getString(R.string.codigo_do_cliente);
                    }
                }
                else {
                    string = VMApp.currentApp.getString(R.string.nome_de_fantasia);
                }
            }
            else {
                string = VMApp.currentApp.getString(R.string.nome);
            }
            s = string;
        }
        this.searchField.setHint(s);
    }
    
    /**
     * Toggling the same holder twice adds it and then removes it. The key is createdAt, while the
     * avatar image is loaded by id.
     */
    public final void toggleEntity(final ItemHolder itemHolder) {
        final boolean containsKey = this.selectedEntities.containsKey(itemHolder.createdAt);
        if (containsKey) {
            // remove the chip that was added for this entity
            this.entityHolder.removeView(this.selectedEntities.get(itemHolder.createdAt).view);
            // The entry is removed only after its view, so the lookup above still finds it.
            this.selectedEntities.remove(itemHolder.createdAt);
        }
        else {
            final LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            final View inflate = layoutInflater.inflate(R.layout.row_entity_venda, null);
            final ImageView imageView = (ImageView)inflate.findViewById(R.id.img_entity_badge_badge);
            final TextView textView = (TextView)inflate.findViewById(R.id.txt_entity_nome);
            final TextView textView2 = (TextView)inflate.findViewById(R.id.txt_entity_nro);
            final View viewById = inflate.findViewById(R.id.txt_entity_delete);
            // The name is passed through truncateWithEllipsis with 15. The delete control is
            // tagged with createdAt and handled by SearchClickListener code 2.
            textView.setText(PdfShareUtils.truncateWithEllipsis(15, itemHolder.label));
            textView2.setText(String.format(VMApp.currentApp.getString(R.string.nro_s), new Object[] { itemHolder.kind }));
            viewById.setTag(itemHolder.createdAt);
            viewById.setOnClickListener(new SearchClickListener(this, 2));
            final ImageRequest request = ImageLoader.getInstance().load(Company.contactMediaFile(itemHolder.id));
            request.placeholder(R.drawable.img_avatar_vazio);
            request.into(imageView);
            inflate.startAnimation(AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_in));
            // The view is stored on the holder before it is added, so a later toggle can remove
            // this exact chip.
            itemHolder.view = inflate;
            this.entityHolder.addView(inflate);
            this.selectedEntities.size();
            this.selectedEntities.put(itemHolder.createdAt, itemHolder);
            // Posted to the scroll view, so TaskRunner code 1 runs after the current message, once
            // the new chip has been added.
            this.entityScroll.post(new TaskRunner(this, 1));
        }
        // Both branches redraw the chip strip and the list rows.
        this.entityHolder.invalidate();
        this.salesList.invalidateViews();
    }
    
    public final void show() {
        final VendaDialogAdapter adapter = this.adapter;
        adapter.getClass();
        // An empty filter runs every time the dialog is shown.
        new SearchFilter(adapter, 12).filter("");
        this.searchField.requestFocus();
        final SearchClickListener searchClickListener = new SearchClickListener(this, 1);
        this.clearButton.setOnClickListener(searchClickListener);
        // The clear and radio listeners are attached here, not in the constructor, so they only
        // act after show has run.
        this.deliveryRadio.setOnCheckedChangeListener(this.radioListener);
        this.salesRadio.setOnCheckedChangeListener(this.radioListener);
        this.dialog.show();
    }
}
