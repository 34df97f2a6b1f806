/*
 * One click listener acts in two ways set by kind. Kind 0 shows a confirmation built from the
 * excluir and deseja_apagar_o_item strings for a DialogHolder. Other kinds gather the tags of
 * checked chips in a DateFilterSheet picker into a selection holder and pass it to a
 * SheetActionHandler.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.IndexedCallback2;
import app.db.Brand;
import app.db.Category2;
import app.db.Classification;
import app.dialog.DialogHolder;
import app.ui2.DialogClickHandler2;

public final class DialogActionListener implements View.OnClickListener 
{
  
  /**
   * The type and role of each of these change with kind, and each branch casts them; a wrong type
   * for the kind fails at the cast.
   */
  public final Object callback,target,extra;
  
  public final int kind;
  
  public DialogActionListener(Object target, int val, Object extra, Object callback)
  {
    kind = val;
    this.target = target;
    this.extra = extra;
    this.callback = callback;
  }

  @Override
  public final void onClick(View view)
  {
    switch(kind)
    {
    case 0:
    {
      DialogHolder holder = (DialogHolder)target;
      new AlertDialog.Builder((Activity)extra).setTitle(VMApp.currentApp.getString(R.string.excluir))
          .setMessage(VMApp.currentApp.getString(R.string.deseja_apagar_o_item))
          .setPositiveButton(VMApp.currentApp.getString(android.R.string.ok),
          new DialogClickHandler2(19,holder,(IndexedCallback2)callback)).setNegativeButton(android.R.string.cancel,null).show();
      ((AlertDialog) holder.dialog).dismiss();
      return;
    }
    case 1:
    {
      DateFilterSheet holder = (DateFilterSheet)target;
      SelectionHolder selection = (SelectionHolder)extra;
      ViewGroup chipGroup = (ChipGroup)holder.fromPicker;
      // items is only appended to here, so entries already in it stay; every child is cast to Chip
      // and its tag to Category2.
      for(int i = 0; i < chipGroup.getChildCount(); i++)
      {
        Chip chip = (Chip)chipGroup.getChildAt(i);
        if(chip.isChecked())
        {
          selection.items.add((Category2)chip.getTag());
        } 
      }
      SheetActionHandler handler = (SheetActionHandler)callback;
      if(handler!=null)
        handler.onSheetAction(holder,selection,holder.dialog);
      
      return;
    }
    case 2:
    {
      DateFilterSheet holder = (DateFilterSheet)target;
      ItemListHolder2 selection = (ItemListHolder2)extra;
      ViewGroup chipGroup = (ChipGroup)holder.fromPicker;
      // Same gathering as kind 1, with Classification tags into ItemListHolder2.
      for(int i = 0; i < chipGroup.getChildCount(); i++)
      {
        Chip chip = (Chip)chipGroup.getChildAt(i);
        if(chip.isChecked())
        {
          selection.items.add((Classification)chip.getTag());
        }
      } 
      
      SheetActionHandler handler = (SheetActionHandler)callback;
      if(handler!=null) handler.onSheetAction(holder,selection,holder.dialog);
      return;
    }
    default:
    {
      DateFilterSheet holder = (DateFilterSheet)target;
      ItemHolder selection = (ItemHolder)extra;
      ViewGroup chipGroup = (ChipGroup)holder.fromPicker;
      // Any other kind gathers Brand tags into an ItemHolder.
      for(int i = 0; i < chipGroup.getChildCount(); i++)
      {
        Chip chip = (Chip)chipGroup.getChildAt(i);
        if(chip.isChecked())
        {
          selection.items.add((Brand)chip.getTag());
        }
      } 
      SheetActionHandler handler = (SheetActionHandler)callback;
      if(handler!=null) 
        handler.onSheetAction(holder,selection,holder.dialog);
    }
    }

  }
}
