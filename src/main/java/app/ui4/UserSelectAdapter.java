/*
 * Renders company profiles for a selection control, building the closed view and the dropdown with
 * the same row method. Each row shows the reference, the name, a badge and a logo read straight
 * from its file or a placeholder. It also shows a marker for the user captured at construction and
 * a side color chosen, as in UserListAdapter, from the order in which profile ids were first
 * inflated here.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.db.CompanyProfile;

import com.lannotro.vendas.R;

import java.io.File;
import java.util.ArrayList;

public final class UserSelectAdapter extends ArrayAdapter {
    @Override
    public final View getDropDownView(int pos, View cv, ViewGroup parent) {
        return getRowView(pos, cv, parent);
    }

    @Override
    public final View getView(int pos, View cv, ViewGroup parent) {
        return getRowView(pos, cv, parent);
    }

    public final View getRowView(int pos, View cv, ViewGroup parent) {
        final CompanyProfile item = (CompanyProfile) getItem(pos);
        if (item == null) return cv;
        UserRowHolder holder;
        if (cv == null) {
            holder = new UserRowHolder();
            cv = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.row_usuario_selecao, parent, false);
            holder.photo = (ImageView) cv.findViewById(R.id.img_usuario_selecao);
            holder.reference = (TextView) cv.findViewById(R.id.usuario_referencia);
            holder.name = (TextView) cv.findViewById(R.id.usuario_nome_selecao);
            holder.integratedBadge = (ImageView) cv.findViewById(R.id.img_integrado_site);
            holder.markerView = cv.findViewById(R.id.vw_left_marker);
            holder.colorBar = cv.findViewById(R.id.vw_left_color);
            holder.debugInfo = (TextView) cv.findViewById(R.id.txt_debug_info);
            // Ids are appended only when a new row is inflated, once each. This list is separate
            // from UserListAdapter's, so the two adapters can color a profile differently.
            if (! selectedIds.contains(item.profileId)) selectedIds.add(item.profileId);
            cv.setTag(holder);
        } else holder = (UserRowHolder) cv.getTag();
        // 4 is View.INVISIBLE and 0 is View.VISIBLE, so only the profile whose userId equals the
        // captured user shows the marker.
        holder.markerView.setVisibility(item.userId != currentUserId ? 4 : 0);
        if (selectedIds.contains(item.profileId)) {
            final int index = selectedIds.indexOf(item.profileId);
            // An index past the palette's end is clamped to the last color.
            int i = UserListAdapter.colors[Math.min(index, UserListAdapter.colors.length - 1)];
            holder.colorBar.setBackgroundColor(i);
        } else holder.colorBar.setBackgroundColor(Color.WHITE);
        holder.reference.setText(String.valueOf(item.reference));
        holder.name.setText(item.getFullDisplayName());
        holder.debugInfo.setVisibility(View.GONE);
        holder.debugInfo.setText(item.profileId + " - " + item.agentId + "/" + item.attachmentCount);
        holder.integratedBadge.setVisibility(item.getVisibility());
        File file = CompanyProfile.miniLogoFile(item.userId);
        // The logo is decoded directly from its file on each bind, and the placeholder is used
        // when the file is absent.
        if (file.exists()) holder.photo.setImageURI(Uri.fromFile(file));
        else holder.photo.setImageResource(R.drawable.avatar_representada);
        return cv;
    }

    public final Context context;
    public final long currentUserId;
    public final ArrayList selectedIds = new ArrayList();

    public UserSelectAdapter(FragmentActivity activity) {
        super(activity, R.layout.row_usuario_selecao);
        context = activity;
        // The current user is read once, so a later change of profile does not reach this adapter.
        currentUserId = CompanyProfile.current().userId;
    }
}
