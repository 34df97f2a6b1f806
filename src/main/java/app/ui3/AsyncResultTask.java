/*
 * Finishes a server lookup of company registration data on the UI thread and copies the returned
 * ClientData into one of two forms. The type given at construction picks the form: 0 fills a
 * CompanyDialog reached through a ClientFormClickListener, and any other value fills a
 * CnpjLookupDialog reached through a DialogClickListener. The listener passed in must be of the
 * matching class, or the cast in onPostExecute fails. Both branches follow the same order: dismiss
 * the progress dialog, then show an error, an empty-result label, a server-reported message, or
 * the field values.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.db.ClientData;
import app.db.Job;

public final class AsyncResultTask extends ServerTask {
   public final int type;
   /**
    * Held only to reach the form being filled; onPostExecute casts it to a concrete listener class
    * and never invokes it as a click listener.
    */
   public final View.OnClickListener listener;


   public AsyncResultTask(View.OnClickListener onClickListener, Activity activity, String arg, int type) {
      super(activity, arg);
      this.type = type;
      this.listener = onClickListener;
   }

   @Override
   public final void onPostExecute(Object result) {
      int type = this.type;
      if(type != 0) {
         ClientData clientData = (ClientData)result;
         Context context = (Context)this.argument;
         // The progress dialog is dismissed only when argument is non-null and the dialog is still
         // showing, so dismiss is not called on a dialog that has already closed.
         if(context != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
         }

         // An exception left by the background work is read from the inherited activity field; a
         // non-null one takes precedence over any result.
         Exception error = (Exception)this.activity;
         DialogClickListener clickListener = (DialogClickListener)this.listener;
         if(error != null) {
            clickListener.dialog.cnpjEmptyLabel.setText(Job.describeError(error));
            clickListener.dialog.cnpjEmptyLabel.setVisibility(View.VISIBLE);
         } else if(clientData == null) {
            // A null result with no exception shows the label with whatever text it already holds,
            // unlike the two error cases, which set the text first.
            clickListener.dialog.cnpjEmptyLabel.setVisibility(View.VISIBLE);
         } else if(clientData.status.toLowerCase().equals("error")) {
            // The status is lower-cased before comparing, so "ERROR" and "Error" both take this
            // branch and show the server's message.
            clickListener.dialog.cnpjEmptyLabel.setText(clientData.message);
            clickListener.dialog.cnpjEmptyLabel.setVisibility(View.VISIBLE);
         } else {
            // On success every field is overwritten, including cnpjField itself, so the value the
            // user typed is replaced by the one returned.
            clickListener.dialog.cnpjField.setText(clientData.cnpj);
            CnpjLookupDialog lookupDialog = clickListener.dialog;
            lookupDialog.nomeField.setText(clientData.name);
            lookupDialog.fantasiaField.setText(clientData.tradeName);
            lookupDialog.telefoneField.setText(clientData.phone);
            lookupDialog.situacaoField.setText(clientData.situation);
            lookupDialog.aberturaField.setText(clientData.openingDate);
            lookupDialog.emailField.setText(clientData.email);
            lookupDialog.cepField.setText(clientData.zipCode);
            lookupDialog.bairroField.setText(clientData.neighborhood);
            lookupDialog.logradouroField.setText(clientData.street);
            lookupDialog.numeroField.setText(clientData.number);
            lookupDialog.complementoField.setText(clientData.complement);
            lookupDialog.municipioField.setText(clientData.city);
            lookupDialog.ufField.setText(clientData.state);
         }
      } else {
         // Same sequence as the branch above, but it writes into the CompanyDialog's fields.
         ClientData clientData = (ClientData)result;
         Context context = (Context)this.argument;
         if(context != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
         }

         Exception error = (Exception)this.activity;
         ClientFormClickListener listener = (ClientFormClickListener)this.listener;
         if(error != null) {
            listener.form.cnpjEmptyLabel.setText(Job.describeError(error));
            listener.form.cnpjEmptyLabel.setVisibility(View.VISIBLE);
         } else if(clientData == null) {
            listener.form.cnpjEmptyLabel.setVisibility(View.VISIBLE);
         } else if(clientData.status.toLowerCase().equals("error")) {
            listener.form.cnpjEmptyLabel.setText(clientData.message);
            listener.form.cnpjEmptyLabel.setVisibility(View.VISIBLE);
         } else {
            listener.form.cnpjField.setText(clientData.cnpj);
            CompanyDialog form = listener.form;
            form.nameField.setText(clientData.name);
            form.tradeNameField.setText(clientData.tradeName);
            form.phoneField.setText(clientData.phone);
            form.situationField.setText(clientData.situation);
            form.openingDateField.setText(clientData.openingDate);
            form.emailField.setText(clientData.email);
            form.zipField.setText(clientData.zipCode);
            form.neighborhoodField.setText(clientData.neighborhood);
            form.streetField.setText(clientData.street);
            form.numberField.setText(clientData.number);
            form.complementField.setText(clientData.complement);
            form.cityField.setText(clientData.city);
            form.stateField.setText(clientData.state);
         }
      }

   }
}
