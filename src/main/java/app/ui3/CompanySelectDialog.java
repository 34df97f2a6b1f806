/*
 * Shows a full-screen dialog for choosing several companies from a searchable list, with each
 * chosen company also shown as a removable chip in a horizontal strip. Picks are kept in
 * selectedEntities keyed by company id, and toggleEntity adds or removes the map entry and its
 * chip view together so the two stay in step. The constructor builds the views and wires search,
 * item clicks and the confirm button. showDialog resets the filter, restores the saved search-type
 * radio and shows the dialog, and the radio listeners are attached only there.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.adapter.MapCallback;
import app.db.Company;
import app.db.EmpresaSelectItem;
import app.finan.handlers.FinanItemClickListener;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.report.MultiTextWatcher;
import app.ui.EmpresaAdapter;
import app.ui.SearchFilter;
import app.ui2.PdfShareUtils;

import java.io.File;
import java.util.HashMap;

public final class CompanySelectDialog {
    public final Activity activity;
    public final Dialog dialog;
    public final RadioButton descRadio;
    public final RadioButton fantasyRadio;
    public final RadioButton addressRadio;
    public final RadioButton cityRadio;
    public final RadioButton referenceRadio;
    public final RadioButton phoneRadio;
    public final ListView companyList;
    public final HorizontalScrollView entityScroll;
    public final LinearLayout entityHolder;
    public final EditText searchField;
    public final EmpresaAdapter companyAdapter;
    /**
     * Maps company id to its EmpresaSelectItem; the same instance is passed to the list adapter in
     * the constructor.
     */
    public final HashMap selectedEntities = new HashMap();
    /**
     * One listener shared by all six search-type radio buttons; it is attached in showDialog, not
     * in the constructor.
     */
    public final SwitchCheckListener checkChangeListener = new SwitchCheckListener(this, 2);

    public CompanySelectDialog(VMAppCompatActivity activity, MapCallback callback) {
        FinanItemClickListener itemClickListener = new FinanItemClickListener(this, 11);
        this.activity = activity;
        Dialog d = new Dialog(activity);
        this.dialog = d;
        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
        d.requestWindowFeature(1);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(R.layout.selecionar_empresas_dialog);
        if (d.getWindow() != null) {
            // -1 is MATCH_PARENT for width and height, so the dialog fills the screen; soft input
            // mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays closed when it
            // opens. If getWindow returns null, both settings are skipped.
            d.getWindow().setLayout(-1, -1);
            d.getWindow().setSoftInputMode(3);
        }
        this.descRadio = (RadioButton) d.findViewById(R.id.rbDesc);
        this.fantasyRadio = (RadioButton) d.findViewById(R.id.rbFanEmpr);
        this.addressRadio = (RadioButton) d.findViewById(R.id.rbEnderecoEmpr);
        this.cityRadio = (RadioButton) d.findViewById(R.id.rbCidadeEmpr);
        this.referenceRadio = (RadioButton) d.findViewById(R.id.rbReferEmpr);
        this.phoneRadio = (RadioButton) d.findViewById(R.id.rbFoneEmpr);
        this.companyList = (ListView) d.findViewById(R.id.lvSelecionaEmpresas);
        this.entityScroll = (HorizontalScrollView) d.findViewById(R.id.entity_horizscroll);
        this.entityHolder = (LinearLayout) d.findViewById(R.id.entity_layout_holder);
        this.searchField = (EditText) d.findViewById(R.id.txt_busca_empresa);
        ImageView clearButton = (ImageView) d.findViewById(R.id.btnClear);
        this.companyAdapter = new EmpresaAdapter(activity, selectedEntities);
        companyList.setAdapter(companyAdapter);
        // Turning off suggestions keeps the keyboard from offering word completions while a search
        // term is typed.
        searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchField.addTextChangedListener(new MultiTextWatcher(this, 23));
        companyList.setOnItemClickListener(itemClickListener);
        FloatingActionButton fab = (FloatingActionButton) d.findViewById(R.id.fabCofirmar);
        fab.setOnClickListener(new ClickDispatcher(1, this, callback));
    }

    /**
     * Toggles one company: if its id is already a key, the chip view saved on the stored item is
     * removed from the strip and the key is dropped; otherwise a chip is inflated, bound to this
     * item and added, and the item is stored under its id. The view removed is the one on the
     * stored item, not on the argument, so a new item object with the same id still removes the
     * right chip.
     */
    public final void toggleEntity(EmpresaSelectItem item) {
        HashMap hashMap = this.selectedEntities;
        if (hashMap.containsKey(item.id)) {
            View viewToRemove = ((EmpresaSelectItem) hashMap.get(item.id)).view;
            this.entityHolder.removeView(viewToRemove);
            hashMap.remove(Long.valueOf(item.id));
        } else {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.row_entity_empresa, null);
            ImageView avatarImg = (ImageView) rowView.findViewById(R.id.img_entity_empresa_badge);
            TextView textName = (TextView) rowView.findViewById(R.id.txt_entity_empresa_nome);
            View btnClose = rowView.findViewById(R.id.txt_entity_empresa_delete);
            String truncatedName = PdfShareUtils.truncateWithEllipsis(15, item.name);
            textName.setText(truncatedName);
            // The close button carries the company id as its tag, for the listener attached next
            // to read back.
            btnClose.setTag(Long.valueOf(item.id));
            btnClose.setOnClickListener(new TagClickListener(this, 1));
            File mediaFile = Company.contactMediaFile(item.id);
            ImageLoader loader = ImageLoader.getInstance();
            ImageRequest req = loader.load(mediaFile);
            req.placeholder(R.drawable.img_avatar_vazio);
            req.into(avatarImg);
            Animation anim = AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_in);
            rowView.startAnimation(anim);
            // Saving the inflated row on the item lets a later toggle of the same id remove
            // exactly this view.
            item.view = rowView;
            this.entityHolder.addView(rowView);
            hashMap.put(item.id, item);
            // The runnable is posted to the scroll view so that it runs after the chip just added
            // has been laid out.
            TaskRunner scrollRunnable = new TaskRunner(this, 19);
            this.entityScroll.post(scrollRunnable);
        }
        this.entityHolder.invalidate();
        // Redrawing the list rows lets them reflect the changed selection.
        this.companyList.invalidateViews();
    }

    /**
     * Filtering on an empty string clears any earlier search before the dialog opens.
     */
    public final void showDialog() {
        EmpresaAdapter adapter = this.companyAdapter;
        adapter.getClass();
        SearchFilter searchFilter = new SearchFilter(adapter, 11);
        searchFilter.filter("");
        this.searchField.requestFocus();
        Dialog dialog = this.dialog;
        ImageView clearButton = (ImageView) dialog.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new TagClickListener(this, 0));
        int tipo = PdfShareUtils.getTipoBuscaCliente();
        // The saved search type is copied into the static PdfShareUtils.pageHeight, which the
        // checks below read: 1 checks descRadio, 2 fantasyRadio, 5 addressRadio, 6 cityRadio, 7
        // referenceRadio and 4 phoneRadio; any other value leaves all six unchecked.
        PdfShareUtils.pageHeight = tipo;
        this.descRadio.setChecked(PdfShareUtils.pageHeight == 1);
        this.fantasyRadio.setChecked(PdfShareUtils.pageHeight == 2);
        this.addressRadio.setChecked(PdfShareUtils.pageHeight == 5);
        this.cityRadio.setChecked(PdfShareUtils.pageHeight == 6);
        this.referenceRadio.setChecked(PdfShareUtils.pageHeight == 7);
        boolean phoneChecked = PdfShareUtils.pageHeight == 4;
        this.phoneRadio.setChecked(phoneChecked);
        SwitchCheckListener listener = this.checkChangeListener;
        // Listeners are attached only after the checked states are set, so restoring the saved
        // choice does not fire them.
        this.descRadio.setOnCheckedChangeListener(listener);
        this.fantasyRadio.setOnCheckedChangeListener(listener);
        this.addressRadio.setOnCheckedChangeListener(listener);
        this.cityRadio.setOnCheckedChangeListener(listener);
        this.referenceRadio.setOnCheckedChangeListener(listener);
        this.phoneRadio.setOnCheckedChangeListener(listener);
        this.dialog.show();
    }
}
