/*
 * Writes the time chosen in a picker onto a button as HH:MM and stores the same text on the order
 * being edited.
 */
package app.ui;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import app.ui2.PdfShareUtils;

import com.lannotro.vendas.pedido.PedidoVendaActivity2;

public final class PedidoTimeSetListener implements TimePickerDialog.OnTimeSetListener {
   public final PedidoVendaActivity2 activity;
   public final Button button;

   public PedidoTimeSetListener(PedidoVendaActivity2 activity, Button button) {
      this.activity = activity;
      this.button = button;
   }

   @Override
   public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
      // Pads both parts to two digits, so 9 and 5 become "09:05".
      String time = PdfShareUtils.padWithChar('0', 2, String.valueOf(hourOfDay)) + ":" + PdfShareUtils.padWithChar('0', 2, String.valueOf(minute));
      this.button.setText(time);
      // "00:00" means no time was set
      if(time.equals("00:00")) {
         time = "";
      }

      // The button still shows "00:00" in that case, while the order stores an empty string.
      this.activity.pedidoState.pedido.time = time;
   }
}
