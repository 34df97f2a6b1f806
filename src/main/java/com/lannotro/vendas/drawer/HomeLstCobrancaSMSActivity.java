/*
 * Builds, shows and edits a list of SMS reminder rows for payment titles, stored behind
 * SalesUris.smsUri and grouped by the "_idgruposms" column. The static helpers turn PaymentTitle
 * objects into rows: createSmsList clears group 2, picks a saved template for each title, fills
 * its tokens with fillPlaceholders and writes the row through insertSms. The activity lists the
 * rows of the group passed in the launching intent through a CursorLoader. Its menu selects or
 * deletes the group's rows, refreshes phone numbers, edits the two templates, or hands the first
 * selected row's phone and message to an AppHelper. updatePhones copies each row's company phone
 * into the row, both from the menu and after a RESULT_OK with request code 103.
 */
package com.lannotro.vendas.drawer;

import app.engine.DelegatingMenuCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.media.session.SharedHelpers;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.u2_2;

import app.adapter.ObjectCallback2;

import app.tips.AppHelper;

import app.report.BoletoGenerator;
import app.report.DialogClickHandler3;
import app.report.ItemClickHandler;
import app.report.SmsRecipientsCursorAdapter;

import app.sync2.SalesUris;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.PaymentRecord;
import app.db.PaymentTitle;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import app.ui3.EntityHistoryDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

public class HomeLstCobrancaSMSActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks, ObjectCallback2 {

    public ListView listView;
    public SmsRecipientsCursorAdapter adapter;
    public View emptyView;
    /**
     * Group whose rows are listed and changed; stays 0 unless the intent carries "_idgruposms". It
     * drives the loader selection, the visibility of the include item and every bulk update and
     * delete in the menu.
     */
    public long grupoId = 0;
    /**
     * Both default templates are read once from VMApp.currentApp when the class is initialised, so
     * the application object must exist before this class is first used.
     */
    public static final String templateVencidos = VMApp.currentApp.getString(R.string.nome_fan_representada_ola_nome_fan_cliente_verifique_o_pagamento_da_parcela_nro_titulo_vencida_em_data_vencimento_no_valor_de_vlr_saldo);
    public static final String templateAVencer = VMApp.currentApp.getString(R.string.nome_fan_representada_ola_nome_fan_cliente_data_vencimento_vence_a_parcela_nro_titulo_no_valor_de_vlr_saldo);
    /**
     * Every token in this array has a matching case in fillPlaceholders, and the array joined with
     * Constants.SEPARATOR is shown to the user in the template editor.
     */
    public static final String[] placeholders = {"#NOME_REPRESENTADA#", "#NOME_FAN_REPRESENTADA#", "#NOME_CLIENTE#", "#NOME_FAN_CLIENTE#", "#DATA_VENCIMENTO#", "#NRO_TITULO#", "#VLR_TITULO#", "#VLR_SALDO#", "#NRO_PARCELA#", "#TOT_PARCELAS#"};
    /**
     * Receives the clicked index from the single-choice include dialog built in
     * onOptionsItemSelected.
     */
    public final DialogClickHandler3 itemMenuListener;

    public HomeLstCobrancaSMSActivity() {
        itemMenuListener = new DialogClickHandler3(this, 10);
    }

    /**
     * The flag picks the stored key ("modelo_sms_tit_a_vencer" or "modelo_sms_tit_vencidos") and
     * the matching built-in template. The built-in template is passed both as the readRegistro
     * fallback and as the dialog's default text. The callback carries the database and the flag
     * into the dialog.
     */
    public static void showTemplateDialog(Activity parent, boolean opAVencer) {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        String defaultText = opAVencer ? templateAVencer : templateVencidos;
        String savedText = opAVencer ? db.readRegistro("modelo_sms_tit_a_vencer", templateAVencer) : db.readRegistro("modelo_sms_tit_vencidos", templateVencidos);
        DelegatingMenuCallback callback = new DelegatingMenuCallback();
        callback.delegate = db;
        callback.failed = opAVencer;
        u2_2 dialog = new u2_2(parent, VMApp.currentApp.getString(R.string.texto_da_mensagem_de_parcela), savedText, defaultText, TextUtils.join(Constants.SEPARATOR, placeholders), 500, callback);
        dialog.s();
    }

    /**
     * Deletes every group-2 row first, so each call replaces the earlier list instead of appending
     * to it. Both templates are read once before the loop rather than once per title.
     */
    public static void createSmsList(ArrayList<PaymentTitle> titles) {
        Context ctx = VMApp.currentApp.getApplicationContext();
        VMApp.currentApp.getApplicationContext().getContentResolver().delete(SalesUris.smsUri, "_idgruposms=?", new String[]{String.valueOf(2)});
        DatabaseHelper db = DatabaseHelper.getInstance(ctx);
        String defaultFail = db.readRegistro("modelo_sms_tit_vencidos", templateVencidos);
        String defaultWarn = db.readRegistro("modelo_sms_tit_a_vencer", templateAVencer);
        CompanyProfile cp = CompanyProfile.current();
        for (PaymentTitle titulo : titles) {
            PaymentRecord sms = (new PaymentRecord());
            sms.groupId = (2);
            sms.titleId = (titulo.titleId);
            sms.companyId = (titulo.companyId);
            sms.userId = (titulo.userId);
            Company empresa = db.getEmpresa(titulo.companyId);
            if (empresa != null) {
                // The template is chosen per title: a title whose isOverdue() is true gets the
                // "vencidos" text and any other title gets the "a vencer" text.
                String msg = titulo.isOverdue() ? defaultFail : defaultWarn;
                sms.name = (empresa.name);
                sms.phone = (empresa.phone);
                sms.message = (fillPlaceholders(msg, titulo, cp, empresa));
                sms.selected = (1);
            }
            // Runs even when no company is found for the title, so that row is stored with only
            // its ids and group set, and name, phone, message and selected keep their defaults.
            insertSms(sms);
        }
    }

    /**
     * Visits all ten tokens in turn whether or not the text contains them, so empresa, cp,
     * titulo.dueDate and the names read here must be non-null on every call. The client and
     * company names are upper-cased and passed to truncateWithEllipsis with a limit of 30; for
     * example, "acme ltda" becomes "ACME LTDA" before truncation. The name cases use literal
     * replace. The other cases use replaceAll, which treats '$' and '\' in the replacement value
     * as special characters.
     */
    public static String fillPlaceholders(String s, PaymentTitle titulo, CompanyProfile cp, Company empresa) {
        for (String placeholder : placeholders) {
            switch (placeholder) {
                case "#NRO_PARCELA#":
                    s = s.replaceAll("#NRO_PARCELA#", String.valueOf(titulo.parcelIndex));
                    break;
                case "#NRO_TITULO#":
                    s = s.replaceAll("#NRO_TITULO#", titulo.number);
                    break;
                case "#VLR_SALDO#":
                    s = s.replaceAll("#VLR_SALDO#", PdfShareUtils.formatDecimal(titulo.balance));
                    break;
                case "#NOME_CLIENTE#":
                    String nomeCliente = empresa.name.toUpperCase();
                    s = s.replace("#NOME_CLIENTE#", PdfShareUtils.truncateWithEllipsis(30, nomeCliente));
                    break;
                case "#DATA_VENCIMENTO#":
                    s = s.replaceAll("#DATA_VENCIMENTO#", titulo.dueDate.formatDate());
                    break;
                case "#TOT_PARCELAS#":
                    s = s.replaceAll("#TOT_PARCELAS#", String.valueOf(titulo.parcelCount));
                    break;
                case "#NOME_FAN_CLIENTE#":
                    String nomeFanCliente = PdfShareUtils.firstNonEmpty(empresa.tradeName, empresa.name).toUpperCase();
                    s = s.replace("#NOME_FAN_CLIENTE#", PdfShareUtils.truncateWithEllipsis(30, nomeFanCliente));
                    break;
                case "#NOME_FAN_REPRESENTADA#":
                    String nomeFanRepresentada = PdfShareUtils.firstNonEmpty(cp.tradeName, cp.name).toUpperCase();
                    s = s.replace("#NOME_FAN_REPRESENTADA#", PdfShareUtils.truncateWithEllipsis(30, nomeFanRepresentada));
                    break;
                case "#NOME_REPRESENTADA#":
                    String nomeRepresentada = cp.name.toUpperCase();
                    s = s.replace("#NOME_REPRESENTADA#", PdfShareUtils.truncateWithEllipsis(30, nomeRepresentada));
                    break;
                case "#VLR_TITULO#":
                    s = s.replaceAll("#VLR_TITULO#", PdfShareUtils.formatDecimal(titulo.titleValue));
                    break;
            }
        }
        return s;
    }

    /**
     * Each row gets a fresh _id from the "sms" sequence, and the remaining fields are copied
     * unchanged into the columns of the same meaning. Status and sentAt are written exactly as set
     * on the record.
     */
    public static void insertSms(PaymentRecord p) {
        Context ctx = VMApp.currentApp.getApplicationContext();
        ContentValues cv = new ContentValues();
        cv.put("_id", DatabaseHelper.getInstance(ctx).nextSequence("sms", true));
        cv.put("_idgruposms", p.groupId);
        cv.put("idusuario", p.userId);
        cv.put("nome", p.name);
        cv.put("fone", p.phone);
        cv.put("mensagen", p.message);
        cv.put("status", p.status);
        cv.put("dh_enviado", p.sentAt);
        cv.put("selecionado", p.selected);
        cv.put("idempresa", p.companyId);
        cv.put("idtitulo", p.titleId);
        ctx.getContentResolver().insert(SalesUris.smsUri, cv);
    }

    /**
     * The object must be a Long company id, otherwise the cast throws. The mode 103 matches the
     * request code that onActivityResult checks before refreshing phones.
     */
    @Override
    public final void onObject(Object data) {
        long empresaId = (Long) data;
        EntityHistoryDialog ed = new EntityHistoryDialog(this, empresaId);
        ed.mode = 103;
        ed.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored even when it is RESULT_OK, so phones are refreshed
        // only when data is returned.
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case RESULT_OK:
                // 103 is the request code given to EntityHistoryDialog
                if (requestCode == 103) {
                    updatePhones();
                }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_cobranca_sms_activity);
        Bundle extras = getIntent().getExtras();
        // grupoId must be set before initLoader below, because onCreateLoader reads it to build
        // the selection.
        if (extras != null && extras.containsKey("_idgruposms")) {
            grupoId = extras.getLong("_idgruposms", 0);
        }
        emptyView = findViewById(R.id.llsms_itens_vazio);
        adapter = new SmsRecipientsCursorAdapter(this, this, 0);
        listView = (ListView) findViewById(R.id.lvSMS);
        listView.setOnItemClickListener(new ItemClickHandler(this, 25));
        listView.setAdapter(adapter);
        // Loader id 5 is passed here, but onCreateLoader builds the same query whatever id it
        // receives.
        this.getLoaderManager().initLoader(5, null, this);
    }

    @Override
    public final Loader onCreateLoader(int i, Bundle bundle) {
        // A null projection returns all columns, and no sort order is given, so rows come back in
        // the provider's default order.
        return new CursorLoader(this, SalesUris.smsUri, null, "_idgruposms=?", new String[]{String.valueOf(grupoId)}, null);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_lst_sms, menu);
        MenuItem item = menu.findItem(R.id.action_incluir_sms);
        // Only group 1 offers the include action.
        item.setVisible(grupoId == 1);
        return true;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object o) {
        Cursor data = (Cursor) o;
        adapter.swapCursor(data);
        // The empty view is shown exactly when the group has no rows.
        emptyView.setVisibility(data.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor so the loader can release it.
        adapter.swapCursor(null);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_enviar_sms:
                // The send action only shows a fixed message and sends nothing.
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.a_funcao_de_envio_de_sms_foi_restrita_pelo_google_em_sua_nova_politica_de_privacidade_so_aplicativos_especificos_de_envio_de_sms_sao_permitidos_pelo_google_esta_funcao_esta_indisponivel_ate_novo_aviso));
                return true;
            case R.id.action_incluir_sms:
                DialogInterface.OnClickListener dialogClickListener = this.itemMenuListener;
                (new AlertDialog.Builder(this)).setTitle(VMApp.currentApp.getString(R.string.incluir)).setSingleChoiceItems(new String[]{VMApp.currentApp.getString(R.string.titulos_a_vencer), VMApp.currentApp.getString(R.string.titulos_vencidos)}, -1, dialogClickListener).setNegativeButton(android.R.string.cancel, null).show();
                return true;
            case R.id.action_enviar_sms_manual:
                // A blocked license shows the BoletoGenerator dialog instead of collecting rows.
                if (License.isBlocked()) {
                    BoletoGenerator require = new BoletoGenerator(this);
                    require.show();
                    return true;
                }
                ArrayList<PaymentRecord> smss = new ArrayList<>();
                // First fetches only the ids of the selected rows in this group, then re-queries
                // each id on its own to read the full row.
                Cursor cursor = VMApp.currentApp.getContentResolver().query(SalesUris.smsUri, new String[]{"_id"}, "_idgruposms=? and selecionado=?", new String[]{String.valueOf(grupoId), String.valueOf(1)}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            PaymentRecord sms = null;
                            long id = cursor.getLong(cursor.getColumnIndex("_id"));
                            Cursor cursor2 = VMApp.currentApp.getContentResolver().query(SalesUris.smsUri, new String[]{"_id", "_idgruposms", "idusuario", "nome", "fone", "mensagen", "status", "dh_enviado", "idempresa", "idtitulo", "selecionado"}, "_id=?", new String[]{String.valueOf(id)}, null);
                            if (cursor2 != null && cursor2.moveToFirst()) {
                                sms = new PaymentRecord();
                                cursor2.getLong(cursor2.getColumnIndex("_id"));
                                sms.groupId = cursor2.getLong(cursor2.getColumnIndex("_idgruposms"));
                                sms.userId = cursor2.getLong(cursor2.getColumnIndex("idusuario"));
                                sms.name = cursor2.getString(cursor2.getColumnIndex("nome"));
                                sms.phone = cursor2.getString(cursor2.getColumnIndex("fone"));
                                sms.message = cursor2.getString(cursor2.getColumnIndex("mensagen"));
                                sms.status = cursor2.getInt(cursor2.getColumnIndex("status"));
                                sms.sentAt = cursor2.getLong(cursor2.getColumnIndex("dh_enviado"));
                                sms.companyId = cursor2.getLong(cursor2.getColumnIndex("idempresa"));
                                sms.titleId = cursor2.getLong(cursor2.getColumnIndex("idtitulo"));
                                sms.selected = cursor2.getInt(cursor2.getColumnIndex("selecionado"));
                                cursor2.close();
                            }
                            if (sms != null) {
                                smss.add(sms);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // With no selected rows the action ends silently.
                if (smss.size() == 0) {
                    return true;
                }
                // Only the first collected row, in the provider's default order, is handed to the
                // helper. For example, with three selected rows, only the first one's phone and
                // message reach sendSms.
                PaymentRecord sms = smss.get(0);
                AppHelper ah = (SharedHelpers.a());
                ah.context = this;
                ah.extra = sms.phone;
                ah.data = sms.message;
                ah.sendSms();
                return true;
            case R.id.action_selecionar_todos_sms:
                ContentValues cv = new ContentValues();
                cv.put("selecionado", 1);
                // Marks every unselected row in this group as selected; rows of other groups stay
                // unchanged.
                getContentResolver().update(SalesUris.smsUri, cv, "selecionado=0 and _idgruposms=?", new String[]{String.valueOf(grupoId)});
                return true;
            case R.id.action_apagar_tudo:
                // Removes the whole group, not only the selected rows.
                getContentResolver().delete(SalesUris.smsUri, "_idgruposms=?", new String[]{String.valueOf(grupoId)});
                return true;
            case R.id.action_atualizar_fones:
                updatePhones();
                return true;
            case R.id.action_modelo_vencidos:
                showTemplateDialog(this, false);
                return true;
            case R.id.action_modelo_a_vencer:
                showTemplateDialog(this, true);
                return true;
            default:
                // Unknown items also return true, so the base class never sees them, including the
                // home item.
                return true;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 199:
                // A first grant result of 0 equals PackageManager.PERMISSION_GRANTED, and even
                // then only the same fixed message is shown.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.a_funcao_de_envio_de_sms_foi_restrita_pelo_google_em_sua_nova_politica_de_privacidade_so_aplicativos_especificos_de_envio_de_sms_sao_permitidos_pelo_google_esta_funcao_esta_indisponivel_ate_novo_aviso));
                } else {
                    PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_app_nao_tem_permissao_para_enviar_sms_favor_conceda_essas_permissoes_para_continuar));
                }
                return;
        }
    }

    /**
     * Walks every row of the current group and looks up the company in its idempresa column. Where
     * the company exists, its current phone overwrites the row's "fone". Rows whose company is
     * missing keep their old number.
     */
    public final void updatePhones() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        long empresaId;
        Cursor cS = getContentResolver().query(SalesUris.smsUri, new String[]{"_id", "idempresa"}, "_idgruposms=?", new String[]{String.valueOf(grupoId)}, null);
        if (cS != null) {
            if (cS.moveToFirst()) {
                do {
                    long smsId = cS.getLong(cS.getColumnIndex("_id"));
                    empresaId = cS.getLong(cS.getColumnIndex("idempresa"));
                    Company empresa = db.getEmpresa(empresaId);
                    if (empresa != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("fone", empresa.phone);
                        getContentResolver().update(SalesUris.smsUri, cv, "_id=?", new String[]{String.valueOf(smsId)});
                    }
                } while (cS.moveToNext());
            }
            cS.close();
        }
    }

}
