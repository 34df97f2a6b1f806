/*
 * Adapter for two list kinds, chosen by the mode fixed at construction: mode 0 lists payment
 * installments (PaymentTitle) showing position, number, due date and balance, and any other mode
 * lists report columns (TextAlignment) with a translated label and a visibility checkbox. Item ids
 * are positions and the count is the list size in every mode. In column mode, drawing a row also
 * writes that row's position into the entry's width, so getView changes the shared list entries as
 * well as the views.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.PaymentTitle;
import app.db.TextAlignment;
import app.ui2.PdfShareUtils;
import app.ui3.SwitchCheckListener;
import app.ui4.ReportColumnHolder;

import java.util.ArrayList;
import java.util.List;

public final class ReportRowAdapter extends BaseAdapter {
    /**
     * 0 selects installment rows; every other value selects column rows.
     */
    public final int mode;
    public final Context context;
    /**
     * Kept by reference, not copied, so edits to the caller's list appear on the next refresh.
     */
    public final List items;

    public ReportRowAdapter(Context context, ArrayList parcelas, int i) {
        this.mode = i;
        this.context = context;
        this.items = parcelas;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        switch (this.mode) {
            case 0:
                return i;
            default:
                return i;
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        switch (this.mode) {
            case 0:
                // The count is the full list in both modes; no filtering happens here.
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        switch (this.mode) {
            case 0:
                // The casts only check the element type for the mode; a list holding the other
                // type throws ClassCastException here or in getView.
                return (PaymentTitle) this.items.get(i);
            default:
                return (TextAlignment) this.items.get(i);
        }
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                // Mode 0 needs a PaymentTitle whose dueDate is set, since formatDate is called on
                // it.
                PaymentTitle parcela = (PaymentTitle) this.items.get(i);
                LayoutInflater from = LayoutInflater.from(this.context);
                // A new row is inflated on every call and the recycled view is not reused.
                view = from.inflate(R.layout.row_dialog_list_titulo, viewGroup, false);
                TextView textView = (TextView) view.findViewById(R.id.txt_parc_nro);
                TextView textView2 = (TextView) view.findViewById(R.id.txt_parc_numero);
                TextView textView3 = (TextView) view.findViewById(R.id.txt_parc_dt_venc);
                TextView textView4 = (TextView) view.findViewById(R.id.txt_parc_vlr_saldo);
                // The number column is 1-based: the first installment shows 1, the fifth shows 5.
                textView.setText(String.valueOf(i + 1));
                textView2.setText(parcela.number);
                textView3.setText(parcela.dueDate.formatDate());
                // Dates and balances go through formatDate and PdfShareUtils.formatDecimal, so
                // their output follows those formatters.
                textView4.setText(PdfShareUtils.formatDecimal(parcela.balance));
                return view;
            default:
                TextAlignment textAlignment = (TextAlignment) this.items.get(i);
                ReportColumnHolder reportColumnHolder;
                // Column rows are recycled: a new row is inflated and its views cached in a tagged
                // ReportColumnHolder only when no view is passed, so findViewById runs once per
                // row view.
                if (view == null) {
                    // The inflater comes from the context's system service here, while mode 0 uses
                    // LayoutInflater.from.
                    view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.row_report_col, viewGroup, false);
                    reportColumnHolder = new ReportColumnHolder();
                    reportColumnHolder.nameView = (TextView) view.findViewById(R.id.txt_report_col_nome);
                    reportColumnHolder.checkBox = (CheckBox) view.findViewById(R.id.chk_report_col_selec);
                    reportColumnHolder.upButton = (ImageView) view.findViewById(R.id.btn_report_up);
                    reportColumnHolder.downButton = (ImageView) view.findViewById(R.id.btn_report_down);
                    view.setTag(reportColumnHolder);
                } else {
                    reportColumnHolder = (ReportColumnHolder) view.getTag();
                }
                // The reorder arrows exist in the layout but are always hidden here.
                reportColumnHolder.upButton.setVisibility(View.GONE);
                reportColumnHolder.downButton.setVisibility(View.GONE);
                // The listener is replaced before setChecked runs below, so the state applied
                // there reaches the listener for this row's entry rather than one a recycled view
                // was last bound to.
                reportColumnHolder.checkBox.setOnCheckedChangeListener(new SwitchCheckListener(textAlignment, 3));
                TextView textView5 = reportColumnHolder.nameView;
                String str = textAlignment.name;
                // Labels come in two steps: the column name maps to a case number, then the number
                // to a string resource; a name not listed keeps -1 and gets an empty label.
                int z = -1;
                switch (str) {
                    // Some names share a label: vlr_custo_tot and vlr_custo_total both show
                    // Custo_total, and vlr_unit and preco_venda both show vlr_unit.
                    case "vlr_custo_tot":
                        z = 0;
                        break;
                    case "estoque_real":
                        z = 1;
                        break;
                    case "cod_barras":
                        z = 2;
                        break;
                    case "ds_cob":
                        z = 3;
                        break;
                    case "ds_mat":
                        z = 4;
                        break;
                    case "estoque_max":
                        z = 5;
                        break;
                    case "estoque_min":
                        z = 6;
                        break;
                    case "a_comprar":
                        z = 7;
                        break;
                    // vlr_preco_venda maps to case 8, which shows the Total string.
                    case "vlr_preco_venda":
                        z = 8;
                        break;
                    case "vlr_unit":
                        z = 9;
                        break;
                    case "ds_marca":
                        z = 10;
                        break;
                    case "idum":
                        z = 11;
                        break;
                    case "nome":
                        z = 12;
                        break;
                    case "qtde":
                        z = 13;
                        break;
                    case "vlr_comissao":
                        z = 14;
                        break;
                    case "perc_desc":
                        z = 15;
                        break;
                    case "referencia_forn":
                        z = 16;
                        break;
                    case "preco_venda":
                        z = 17;
                        break;
                    case "vlr_custo_total":
                        z = 18;
                        break;
                    case "referencia":
                        z = 19;
                        break;
                    case "vlr_custo":
                        z = 20;
                        break;
                    case "vlr_final":
                        z = 21;
                        break;
                    case "vlr_frete":
                        z = 22;
                        break;
                    case "vlr_lucro":
                        z = 23;
                        break;
                    case "vlr_total":
                        z = 24;
                        break;
                    // Order columns: dt_pedido shows emissao_2, nro_pedido shows nro_pedido1 and
                    // ds_cond shows condicao_de_pagto.
                    case "dt_pedido":
                        z = 25;
                        break;
                    case "nro_pedido":
                        z = 26;
                        break;
                    case "ds_cond":
                        z = 27;
                        break;
                    default:
                        // Matching is exact and case-sensitive, so a name differing only in case
                        // also lands here.
                        z = -1;
                        break;
                }
                // Adding a column needs a new name case above and a branch here with the same
                // number; a number without a branch falls to the empty label.
                switch (z) {
                    case 0:
                        // Each label is read from the app's string resources at draw time, not
                        // cached in the holder.
                        textView5.setText(VMApp.currentApp.getString(R.string.Custo_total));
                        break;
                    case 1:
                        textView5.setText(VMApp.currentApp.getString(R.string.Estoque));
                        break;
                    case 2:
                        textView5.setText(VMApp.currentApp.getString(R.string.cod_barras));
                        break;
                    case 3:
                        textView5.setText(VMApp.currentApp.getString(R.string.res_forma_cobranca));
                        break;
                    case 4:
                        textView5.setText(VMApp.currentApp.getString(R.string.produto));
                        break;
                    case 5:
                        textView5.setText(VMApp.currentApp.getString(R.string.estoque_m_x));
                        break;
                    case 6:
                        textView5.setText(VMApp.currentApp.getString(R.string.estoque_m_n));
                        break;
                    case 7:
                        textView5.setText(VMApp.currentApp.getString(R.string.a_comprar));
                        break;
                    case 8:
                        textView5.setText(VMApp.currentApp.getString(R.string.Total));
                        break;
                    case 9:
                        textView5.setText(VMApp.currentApp.getString(R.string.vlr_unit));
                        break;
                    case 10:
                        textView5.setText(VMApp.currentApp.getString(R.string.marca));
                        break;
                    case 11:
                        textView5.setText(VMApp.currentApp.getString(R.string.res_unid));
                        break;
                    case 12:
                        textView5.setText(VMApp.currentApp.getString(R.string.nome));
                        break;
                    case 13:
                        textView5.setText(VMApp.currentApp.getString(R.string.qtde));
                        break;
                    case 14:
                        textView5.setText(VMApp.currentApp.getString(R.string.vlr_comissao));
                        break;
                    case 15:
                        textView5.setText(VMApp.currentApp.getString(R.string.perc__desconto));
                        break;
                    case 16:
                        textView5.setText(VMApp.currentApp.getString(R.string.res_cod_forn));
                        break;
                    case 17:
                        textView5.setText(VMApp.currentApp.getString(R.string.vlr_unit));
                        break;
                    case 18:
                        textView5.setText(VMApp.currentApp.getString(R.string.Custo_total));
                        break;
                    case 19:
                        textView5.setText(VMApp.currentApp.getString(R.string.codigo));
                        break;
                    case 20:
                        textView5.setText(VMApp.currentApp.getString(R.string.vlr_custo));
                        break;
                    case 21:
                        textView5.setText(VMApp.currentApp.getString(R.string.vlr_final));
                        break;
                    case 22:
                        textView5.setText(VMApp.currentApp.getString(R.string.vlr_frete));
                        break;
                    case 23:
                        textView5.setText(VMApp.currentApp.getString(R.string.vlr_lucro));
                        break;
                    case 24:
                        textView5.setText(VMApp.currentApp.getString(R.string.vlr_total));
                        break;
                    case 25:
                        textView5.setText(VMApp.currentApp.getString(R.string.emissao_2));
                        break;
                    case 26:
                        textView5.setText(VMApp.currentApp.getString(R.string.nro_pedido1));
                        break;
                    case 27:
                        textView5.setText(VMApp.currentApp.getString(R.string.condicao_de_pagto));
                        break;
                    default:
                        // Clearing the text keeps a recycled row from showing the previous
                        // column's label.
                        textView5.setText("");
                        break;
                }
                // The checkbox mirrors the entry's visible flag; through the listener set above,
                // toggling it acts on this same entry.
                reportColumnHolder.checkBox.setChecked(textAlignment.visible);
                // Writes the row position into width on every draw, e.g. the third row sets width
                // 2, so width tracks the current list order once rows have been drawn.
                textAlignment.width = i;
                return view;
        }
    }
}
