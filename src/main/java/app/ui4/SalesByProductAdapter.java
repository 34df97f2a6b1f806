/*
 * Lists per-product sales figures from OrderItem objects, with an optional product photo. Each
 * view takes a fixed OrderItem field: code goes to the description, unitPrice to the quantity,
 * taxRate to the sale value, total to the cost, weight to the profit and stock to the commission.
 * Cost and profit show formatted zero unless showCosts was true at construction. Rows are recycled
 * through a SalesRowHolder kept as the view tag.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import java.io.File;

import app.db.OrderItem;
import app.db.Product3;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.ui2.PdfShareUtils;

public final class SalesByProductAdapter extends ArrayAdapter<OrderItem> {
    public final Context context;
    /**
     * This is fixed at construction, so switching cost display needs a new adapter.
     */
    public final boolean showCosts;

    public SalesByProductAdapter(Context context, boolean showCosts) {
        super(context, 0);
        this.context = context;
        this.showCosts = showCosts;
    }

    @Override
    public final OrderItem getItem(int i) {
        return super.getItem(i);
    }

    public final OrderItem getSaleAt(int i) {
        return super.getItem(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        SalesRowHolder salesRowHolder;
        OrderItem item = super.getItem(i);
        // A null item returns the recycled view unchanged, which may be null.
        if (item == null) {
            return view;
        }
        if (view == null) {
            // The inflater is fetched only when a new row must be inflated. Recycled rows skip
            // this.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_vendas_por_produto, viewGroup, false);
            salesRowHolder = new SalesRowHolder();
            salesRowHolder.referenceView = (TextView) view.findViewById(R.id.txt_vpp_refer);
            salesRowHolder.descView = (TextView) view.findViewById(R.id.txt_vpp_ds_mat);
            salesRowHolder.qtyView = (TextView) view.findViewById(R.id.txt_vpp_qtde);
            salesRowHolder.saleView = (TextView) view.findViewById(R.id.txt_vpp_vlr_venda);
            salesRowHolder.costView = (TextView) view.findViewById(R.id.txt_vpp_vlr_custo);
            salesRowHolder.profitView = (TextView) view.findViewById(R.id.txt_vpp_vlr_lucro);
            salesRowHolder.commissionView = (TextView) view.findViewById(R.id.txt_vpp_vlr_comissao);
            salesRowHolder.imageView = (ImageView) view.findViewById(R.id.img_vpp);
            view.setTag(salesRowHolder);
        } else {
            salesRowHolder = (SalesRowHolder) view.getTag();
        }
        // A missing unit clears the reference, so a recycled row does not keep another product's
        // reference.
        if (null != item.unit) {
            salesRowHolder.referenceView.setText(item.unit.reference);
        } else {
            salesRowHolder.referenceView.setText("");
        }
        salesRowHolder.descView.setText(item.code);
        // The pattern allows up to three fraction digits.
        salesRowHolder.qtyView.setText(PdfShareUtils.formatWithPattern("0.###", item.unitPrice));
        salesRowHolder.saleView.setText(PdfShareUtils.formatDecimal(item.taxRate));
        TextView costView = salesRowHolder.costView;
        boolean showCosts = this.showCosts;
        double profit = 0.0d;
        // When costs are hidden, both cost and profit pass 0.0 to the same formatter instead of
        // being hidden.
        costView.setText(PdfShareUtils.formatDecimal(showCosts ? item.total : 0.0d));
        TextView profitView = salesRowHolder.profitView;
        if (this.showCosts) {
            profit = item.weight;
        }
        profitView.setText(PdfShareUtils.formatDecimal(profit));
        salesRowHolder.commissionView.setText(PdfShareUtils.formatDecimal(item.stock));
        // The image is hidden first, so a recycled row keeps no photo unless this item has a
        // positive id.
        salesRowHolder.imageView.setVisibility(View.GONE);
        if (item.id > 0) {
            salesRowHolder.imageView.setVisibility(View.VISIBLE);
            // The photo is read from the local media path for the item id. The camera icon serves
            // as the placeholder for the request.
            File file = new File(Product3.productMediaPath(item.id));
            ImageRequest request = ImageLoader.get().load(file);
            request.placeholder(android.R.drawable.ic_menu_camera);
            request.into(salesRowHolder.imageView);
        }


        return view;
    }
}
