/*
 * Feeds an ExpandableListView in one of three modes fixed at construction. Mode 0 shows a
 * navigation drawer from a list of ExpandableGroup entries and inflates rows through the Context
 * held in source. Mode 1 shows a flat list of LotItem groups with no children. Any other mode
 * takes a CounterHolder whose keys are LotItem groups and whose items are lists of LoteSelecao
 * children. In modes 1 and above, source must be a LayoutInflater. Every override switches on
 * mode, so data and source must match it before the list first queries the adapter.
 */
package app.drawer.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.List;

import app.ui2.PdfShareUtils;

import app.ui4.InputGroupViewHolder;
import app.ui4.LoteSelecao;
import app.ui4.PedidoHolder;
import app.ui4.ResumoHolder;

import app.db.LotItem;
import app.db.SalesOrder;

import app.collection.CounterHolder;

public final class GroupedExpandableAdapter extends BaseExpandableListAdapter {
    public static final int DEFAULT_MODE;
    /**
     * The backing data's type depends on mode: a List of ExpandableGroup in mode 0, a List of
     * LotItem in mode 1, or a CounterHolder in any other mode.
     */
    public Object data;
    public final int mode;
    /**
     * Holds a Context in mode 0 and a LayoutInflater in every other mode; getGroupView and
     * getChildView cast it to match.
     */
    public Object source;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Builds a drawer adapter in mode 0; the list must hold ExpandableGroup entries because
     * getGroup, getChildrenCount and getChild cast each element.
     */
    public GroupedExpandableAdapter(Context context, ArrayList arrayList) {
        this.mode = DEFAULT_MODE;
        this.source = context;
        this.data = arrayList;
    }

    /**
     * Leaves data and source null, so the caller has to assign both before the adapter is
     * attached, or the first count or view call fails.
     */
    public GroupedExpandableAdapter(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 0 returns only the group's title string, which getGroupView relies on; mode 1 returns
     * the LotItem itself; otherwise it returns the CounterHolder key at that index.
     */
    public final Object getGroup(int i) {
        switch (this.mode) {
            case 0:
                return ((ExpandableGroup) ((List) this.data).get(i)).title;
            case 1:
                return ((List) this.data).get(i);
            default:
                return ((CounterHolder) this.data).groupKeyAt(i);
        }
    }

    @Override  // android.widget.ExpandableListAdapter
    public final long getGroupId(int i) {
        // In every mode the ids are plain group positions, so they shift if the backing data is
        // reordered.
        switch (this.mode) {
            case 0:
                return (long) i;
            case 1:
                return (long) i;
            default:
                return (long) i;
        }
    }

    public final int getGroupCount() {
        switch (this.mode) {
            case 0:
                return ((List) this.data).size();
            case 1:
                return ((List) this.data).size();
            default:
                // The holder's count field sets the group count, and getGroupView asks
                // groupKeyAt for every index below it. The two must agree.
                return ((CounterHolder) this.data).count;
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean hasStableIds() {
        // Only mode 0 reports its ids as unstable.
        switch (this.mode) {
            case 0:
                return false;
            default:
                return true;
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean isChildSelectable(int i, int i2) {
        // Every child row is selectable, whatever the mode.
        switch (this.mode) {
            case 0:
                return true;
            default:
                return true;
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                // In mode 0 getGroup yields the title, so the cast to String holds.
                String str = (String) getGroup(i);
                if (view == null) {
                    // A row is inflated with no parent only when nothing is offered for reuse; a
                    // recycled row just gets its text replaced.
                    view = ((LayoutInflater) ((Context) this.source).getSystemService("layout_inflater")).inflate(R.layout.row_menu_drawer_group, (ViewGroup) null);
                }
                ((TextView) view.findViewById(R.id.txt_menu_drawer_desc)).setText(str);
                return view;
            case 1:
                LotItem entradaLoteItem = (LotItem) ((List) this.data).get(i);
                // A null entry skips binding and returns whatever view was passed in, which may be
                // null.
                if (entradaLoteItem != null) {
                    InputGroupViewHolder inputGroupViewHolder;
                    // The first inflation caches the row's widgets in a holder stored as the tag,
                    // so recycled rows skip the lookups.
                    if (view == null) {
                        view = ((LayoutInflater) this.source).inflate(R.layout.row_doclote_entradas_grupo, viewGroup, false);
                        inputGroupViewHolder = new InputGroupViewHolder();
                        inputGroupViewHolder.imagem = (ImageView) view.findViewById(R.id.img_tipo_docto);
                        inputGroupViewHolder.tipo = (TextView) view.findViewById(R.id.txt_tipo_docto);
                        inputGroupViewHolder.titulo = (TextView) view.findViewById(R.id.txt_docto_nome);
                        inputGroupViewHolder.nro = (TextView) view.findViewById(R.id.txt_docto_numero);
                        view.findViewById(R.id.img_row_avatar);
                        inputGroupViewHolder.lote = (TextView) view.findViewById(R.id.txt_lote);
                        inputGroupViewHolder.validade = (TextView) view.findViewById(R.id.txt_lote_validade);
                        inputGroupViewHolder.quantidade = (TextView) view.findViewById(R.id.txt_lote_qtde);
                        inputGroupViewHolder.saldo = (TextView) view.findViewById(R.id.txt_lote_saldo);
                        inputGroupViewHolder.vendido = view.findViewById(R.id.img_vendido);
                        view.setTag(inputGroupViewHolder);
                    } else {
                        inputGroupViewHolder = (InputGroupViewHolder) view.getTag();
                    }
                    inputGroupViewHolder.tipo.setText(entradaLoteItem.getDetail().getTitle());
                    inputGroupViewHolder.titulo.setText(PdfShareUtils.padRight(10, entradaLoteItem.getDetail().getConfig().formattedId()));
                    inputGroupViewHolder.nro.setText(entradaLoteItem.getDetail().number);
                    inputGroupViewHolder.imagem.setImageResource(entradaLoteItem.getDetail().getIconResource());
                    inputGroupViewHolder.lote.setText(entradaLoteItem.lot);
                    inputGroupViewHolder.validade.setText(entradaLoteItem.validity.format());
                    inputGroupViewHolder.quantidade.setText(PdfShareUtils.formatWithPattern("#,###,###.###", entradaLoteItem.quantity));
                    inputGroupViewHolder.saldo.setText(PdfShareUtils.formatWithPattern("#,###,###.###", entradaLoteItem.balance));
                    // Visibility 0 is VISIBLE and 4 is INVISIBLE, so the sold marker shows only
                    // for expired items and keeps its space in the row while hidden.
                    inputGroupViewHolder.vendido.setVisibility(!entradaLoteItem.isExpired() ? 4 : 0);
                }
                return view;
            default:
                // In the default mode the group key must be a LotItem; each group row binds the
                // same document and lot fields as mode 1, through a different layout and holder.
                LotItem pedidoDetalhe = (LotItem) ((CounterHolder) this.data).groupKeyAt(i);
                if (pedidoDetalhe != null) {
                    PedidoHolder pedidoHolder;
                    if (view == null) {
                        view = ((LayoutInflater) this.source).inflate(R.layout.row_doclote_saidas_grupo, viewGroup, false);
                        pedidoHolder = new PedidoHolder();
                        pedidoHolder.foto = (ImageView) view.findViewById(R.id.img_tipo_docto);
                        pedidoHolder.referencia = (TextView) view.findViewById(R.id.txt_docto_nome);
                        pedidoHolder.empresa = (TextView) view.findViewById(R.id.txt_docto_numero);
                        pedidoHolder.quantidade = (TextView) view.findViewById(R.id.txt_lote);
                        pedidoHolder.descricao = (TextView) view.findViewById(R.id.txt_lote_validade);
                        pedidoHolder.pedido = (TextView) view.findViewById(R.id.txt_lote_qtde);
                        pedidoHolder.data = (TextView) view.findViewById(R.id.txt_lote_saldo);
                        view.setTag(pedidoHolder);
                    } else {
                        pedidoHolder = (PedidoHolder) view.getTag();
                    }
                    pedidoHolder.foto.setImageResource(pedidoDetalhe.getDetail().getIconResource());
                    pedidoHolder.referencia.setText(PdfShareUtils.padRight(10, pedidoDetalhe.getDetail().getConfig().formattedId()));
                    pedidoHolder.empresa.setText(pedidoDetalhe.getDetail().number);
                    pedidoHolder.quantidade.setText(pedidoDetalhe.lot);
                    pedidoHolder.descricao.setText(pedidoDetalhe.validity.format());
                    // Quantity is formatted with its own pattern, ending in 0.#### rather than the
                    // ###.### that the balance and mode 1 use.
                    pedidoHolder.pedido.setText(PdfShareUtils.formatWithPattern("#,###,##0.####", pedidoDetalhe.quantity));
                    pedidoHolder.data.setText(PdfShareUtils.formatWithPattern("#,###,###.###", pedidoDetalhe.balance));
                }
                return view;
        }
    }

    @Override  // android.widget.ExpandableListAdapter
    public final int getChildrenCount(int i) {
        switch (this.mode) {
            case 0:
                // The child count is the size of the group's own children list, as filled by
                // ExpandableGroup.addChild.
                return ((ExpandableGroup) ((List) this.data).get(i)).children.size();
            case 1:
                // Mode 1 groups have no children, so the list never asks for child rows in this
                // mode.
                return 0;
            default:
                // itemAt(i) must be a List; its elements are the LoteSelecao children that
                // getChildView binds.
                return ((List) ((CounterHolder) this.data).itemAt(i)).size();
        }
    }

    @Override  // android.widget.ExpandableListAdapter
    public final Object getChild(int i, int i2) {
        switch (this.mode) {
            case 0:
                // The element is the DrawerItem that getChildView casts and binds.
                return ((ExpandableGroup) ((List) this.data).get(i)).children.get(i2);
            case 1:
                return null;
            default:
                return ((List) ((CounterHolder) this.data).itemAt(i)).get(i2);
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public final long getChildId(int i, int i2) {
        switch (this.mode) {
            case 0:
                // Child ids are child positions only, so they repeat across groups: child 0 of
                // group 0 and child 0 of group 3 both get id 0.
                return (long) i2;
            case 1:
                return (long) i2;
            default:
                return (long) i2;
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                DrawerItem menuDrawerAtalho = (DrawerItem) getChild(i, i2);
                if (menuDrawerAtalho != null) {
                    // Drawer child rows keep no holder, so the three widgets are looked up again
                    // on every bind.
                    if (view == null) {
                        view = ((LayoutInflater) ((Context) this.source).getSystemService("layout_inflater")).inflate(R.layout.row_menu_drawer_item, (ViewGroup) null);
                    }
                    ImageView imageView = (ImageView) view.findViewById(R.id.img_menu_drawer_item);
                    TextView textView = (TextView) view.findViewById(R.id.txt_menu_drawer_desc);
                    ((ImageView) view.findViewById(R.id.txt_menu_drawer_atalho)).setOnClickListener(menuDrawerAtalho.listener);
                    imageView.setImageResource(menuDrawerAtalho.iconRes);
                    textView.setText(menuDrawerAtalho.title);
                    // The row's tag is the DrawerItem itself rather than a view holder.
                    view.setTag(menuDrawerAtalho);
                }
                return view;
            case 1:
                // Mode 1 has no child rows, so the offered view is returned untouched.
                return view;
            default:
                LoteSelecao pedidoFisico = (LoteSelecao) getChild(i, i2);
                if (pedidoFisico != null) {
                    ResumoHolder resumoHolder;
                    if (view == null) {
                        view = ((LayoutInflater) this.source).inflate(R.layout.row_doclote_saidas_child, (ViewGroup) null);
                        resumoHolder = new ResumoHolder();
                        resumoHolder.titulo = (TextView) view.findViewById(R.id.txt_pedido_nome);
                        resumoHolder.valor = (TextView) view.findViewById(R.id.txt_pedido_nro);
                        resumoHolder.subtitulo = (TextView) view.findViewById(R.id.txt_qtde_mov);
                        view.setTag(resumoHolder);
                    } else {
                        resumoHolder = (ResumoHolder) view.getTag();
                    }
                    // Both fields are cleared first, so a recycled row whose detalhe is null shows
                    // no customer or order number left from its previous child.
                    resumoHolder.titulo.setText("");
                    resumoHolder.valor.setText("");
                    SalesOrder salesOrder = pedidoFisico.detalhe;
                    if (salesOrder != null) {
                        resumoHolder.titulo.setText(PdfShareUtils.padRight(10, salesOrder.customer.formattedId()));
                        resumoHolder.valor.setText(pedidoFisico.detalhe.orderNumber);
                    }
                    // The moved quantity comes from the child's lote and is set whether or not an
                    // order is attached.
                    resumoHolder.subtitulo.setText(PdfShareUtils.formatWithPattern("#,###,###.###", pedidoFisico.lote.quantity));
                }
                return view;
        }
    }
}
