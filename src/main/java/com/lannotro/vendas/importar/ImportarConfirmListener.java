/*
 * Dialog listener that starts the import: any click, whatever the button index, builds an
 * ImportTask for the stored activity and list, then executes it.
 */
package com.lannotro.vendas.importar;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public final class ImportarConfirmListener implements DialogInterface.OnClickListener {

   public final ImportarCadastrosActivity activity;
   public final List items;

   public ImportarConfirmListener(ImportarCadastrosActivity activity, ArrayList list) {
      this.activity = activity;
      this.items = list;
   }

   public final void onClick(DialogInterface dialog, int i) {
      ImportarCadastrosActivity activity;
      ImportarCadastrosActivity.ImportTask task;

      activity = this.activity;
      // ImportTask is an inner class, so it is created through the activity instance.
      task = activity.new ImportTask(activity, this.items);
      // The items reach the task through its constructor, so it runs with no parameters.
      task.execute(new Void[0]);
   }
}
