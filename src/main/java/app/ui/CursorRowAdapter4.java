/*
 * Binds cursor rows for five kinds of records, chosen by mode: classifications, payment terms,
 * accounts, payment methods and brands. For each row it reads only the id column, reloads the full
 * record through db, and fills the row's views from that object rather than from cursor columns.
 * Most modes share a pattern: an inactive label, an overflow menu shown only when callback is set,
 * a site frame controlled by CompanyProfile, and a sync progress indicator and status text. Where
 * a retry button exists, it is tied to the record through ActionClickListener2.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.adapter.IndexedCallback;
import app.db.Brand;
import app.db.Classification;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.finan.handlers.ActionClickListener2;
import app.sync.JobSyncHelper;
import app.ui2.Constants;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;

public final class CursorRowAdapter4 extends SimpleCursorAdapter {
   public Context context;
   /**
    * Only tested against null here; a non-null callback is what makes each row's overflow menu
    * visible.
    */
   public IndexedCallback callback;
   /**
    * Must be assigned before the first bind, since every mode loads its record through it.
    */
   public DatabaseHelper db;
   /**
    * 0 classification, 1 payment terms, 2 account, 3 payment method, any other value brand.
    */
   public final int mode;

   public CursorRowAdapter4(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags, int mode) {
      super(context, layout, cursor, from, to, flags);
      this.mode = mode;
   }

   @Override
   public final void bindView(View view, Context context, Cursor cursor) {
      switch(this.mode) {
      case 0:
         // A closed cursor or a record that can no longer be found leaves the recycled row as it
         // was, without clearing or refilling it.
         if(!cursor.isClosed()) {
            long id = cursor.getLong(cursor.getColumnIndex(Constants.ID_COLUMN));
            Classification classification = this.db.loadClassification(id);
            if(classification != null) {
               TextView txt = (TextView)view.findViewById(R.id.txt_codigo_classif);
               txt.setText(String.valueOf(classification.reference));
               txt = (TextView)view.findViewById(R.id.txt_ds_classif);
               txt.setText(String.valueOf(classification.description));
               ImageView imgMenu = (ImageView)view.findViewById(R.id.img_menu_overflow);
               byte visibility;
               // 8 and 0 are View.GONE and View.VISIBLE, so the menu icon only appears when a
               // callback is set.
               if(this.callback == null) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               imgMenu.setVisibility(visibility);
               imgMenu.setOnClickListener(new PopupMenuHandler(4, this, classification));
            }
         }

         return;
      case 1:
         if(!cursor.isClosed()) {
            long id = cursor.getLong(cursor.getColumnIndex(Constants.ID_COLUMN));
            PaymentTerms terms = this.db.getPaymentConditionById(id);
            if(terms != null) {
               TextView txtId = (TextView)view.findViewById(R.id.txt_idcond_pagto);
               TextView txtDs = (TextView)view.findViewById(R.id.txt_dscond_pagto);
               TextView txtDias = (TextView)view.findViewById(R.id.txt_dias_vencimento);
               TextView txtInativo = (TextView)view.findViewById(R.id.txt_row_inativo);
               View imgWeb = view.findViewById(R.id.img_integrado_web);
               View imgMenu = view.findViewById(R.id.img_menu_overflow);
               View imgSite = view.findViewById(R.id.img_integrado_site);
               View frmSite = view.findViewById(R.id.frm_integrado_site);
               View prgSite = view.findViewById(R.id.prg_integrado_site);
               View txtStatus = view.findViewById(R.id.txt_job_msg_status);
               View btnRetry = view.findViewById(R.id.btn_retry);
               txtId.setText(String.valueOf(terms.alias));
               txtDs.setText(terms.name);
               txtDias.setText(terms.describeDays());
               byte visibility;
               // The "inactive" label is visible only for terms that are not active.
               if(terms.isActive()) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               txtInativo.setVisibility(visibility);
               if(terms.unit.length() > 0) {
                  int color = PdfShareUtils.blueColor;
               }

               imgWeb.setVisibility(View.GONE);
               // The whole site-integration frame is shown or hidden together, based on the
               // current company profile.
               frmSite.setVisibility(CompanyProfile.current().getVisibility());
               // A pos of 0 makes the spinner INVISIBLE (4) rather than GONE, so the row keeps its
               // layout space whether or not a job is running.
               if(terms.pos == 0) {
                  visibility = 4;
               } else {
                  visibility = 0;
               }

               prgSite.setVisibility(visibility);
               // Lets JobSyncHelper choose the site icon from the terms' extra value and whether
               // they have installments.
               JobSyncHelper.setJobIcon(terms.extra, (ImageView)imgSite, terms.hasInstallments());
               // An empty tag hides the status message. A non-empty one is shown as the job
               // message and also makes the retry button appear just below.
               if(terms.tag.length() == 0) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               txtStatus.setVisibility(visibility);
               ((TextView)txtStatus).setText(terms.tag);
               // The retry listener is rebuilt on every bind so that a recycled row never retries
               // the terms it showed before.
               ActionClickListener2 retry = new ActionClickListener2(11);
               retry.target = terms;
               btnRetry.setOnClickListener(retry);
               if(terms.tag.isEmpty()) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               btnRetry.setVisibility(visibility);
               if(this.callback == null) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               imgMenu.setVisibility(visibility);
               imgMenu.setOnClickListener(new PopupMenuHandler(5, this, terms));
            }
         }

         return;
      case 2:
         if(!cursor.isClosed()) {
            long id = cursor.getLong(cursor.getColumnIndex(Constants.ID_COLUMN));
            DatabaseHelper helper = this.db;
            Conta conta = helper.findConta(id);
            if(conta != null) {
               // The balance is recalculated from the ledger on every bind and written into
               // conta.saldo before it is formatted, so the row never shows a stale stored
               // balance.
               SQLiteDatabase readableDatabase = helper.getReadableDatabase();
               conta.saldo = LedgerUtils.getSaldoConta(conta.id, readableDatabase, false);
               TextView txtDs = (TextView)view.findViewById(R.id.txt_ds);
               TextView txtSaldo = (TextView)view.findViewById(R.id.txt_saldo);
               TextView txtInativo = (TextView)view.findViewById(R.id.txt_row_inativo);
               ImageView imgOverflow = (ImageView)view.findViewById(R.id.img_menu_overflow);
               View imgSite = view.findViewById(R.id.img_integrado_site);
               View frmSite = view.findViewById(R.id.frm_integrado_site);
               View prgSite = view.findViewById(R.id.prg_integrado_site);
               View txtStatus = view.findViewById(R.id.txt_job_msg_status);
               ImageView imgMenu = (ImageView)view.findViewById(R.id.img_menu_overflow);
               txtDs.setText(conta.nome);
               txtSaldo.setText(PdfShareUtils.formatCurrency(conta.saldo));
               // Applies the red bold style according to the balance's sign, using the value just
               // computed.
               FlexTotals.setNegativeRedBold(txtSaldo, conta.saldo);
               byte visibility;
               // An ativo of "S" or an empty string counts as active. Any other value, such as
               // "N", shows the inactive label.
               if(!conta.ativo.equals("S") && !conta.ativo.equals("")) {
                  visibility = 0;
               } else {
                  visibility = 8;
               }

               txtInativo.setVisibility(visibility);
               if(this.callback == null) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               imgMenu.setVisibility(visibility);
               imgMenu.setOnClickListener(new PopupMenuHandler(6, this, conta));
               frmSite.setVisibility(CompanyProfile.current().getVisibility());
               // A jobStatus of 0 hides the spinner but keeps its space, as in the other modes.
               if(conta.jobStatus == 0) {
                  visibility = 4;
               } else {
                  visibility = 0;
               }

               prgSite.setVisibility(visibility);
               // In this mode the site icon follows the account's web id. The other modes set it
               // through JobSyncHelper.setJobIcon.
               if(conta.webId > 0) {
                  visibility = 0;
               } else {
                  visibility = 8;
               }

               imgSite.setVisibility(visibility);
               // Guarded because findViewById returns null when the row layout has no status view;
               // this mode puts the country text there.
               if(txtStatus != null) {
                  if(conta.country.length() == 0) {
                     visibility = 8;
                  } else {
                     visibility = 0;
                  }

                  txtStatus.setVisibility(visibility);
                  ((TextView)txtStatus).setText(conta.country);
               }
            }
         }

         return;
      case 3:
         if(!cursor.isClosed()) {
            long id = cursor.getLong(cursor.getColumnIndex(Constants.ID_COLUMN));
            // Payment methods use their own row layout, with a code, a description and a boleto
            // icon.
            PaymentMethod method = this.db.loadPaymentMethod(id);
            if(method != null) {
               TextView txtCodigo = (TextView)view.findViewById(R.id.txt_codigo_fc);
               TextView txtDs = (TextView)view.findViewById(R.id.txt_dscob);
               TextView txtInativo = (TextView)view.findViewById(R.id.txt_row_inativo);
               ImageView imgBoleto = (ImageView)view.findViewById(R.id.img_boleto);
               ImageView imgWeb = (ImageView)view.findViewById(R.id.img_integrado_web);
               ImageView imgMenu = (ImageView)view.findViewById(R.id.img_menu_overflow);
               View imgSite = view.findViewById(R.id.img_integrado_site);
               View frmSite = view.findViewById(R.id.frm_integrado_site);
               View prgSite = view.findViewById(R.id.prg_integrado_site);
               View txtStatus = view.findViewById(R.id.txt_job_msg_status);
               View btnRetry = view.findViewById(R.id.btn_retry);
               txtCodigo.setText(method.reference);
               txtDs.setText(method.label);
               byte visibility;
               if(method.isEnabled()) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               txtInativo.setVisibility(visibility);
               // The boleto icon appears only when kind is non-empty; an empty kind hides it
               // entirely.
               if(method.kind.equals("")) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               imgBoleto.setVisibility(visibility);
               if(method.codeThree.length() > 0) {
                  int color = PdfShareUtils.blueColor;
               }

               imgWeb.setVisibility(View.GONE);
               if(this.callback == null) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               imgMenu.setVisibility(visibility);
               imgMenu.setOnClickListener(new PopupMenuHandler(8, this, method));
               frmSite.setVisibility(CompanyProfile.current().getVisibility());
               // An order of 0 hides the spinner while keeping its space.
               if(method.order == 0) {
                  visibility = 4;
               } else {
                  visibility = 0;
               }

               prgSite.setVisibility(visibility);
               // The icon depends on extraRemark and on whether the method has been persisted.
               JobSyncHelper.setJobIcon(method.extraRemark, (ImageView)imgSite, method.isPersisted());
               // remark drives both the status text and the retry button, so the two always appear
               // or disappear together.
               if(method.remark.length() == 0) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               txtStatus.setVisibility(visibility);
               ((TextView)txtStatus).setText(method.remark);
               // The action code passed to ActionClickListener2 differs in each mode (11 terms, 13
               // methods, 14 brands); it selects what the retry does for that record type.
               ActionClickListener2 retry = new ActionClickListener2(13);
               retry.target = method;
               btnRetry.setOnClickListener(retry);
               if(method.remark.isEmpty()) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               btnRetry.setVisibility(visibility);
            }
         }

         return;
      default:
         if(!cursor.isClosed()) {
            long id = cursor.getLong(cursor.getColumnIndex(Constants.ID_COLUMN));
            // Any mode other than 0 to 3 ends up here and binds the row as a brand.
            Brand brand = this.db.getMarca(id);
            if(brand != null) {
               TextView txtCodigo = (TextView)view.findViewById(R.id.txt_codigo_marca);
               TextView txtDs = (TextView)view.findViewById(R.id.txt_dsmarca);
               TextView txtInativo = (TextView)view.findViewById(R.id.txt_row_inativo);
               ImageView imgWeb = (ImageView)view.findViewById(R.id.img_integrado_web);
               View imgSite = view.findViewById(R.id.img_integrado_site);
               View frmSite = view.findViewById(R.id.frm_integrado_site);
               View prgSite = view.findViewById(R.id.prg_integrado_site);
               View txtStatus = view.findViewById(R.id.txt_job_msg_status);
               View btnRetry = view.findViewById(R.id.btn_retry);
               ImageView imgMenu = (ImageView)view.findViewById(R.id.img_menu_overflow);
               txtCodigo.setText(brand.reference);
               txtDs.setText(brand.brandName);
               byte visibility;
               if(brand.isActive()) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               txtInativo.setVisibility(visibility);
               if(brand.brandKey.length() > 0) {
                  int color = PdfShareUtils.blueColor;
               }

               imgWeb.setVisibility(View.GONE);
               if(this.callback == null) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               imgMenu.setVisibility(visibility);
               imgMenu.setOnClickListener(new PopupMenuHandler(10, this, brand));
               frmSite.setVisibility(CompanyProfile.current().getVisibility());
               // A progress of 0 hides the spinner but keeps its space.
               if(brand.progress == 0) {
                  visibility = 4;
               } else {
                  visibility = 0;
               }

               prgSite.setVisibility(visibility);
               // A brand counts toward the site icon state only when brandOrder is positive.
               JobSyncHelper.setJobIcon(brand.brandExtra, (ImageView)imgSite, brand.brandOrder > 0);
               // brandNote controls both the status text and the retry button, in the same way as
               // the other modes.
               if(brand.brandNote.isEmpty()) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               txtStatus.setVisibility(visibility);
               ((TextView)txtStatus).setText(brand.brandNote);
               ActionClickListener2 retry = new ActionClickListener2(14);
               retry.target = brand;
               btnRetry.setOnClickListener(retry);
               if(brand.brandNote.isEmpty()) {
                  visibility = 8;
               } else {
                  visibility = 0;
               }

               btnRetry.setVisibility(visibility);
            }
         }

      }
   }
}
