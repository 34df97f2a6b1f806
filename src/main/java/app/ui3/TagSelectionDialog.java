/*
 * Builds a non-cancelable multi-choice dialog of every tag from TagCatalog.findAll, pre-checking
 * those whose id is in the parsed selectedIds. OK hands the tag list and callback to
 * DialogClickHandler.
 */
package app.ui3;

import android.app.AlertDialog;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.adapter.ListCallback;
import app.backup.DialogChoiceListener;
import app.db.TagCatalog;
import app.report.CheckedItemListener;

import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TagSelectionDialog
{
  public AlertDialog dialog;
  
  public TagSelectionDialog(FragmentActivity activity, String selectedIds, ListCallback callback)
  {
    ArrayList tags = TagCatalog.findAll();
    String[] labels = new String[tags.size()];
    boolean[] checked = new boolean[tags.size()];
    HashMap selected = new HashMap(); 
    if(!TextUtils.isEmpty(selectedIds))
     for(TagCatalog tag : (ArrayList<TagCatalog>) TagCatalog.parseTagIds(selectedIds))
      selected.put(tag.id,tag); 
    
    for(int i=0; i<tags.size(); ++i)
    {
     TagCatalog tag = (TagCatalog) tags.get(i);
     labels[i] = tag.label;
     checked[i] = selected.containsKey(tag.id);
    }
    
    // The checked array is shared with CheckedItemListener; DialogClickHandler resolves to the
    // class in this package.
    dialog = new android.app.AlertDialog.Builder(activity).setCancelable(false).setMultiChoiceItems(labels, checked, new CheckedItemListener(checked,2)).setNegativeButton(android.R.string.cancel,null).setNeutralButton(R.string.cadastro,new DialogChoiceListener(activity,5)).setPositiveButton(android.R.string.ok,new DialogClickHandler(tags,1,callback,false)).create();
  }

  public TagSelectionDialog() {}
}
