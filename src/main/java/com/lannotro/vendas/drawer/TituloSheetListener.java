/*
 * Carries out the actions for one payment title chosen from a bottom sheet. onClick first
 * dismisses the host screen's sheet, then acts according to the tapped button's id. The actions
 * share, send by SMS, edit, duplicate, delete, open a boleto, pay, show payments, move the title
 * to another account or print a voucher. The listener is also the callback of the dialogs it
 * opens: the delete answer arrives at onToggled and an edit result at onValue. onFinish reloads
 * the default account group and then the host screen's list, chosen by the activity's type.
 * MoveAccountCallback chains the account choice with the move question.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.adapter.FinishCallback;
import app.adapter.ToggleCallback;
import app.adapter.ValueCallback;
import app.db.Company;
import app.engine.ActionDialog;
import com.lannotro.vendas.dao.Conta;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SettingsRegistry;
import app.finan.handlers.AccountGroups;
import app.report.CustomerBalanceReport;
import app.report.OrderUtils;
import app.tips.AppHelper;
import app.ui3.ReportHelper;
import app.ui3.TitleDialog;
import app.ui3.TitleEditDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;

/**
 * Handles the buttons of a title's bottom sheet on the overdue titles screen, on the expected
 * titles screen and on the pending instalments list (whose sheet its own listener dismisses); each
 * button acts on the title given at construction. Work that changes the title reloads the screen's
 * list.
 */
public final class TituloSheetListener implements View.OnClickListener, FinishCallback, ToggleCallback, ValueCallback {

    /**
     * The concrete type of this activity decides which sheet onClick dismisses and which reload
     * onFinish runs.
     */
    public final VMAppCompatActivity activity;
    public final PaymentTitle titulo;

    public TituloSheetListener(VMAppCompatActivity activity, PaymentTitle titulo) {
        this.activity = activity;
        this.titulo = titulo;
    }

    @Override
    public final void onClick(View view) {
        // The sheet is dismissed before the null check, so it closes even when no title was given.
        if (activity instanceof AlertaTitulosVencimActivity2) {
            ((AlertaTitulosVencimActivity2) activity).sheet.dismiss();
        } else if (activity instanceof FinanTitulosPrevistoActivity2) {
            ((FinanTitulosPrevistoActivity2) activity).tituloSheet.dismiss();
        }
        if (titulo == null) {
            return;
        }
        int id = view.getId();
        // Email and WhatsApp share one helper setup, with the customer's email and the title's SMS
        // text; only the final call differs.
        if (id == R.id.btn_share_cobranca || id == R.id.btn_share_cobranca_whatsapp) {
            AppHelper helper = android.support.v4.media.session.SharedHelpers.a();
            helper.context = activity;
            helper.items = titulo.getCompany().email;
            helper.data = CustomerBalanceReport.buildTitleSmsMessage(titulo);
            if (id == R.id.btn_share_cobranca) {
                helper.shareByEmail();
            } else {
                helper.shareToWhatsApp();
            }
        } else if (id == R.id.btn_share_sms) {
            Company company = titulo.getCompany();
            // The area code and number are joined as text, for example "11" + "912345678" gives
            // "11912345678".
            String telefone = company.dddPhone + company.phone;
            if (telefone.isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.telefone_do_cliente_invalido), Toast.LENGTH_LONG).show();
            }
            AppHelper smsHelper = android.support.v4.media.session.SharedHelpers.a();
            smsHelper.context = activity;
            smsHelper.extra = telefone;
            smsHelper.data = CustomerBalanceReport.buildTitleSmsMessage(titulo);
            smsHelper.sendSms();
        } else if (id == R.id.btn_sheet_titulo_alterar) {
            // The stored record is edited, not the row's copy.
            PaymentTitle stored = DatabaseHelper.getInstance(activity).loadTitle(titulo.titleId);
            // readFlag(33, true) chooses between the two edit dialogs; when the flag is unset its
            // default of true selects TitleEditDialog.
            if (SettingsRegistry.readFlag(33, true)) {
                new TitleEditDialog(activity, new AccountGroups(""), stored, false, this).show();
            } else {
                new TitleDialog(activity, stored, false, this).dialog.show();
            }
        } else if (id == R.id.btn_sheet_titulo_duplicar) {
            // The copy gets no ids, no sync code (it gets its own when sent), its full value as
            // balance and the status "AB".
            titulo.titleId = 0L;
            titulo.idTituloWeb = 0;
            titulo.codSinc = "";
            titulo.balance = titulo.titleValue;
            titulo.status = "AB";
            // The title given at construction is changed in place and saved, and then onFinish
            // reloads the screen.
            DatabaseHelper.getInstance(activity).saveTitulo(titulo);
            onFinish();
        } else if (id == R.id.btn_sheet_titulo_enviar_sms) {
            // Titles to pay are refused before any SMS list is built.
            if (titulo.isDespesa()) {
                OrderUtils.showToastFragment(VMApp.currentApp, R.string.titulos_a_pagar_nao_podem_enviar_sms, activity, 1);
                return;
            }
            ArrayList list = new ArrayList();
            list.add(titulo);
            // createSmsList gets a list holding only this title, and the SMS screen is opened next
            // with the "_idgruposms" extra.
            HomeLstCobrancaSMSActivity.createSmsList(list);
            Intent intent = new Intent(activity, HomeLstCobrancaSMSActivity.class);
            intent.putExtra("_idgruposms", 2L);
            activity.startActivity(intent);
        } else if (id == R.id.btn_sheet_titulo_excluir) {
            // The delete dialog gets this listener, so its answer comes back to onToggled.
            HomeReceitasDespesasActivity.excluirTitulo(activity, titulo, this);
        } else if (id == R.id.btn_sheet_titulo_gerar_boleto) {
            // Titles to pay are refused. Otherwise hasDescription chooses between abrirBoleto and
            // confirmarBoleto.
            if (titulo.isDespesa()) {
                OrderUtils.showToastFragment(VMApp.currentApp, R.string.titulos_a_pagar_nao_podem_gear_boletos, activity, 1);
            } else if (titulo.hasDescription()) {
                FinanTitulosPrevistoActivity2.abrirBoleto(activity, titulo);
            } else {
                FinanTitulosPrevistoActivity2.confirmarBoleto(activity, titulo);
            }
        } else if (id == R.id.btn_sheet_titulo_pagar) {
            Intent intent = new Intent(activity, HomeLstTitulosBaixasFragment2.class);
            intent.putExtra("idtitulo", titulo.titleId);
            // Started with request code 1, so the payment result goes to the host activity's
            // onActivityResult and not to this listener.
            activity.startActivityForResult(intent, 1);
        } else if (id == R.id.btn_sheet_pagamentos) {
            ((AlertDialog) new AppHelper(activity, titulo).context).show();
        } else if (id == R.id.btn_sheet_mover_conta) {
            // The chosen account is asked for first, then how to move the title.
            HomeReceitasDespesasActivity.showContaPicker(activity, new AccountGroups(""), titulo.getConta(), new MoveAccountCallback());
        } else if (id == R.id.btn_sheet_titulo_imprimir_vale) {
            // The voucher is only for titles to pay.
            if (titulo.isReceita()) {
                OrderUtils.showToastFragment(VMApp.currentApp, R.string.so_e_possivel_gerar_vale_de_titulos_a_pagar, activity, 1);
                return;
            }
            ActionDialog actionDialog = new ActionDialog(activity, new ReportHelper(activity, titulo, activity, 17, false));
            actionDialog.mode = 31;
            actionDialog.show();
        }
    }

    /** Moves the title to the account picked in the account list, then reloads the screen. */
    public final class MoveAccountCallback implements ValueCallback, ToggleCallback {
        /**
         * Holds the account chosen in onValue until onToggled uses it. Because of that, onToggled
         * must come after onValue, or conta is still null.
         */
        public Conta conta;

        @Override
        public final void onValue(Object object) {
            conta = (Conta) object;
            // The inner callback is passed on, so the move question's answer returns to onToggled
            // below.
            HomeReceitasDespesasActivity.moverTitulo(activity, titulo, this);
        }

        @Override
        public final void onToggled(Boolean recurring) {
            // The outer listener is passed, so the screen reloads through onFinish once the
            // account is updated.
            HomeReceitasDespesasActivity.atualizarContaTitulo(conta, titulo, recurring, TituloSheetListener.this);
        }
    }

    /** The delete dialog's answer: true also deletes the title's payments. */
    @Override
    public final void onToggled(Boolean withPayments) {
        // The outer listener goes along too, so the list reloads after the delete.
        HomeReceitasDespesasActivity.excluirTituloComBaixas(titulo, withPayments, this);
    }

    @Override
    public final void onValue(Object object) {
        // The value itself is not used; any result only triggers the reload.
        onFinish();
    }

    @Override
    public final void onFinish() {
        // The default account group is reloaded before the screen's list.
        AccountGroups.reloadDefaultGroup();
        // Any host other than the two checked screens is cast to
        // FinanTitulosEfetuadosPendentesActivity, so a different activity type throws a
        // ClassCastException here.
        if (activity instanceof AlertaTitulosVencimActivity2) {
            ((AlertaTitulosVencimActivity2) activity).loadTitulos();
        } else if (activity instanceof FinanTitulosPrevistoActivity2) {
            ((FinanTitulosPrevistoActivity2) activity).recarregarLista();
        } else {
            ((FinanTitulosEfetuadosPendentesActivity) activity).reloadTitles();
        }
    }
}
