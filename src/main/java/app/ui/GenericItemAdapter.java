/*
 * Serves three different kinds of list row from one ArrayAdapter, chosen by the constructor
 * through the final type field. Mode 0 builds EventKind rows with an editable label, an icon
 * spinner and a delete icon. Mode 1 builds name/value rows for TaxRate items, and mode 2 builds
 * checkable DataRecord rows. getView and getDropDownView switch on type, while dataAdapter,
 * itemListener and host are untyped slots that the Activity and Cotacao constructors fill for
 * their modes and each row builder casts back. Modes 1 and 2 recycle rows through a holder kept as
 * the view tag and share one listener, which finds its item from a view's tag; mode 0 inflates a
 * fresh row on every call.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.db.DataRecord;
import app.db.EventKind;
import app.db.TaxRate;
import app.dialog.DialogHolder;
import app.report.IconSelectListener;
import app.report.MultiTextWatcher;
import app.ui2.PdfShareUtils;
import app.ui3.ActionClickListener3;
import app.ui3.PriceTableViewHolder;
import app.ui3.QuantityClickListener;
import app.ui3.ViewHolder;

import com.lannotro.vendas.R;
import app.ui4.Cotacao;

public final class GenericItemAdapter extends ArrayAdapter {

    /**
     * Fixed per constructor: 2 for the Activity one, 0 for the (Context, int) one, 1 for the
     * Cotacao one. All view dispatch keys off it.
     */
    public final int type;
    public Object dataAdapter;
    /**
     * One listener shared by every row of the adapter: a TagCheckListener in mode 2, an
     * ActionClickListener3 in mode 1. Rows hand it their item through setTag.
     */
    public Object itemListener;
    /**
     * A Context in mode 2 and a LayoutInflater in mode 1; getView3 and getView2 cast it to those
     * types.
     */
    public Object host;

    public GenericItemAdapter(Object tipos, Activity activity) {
        super(activity, 0);
        this.type = 2;
        this.dataAdapter = tipos;
        this.itemListener = new TagCheckListener(1);
        this.host = activity;
    }

    public GenericItemAdapter(Context context, int type) {
        super(context, type);
        this.type = 0;
    }

    public GenericItemAdapter(Cotacao dialogCotacao, Context context) {
        super(context, 0);
        this.type = 1;
        this.dataAdapter = dialogCotacao;
        this.itemListener = new ActionClickListener3(this, 3);
        host = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Mode 0 builds the same editable row for the dropdown; the other modes use ArrayAdapter's
        // default dropdown view.
        switch (type) {
            case 0:
                return createRow(parent, position);
            default:
                return super.getDropDownView(position, convertView, parent);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (type) {
            case 0:
                return createRow(parent, position);
            case 1:
                return getView2(position, convertView, parent);
            default:
                return getView3(position, convertView, parent);
        }
    }

    /**
     * Always inflates a new row and ignores any recycled view, then wires the spinner, the text
     * watcher and the delete icon to the EventKind at this position.
     */
    public View createRow(ViewGroup parent, int position) {
        EventKind tipo = (EventKind) getItem(position);

        LayoutInflater inflater = LayoutInflater.from((Context) host);
        View view = inflater.inflate(R.layout.row_tipo_evento, parent, false);
        TextView desc = (EditText) view.findViewById(R.id.txt_desc_tipo_evento);
        Spinner spnrInteiro = (Spinner) view.findViewById(R.id.spnr_icon_eveto);
        spnrInteiro.setAdapter((EventIconAdapter) dataAdapter);

        // Linear search for the spinner entry equal to the kind's points, falling back to the
        // first entry when none matches. With entries 5, 10 and 20, points 10 selects index 1 and
        // points 7 selects index 0.
        int numero = tipo.points;
        ArrayAdapter rnAdapter = (ArrayAdapter) spnrInteiro.getAdapter();
        int i = 0;
        while (true) {
            if (i >= rnAdapter.getCount()) {
                spnrInteiro.setSelection(0);
                break;
            }
            int value = (Integer) rnAdapter.getItem(i);
            if (value == numero) {
                spnrInteiro.setSelection(i);
                break;
            }
            i++;
        }

        spnrInteiro.setOnItemSelectedListener(new IconSelectListener(tipo, 1));

        ImageView dele = (ImageView) view.findViewById(R.id.img_del_tipo_evento);

        // The watcher is added before setText, so loading the label also passes through it, just
        // as any later edit will.
        MultiTextWatcher watcher = new MultiTextWatcher(8);
        watcher.target = tipo;
        desc.addTextChangedListener(watcher);
        desc.setText(tipo.label);

        dele.setOnClickListener(new ActionClickListener2(10, this, tipo));

        return view;
    }

    /**
     * Reuses convertView and its ViewHolder when one is given. If the item at this position is
     * null, the incoming view is returned unchanged.
     */
    private View getView2(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        TaxRate poj = (TaxRate) getItem(position);
        if (poj == null) return view;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) host;
            view = inflater.inflate(R.layout.row_grade_item_selecao, parent, false);
            holder = new ViewHolder();
            holder.primaryText = (TextView) view.findViewById(R.id.txt_desc_grade1);
            holder.secondaryText = (TextView) view.findViewById(R.id.txt_qtde);
            holder.container = view.findViewById(R.id.btn_add_qtde);
            holder.actionButton = view.findViewById(R.id.btn_remove_qtde);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.primaryText.setText(poj.name);
        double quantidade = poj.value;
        // A zero value shows as blank rather than 0; any other value goes through the grouped
        // pattern with up to four decimals.
        holder.secondaryText.setText(quantidade == 0 ? "" : PdfShareUtils.formatWithPattern("#,###.####", quantidade));
        holder.primaryText.setOnClickListener(new QuantityClickListener(this, poj, 0));
        // Clearing, tagging and then re-setting hands the shared listener this row's TaxRate
        // through the tag, so a recycled row never reports its previous item.
        holder.secondaryText.setOnClickListener(null);
        holder.secondaryText.setTag(poj);
        holder.secondaryText.setOnClickListener((ActionClickListener3) itemListener);
        // The views found as btn_add_qtde and btn_remove_qtde get their own QuantityClickListener,
        // with modes 1 and 2; the name text uses mode 0.
        holder.container.setOnClickListener(new QuantityClickListener(this, poj, 1));
        holder.actionButton.setOnClickListener(new QuantityClickListener(this, poj, 2));
        return view;
    }

    /**
     * Uses the same recycle pattern as getView2, with a PriceTableViewHolder, and gets its
     * inflater from the Activity kept in host.
     */
    private View getView3(int position, View convertView, ViewGroup parent) {
        DataRecord tabPreco = (DataRecord) getItem(position);
        if (tabPreco == null) return convertView;

        PriceTableViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ((Activity) host).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_incluir_prod_tab_preco, parent, false);
            holder = new PriceTableViewHolder();

            holder.checkBox = (CheckBox) view.findViewById(R.id.chk_tab_preco_selec);
            holder.reference = (TextView) view.findViewById(R.id.txt_tab_preco_ref);
            holder.description = (TextView) view.findViewById(R.id.txt_tab_preco_desc);
            holder.unitPrice = (TextView) view.findViewById(R.id.txt_tab_preco_vlr_unit);
            holder.changeButton = (Button) view.findViewById(R.id.txt_tab_preco_btn_alterar);
            view.setTag(holder);
        } else {
            holder = (PriceTableViewHolder) view.getTag();
        }

        // Because the listener is reattached before setChecked, a recycled box whose state differs
        // fires it once. By then the tag already points to this row's record, whose enabled value
        // equals the new state.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setTag(tabPreco);
        holder.checkBox.setOnCheckedChangeListener((TagCheckListener) itemListener);
        holder.checkBox.setChecked(tabPreco.enabled);

        holder.reference.setText(tabPreco.name);
        holder.description.setText(tabPreco.code);
        holder.unitPrice.setText(PdfShareUtils.formatDecimal(tabPreco.amount));
        holder.changeButton.setOnClickListener(new ActionClickListener2(25, this, tabPreco));
        return view;
    }
}
