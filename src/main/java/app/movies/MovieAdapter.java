/*
 * Lists video tutorials in a ListView, binding each MovieItem to a recycled row through
 * MovieViewHolder. getCount, getItem and getView all read visibleItems, so whatever list it holds
 * decides what is shown. Each row's share and copy buttons get a TutorialClickListener for that
 * row's item.
 */
package app.movies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import app.image.ImageLoader;
import app.ui.SearchFilter;

import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter customizado para exibir itens de tutorial em estilo YouTube.
 */
public final class MovieAdapter extends ArrayAdapter implements Filterable {
  /**
   * Full backing list; counts and lookups here read visibleItems, not the ArrayAdapter's own
   * storage.
   */
  public final ArrayList items = new ArrayList();

  /**
   * When false, the views-count text is set to GONE, so it takes no space in the row.
   */
  public boolean showViews;
  public final Context context;
  /**
   * Starts as the same list object as items, so entries added to items show up without reassigning
   * this field.
   */
  public List visibleItems = items;

  public MovieAdapter(Context context) {
    super(context, R.layout.row_atualizacao);
    this.context = context;
  }

  @Override
  public final int getCount() {
    return visibleItems.size();
  }

  @Override
  public final Filter getFilter() {
    // A new filter bound to this adapter is created on each call.
    return new SearchFilter(this, 13);
  }

  @Override
  public final Object getItem(int position) {
    return (MovieItem) visibleItems.get(position);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    MovieItem item = (MovieItem) visibleItems.get(position);
    // A null entry leaves the row view as passed in, without binding.
    if (item == null) return convertView;

    MovieViewHolder holder;

    // Child views are inflated and looked up only once per row view; recycled views carry their
    // holder in the tag.
    if (convertView == null) {
      holder = new MovieViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.movie_listview_item, parent, false);
      holder.titleView = convertView.findViewById(R.id.movie_title);
      holder.descriptionView = convertView.findViewById(R.id.movie_description);
      holder.posterView = convertView.findViewById(R.id.movie_poster);
      holder.durationView = convertView.findViewById(R.id.movie_duration);
      holder.viewsView = convertView.findViewById(R.id.movie_views);
      holder.shareButton = convertView.findViewById(R.id.btn_share);
      holder.copyButton = convertView.findViewById(R.id.btn_copy);
      convertView.setTag(holder);
    } else {
      holder = (MovieViewHolder) convertView.getTag();
    }
    // Any failure while binding is printed and the row is returned partly filled; a null title or
    // description makes trim fail, for example.
    try {
      // Preenche dados
      holder.titleView.setText(item.title.trim());
      holder.descriptionView.setText(item.description.trim());
      ImageView poster = holder.posterView;
      holder.durationView.setText(item.duration);
      holder.viewsView.setVisibility(showViews ? View.VISIBLE : View.GONE);
      holder.viewsView.setText(item.views);
      // Carrega imagem
      ImageLoader.get().load(item.posterUrl).into(poster);

      // Botões
      holder.shareButton.setOnClickListener(new TutorialClickListener(this, item, 0));
      holder.copyButton.setOnClickListener(new TutorialClickListener(this, item, 1));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return convertView;
  }

}
