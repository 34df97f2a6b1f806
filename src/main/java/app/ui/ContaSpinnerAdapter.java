/*
 * Shows Conta items in a spinner: the closed spinner and the drop-down list build rows through one
 * shared method and differ only in whether the group text is hidden. Each row gets an icon loaded
 * through ImageLoader, the styled name, and the perfil text as its group line.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;

import app.image.ImageLoader;
import app.image.ImageRequest;

public final class ContaSpinnerAdapter extends ArrayAdapter {

    public final Context context;

    public ContaSpinnerAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down list shows the group line; the closed spinner hides it.
        final boolean hideGroup = false;
        final View v = buildContaView(position, hideGroup, convertView, parent);
        return v;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final boolean hideGroup = true;
        final View v = buildContaView(position, hideGroup, convertView, parent);
        return v;
    }

    public final View buildContaView(int position, boolean hideGroup, View v, ViewGroup parent) {
        ContaViewHolder2 holder;
        final Conta item = (Conta) getItem(position);
        // A null item returns the passed view unchanged, which is null when nothing was recycled.
        if (item == null) return v;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.row_conta_sel, parent, false);
            holder = new ContaViewHolder2();
            holder.iconView = (ImageView) v.findViewById(R.id.img_icon_conta);
            holder.nameView = (TextView) v.findViewById(R.id.edtDsSpinner);
            holder.groupView = (TextView) v.findViewById(R.id.txt_row_conta_grupo);
            v.setTag(holder);
        } else {
            holder = (ContaViewHolder2) v.getTag();
        }
        final ImageLoader loader = ImageLoader.getInstance();
        final int cs = item.getIcon();
        // A zero icon ID aborts the whole row with an exception rather than showing a blank icon.
        if (cs == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        new ImageRequest(loader, null, cs).into(holder.iconView);
        final CharSequence txt = item.styledName();
        holder.nameView.setText(txt);
        {
            final String grupo = item.perfil;
            final TextView t = holder.groupView;
            t.setText(grupo);
            // Visibility is reset on each call because one recycled view can serve both the closed
            // and the drop-down display.
            final int mode = hideGroup ? View.GONE : View.VISIBLE;
            t.setVisibility(mode);
        }
        return v;
    }

}
