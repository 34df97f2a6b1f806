/*
 * Lists company profiles from the adapter's own storage, one row each, with a colored side bar,
 * name fields, an inactive marker, a badge and a logo. A profile id is recorded in seenIds when a
 * row view is first inflated for it, and its position in that list picks a color from the shared
 * palette, clamped to the last entry. Profiles never bound on a fresh inflation get a white bar.
 */
package app.ui4;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.IndexedCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import chart.support.ChartColors;
import app.image.ImageLoader;
import app.image.ImageRequest;

import com.lannotro.vendas.R;

import java.io.File;
import java.util.ArrayList;

public final class UserListAdapter extends ArrayAdapter<CompanyProfile> {
    public final View getView(int position, View view, ViewGroup parent) {
        final CompanyProfile profile = getItem(position);
        if (profile == null) return view;
        final ItemViewHolder2 holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_usuario, parent, false);
            holder = new ItemViewHolder2();
            holder.thumbnail = (ImageView) view.findViewById(R.id.img_usuario);
            holder.referenceText = (TextView) view.findViewById(R.id.usuario_referencia);
            holder.descriptionText = (TextView) view.findViewById(R.id.usuario_nome);
            holder.supplierRefText = (TextView) view.findViewById(R.id.txt_nome_usu);
            holder.leftMarker = view.findViewById(R.id.txt_row_inativo);
            holder.costMarker = view.findViewById(R.id.img_integrado_site);
            holder.menuIcon = (ImageView) view.findViewById(R.id.img_menu_overflow_usuario);
            holder.sellMarker = view.findViewById(R.id.vw_left_color);
            holder.totalText = (TextView) view.findViewById(R.id.txt_debug_info);
            // Ids are recorded only on inflation, never on reuse, and duplicates are skipped, so
            // colors follow the order in which new rows were first created.
            if (! this.seenIds.contains(profile.profileId)) {
                this.seenIds.add(Long.valueOf(profile.profileId));
            }
            view.setTag(holder);
        }
        else holder = (ItemViewHolder2) view.getTag();
        if (this.seenIds.contains(profile.profileId)) {
            int index = this.seenIds.indexOf(profile.profileId);
            // With a five-color palette, for example, index 2 takes colors[2] and index 7 is
            // clamped to colors[4].
            holder.sellMarker.setBackgroundColor(colors[Math.min(index, colors.length - 1)]);
        }
        else {
            holder.sellMarker.setBackgroundColor(Color.WHITE);
        }
        holder.referenceText.setText(profile.reference);
        holder.descriptionText.setText(profile.getFullDisplayName());
        holder.supplierRefText.setText(profile.userName);
        holder.menuIcon.setOnClickListener(new OverflowMenuHandler(this, this.activity, profile));
        // 8 is View.GONE and 0 is View.VISIBLE, so the marker shows only for inactive profiles.
        holder.leftMarker.setVisibility(profile.isActive() ? 8 : 0);
        // The id line is built on every bind but kept hidden.
        holder.totalText.setVisibility(View.GONE);
        holder.totalText.setText(profile.profileId + " - " + profile.agentId + "/" + profile.attachmentCount);
        holder.costMarker.setVisibility(profile.getVisibility());
        final File file = CompanyProfile.miniLogoFile(profile.userId);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // The logo file is evicted from the loader before each load, so every bind requests the
        // file again.
        imageLoader.evict(file);
        final ImageRequest request = imageLoader.load(file);
        request.placeholder(R.drawable.avatar_representada);
        request.into(holder.thumbnail);
        return view;
    }

    public final Activity activity;
    public final LayoutInflater inflater;
    public final ArrayList seenIds = new ArrayList();
    /**
     * The palette is static and is also read by UserSelectAdapter.
     */
    public static final int[] colors = ChartColors.PALETTE_1;
    public IndexedCallback userFilter;

    public UserListAdapter(Activity activity) {
        // getView inflates row_usuario itself rather than relying on the layout id given here.
        super(activity, R.layout.row_usuario);
        this.activity = activity;
        DatabaseHelper.getInstance(activity);
        // layout_inflater is the string value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }
}
