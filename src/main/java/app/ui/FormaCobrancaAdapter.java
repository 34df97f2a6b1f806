/*
 * Lists PaymentMethod items as rows of code, description and status icons. getView and
 * getDropDownView both go through getRowView, so a spinner shows the same row in its closed and
 * open states. Row views are reused through a FormaCobrancaHolder kept in the view tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.PaymentMethod;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;

public final class FormaCobrancaAdapter extends ArrayAdapter  {

    public final Context context;

    public FormaCobrancaAdapter(Context context) {
        // Resource 0 is never inflated, because getRowView inflates its own layout.
        super(context, 0);
        this.context = context;
    }

    public final View getRowView(int position, View convertView, ViewGroup parent) {
        PaymentMethod formaCobranca = (PaymentMethod) getItem(position);
        // A null item returns convertView as given, which may be null.
        if (formaCobranca == null) {
            return convertView;
        }
        FormaCobrancaHolder holder;
        // Only a freshly inflated view gets a holder, so any recycled view must carry the holder
        // set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.row_forma_cobranca, parent, false);

            holder = new FormaCobrancaHolder();
            holder.codigo = (TextView) convertView.findViewById(R.id.txt_codigo_fc);
            holder.descricao = (TextView) convertView.findViewById(R.id.txt_dscob);
            holder.boleto = (ImageView) convertView.findViewById(R.id.img_boleto);
            holder.integradoWeb = (ImageView) convertView.findViewById(R.id.img_integrado_web);
            holder.integradoSite = (ImageView) convertView.findViewById(R.id.img_integrado_site);
            convertView.setTag(holder);
        } else {
            holder = (FormaCobrancaHolder) convertView.getTag();
        }
        holder.codigo.setText(formaCobranca.reference);
        holder.descricao.setText(formaCobranca.label );
        // Any non-empty kind shows the boleto icon; kind must not be null.
        holder.boleto.setVisibility(!formaCobranca.kind.equals("") ? View.VISIBLE : View.GONE);
        ImageView imageView = holder.integradoWeb;
        boolean isVisible = formaCobranca.codeThree.length() > 0;
        if (isVisible) {
            int blueColor = PdfShareUtils.blueColor;
        }
        // The web icon ends up hidden for every row.
        imageView.setVisibility(View.GONE);
        // Persisted methods show the site icon; others hide it.
        holder.integradoSite.setVisibility(!formaCobranca.isPersisted() ? View.GONE : View.VISIBLE);
        // The parent's tag ends up holding the item of the last row bound.
        parent.setTag(formaCobranca);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	return getRowView(position, convertView, parent);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }


}
