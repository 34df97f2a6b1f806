/*
 * Handles the answer to a yes/no prompt shown after an order is saved. A true answer turns off the
 * setting that triggers the prompt. With either answer, it opens an add-event dialog prefilled
 * from the order. The form gets the order's company id, a note built from the order id, the form's
 * fresh registration date and the formatted order total, and the event type and reason fetched or
 * created under "V". Saving the dialog goes to EventoLinkCallback with the order, and cancelling
 * goes to ItemActionClickListener.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;

import app.db.Order2;
import app.db.SettingsHelper;
import app.sales.EventDao;
import app.sales.LancamentoForm;
import app.ui.EventDialogs;
import app.util.AppUtils;
import app.ui2.DateValue;

import callbacks.BooleanCallback;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.Calendar;

public final class AgendarEventoCallback implements BooleanCallback {
    public final Activity activity;
    public final Order2 order;

    public AgendarEventoCallback(Activity activity, Order2 order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void onResult(Boolean dismiss) {
        if (dismiss) {
            SettingsHelper.putBooleanSetting("pergunta_agendar_visita_apos_inserir_pedido_2", false);
        }
        Activity activity2 = activity;
        Order2 order2 = order;


        EventDao eventDao = new EventDao(activity2);
        LancamentoForm form = new LancamentoForm();
        form.dataCadastro = new DateValue();
        form.frequencia = order2.companyId;
        String text = String.format(VMApp.getResText(R.string.nro_d_dia_s_s),
                order2.orderId,
                form.dataCadastro.formatDefault(),
                AppUtils.formatCurrency(order2.totalValue));
        form.observacao = text;

        // Each getOrCreate result is stored in the form and its id is then copied into a second
        // form field, so each id line must stay after the call it reads from.
        form.conta = eventDao.getOrCreateType("V");
        form.dataInicio = form.conta.id;

        form.condicao = eventDao.getOrCreateReason("V");
        form.dataFim = form.condicao.id;

        // The dialog takes its starting day as a Calendar, set to the same instant as the form's
        // registration date so both show the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(form.dataCadastro.date.getTime());

        EventoLinkCallback eventoLinkCallback = new EventoLinkCallback(eventDao, order2,
                activity2);

        EventDialogs.AddEventDialog dialog = new EventDialogs.AddEventDialog(
                activity2, calendar, form, eventoLinkCallback);

        String resText = VMApp.getResText(R.string.incluir_evento);
        dialog.dialogBuilder.setTitle(resText);
        // A cancel still hands the order to ItemActionClickListener, so dismissing the dialog does
        // not end the post-order flow.
        dialog.cancelListener = new ItemActionClickListener(activity2, order2);
        dialog.show();
    }
}
