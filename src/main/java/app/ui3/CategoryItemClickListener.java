/*
 * Handles taps in a category list where at most two categories can be selected, each with a
 * 1-based sortOrder that records the order of selection. Each tap collects the currently selected
 * categories from the adapter's values, refuses a third selection with a toast, renumbers the rest
 * when one is deselected, toggles the tapped one and redraws the list.
 */
package app.ui3;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Category;
import app.ui.SelectionListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
   public final com.android.billingclient.api.p_2 adapter;
   public final Activity productDictionary;
   public final SelectionListAdapter table;
   public final ListView _fields;


   public CategoryItemClickListener(com.android.billingclient.api.p_2 adapter, Activity activity, SelectionListAdapter listAdapter, ListView listView) {
      this.adapter = adapter;
      this.productDictionary = activity;
      this.table = listAdapter;
      this._fields = listView;
   }

   @Override
   public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
      Category clicked = (Category)adapterView.getItemAtPosition(position);
      com.android.billingclient.api.p_2 adapter = this.adapter;
      ArrayList selected = new ArrayList();
      // The list is rebuilt from scratch on every tap and includes the clicked category when it is
      // already selected.
      for(Category category : (Collection<Category>)((LinkedHashMap)adapter.f).values()) {
         if(!category.selected) {
            continue;
         }

         selected.add(category);
      }

      // at most two categories may be selected at once
      if(selected.size() >= 2 && !clicked.selected) {
         Toast.makeText(this.productDictionary, VMApp.currentApp.getString(R.string.somente_e_possivel_selecionar_duas_categorias), Toast.LENGTH_SHORT).show();
         return;
      }

      // Deselecting closes the gap in the numbering: with A at order 1 and B at 2, deselecting A
      // lowers B to 1.
      if(clicked.selected) {
         for(Object other : selected) {
            Category remaining = (Category)other;
            if(remaining != clicked && remaining.sortOrder > clicked.sortOrder) {
               remaining.sortOrder--;
            }
         }
      }

      clicked.selected ^= true;
      // When selecting, size + 1 places the new category last; with one already selected it gets
      // 2. After a deselect a value is still assigned, but only selected categories are collected
      // and renumbered, so it does not affect them.
      clicked.sortOrder = selected.size() + 1;
      this._fields.invalidateViews();
   }
}
