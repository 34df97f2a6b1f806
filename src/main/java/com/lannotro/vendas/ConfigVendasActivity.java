/*
 * Builds the sales and order settings screen and reacts to edits made on it. onCreate fills a list
 * adapter with setting rows, mostly choice lists and text or number fields, and registers this
 * activity as the row click listener once every row is added. onItemClick opens a row's editor,
 * except for two action rows that run their own work. onResult receives a (result, key) pair for
 * an edited setting. It may ask a manager whether the change applies to every salesperson, handles
 * a manually typed next order number, and always ends by posting a synchronization task.
 */
package com.lannotro.vendas;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.report.BackPressFinisher;
import app.report.YoutubeHelper;

import app.dialog.ConfirmDialogBuilder;

import app.ui.CampoEntradaBase;
import app.ui.CustomListAdapter;
import app.ui.ListChoiceConfigItem;
import app.ui.OptionItem;
import app.ui.ResultCallback;

import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;

import app.ui4.ActionItemTask;
import app.ui4.BooleanResultHandler;
import app.ui4.SincronizacaoRunnable;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.SettingsCache;

import java.util.Locale;

/**
 * Serves as both the click listener of the settings list and the ResultCallback that receives
 * edited values keyed by setting name. Both roles depend on the rows built in onCreate.
 */
public class ConfigVendasActivity extends VMAppCompatActivity implements AdapterView.OnItemClickListener, ResultCallback {
   public static final int NO_FLAGS = 0;
   /**
    * Holds the setting rows in display order. onItemClick reads them back through the ListView and
    * casts each to CampoEntradaBase, so every entry added here must be of that type.
    */
   public CustomListAdapter adapter;
   public ListView listView;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must contain a ListView with id lvConfig, because it is looked up just below.
      this.setContentView(R.layout.config_bluetooth_activity);
      // The action bar can be absent. When present, the up arrow it shows is handled in
      // onOptionsItemSelected, which closes the screen.
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }

      // Registers the back-press callback with this activity as lifecycle owner, so the dispatcher
      // drops it when the activity is destroyed.
      BackPressFinisher backPressCallback = new BackPressFinisher(this, 0x18);
      this.getOnBackPressedDispatcher().addCallback(this, backPressCallback);
      this.adapter = new CustomListAdapter(this, 2);
      this.listView = this.findViewById(R.id.lvConfig);
      this.listView.setAdapter(this.adapter);
      // These two arrays are parallel: the label at index 0 pairs with the stored value "S" and
      // the label at index 1 with "N". Every yes/no row below stores "S" or "N", never the
      // translated label.
      String[] yesNoLabels = new String[]{this.getString(R.string.sim), this.getString(R.string.nao)};
      String[] yesNoValues = new String[]{"S", "N"};
      // A raw ArrayAdapter view of the same adapter, used only to append rows.
      ArrayAdapter listAdapter = this.adapter;
      // Each choice row gets a settings key, a title, a default and parallel entry/value arrays.
      // Its value is filled from loadValue() before the row is added, so the list shows what is
      // stored when it first draws.
      CampoEntradaBase item = new ListChoiceConfigItem(this, "modelo_relatorio", VMApp.currentApp.getString(R.string.modelo_do_relatorio), "1", this.getResources().getStringArray(R.array.mod_relatorio), this.getResources().getStringArray(R.array.mod_relatorio_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      String title = VMApp.currentApp.getString(R.string.imprimir_parcelas_no_relatorio_de_venda);
      item = new ListChoiceConfigItem(this, "imprimir_parcelas_venda", title, "S", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      // The next order number row depends on sync. When sync is enabled, an editable number row
      // shows the upcoming value and is applied in onResult under alterar_manual_prox_nro_pedido.
      // Otherwise an action row is shown that onItemClick recomputes from the existing orders.
      if (PdfShareUtils.isSyncEnabled()) {
         // Reads the NRO_PEDIDO sequence and turns it into text with + "", so the row's initial
         // value and default are the same number.
         String nextOrderNumber = DatabaseHelper.getInstance(this).nextSequence("NRO_PEDIDO", false) + "";
         title = VMApp.currentApp.getString(R.string.proximo_numero_de_venda_orcamento);
         item = new OptionItem(this, 0, "alterar_manual_prox_nro_pedido", title, nextOrderNumber, nextOrderNumber, 2, 3);
         // loadValue() is not called here, so the row keeps the number read from the database
         // sequence instead of a value saved under its key.
         item.value = item.value.toString();
         listAdapter.add(item);
      } else {
         title = VMApp.currentApp.getString(R.string.atualizar_proximo_numero_da_venda_orcamento);
         // This row has no value of its own. A click on it is intercepted by key in onItemClick
         // instead of opening an editor.
         item = new OptionItem(this, 8, "prox_nro_pedido", title, "", "");
         item.value = item.value.toString();
         listAdapter.add(item);
      }

      title = VMApp.currentApp.getString(R.string.ordem_identificacao_cliente);
      item = new ListChoiceConfigItem(this, "ordem_identificacao_empresa", title, "nome", this.getResources().getStringArray(R.array.ordem_identificacao_empresa), this.getResources().getStringArray(R.array.ordem_identificacao_empresa_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.imprimir_canhoto);
      item = new ListChoiceConfigItem(this, "imprimir_canhoto_vendas_pdf", title, "N", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.configurar_campos_bluetooth);
      // Another action row. onItemClick sends its key to a field configuration dialog rather than
      // showEditor().
      item = new OptionItem(this, 8, "configurar_campos_pedidos_text", title, "", "");
      item.value = item.value.toString();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.numero_de_copias);
      item = new ListChoiceConfigItem(this, "nro_copias_pedido", title, "1", this.getResources().getStringArray(R.array.nro_copias_pedido_entries), this.getResources().getStringArray(R.array.nro_copias_pedido_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.numero_de_copias_recibo);
      item = new ListChoiceConfigItem(this, "nro_copias_recibo", title, "2", this.getResources().getStringArray(R.array.nro_copias_recibo_entries), this.getResources().getStringArray(R.array.nro_copias_recibo_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.ordem_que_serao_apresentados_os_itens_no_relatorio_do_pedido);
      item = new ListChoiceConfigItem(this, "ordenacao_items_relatorios", title, "1", this.getResources().getStringArray(R.array.ordem_itens_relatorio), this.getResources().getStringArray(R.array.ordem_itens_relatorio_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.exibir_imagens_na_impressao_somente_modelo_1);
      // The default for the image option comes from a string resource, so it must match one of the
      // entries in imagens_pedido_values for the choice to find it.
      String defaultValue = VMApp.currentApp.getString(R.string.s50x50);
      item = new ListChoiceConfigItem(this, "imagens_rel_modelo_1", title, defaultValue, this.getResources().getStringArray(R.array.imagens_pedido_entries), this.getResources().getStringArray(R.array.imagens_pedido_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.utiliza_flex_na_venda);
      item = new ListChoiceConfigItem(this, "flex", title, "N", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.texto_do_corpo_ao_compartilhar_a_venda);
      // The initial text and the default come from the same resource, so a reset and a fresh
      // install both show the same body text.
      String initialText = this.getString(R.string.prop_config_grato_pela_aquisicao_dos_produtos);
      defaultValue = this.getString(R.string.prop_config_grato_pela_aquisicao_dos_produtos);
      item = new OptionItem(this, 6, "texto_comparth_corpo", title, initialText, defaultValue, 81, 1);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.texto_fixo_a_ser_inserido_nas_observacoes_da_venda);
      item = new OptionItem(this, 6, "texto_fixo_obs_venda", title, "", "", 81, 1);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.texto_fixo_a_ser_inserido_nas_observacoes_do_orcamento);
      item = new OptionItem(this, 6, "texto_fixo_obs_orcamento", title, "", "", 81, 1);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.destaca_em_vermelho_os_produtos_quando_o_estoque_for_menor_ou_igual_a_zero);
      item = new ListChoiceConfigItem(this, "alerta_estoque_negativo_2", title, "S", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      // The unit price and discount permission rows appear only when the company profile has no
      // attachments. Their keys are not listed in onResult's switch, so editing them triggers no
      // salesperson dialog and goes straight to the sync post.
      if (!CompanyProfile.current().hasAttachments()) {
         title = VMApp.currentApp.getString(R.string.permite_alterar_o_valor_unitario);
         item = new ListChoiceConfigItem(this, "permissao_permite_alterar_vlr_unit_venda_2", title, "S", yesNoLabels, yesNoValues);
         item.value = item.loadValue();
         listAdapter.add(item);
         title = VMApp.currentApp.getString(R.string.permite_descontos_na_venda_orcamento);
         item = new ListChoiceConfigItem(this, "permite_desconto_venda", title, "S", yesNoLabels, yesNoValues);
         item.value = item.loadValue();
         listAdapter.add(item);
      }

      title = VMApp.currentApp.getString(R.string.alertar_valor_zero_no_item_de_venda_orcamento);
      item = new ListChoiceConfigItem(this, "alertar_valor_zero_item_venda", title, "S", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.tipo_pesquisa_de_clientes);
      item = new ListChoiceConfigItem(this, "tipo_busca_cliente", title, "1", this.getResources().getStringArray(R.array.tipo_busca_razao_entries), this.getResources().getStringArray(R.array.tipo_busca_razao_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.tipo_pesquisa_produtos);
      item = new ListChoiceConfigItem(this, "tipo_busca_produto", title, "2", this.getResources().getStringArray(R.array.tipo_busca_produto_entries), this.getResources().getStringArray(R.array.tipo_busca_produto_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.pergunta_para_agendar_visita_apos_inserir_venda_orcamento);
      item = new ListChoiceConfigItem(this, "pergunta_agendar_visita_apos_inserir_pedido_2", title, "S", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.pergunta_se_deseja_assinar_eletronicamente_apos_inserir_venda_orcamento);
      item = new ListChoiceConfigItem(this, "pergunta_assinatura_eletr_apos_inserir_pedido_2", title, "S", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.pergunta_para_imprimir_apos_inserir_venda_orcamento);
      item = new ListChoiceConfigItem(this, "pergunta_imprimir_apos_inserir_pedido_2", title, "S", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.imprimir_codigo_de_barras_do_produto_no_relatorio_modelo_1);
      item = new ListChoiceConfigItem(this, "exibir_codigo_barras_pedido", title, "N", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.imprimir_total_em_aberto_no_recibo);
      item = new ListChoiceConfigItem(this, "exibir_total_em_aberto_recibo", title, "S", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.imprimir_total_em_aberto_no_promissoria);
      item = new ListChoiceConfigItem(this, "exibir_total_em_aberto_promissoria", title, "N", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.considerar_a_data_de_entrega_da_venda_para_calcular_os_vencimentos_das_parcelas);
      item = new ListChoiceConfigItem(this, "usa_dt_entrega_venda", title, "N", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.maximo_de_itens_a_exibir_na_busca_de_produtos_da_venda);
      item = new ListChoiceConfigItem(this, "limitar_busca_produtos_venda", title, "1000", this.getResources().getStringArray(R.array.limit_busca_produtos_venda_entries), this.getResources().getStringArray(R.array.limit_busca_produtos_venda_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.nome_do_arquivo_de_vendas);
      item = new ListChoiceConfigItem(this, "tipo_nome_arquivo_venda", title, "1", this.getResources().getStringArray(R.array.tipo_nome_arquivo_venda), this.getResources().getStringArray(R.array.tipo_nome_arquivo_venda_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.imprimir_a_marca_do_produto_no_relatorio_de_venda);
      item = new ListChoiceConfigItem(this, "imprimir_marca_produto_na_venda", title, "N", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.imprimir_preco_unid_no_relatorio_de_venda);
      item = new ListChoiceConfigItem(this, "imprimir_preco_unid", title, "S", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.frete_padrao_da_venda);
      item = new ListChoiceConfigItem(this, "tipo_frete_padrao_venda", title, "C", this.getResources().getStringArray(R.array.tipo_frete_padrao_venda_entries), this.getResources().getStringArray(R.array.tipo_frete_padrao_venda_values));
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.exibir_somente_produtos_estoque_positivo);
      item = new ListChoiceConfigItem(this, "exibir_produtos_com_estoque_positivo", title, "N", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.percentual_de_multa);
      // Penalty and monthly interest are free-form number fields, defaulting to "2" and "1", whose
      // saved value is read back by loadValue().
      item = new OptionItem(this, 0, "perc_multa", title, "2", "2", 8194, 2);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.percentual_de_juros_ao_mes);
      item = new OptionItem(this, 0, "perc_juros_mes", title, "1", "1", 8194, 2);
      item.value = item.loadValue();
      listAdapter.add(item);
      // Reads the quote validity in days from the settings cache and uses that one text both as
      // the row's initial value and as its default.
      String validityDays = SettingsCache.getInt(3, "nro_dias_validade_orcamento") + "";
      title = VMApp.currentApp.getString(R.string.nro_de_dias_de_validade_do_orcamento);
      item = new OptionItem(this, 0, "nro_dias_validade_orcamento", title, validityDays, validityDays, 2, 2);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.valor_minimo_da_venda_orcamento);
      item = new OptionItem(this, 0, "valor_minimo_venda", title, "0", "0", 8194, 2);
      item.value = item.loadValue();
      listAdapter.add(item);
      title = VMApp.currentApp.getString(R.string.ultimo_produto_cadastrado_no_inicio_da_venda);
      item = new ListChoiceConfigItem(this, "ultimo_produto_cadastrado_no_inicio_da_venda", title, "N", yesNoLabels, yesNoValues);
      item.value = item.loadValue();
      listAdapter.add(item);
      // The listener is attached only after every row is added, so no click can reach onItemClick
      // while the list is still being built.
      this.listView.setOnItemClickListener(this);
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The cast relies on the rule that only CampoEntradaBase rows are placed in the adapter.
      CampoEntradaBase clickedItem = (CampoEntradaBase)parent.getItemAtPosition(position);
      String key = clickedItem.key;
      // Routing by key: prox_nro_pedido recomputes the order sequence,
      // configurar_campos_pedidos_text opens field configuration, and every other key opens the
      // row's own editor.
      if (!key.equals("prox_nro_pedido")) {
         if (!key.equals("configurar_campos_pedidos_text")) {
            clickedItem.showEditor();
         } else {
            YoutubeHelper dialogConfig = new YoutubeHelper(this);
            // dbKey is assigned before configureBluetoothFields() is called, which gives the
            // dialog the campos_relatorio_pedidos settings key.
            dialogConfig.dbKey = "campos_relatorio_pedidos";
            dialogConfig.configureBluetoothFields();
         }
      } else {
         try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            // In SQLite, '0' + trim(nro_pedido) is numeric addition, which forces each trimmed
            // text to a number. For example, ' 57 ' becomes 0 + 57 = 57, and text with no leading
            // digits counts as 0. max() then picks the highest order number in the table, and
            // yields NULL when pedidos is empty.
            Cursor cursor = database.rawQuery("select max(cast('0' + trim(nro_pedido) as int)) from pedidos", null);
            cursor.moveToFirst();
            int lastOrderNumber = cursor.getInt(0);
            cursor.close();
            // The sequence stores the last issued number, not the next one. With 57 as the highest
            // order, the sequence becomes 57 and the toast announces 58.
            databaseHelper.setSequence(lastOrderNumber, "NRO_PEDIDO");
            // Locale.US fixes the digit format of the number in the message, whatever the device
            // locale is.
            String message = String.format(Locale.US, VMApp.currentApp.getString(R.string.proximo_numero_da_venda_definido_para_d), lastOrderNumber + 1);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
         } catch (Exception e) {
         }
      }

   }

   @Override
   public final void onResult(Object result, String key) {
      // Only the listed keys can open the salesperson dialog. Any key, including one that matches
      // no case, still reaches the sync post at the end of the method.
      switch (key) {
         case "nro_dias_validade_orcamento":
         case "tipo_busca_cliente":
         case "tipo_busca_produto":
         case "alerta_estoque_negativo_2":
         case "imagens_rel_modelo_1":
         case "texto_fixo_obs_venda":
         case "texto_fixo_obs_orcamento":
         case "ordem_identificacao_empresa":
         case "nro_copias_pedido":
         case "nro_copias_recibo":
         case "ordenacao_items_relatorios":
         case "exibir_codigo_barras_pedido":
         case "exibir_total_em_aberto_recibo":
         case "exibir_total_em_aberto_promissoria":
         case "imprimir_parcelas_venda":
         case "texto_comparth_corpo":
         case "modelo_relatorio":
         case "imprimir_canhoto_vendas_pdf":
         case "pergunta_agendar_visita_apos_inserir_pedido_2":
         case "pergunta_assinatura_eletr_apos_inserir_pedido_2":
         case "pergunta_imprimir_apos_inserir_pedido_2":
         case "usa_dt_entrega_venda":
         case "limitar_busca_produtos_venda":
         case "tipo_nome_arquivo_venda":
         case "flex":
         case "exibir_produtos_com_estoque_positivo":
         case "tipo_frete_padrao_venda":
         case "perc_multa":
         case "perc_juros_mes":
         case "ultimo_produto_cadastrado_no_inicio_da_venda":
         case "valor_minimo_venda":
         case "imprimir_marca_produto_na_venda":
         case "imprimir_preco_unid":
         case "alertar_valor_zero_item_venda":
            // The dialog appears only when the company profile has attachments and the current or
            // default salesperson is a manager. In every other case the change is not spread to
            // other salespeople, and nothing else happens in this branch.
            if (CompanyProfile.current().hasAttachments() && Salesperson.getCurrentOrDefault().isManager()) {
               // Asks whether the change applies to this salesperson only or to all of them
               ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(this);
               ((AlertDialog) dialogBuilder.dialog).setTitle(VMApp.currentApp.getString(R.string.atualizar_vendedores));
               // The cancel button, labelled "only this", keeps the change local. The confirm
               // button, labelled "all", applies it to every salesperson.
               dialogBuilder.messageView.setText(VMApp.currentApp.getString(R.string.deseja_atualizar_para_todos_os_vendedores));
               dialogBuilder.checkBox.setText(VMApp.currentApp.getString(R.string.entendi));
               // Confirm starts disabled, and with requireCheck set it stays locked until the user
               // ticks the acknowledgement checkbox shown below.
               dialogBuilder.confirmButton.setEnabled(false);
               dialogBuilder.cancelButton.setText(VMApp.currentApp.getString(R.string.somente_este));
               dialogBuilder.confirmButton.setText(VMApp.currentApp.getString(R.string.todos));
               dialogBuilder.checkBox.setVisibility(View.VISIBLE);
               dialogBuilder.requireCheck = true;
               // The handler receives the edited value cast to CharSequence, so every key in this
               // group must deliver a CharSequence result or the cast throws here.
               dialogBuilder.resultHandler = new BooleanResultHandler((CharSequence) result, 1, key);
               dialogBuilder.show();
            }
            break;
         // Applies a typed next order number using the same "last issued" rule as onItemClick.
         // Typing 120 stores 119 in NRO_PEDIDO, so the next order gets 120.
         case "alterar_manual_prox_nro_pedido":
            try {
               DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
               // A null result is skipped. Text that does not parse as an integer throws inside
               // the try and leaves the sequence unchanged.
               if (result != null) {
                  Integer nextOrderNumber = Integer.parseInt(result + "");
                  // Zero and negative numbers are ignored. This keeps the stored sequence at or
                  // above 0, since the smallest accepted input, 1, stores 0.
                  if (nextOrderNumber > 0) {
                     databaseHelper.setSequence(nextOrderNumber - 1, "NRO_PEDIDO");
                  }
               }
            } catch (Exception e) {
            }
            break;
         default:
            break;
      }

      // Runs after every result, whatever the key and whether or not the dialog was shown. A
      // synchronization runnable wrapping an ActionItemTask for this activity is queued on the
      // shared storage queue.
      StorageQueue.getStorageQueue().post(new SincronizacaoRunnable(new ActionItemTask(this, 2), 5));
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // The action bar up arrow, enabled in onCreate, just closes this screen. Every other menu
      // item goes to the superclass.
      if (item.getItemId() == android.R.id.home) {
         this.finish();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
