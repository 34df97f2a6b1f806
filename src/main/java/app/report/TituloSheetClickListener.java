/*
 * Carries out the action chosen from a financial title's bottom sheet. onClick first dismisses the
 * sheet. Only if a title was supplied does it dispatch on the tapped view's id. The actions are:
 * sharing the charge text by email, WhatsApp or SMS, editing, duplicating, deleting, opening the
 * SMS list, producing a boleto, printing a vale, or opening the payment screen. Most actions hand
 * the fragment and the title on to dialogs or callbacks, which do the work.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.db.DatabaseHelper;
import app.db.License;
import app.db.PaymentTitle;
import app.db.SettingsRegistry;
import app.dialog.ConfirmDialogBuilder;
import app.engine.ActionDialog;
import app.finan.handlers.AccountGroups;
import app.sales.callback.CallbackDispatcher2;
import app.sales.callback.DispatchCallback;
import app.sales.callback.PaymentActions;
import app.tips.AppHelper;
import app.ui2.PdfShareUtils;
import app.ui3.ReportHelper;
import app.ui3.TitleDialog;
import app.ui3.TitleEditDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstCobrancaSMSActivity;
import com.lannotro.vendas.drawer.HomeLstTitulosBaixasFragment2;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class TituloSheetClickListener implements View.OnClickListener {

    public final TitulosFinanceiroFragment sheet;
    public final PaymentTitle titulo;

    public TituloSheetClickListener(TitulosFinanceiroFragment financeiroAbertureFragment, PaymentTitle financeiro2) {
        sheet = financeiroAbertureFragment;
        titulo = financeiro2;
    }

    @Override
    public final void onClick(View view) {
        TitulosFinanceiroFragment tela = sheet;
        // The sheet is dismissed before the null check, so a tap with no title still closes it and
        // does nothing else.
        tela.tituloSheet.dismiss();
        PaymentTitle titulo = this.titulo;
        if (titulo != null) {
            int id = view.getId();
            // The SMS share button skips the switch and goes to the code after it; every switch
            // branch returns.
            if (id !=  R.id.btn_share_sms) {
                AppHelper helper;
                switch (id) {
                    case R.id.btn_share_cobranca:
                        // Email and WhatsApp differ only in the recipient taken from the title's
                        // company and the helper method called; both send the text from
                        // buildTitleSmsMessage.
                        helper = android.support.v4.media.session.SharedHelpers.a();
                        helper.context = this.sheet.getActivity();
                        helper.items = titulo.getCompany().email;
                        helper.data = CustomerBalanceReport.buildTitleSmsMessage(titulo);
                        helper.shareByEmail();
                        return;
                    case R.id.btn_share_cobranca_whatsapp:
                        helper = android.support.v4.media.session.SharedHelpers.a();
                        helper.context = this.sheet.getActivity();
                        helper.items = titulo.getCompany().whatsappId;
                        helper.data = CustomerBalanceReport.buildTitleSmsMessage(titulo);
                        helper.shareToWhatsApp();
                        return;
                    case R.id.btn_sheet_titulo_alterar:
                        // Reloads the title from the database by titleId, so the editor starts
                        // from the stored row rather than the instance held by the sheet.
                        PaymentTitle financeiro2 = DatabaseHelper.getInstance(this.sheet.getActivity()).loadTitle(titulo.titleId);
                        int blueColor = PdfShareUtils.blueColor;
                        // Setting 33, with true as its default, picks TitleEditDialog; otherwise
                        // TitleDialog is used. The SheetFinishCallback index 0 or 1 tells the two
                        // paths apart.
                        if (SettingsRegistry.readFlag(33, true)) {
                            new TitleEditDialog(this.sheet.getActivity(), new AccountGroups(""), financeiro2, false, new SheetFinishCallback(this, 0)).show();
                            return;
                        } else {
                            new TitleDialog(this.sheet.getActivity(), financeiro2, false, new SheetFinishCallback(this, 1)).dialog.show();
                            return;
                        }
                    case R.id.btn_sheet_titulo_duplicar:
                        ConfirmDialogBuilder ultraTDialogBuilder = new ConfirmDialogBuilder(this.sheet.getActivity());
                        ultraTDialogBuilder.message.setText(VMApp.currentApp.getString(R.string.duplicar_o_titulo));
                        ultraTDialogBuilder.confirmButton.setEnabled(true);
                        ultraTDialogBuilder.confirmButton.setText(VMApp.currentApp.getString(R.string.duplicar));
                        // The checkbox is hidden, so confirming simply runs CallbackDispatcher2
                        // with code 7 for this fragment and title.
                        ultraTDialogBuilder.checkBox.setVisibility(View.GONE);
                        ultraTDialogBuilder.onConfirm = new CallbackDispatcher2(7, this.sheet, titulo);
                        ultraTDialogBuilder.show();
                        return;
                    case R.id.btn_sheet_titulo_enviar_sms:
                        // Titles where isDespesa is true are refused with a toast here and for
                        // boletos; titles where isReceita is true are refused for vales.
                        if (titulo.isDespesa()) {
                            TitulosFinanceiroFragment tituloSheetFragment = this.sheet;
                            FragmentActivity fragmentActivity = tituloSheetFragment.getActivity();
                            OrderUtils.showToastFragment(VMApp.currentApp, R.string.titulos_a_pagar_nao_podem_enviar_sms, fragmentActivity, 1);
                            return;
                        }
                        // The SMS list is seeded with this single title before the activity
                        // starts, and the activity gets the fixed extra _idgruposms 2.
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(titulo);
                        HomeLstCobrancaSMSActivity.createSmsList(arrayList);
                        Intent intent = new Intent(this.sheet.getActivity(), HomeLstCobrancaSMSActivity.class);
                        intent.putExtra("_idgruposms", 2L);
                        this.sheet.startActivity(intent);
                        return;
                    case R.id.btn_sheet_titulo_excluir:
                        HomeReceitasDespesasActivity.excluirTitulo(this.sheet.getActivity(), titulo, new DispatchCallback(7, this, titulo));
                        return;
                    case R.id.btn_sheet_titulo_gerar_boleto:
                        if (titulo.isDespesa()) {
                            TitulosFinanceiroFragment financeiroSheetFragment1 = this.sheet;
                            FragmentActivity fragmentActivity2 = financeiroSheetFragment1.getActivity();
                            OrderUtils.showToastFragment(VMApp.currentApp,R.string.titulos_a_pagar_nao_podem_gear_boletos,fragmentActivity2,1);
                            return;
                        }
                        // When hasDescription is true, barcodeText is used as a file path. A
                        // missing file is produced by BoletoPdfTask; an existing one opens the
                        // PaymentActions options under the boletos title.
                        if (titulo.hasDescription()) {
                            if (!new File(titulo.barcodeText).exists()) {
                                new BoletoPdfTask(this.sheet, this.sheet.getActivity(), titulo, titulo).execute(new Void[0]);
                                return;
                            } else {
                                PaymentActions booletoActions = new PaymentActions(this.sheet.getActivity(), Arrays.asList(new PaymentTitle[]{titulo}));
                                String string = this.sheet.getActivity().getString(R.string.boletos);
                                ((AlertDialog.Builder) booletoActions.extra).setTitle(string);
                                booletoActions.showOptions();
                                return;
                            }
                        } else if (License.isBlocked()) {
                            new BoletoGenerator(this.sheet.getActivity()).show();
                            return;
                        } else {
                            new AlertDialog.Builder(this.sheet.getActivity()).setMessage(VMApp.currentApp.getString(R.string.confirma_a_geracao_do_boleto)).setPositiveButton(this.sheet.getString(android.R.string.ok), new DialogClickListener(5,this.sheet,titulo)).setNegativeButton(android.R.string.cancel, null).show();
                            return;
                        }
                    case R.id.btn_sheet_titulo_imprimir_vale:
                        if (titulo.isReceita()) {
                            TitulosFinanceiroFragment financeiroSheetFragment2 = this.sheet;
                            FragmentActivity fragmentActivity3 = financeiroSheetFragment2.getActivity();
                            OrderUtils.showToastFragment(VMApp.currentApp,R.string.so_e_possivel_gerar_vale_de_titulos_a_pagar,fragmentActivity3,1);
                            return;
                        }
                        FragmentActivity activity = this.sheet.getActivity();
                        // ReportHelper receives the fragment, the title, the activity, code 17 and
                        // false; the dialog's mode is set to 31 before show.
                        ReportHelper reportHelper = new ReportHelper(sheet,titulo,activity,17,false);
                        ActionDialog actionDialog = new ActionDialog(activity,reportHelper);
                        actionDialog.mode = 31;
                        actionDialog.show();
                        return;
                    case R.id.btn_sheet_titulo_pagar:
                        Intent intent3 = new Intent(this.sheet.getActivity(), HomeLstTitulosBaixasFragment2.class);
                        HashMap cache = PaymentTitle.cache;
                        intent3.putExtra("idtitulo", titulo.titleId);
                        // Because startActivityForResult is called on the fragment, the result for
                        // request code 1 comes back to the fragment's onActivityResult, not the
                        // activity's.
                        this.sheet.startActivityForResult(intent3, 1);
                        return;
                    default:
                        return;
                }
            }
            // Reached only for btn_share_sms with a non-null title; the number comes from the
            // title's company.
            String telefone = titulo.getCompany().phone;
            if (telefone.isEmpty()) {
                Toast.makeText(this.sheet.getActivity(), this.sheet.getActivity().getString(R.string.telefone_do_cliente_invalido), Toast.LENGTH_LONG).show();
            }
            // Sends the same text used for the email and WhatsApp shares, with the phone placed in
            // extra rather than items.
            AppHelper smsHelper = android.support.v4.media.session.SharedHelpers.a();
            smsHelper.context = this.sheet.getActivity();
            smsHelper.extra = telefone;
            smsHelper.data = CustomerBalanceReport.buildTitleSmsMessage(titulo);
            smsHelper.sendSms();
        }
    }
}
