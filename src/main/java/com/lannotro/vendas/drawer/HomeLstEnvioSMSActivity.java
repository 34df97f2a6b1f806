/*
 * Manages the SMS recipient rows of one group, identified by _idgruposms and stored behind
 * SalesUris.smsUri. onCreate reads the group id, wires the cursor adapter and starts loader 5,
 * whose CursorLoader queries that group. onLoadFinished then swaps the cursor into the adapter and
 * toggles the empty view. Menu actions delete or select the group's rows, open the include dialog,
 * copy phone numbers from company records and edit the message template whose tokens
 * replacePlaceholders fills. The send action only shows a notice that sending is unavailable.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.u2_2;

import app.adapter.ObjectCallback2;

import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.SettingsCache;

import app.report.DialogClickHandler3;
import app.report.ItemClickHandler;
import app.report.MultiListener;
import app.report.SmsRecipientsCursorAdapter;

import app.sync2.SalesUris;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import app.ui3.EntityHistoryDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

public class HomeLstEnvioSMSActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks, ObjectCallback2 {
    public ListView listView;
    public SmsRecipientsCursorAdapter adapter;
    public View emptyView;

    /**
     * Used when the intent has no "_idgruposms" extra. Every query, update and delete in this
     * class filters on it.
     */
    public long groupId = 3;

    /**
     * replacePlaceholders substitutes these tokens in this order, as plain text.
     */
    public final String[] placeholders = {"#NOME_REPRESENTADA#", "#NOME_FAN_REPRESENTADA#", "#NOME_CLIENTE#", "#NOME_FAN_CLIENTE#"};
    /**
     * Read through VMApp.currentApp when the class initializes, so the app instance must exist
     * before this class is first used. It is also the fallback when no template is saved.
     */
    public static final String defaultSmsMessage = VMApp.currentApp.getString(R.string.nome_fan_representada_ola_nome_fan_cliente_aproveite_o_desconto_de_5_valido_somente_ate_amanha);
    /**
     * Built once per activity instance; code 12 is handed to DialogClickHandler3 for the include
     * dialog.
     */
    public final DialogClickHandler3 includeOptionListener = new DialogClickHandler3(this, 12);

    @Override
    public final void onObject(Object object) {
        // The cast unboxes the callback object, so it must be a Long; a null would throw
        // NullPointerException.
        long smsId = (long) object;
        EntityHistoryDialog dialog = new EntityHistoryDialog(this, smsId);
        // Mode 103 is the same value that onActivityResult checks as a request code.
        dialog.mode = 103;
        dialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data is ignored even when it is RESULT_OK.
        if (data == null)
            return;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // result of the dialog opened in onObject
                case 103:
                    updatePhoneNumbers();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_envio_sms_activity);

        Bundle args = getIntent().getExtras();

        // Checking the key first keeps the default of 3 when the extra is absent. When the key is
        // present, getLong's fallback of 0 applies only to a value of the wrong type.
        if (args != null && args.containsKey("_idgruposms"))
            groupId = args.getLong("_idgruposms", 0);

        emptyView = findViewById(R.id.llsms_itens_vazio);

        adapter = new SmsRecipientsCursorAdapter(this, this, 1);
        listView = findViewById(R.id.lvSMS);
        listView.setOnItemClickListener(new ItemClickHandler(this, 29));
        listView.setAdapter(adapter);

        // The group id is bound into the query when the loader is created, so a later change to
        // groupId needs a restarted loader.
        getLoaderManager().initLoader(5, null, this);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // The id and args are ignored. The cursor holds all columns of the rows whose _idgruposms
        // equals groupId.
        return new CursorLoader(this, SalesUris.smsUri, null, "_idgruposms=?", new String[]{String.valueOf(groupId)}, null);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_lst_enviar_sms, menu);
        return true;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        adapter.swapCursor(cursor);

        // Check for empty data
        emptyView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Passing null makes the adapter drop the reset loader's cursor.
        adapter.swapCursor(null);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_apagar_tudo:
                // Deletes every row of the current group, not only the selected ones.
                getContentResolver().delete(SalesUris.smsUri, "_idgruposms=?", new String[]{String.valueOf(groupId)});
                break;


            case R.id.action_selecionar_todos_sms:
                ContentValues values = new ContentValues();
                values.put("selecionado", 1);
                // Only rows still at 0 are updated, so rows already selected are untouched. For
                // example, a group with 3 of 10 rows selected gets 7 rows updated.
                getContentResolver().update(SalesUris.smsUri, values, "selecionado=0 and _idgruposms=?", new String[]{String.valueOf(groupId)});
                break;

            case R.id.action_incluir_sms:
                // Index 0 is "include all" and index 1 is "select". Passing -1 means no item
                // starts checked.
                String[] options = {VMApp.currentApp.getString(R.string.incluir_todos), VMApp.currentApp.getString(R.string.selecionar1)};
                new AlertDialog.Builder(this)
                        .setTitle(VMApp.currentApp.getString(R.string.incluir_clientes))
                        .setSingleChoiceItems(options, -1, includeOptionListener)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;

            case R.id.action_atualizar_fones:
                updatePhoneNumbers();
                break;

            case R.id.action_definir_sms:
                // Uses the saved "txt_msg_envio_sms" text, or the default message when nothing is
                // stored.
                String subject = SettingsCache.getSetting("txt_msg_envio_sms", defaultSmsMessage);
                // The placeholder tokens are joined with Constants.separator and passed together
                // with the stored and default texts.
                new u2_2(this, VMApp.currentApp.getString(R.string.texto_da_mensagem_de_parcela), subject, defaultSmsMessage, TextUtils.join(Constants.separator, placeholders), 200, new MultiListener(this, 0)).s();
                break;
            case R.id.action_enviar_sms:
                // Nothing is sent from here; this action only shows the unavailability message.
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.a_funcao_de_envio_de_sms_foi_restrita_pelo_google_em_sua_nova_politica_de_privacidade_so_aplicativos_especificos_de_envio_de_sms_sao_permitidos_pelo_google_esta_funcao_esta_indisponivel_ate_novo_aviso));
                break;
        }

        return true;

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request 199, a granted permission still only shows the unavailability message. A
        // denied or cancelled request, where grantResults may be empty, shows the
        // missing-permission message.
        if (requestCode == 199) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.a_funcao_de_envio_de_sms_foi_restrita_pelo_google_em_sua_nova_politica_de_privacidade_so_aplicativos_especificos_de_envio_de_sms_sao_permitidos_pelo_google_esta_funcao_esta_indisponivel_ate_novo_aviso));
            else
                PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_app_nao_tem_permissao_para_enviar_sms_favor_conceda_essas_permissoes_para_continuar));

        }

    }

    /**
     * Refreshes each row's fone from its company. For every row of the group it looks up idempresa
     * with getEmpresa and writes that company's phone back by _id, one update per row. Rows whose
     * company is not found keep their phone, and an empty group changes nothing.
     */
    public final void updatePhoneNumbers() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);

        long recordId = 0;
        long entityId = 0;

        Cursor cursor = getContentResolver().query(SalesUris.smsUri,
                new String[]{"_id", "idempresa"},
                "_idgruposms=?", new String[]{String.valueOf(groupId)}, null);

        if (cursor != null) {

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    recordId = cursor.getLong(cursor.getColumnIndex("_id"));
                    entityId = cursor.getLong(cursor.getColumnIndex("idempresa"));

                    Company company = db.getEmpresa(entityId);

                    if (company != null) {
                        ContentValues cv = new ContentValues();

                        cv.put("fone", company.phone);
                        getContentResolver().update(SalesUris.smsUri, cv, "_id=?", new String[]{String.valueOf(recordId)});

                    }
                } while (cursor.moveToNext());
            }

            // The cursor is closed once after the loop, including when it held no rows.
            cursor.close();
        }
    }


    /**
     * Each value is upper-cased and cut to 30 characters by truncateWithEllipsis, and the
     * trade-name tokens take their value from firstNonEmpty over the trade name and the name. For
     * example, a message containing #NOME_CLIENTE# twice gets the client's upper-cased name in
     * both places. A token that is not listed, such as #X#, stays as typed.
     */
    public final String replacePlaceholders(String message, CompanyProfile companyProfile, Company toAddress) {

        String field;

        for (String placeholder : placeholders) {
            switch (placeholder) {
                case "#NOME_REPRESENTADA#":
                    message = message.replace(placeholder, PdfShareUtils.truncateWithEllipsis(30, companyProfile.name.toUpperCase()));

                    break;
                case "#NOME_FAN_REPRESENTADA#":
                    field = PdfShareUtils.firstNonEmpty(companyProfile.tradeName, companyProfile.name).toUpperCase();
                    message = message.replace(placeholder, PdfShareUtils.truncateWithEllipsis(30, field));

                    break;
                case "#NOME_CLIENTE#":
                    message = message.replace(placeholder, PdfShareUtils.truncateWithEllipsis(30, toAddress.name.toUpperCase()));

                    break;
                case "#NOME_FAN_CLIENTE#":
                    field = PdfShareUtils.firstNonEmpty(toAddress.tradeName, toAddress.name).toUpperCase();
                    message = message.replace(placeholder, PdfShareUtils.truncateWithEllipsis(30, field));

                    break;
            }
        }

        return message;
    }


}
