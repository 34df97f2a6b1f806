/*
 * Shows either support notifications or route stops, chosen once by which constructor runs. The
 * SelectionListener constructor sets mode 0, for NotificationCenter items with a read state and
 * optional read and delete markers. The ObjectCallback2 constructor sets mode 1, for OrderRecord
 * stops with a loaded avatar, times and a location indicator. The Object-typed fields context and
 * inflater hold different things in each mode, and getView casts them by mode, so mode and those
 * fields must always match. Both branches reuse row views through a holder stored in the view tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ObjectCallback2;
import app.adapter.SelectionListener;
import app.db.Company;
import app.db.NotificationCenter;
import app.db.OrderRecord;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.ClickDispatcher;
import app.ui4.ProdutoViewHolder;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;

public final class NotifRotaAdapter extends ArrayAdapter {
	/**
	 * Holds a Context in mode 0 and the ObjectCallback2 in mode 1.
	 */
	public final Object context;
	/**
	 * Holds the SelectionListener in mode 0 and a LayoutInflater in mode 1; only mode 1 inflates
	 * through it.
	 */
	public final Object inflater;
	/**
	 * In mode 0 this is the unread text color; in mode 1 it is white, the marker color of a stop
	 * not yet visited.
	 */
	public final int colorUnread;
    /**
     * In mode 0 this is the read text color; in mode 1 it is the finished-route color, used for
     * visited stops.
     */
    public final int colorRead;

	public NotifRotaAdapter(Context context, SelectionListener listener) {
		super(context, 0);
		this.mode = 0;
		this.context = context;
        this.inflater = listener;

        this.colorUnread = SalesUtils.getColorCompat(R.color.color_texto_nao_lido);
        this.colorRead = SalesUtils.getColorCompat(R.color.color_texto_lido);
	}

    public NotifRotaAdapter(Context context, ObjectCallback2 callback) {
        super(context, 0);
        this.mode = 1;
        this.colorUnread = PdfShareUtils.getColor2(android.R.color.white);
        this.colorRead = PdfShareUtils.getColor2(R.color.colorRotaFinalizada);
        this.context = callback;
        // Only this mode stores an inflater; mode 0 inflates from the Context instead.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int mode;


        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
        	int readedColor = this.colorRead ;
        	switch (mode) {
            case 0:
                // A null item skips binding and returns convertView, which may be null.
                NotificationCenter product = (NotificationCenter) this.getItem(position);
                TicketHolder holder;
                if (product != null) {
                    if (convertView == null) {
                        // The cast relies on mode 0 having stored a Context in this field.
                        convertView = LayoutInflater.from((Context) context).inflate(R.layout.row_notif_suporte, parent, false);
                        holder = new TicketHolder();
                        holder.title = (TextView) convertView.findViewById(R.id.txt_ticket_assunto);
                        holder.subtitle = (TextView) convertView.findViewById(R.id.txt_ticket_msg);
                        holder.value = (TextView) convertView.findViewById(R.id.txt_ticket_dh_cadastro);
                        holder.leftMarker = convertView.findViewById(R.id.btn_ticket_lido);
                        holder.rightMarker = convertView.findViewById(R.id.btn_ticket_del);
                        convertView.setTag(holder);
                    } else {
                        holder = (TicketHolder) convertView.getTag();
                    }
                    // 1 when read, 0 when unread.
                    int isReaded = product.isRead() ? 1 : 0;
                    // The XOR turns the read state into a typeface style: unread gives 1,
                    // Typeface.BOLD, and read gives 0, Typeface.NORMAL.
                    holder.title.setTypeface(null, isReaded ^ 1);
                    holder.value.setTypeface(null, isReaded ^ 1);
                    // Read rows get the read color, and unread rows the unread one.
                    holder.value.setTextColor(isReaded != 0 ? readedColor : this.colorUnread);
                    // Upper-cased with the default locale; title must not be null.
                    holder.title.setText(product.title.toUpperCase());
                    holder.subtitle.setText(product.message);
                    holder.value.setText(product.recipients.format(true));
                    View view = holder.leftMarker;
                    int size = PdfShareUtils.blueColor;
                    view.setVisibility(View.GONE);
                    // The right marker copies the left marker's visibility, so both show or hide
                    // together, and click listeners are attached only while they show.
                    holder.rightMarker.setVisibility(holder.leftMarker.getVisibility());
                    if (holder.leftMarker.getVisibility() == View.VISIBLE) {
                        // Index 0 is the left marker and 1 the right, both bound to this row's
                        // notification.
                        holder.leftMarker.setOnClickListener(new SelectionClickListener(this, product, 0));
                        holder.rightMarker.setOnClickListener(new SelectionClickListener(this, product, 1));
                    }
                }
                return convertView;
            default:
                OrderRecord record = (OrderRecord) this.getItem(position);
                ProdutoViewHolder viewHolder;
                if (record != null) {
                    if (convertView == null) {
                        // The cast relies on mode 1 having stored a LayoutInflater in this field.
                        convertView = ((LayoutInflater) this.inflater).inflate(R.layout.row_rota_item, parent, false);
                        viewHolder = new ProdutoViewHolder();
                        viewHolder.foto = (CircleImageView) convertView.findViewById(R.id.img_rota_item_badge);
                        viewHolder.referencia = (TextView) convertView.findViewById(R.id.txt_rota_item_tit);
                        viewHolder.empresa = (TextView) convertView.findViewById(R.id.txt_rota_item_ds_item);
                        viewHolder.quantidade = (TextView) convertView.findViewById(R.id.txt_rota_item_instrucoes);
                        viewHolder.descricao = (TextView) convertView.findViewById(R.id.txt_rota_item_hora_previsto);
                        viewHolder.pedido = (TextView) convertView.findViewById(R.id.txt_rota_item_hora_realizado);
                        viewHolder.icone = (ImageView) convertView.findViewById(R.id.img_gps);
                        viewHolder.separador = convertView.findViewById(R.id.txt_rota_item_sem_loc);
                        viewHolder.marcador = convertView.findViewById(R.id.vw_left_marker);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ProdutoViewHolder) convertView.getTag();
                    }
                    viewHolder.referencia.setText(record.title);
                    viewHolder.empresa.setText(record.description);
                    viewHolder.quantidade.setText(record.instructions);
                    // The status decides the placeholder: INI, FIM, AV and VE each get their own
                    // icon, and any other status keeps the empty avatar. origin and visited must
                    // not be null because equals is called on them.
                    int imageId = R.drawable.img_avatar_vazio;
                    if (record.origin.equals("INI")) {
                        imageId = R.drawable.img_mapa_inicio;
                    } else if (record.origin.equals("FIM")) {
                        imageId = R.drawable.img_mapa_fim;
                    } else if (record.origin.equals("AV")) {
                        imageId = R.drawable.img_avatar_pergunta;
                    } else if (record.origin.equals("VE")) {
                        imageId = R.drawable.img_avatar_venda_vazia;
                    }
                    // The placeholder shows until the image for companyId loads, or instead of it if
                    // the image never loads.
                    ImageRequest request = ImageLoader.get().load(Company.contactMediaFile(record.companyId));
                    request.placeholder(imageId);
                    request.into(viewHolder.foto);
                    // scheduledAt fills the planned-time view and completedAt the done-time view;
                    // both must be non-null, because format is called on them.
                    viewHolder.descricao.setText(record.scheduledAt.format(true));
                    viewHolder.pedido.setText(record.completedAt.format(true));
                    // When visited is "S", the second time is shown and the marker uses the read
                    // color. Otherwise the time is hidden and the marker uses the unread color.
                    viewHolder.pedido.setVisibility(record.visited.equals("S") ? View.VISIBLE : View.GONE);
                    // hasValue picks between the GPS icon and the no-location view, so exactly one
                    // of them shows.
                    viewHolder.icone.setVisibility(record.hasValue() ? View.VISIBLE : View.GONE);
                    viewHolder.separador.setVisibility(!record.hasValue() ? View.VISIBLE : View.GONE);
                    viewHolder.marcador.setBackgroundColor(record.visited.equals("S") ? readedColor : this.colorUnread);
                    // Cleared first, because a recycled view would otherwise keep the previous
                    // stop's listener.
                    viewHolder.foto.setOnClickListener(null);
                    // Stops with a boundary status and AV stops get no avatar click; all others
                    // dispatch code 21 with this record.
                    if (!record.isBoundaryStatus() && !record.origin.equals("AV")) {
                        viewHolder.foto.setOnClickListener(new ClickDispatcher(21, this, record));
                    }
                }
                return convertView;
        }
    }

}
