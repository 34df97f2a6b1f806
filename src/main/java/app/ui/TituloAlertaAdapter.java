package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.db.Company;
import app.db.PaymentTitle;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;

import java.io.File;

/**
 * Lists payment titles, one row per PaymentTitle: company name, title number, due date, formatted
 * value, a colored left bar and the company's avatar. Row views are found once per inflated row
 * and kept in an EventViewHolder tag for reuse.
 */
public final class TituloAlertaAdapter extends ArrayAdapter {
    public final Context context;
    /**
     * Resolved once at construction. Revenue titles get receivableColor and all others
     * payableColor.
     */
    public final int receivableColor;
    public final int payableColor;

    public TituloAlertaAdapter(Context context) {
        super(context, 0);
        this.context = context;
        receivableColor = PdfShareUtils.getColor2(R.color.colorRecebimento);
        payableColor = PdfShareUtils.getColor2(R.color.colorPagamento);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentTitle data = (PaymentTitle) getItem(position);
        if (data == null) {
            // A null item returns the recycled view as it is, which may be null.
            return convertView;
        }
        Context context = this.context;
        EventViewHolder viewHolder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.row_alerta_titulo, parent, false);

            viewHolder = new EventViewHolder();
            viewHolder.title = convertView.findViewById(R.id.txt_alerta_titulo_nome);
            viewHolder.startTime = convertView.findViewById(R.id.txt_alerta_titulo_nro_pedido);
            viewHolder.endTime = convertView.findViewById(R.id.txt_alerta_titulo_dt_vencim);
            viewHolder.statusText = convertView.findViewById(R.id.txt_alerta_titulo_vlr_titulo);
            viewHolder.colorBar = convertView.findViewById(R.id.vw_alerta_left_marker);
            viewHolder.avatar = convertView.findViewById(R.id.img_row_alerta_titulos_badge);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EventViewHolder) convertView.getTag();
        }

        // Titles with no company show the sem_empresa string.
        viewHolder.title.setText(data.company != null ? data.company.nameOrDefault() :
                context.getString(R.string.sem_empresa));

        viewHolder.startTime.setText(data.number);
        viewHolder.endTime.setText(data.dueDate.toDateString());
        viewHolder.statusText.setText(PdfShareUtils.formatCurrency(data.titleValue));
        viewHolder.colorBar.setBackgroundColor(data.isReceita() ? receivableColor : payableColor);

        // Every bind issues a new request into the avatar view, so a recycled row gets this
        // company's image, with the empty-avatar placeholder set on the request.
        File contactImage = Company.contactMediaFile(data.companyId);
        ImageRequest request = ImageLoader.get().load(contactImage);
        request.placeholder(R.drawable.img_avatar_vazio);
        request.into(viewHolder.avatar);
        return convertView;
    }

}
