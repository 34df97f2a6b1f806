/*
 * Builds a settings screen of one-off maintenance processes and stored preferences, and dispatches
 * each tapped row to its process. onCreate fills a CustomListAdapter with entries, choosing which
 * to show by CompanyProfile.current().hasAttachments() and PdfShareUtils.isSyncEnabled().
 * onItemClick switches on the row key: most keys open a confirmation, password or choice dialog
 * whose callback object does the work, while others update the database directly and report
 * completion. Rows not matched fall through to their own editor, and the two yes/no choice rows
 * come back through onResult. The static helpers below repair or normalise local tables; all but
 * normalizeSearchNames run once, guarded by a flag in SettingsRegistry.
 */
package com.lannotro.vendas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.media.session.SharedHelpers;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.report.BackPressFinisher;
import app.report.BaixaController;
import app.report.Dispatcher;
import app.report.OrderUtils;
import app.report.ReportProgress;

import app.concurrent.KeyedExecutor;

import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.VencimFixosActivity;

import app.dialog.ConfirmDialogBuilder;

import app.ui.CampoEntradaBase;
import app.ui.CustomListAdapter;
import app.ui.ListChoiceConfigItem;
import app.ui.OptionItem;
import app.ui.ResultCallback;

import app.util.AppUtils;

import java.util.ArrayList;

import app.backup.DialogChoiceListener;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui2.StorageQueue;

import app.ui3.DialogClickHandler;
import app.ui3.DialogClickHandler2;
import app.ui3.PinOrTextInputDialog;

import app.series.DoubleSeries;

import app.ui4.ActionItemTask;
import app.ui4.ProcessDialogClickListener;
import app.ui4.SincronizacaoRunnable;

import t.SyncHelper;

import app.adapter.ValueCallback;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.Salesperson;
import app.db.SettingsCache;
import app.db.SettingsRegistry;

public class ConfigProcessosActivity extends VMAppCompatActivity implements AdapterView.OnItemClickListener, ResultCallback {

    public static final int DEFAULT_INDEX = 0;
  /**
   * List that shows every configuration row; its click listener is this activity, set at the end
   * of onCreate.
   */
  public ListView listView;
  /**
   * Holds the rows in the order they are added in onCreate, which is the order shown on screen.
   */
  public CustomListAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout only needs to supply the ListView with id lvConfig.
    setContentView(R.layout.config_bluetooth_activity);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // Registers the back-press handling on the dispatcher, tied to this activity's lifecycle.
    BackPressFinisher backPressDispatcher = new BackPressFinisher(this, 22);
    this.getOnBackPressedDispatcher().addCallback(this, backPressDispatcher);
    adapter = new CustomListAdapter(this, 2);
    listView = findViewById(R.id.lvConfig);
    listView.setAdapter(adapter);
    // Display texts and stored values are matched by index, so "Sim" is saved as "S" and "Não" as
    // "N"; both arrays must keep the same order and length.
    String[] yesNoTextArr = new String[2];
    yesNoTextArr[0] = getString(R.string.sim);
    yesNoTextArr[1] = getString(R.string.nao);
    String[] yesNoValueArr = new String[2];
    yesNoValueArr[0] = "S";
    yesNoValueArr[1] = "N";
    CampoEntradaBase option;
    // The commission and profit recalculation row is offered only when the current profile has no
    // attachments.
    if (!CompanyProfile.current().hasAttachments()) {
      option = new OptionItem(this, 8, "updateCommisaoLucro", VMApp.currentApp.getString(R.string.atualizar_comissoes_e_lucros_com_os_valores_dos_cadastros), "", "");
      option.value = option.value.toString();
      adapter.add(option);
      PdfShareUtils.isSyncEnabled();
    }
    // The bulk data maintenance rows, from default account on instalments down to sequence update,
    // appear only when sync is enabled.
    if (PdfShareUtils.isSyncEnabled()) {

      option = new OptionItem(this, 8, "updateidcontatitulo", VMApp.currentApp.getString(R.string.definir_conta_padrao_em_parcelas), "", "");
      option.value = option.value.toString();
      adapter.add(option);
      option = new OptionItem(this, 8, "EXCLUIR_CLIENTES_SEM_MOVIMENTO", "Excluir CLIENTES sem movimentação", "", "");
      option.value = option.value.toString();
      adapter.add(option);
      option = new OptionItem(this, 8, "EXCLUIR_PRODUTOS_SEM_MOVIMENTO", "Excluir PRODUTOS sem movimentação", "", "");
      option.value = option.value.toString();
      adapter.add(option);
      option = new OptionItem(this, 8, "ATIVAR_TODOS_OS_PRODUTOS", "Ativar todos os produtos", "", "");
      option.value = option.value.toString();
      adapter.add(option);
      option = new OptionItem(this, 8, "ATIVAR_TODAS_AS_EMPRESAS", "Inativar todas as empresas", "", "");
      option.value = option.value.toString();
      adapter.add(option);

      option = new OptionItem(this, 8, "LIMPAR_ID_ASAAS", "Limpar ASAAS", "", "");
      option.value = option.value.toString();
      adapter.add(option);
      option = new OptionItem(this, 8, "updateSequences", VMApp.currentApp.getString(R.string.atualizar_sequencias), "", "");
      option.value = option.value.toString();
      adapter.add(option);

    }
    // The three rows from here on are added for every profile; some of their handlers still refuse
    // to run when the profile has attachments.
    option = new OptionItem(this, 8, "ZERAR_ESTOQUE", this.getString(R.string.zerar_estoque), "", "");
    option.value = option.value.toString();
    adapter.add(option);

    option = new OptionItem(this, 8, "VENCIMENTOS_FIXO", this.getString(R.string.vencimento_fixo), "", "");
    option.value = option.value.toString();
    adapter.add(option);

    option = new OptionItem(this, 8, "ZERAR_LUCRO", this.getString(R.string.zerar_lucro_produtos_vendas), "", "");
    option.value = option.value.toString();
    adapter.add(option);

    // Choice rows read their stored value through loadValue(), falling back to the given default
    // ("N" here, "S" for the FOB row) when nothing is saved. Picking a value reaches onResult.
    CampoEntradaBase importacao = new ListChoiceConfigItem(this, "parcelamento_usar_30_dias_corridos", getString(R.string.parcelamento_com_30_dias_corridos), "N", yesNoTextArr, yesNoValueArr);
    importacao.value = importacao.loadValue();
    adapter.add(importacao);
    CampoEntradaBase usar_formula_fob = new ListChoiceConfigItem(this, "usa_calculo_fob_novo", getString(R.string.soma_frete_fob_venda), "S", yesNoTextArr, yesNoValueArr);
    usar_formula_fob.value = usar_formula_fob.loadValue();
    adapter.add(usar_formula_fob);
    // These three rows show the current boolean setting as a localized yes or no text. Tapping
    // them asks for a password before the change is applied.
    if (CompanyProfile.current().hasAttachments()) {
      String yesNoVal = SettingsCache.getBoolean("confirma_pedido_transmitido", true) ? this.getString(R.string.sim) : this.getString(R.string.nao);
      CampoEntradaBase item;
      item = new OptionItem(this, 8, "confirma_pedido_transmitido", getString(R.string.confirma_pedido_transmitido), yesNoVal, yesNoVal);
      item.value = item.value.toString();
      adapter.add(item);
      yesNoVal = SettingsCache.getBoolean("gera_sequencias", true) ? this.getString(R.string.sim) : this.getString(R.string.nao);
      item = new OptionItem(this, 8, "gera_sequencias", this.getString(R.string.o_sistema_gerar_os_codigos_dos_produtos_e_clientes), yesNoVal, yesNoVal);
      item.value = item.value.toString();
      adapter.add(item);
      yesNoVal = SettingsCache.getBoolean("usar_grupo_vendas", false) ? this.getString(R.string.sim) : this.getString(R.string.nao);
      item = new OptionItem(this, 8, "usar_grupo_vendas", this.getString(R.string.usar_grupo_de_vendas), yesNoVal, yesNoVal);
      item.value = item.value.toString();
      adapter.add(item);
    }
    listView.setOnItemClickListener(this);
  }


  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Every row is a CampoEntradaBase, so its key decides the action; the key string must match
    // the one used in onCreate exactly.
    CampoEntradaBase item = (CampoEntradaBase) adapterView.getItemAtPosition(position);
    switch (item.key) {
      case "updateCommisaoLucro": {
        // Typical confirmation pattern used by several cases: the continue button starts disabled,
        // requireConfirmation is set and the checkbox is shown, and onContinue holds the object
        // that runs the process.
        ConfirmDialogBuilder confirm = new ConfirmDialogBuilder(this);
        ((AlertDialog) confirm.dialog).setTitle(getString(R.string.atencao));
        ((AlertDialog) confirm.dialog).setIcon(android.R.drawable.ic_dialog_alert);
        confirm.messageView.setText(VMApp.currentApp.getString(R.string.este_processo_ira_recalcular_e_atualizar_os_dados_de_custos__lucros_e_comissoes_de_todas_as_vendas_existentes_utilizando_os_dados_atuais_do_cadastro_de_produtos));
        confirm.checkBox.setText(getString(R.string.sim_entendi));
        confirm.continueButton.setEnabled(false);
        confirm.continueButton.setText(getString(R.string.continuar));
        confirm.checkBox.setVisibility(View.VISIBLE);
        confirm.requireConfirmation = true;
        confirm.onContinue = new Dispatcher(this, 26, this, false);
        confirm.show();
        return;
      }
      case "updateidcontatitulo": {
        // When the profile has attachments this case returns right after the call on the next
        // line, without touching the local database.
        if (CompanyProfile.current().hasAttachments()) {
          SharedHelpers.r(R.string.opcao_indisponivel_na_versao_online);
          return;
        }
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        // Passing true skips the run-once flag, so the orphan title repair runs every time the
        // user taps this row.
        ConfigProcessosActivity.reassignOrphanTitles(db, true);
        Toast.makeText(this, VMApp.currentApp.getString(R.string.processo_finalizado), Toast.LENGTH_LONG).show();
        return;
      }
      case "updateSequences":
        try {
          // Any exception while building the table choice dialog is swallowed and the click simply
          // ends.
          showTableChoiceDialog(this);
        } catch (Exception e) {
          return;
        }
        return;
      case "ATIVAR_TODOS_OS_PRODUTOS": {
        if (CompanyProfile.current().hasAttachments()) {
          SharedHelpers.r(R.string.opcao_indisponivel_na_versao_online);
          return;
        }
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // Marks every product of the current user's id as active in one call, then reports
        // completion.
        db.setProductsActiveByUser(CompanyProfile.current().userId, true);
        PdfShareUtils.showMessage(this, this.getString(R.string.processo_finalizado));
        return;
      }
      case "ATIVAR_TODAS_AS_EMPRESAS": {
        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Sets ativo to "N" on every company row of the current profile id. Rows of other profiles
        // are left alone by the where clause.
        ContentValues dados = OrderUtils.makeContentValues("ativo", "N");
        db.update("empresas", dados, "idperfil=?", new String[]{String.valueOf(CompanyProfile.current().profileId)});
        PdfShareUtils.showMessage(this, this.getString(R.string.processo_finalizado));
        return;
      }
      case "LIMPAR_ID_ASAAS": {
        ConfirmDialogBuilder confirm = new ConfirmDialogBuilder(this);
        ((AlertDialog) confirm.dialog).setTitle(getString(R.string.atencao));
        confirm.messageView.setText("Deseja limpar as informações do ASAAS?");
        confirm.continueButton.setEnabled(false);
        confirm.continueButton.setText(getString(R.string.continuar));
        confirm.checkBox.setVisibility(View.VISIBLE);
        confirm.checkBox.setText(getString(R.string.entendi));
        confirm.requireConfirmation = true;
        // Same confirmation pattern. The callback receives this activity and an action code that
        // tells it which process to run.
        confirm.onContinue = new androidx.appcompat.app.ActivityCallbacks(this, 12);
        confirm.show();
        return;
      }
      case "confirma_pedido_transmitido":
      case "gera_sequencias": {
        // Both keys share one password-protected callback. The key is passed along so the
        // controller knows which setting to change.
        requestPasswordThen(item.key, new DoubleSeries(this));
        return;
      }
      case "usar_grupo_vendas": {
        // This callback also gets the row itself, so it can refresh the row's shown value after
        // the change.
        requestPasswordThen(item.key, new SyncHelper(this, this, item));
        return;
      }
      case "AJSUTAR_IDCONTALANC": {
        if (CompanyProfile.current().hasAttachments()) {
          SharedHelpers.r(R.string.opcao_indisponivel_na_versao_online);
          return;
        }
        ConfirmDialogBuilder confirm = new ConfirmDialogBuilder(this);
        ((AlertDialog) confirm.dialog).setTitle(getString(R.string.atencao));
        // The dialog text names the target value, while the actual sequence update is done by the
        // ActivityCallbacks action 14.
        confirm.messageView.setText("Deseja ajustar a sequencia CONTAS_LANC para 100.000?");
        confirm.checkBox.setText(getString(R.string.sim_entendi));
        confirm.continueButton.setEnabled(false);
        confirm.continueButton.setText(getString(R.string.continuar));
        confirm.checkBox.setVisibility(View.VISIBLE);
        confirm.checkBox.setText(getString(R.string.entendi));
        confirm.requireConfirmation = true;
        confirm.onContinue = new androidx.appcompat.app.ActivityCallbacks(this, 14);
        confirm.show();
        return;
      }
      case "normatizar_campo_busca": {
        // Runs on the UI thread and rewrites every company and product row before the toast is
        // shown.
        normalizeSearchNames();
        Toast.makeText(this, VMApp.currentApp.getString(R.string.processo_finalizado), Toast.LENGTH_LONG).show();
        return;
      }

      case "VENCIMENTOS_FIXO": {
        // Opens the fixed due-date screen instead of running a process here.
        Intent i = new Intent(this, VencimFixosActivity.class);
        startActivity(i);
        return;
      }
      case "EXCLUIR_PRODUTOS_SEM_MOVIMENTO": {
        if (CompanyProfile.current().hasAttachments()) {
          SharedHelpers.r(R.string.opcao_indisponivel_na_versao_online);
          return;
        }
        // Only asks for confirmation here. The deletion itself is run by
        // ProcessDialogClickListener with the same key.
        confirmDeleteUnused(item.key);
      }
      return;
      case "EXCLUIR_CLIENTES_SEM_MOVIMENTO": {
        if (CompanyProfile.current().hasAttachments()) {
          SharedHelpers.r(R.string.opcao_indisponivel_na_versao_online);
          return;
        }
        confirmDeleteUnused(item.key);
        return;
      }
      case "ZERAR_LUCRO": {
        if (CompanyProfile.current().hasAttachments()) {
          SharedHelpers.r(R.string.opcao_indisponivel_na_versao_online);
          return;
        }
        ConfirmDialogBuilder confirm = new ConfirmDialogBuilder(this);
        ((AlertDialog) confirm.dialog).setTitle(getString(R.string.atencao));
        confirm.messageView.setText(this.getString(R.string.zerar_lucro_produtos_vendas));
        confirm.continueButton.setEnabled(false);
        confirm.continueButton.setText(getString(R.string.continuar));
        confirm.checkBox.setVisibility(View.VISIBLE);
        confirm.checkBox.setText(getString(R.string.entendi));
        confirm.requireConfirmation = true;
        // Action 13 runs the profit reset once the user ticks the checkbox and continues.
        confirm.onContinue = new androidx.appcompat.app.ActivityCallbacks(this, 13);
        confirm.show();
        return;
      }
      case "VERIFICAR_TITULOS_COM_BAIXAS": {
        if (CompanyProfile.current().hasAttachments()) {
          SharedHelpers.r(R.string.opcao_indisponivel_na_versao_online);
          return;
        }
        // The progress dialog cannot be dismissed by back or outside taps. Its cancel button goes
        // to DialogClickHandler2 with the task, while the task runs on a KeyedExecutor and updates
        // the dialog through its progressDialog field.
        ProgressDialog progDial = new ProgressDialog(this);
        ReportProgress task = new ReportProgress(2);
        task.payload = new ArrayList<>();
        task.progressDialog = progDial;
        progDial.setOwnerActivity(this);
        progDial.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progDial.setTitle(VMApp.currentApp.getString(R.string.processando));
        progDial.setProgress(0);
        progDial.setCancelable(false);
        progDial.setButton(VMApp.currentApp.getString(android.R.string.cancel), new DialogClickHandler2(task, 23));
        progDial.show();
        new KeyedExecutor().execute(task);
      }
      return;
      case "ZERAR_ESTOQUE": {
        // the online workspace confirms with a different action than the local one
        int confirmAction = 10;
        if (CompanyProfile.current().hasAttachments()) {
          // With attachments, users whose salesperson record is a seller cannot zero the stock.
          if (Salesperson.getCurrentOrDefault().isSeller()) {
            SharedHelpers.r(R.string.opcao_desabilitada_vendedor);
            return;
          }
          // A stamp newer than five minutes (5 * 60 * 1000 = 300000 ms) blocks a new run. With a
          // stamp of 1000000 and a current time of 1200000 the gap is 200000, so the wait message
          // is shown. A non-positive stamp skips the wait.
          long stampUpdateZeroEstoque = PdfShareUtils.parseLong(PdfShareUtils.getPreferenceWithDefault("stamp_zera_estoque", ""));
          if (stampUpdateZeroEstoque > 0 && System.currentTimeMillis() - stampUpdateZeroEstoque < 5 * 60 * 1000) {
            PdfShareUtils.showMessage(this, getString(R.string.aguarde_5_minutos_e_depois_fa_a_a_sincroniza_o_para_atualizar_os_produtos_com_estoque_zerado));
            return;
          }
          confirmAction = 11;
        }


        ConfirmDialogBuilder confirm = new ConfirmDialogBuilder(this);
        ((AlertDialog) confirm.dialog).setTitle(getString(R.string.atencao));
        // The workspace display name is upper-cased into the message so the user sees which
        // workspace will lose its quantities.
        confirm.messageView.setText(String.format(VMApp.currentApp.getString(R.string.deseja_zerar_as_quantidades_de_todos_os_produtos_cadastrados_area_de_trabalho__s), CompanyProfile.current().getFullDisplayName().toUpperCase()));
        confirm.checkBox.setText(getString(R.string.sim_entendi));
        confirm.continueButton.setEnabled(false);
        confirm.continueButton.setText(getString(R.string.continuar));
        confirm.checkBox.setVisibility(View.VISIBLE);
        confirm.checkBox.setText(getString(R.string.entendi));
        confirm.requireConfirmation = true;
        // confirmAction is 10 for local profiles and 11 after the attachment checks pass.
        confirm.onContinue = new androidx.appcompat.app.ActivityCallbacks(this, confirmAction);
        confirm.show();
      }
      return;
      case "GERAR_TOTAIS_CONFERENCIA":
        // No action is run by the negative button; OK hands control to DialogChoiceListener with
        // code 8.
        new AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirmar))
            .setMessage("Deseja gerar uma lista com os totais dos cadastros para conferencia?")
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogChoiceListener(this, 8))
            .setNegativeButton(android.R.string.cancel, null)
            .show();

        return;
    }
    // Reached only for keys with no case, such as the two choice rows, which then open their own
    // editor.
    item.showEditor();
  }

  /**
   * The choice dialog starts with no table selected (index -1). The handler gets the same array,
   * so a tapped index maps back to its table name.
   */
  public static void showTableChoiceDialog(Activity activity) {
    String[] itemsArr = new String[]{"empresas", "produtos", "cond_pagtos", "imagens", "formas_cobrancas", "tabprecos", "tabprecos_itens", "movestoque"};
    new AlertDialog.Builder(activity)
        .setTitle(VMApp.currentApp.getString(R.string.mudar))
        .setSingleChoiceItems(itemsArr, -1, new DialogClickHandler(activity, 4, itemsArr, false))
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  @Override
  public void onResult(Object value, String key) {
    // Only the two yes/no choice settings offer to push the new value to all sellers. The value is
    // cast to CharSequence, which callers must supply for these keys.
    switch (key) {
      case "parcelamento_usar_30_dias_corridos":
      case "usa_calculo_fob_novo":
        showSellerUpdateDialog((CharSequence) value, key);
        break;
    }
    // For every result key, including those without a case, a sync task is posted to the storage
    // queue after the switch.
    ActionItemTask syncRunnable = new ActionItemTask(this, 0);
    StorageQueue.getStorageQueue().post(new SincronizacaoRunnable(syncRunnable, 3));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The action bar up arrow, enabled in onCreate, simply closes this screen.
      case android.R.id.home: {
        finish();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * Runs once: an empty value under SettingsRegistry slot 10 means not yet done, and "1" is saved
   * at the end so later calls skip it.
   */
  public static void reassignUserToRecords(DatabaseHelper db) {
    if (SettingsRegistry.readValue(10, "").isEmpty()) {
      SQLiteDatabase conn = db.getWritableDatabase();
      long idperfil = PdfShareUtils.getCurrentUsuario().id;
      ContentValues values = new ContentValues();
      values.put("idperfil", idperfil);
      // A null where clause updates every row, so all of contas_lanc gets the current user's id as
      // idperfil.
      conn.update("contas_lanc", values, null, null);
      // The same ContentValues is reused; each pass overwrites idusuario with the product's
      // localId while idperfil stays. Each product's images are matched by idmaterial.
      for (Product prod : db.getProdutos()) {
        values.put("idperfil", idperfil);
        values.put("idusuario", prod.localId);
        conn.update("imagens", values, "idmaterial=?", new String[]{String.valueOf(prod.productId)});
      }
      ArrayList<PaymentTitle> baixas = db.getBaixas();
      ContentValues baixa = new ContentValues();
      // Copies each payment title's user id onto all of its settlements, matched by idtitulo.
      for (PaymentTitle bx : baixas) {
        baixa.put("idusuario", bx.userId);
        conn.update("titulos_baixas", baixa, "idtitulo=?", new String[]{String.valueOf(bx.titleId)});
      }
      SettingsRegistry.saveValue(10, "1");
    }
  }

  public static void fixBrandUser(DatabaseHelper db) {
    // Runs once, guarded by slot 9. The brand update is done only when exactly one user exists.
    // Any exception is ignored and the flag is still saved, so it is never retried.
    if (SettingsRegistry.readValue(9, "").isEmpty()) {
      try {
        ArrayList<CompanyProfile> usuarios = db.listUsuarios();
        if (usuarios.size() == 1) {
          SQLiteDatabase conn = db.getWritableDatabase();
          conn.execSQL("update marcas set idusuario = " + usuarios.get(0).userId);
        }
      } catch (Exception e) {

      }

      SettingsRegistry.saveValue(9, "1");
    }
  }


  /**
   * With executarAlways false this runs only while slot 12 is empty. Either way the flag is saved
   * at the end.
   */
  public static void reassignOrphanTitles(DatabaseHelper db, boolean executarAlways) {
    if (executarAlways || SettingsRegistry.readValue(12, "").isEmpty()) {
      ArrayList<Long> idcontas_titulos = new ArrayList<>();
      SQLiteDatabase conn = db.getReadableDatabase();
      ArrayList<Conta> contasExistentes = db.loadContas();
      ArrayList<Long> listIntegerIds = new ArrayList<>();
      for (Conta conta : contasExistentes) {
        listIntegerIds.add(Long.valueOf(conta.id));
      }
      // Collects account ids used by titles that are not among the loaded accounts. With accounts
      // 1 and 2 and titles on 1, 5 and 7, the list becomes 5 and 7.
      Cursor c = conn.rawQuery("select distinct(idconta) from titulos where idconta not in (" + PdfShareUtils.joinIds(listIntegerIds) + ")", null);
      if (c.moveToFirst()) {
        do {
          idcontas_titulos.add(c.getLong(0));
        } while (c.moveToNext());
      }
      c.close();
      // Titles and their settlements are both moved to the default account, so they keep pointing
      // at the same account after the repair.
      if (idcontas_titulos.size() > 0) {
        Conta contaLcl = Conta.getDefault();
        SQLiteDatabase writeconn = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idconta", contaLcl.id);
        writeconn.update("titulos", values, "idconta in ( " + PdfShareUtils.joinIds(idcontas_titulos) + ")", null);
        writeconn.update("titulos_baixas", values, "idconta in ( " + PdfShareUtils.joinIds(idcontas_titulos) + ")", null);
      }
      SettingsRegistry.saveValue(12, "1");
    }
  }


  /**
   * Rebuilds the search columns from the display names: nome_busca for companies and ds_mat_busca
   * for products, each through AppUtils.transliterate. It has no run-once flag and runs on the
   * calling thread.
   */
  public static void normalizeSearchNames() {
    SQLiteDatabase writeconn = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).getWritableDatabase();
    Cursor c = writeconn.rawQuery("select idempresa, nome from empresas", null);
    if (c != null) {
      if (c.moveToFirst()) {
        do {
          int id = c.getInt(0);
          String nome = c.getString(1);
          ContentValues values = new ContentValues();
          values.put("nome_busca", AppUtils.transliterate(nome));
          // Each row is updated by its id while the select cursor is still open over the same
          // table.
          writeconn.update("empresas", values, "idempresa=?", new String[]{String.valueOf(id)});
        } while (c.moveToNext());
      }
      c.close();
    }

    writeconn = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).getWritableDatabase();
    c = writeconn.rawQuery("select idmaterial, ds_mat from produtos", null);
    if (c != null) {
      if (c.moveToFirst()) {
        do {
          int id = c.getInt(0);
          String nome = c.getString(1);
          ContentValues values = new ContentValues();
          values.put("ds_mat_busca", AppUtils.transliterate(nome));
          writeconn.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(id)});
        } while (c.moveToNext());
      }
      c.close();
    }
  }

  /**
   * The chosen key and value are stored on the SyncHelper, which applies them to the sellers only
   * if the user ticks the checkbox and continues.
   */
  public void showSellerUpdateDialog(CharSequence value, String key) {
    ConfirmDialogBuilder confirm = new ConfirmDialogBuilder(this);
    ((AlertDialog) confirm.dialog).setTitle(VMApp.currentApp.getString(R.string.atualizar_vendedores));
    confirm.messageView.setText(VMApp.currentApp.getString(R.string.deseja_atualizar_para_todos_os_vendedores));
    confirm.checkBox.setText(VMApp.currentApp.getString(R.string.entendi));
    confirm.continueButton.setEnabled(false);
    confirm.continueButton.setText(VMApp.currentApp.getString(R.string.sim));
    confirm.checkBox.setVisibility(View.VISIBLE);
    confirm.requireConfirmation = true;
    SyncHelper onConfirm = new SyncHelper(0);
    onConfirm.key = key;
    onConfirm.value = value;
    onConfirm.activity = this;
    confirm.onContinue = onConfirm;
    confirm.show();
  }

  /**
   * Any key other than the clients key gets the products title. The key also goes to the OK
   * listener, which picks what to delete.
   */
  public void confirmDeleteUnused(String key) {
    String title = key.equals("EXCLUIR_CLIENTES_SEM_MOVIMENTO") ? "Excluir clientes" : "Excluir produtos";
    new AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage("Confirma a exclusão" + " dos registros" + " sem movimentação?")
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, new ProcessDialogClickListener(this, key, 0))
        .setNegativeButton(android.R.string.cancel, null).show();
  }

  /**
   * The action is wrapped in a BaixaController with the key, so it runs only after the password
   * dialog's own check.
   */
  public void requestPasswordThen(String key, ValueCallback action) {
    PinOrTextInputDialog dlg = new PinOrTextInputDialog(this,
        new BaixaController(action, 24, key, false));
    AlertDialog.Builder dialog = dlg.builder;
    dialog.setTitle(getString(R.string.informar_senha));
    EditText input = dlg.input;
    // Focus and the delayed keyboard are applied only when the dialog provides a text field.
    if (input != null) {
      input.requestFocus();
      SalesUtils.showKeyboardDelayed(dialog.getContext(), input, true);
    }
    dialog.show();
  }
}
