/*
 * Prints plain text to a paired Bluetooth printer over an RFCOMM socket, with an optional logo
 * image above the text and an optional QR code and line below it. Callers set options through the
 * setters and setContent, which also copy their values into printIntent as extras.
 * showPreviewDialog renders the raw text for review, and print() does the job. print() checks the
 * Bluetooth permission, then runs findPrinter, which fills device, and connect2, which opens
 * socket, output and input; it then writes the bytes and closes all three. Text is kept twice:
 * textBuffer as given, for the preview, and normalizedText reduced to ASCII, for the printer.
 */
package app.report;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.SettingsRegistry;
import app.engine.DispatchTask;
import app.image.BitmapUtils;
import app.permission.PermissionUtils;
import printer.PrinterCheck;
import app.task.ActionHandler;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui3.AppSetup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.Set;
import java.util.UUID;

public final class BluetoothTextPrinter {

    public final String TAG = BluetoothTextPrinter.class.getSimpleName();
    public String title = "";
    public final androidx.appcompat.app.ScreenClickHandlers printClickListener = new androidx.appcompat.app.ScreenClickHandlers(this, 1);
    /**
     * Read only inside setContent, so it must be set before setContent for the ESC '@' prefix to
     * be added.
     */
    public boolean resetOnPrint;
    /**
     * Printed only when comLogo is true and this is non-null; setLogo leaves it unchanged when the
     * file does not exist.
     */
    public Bitmap logo;
    /**
     * Raw text as passed to setContent; the preview splits it into rows, while print() writes
     * normalizedText instead.
     */
    public final StringBuilder textBuffer = new StringBuilder();
    /**
     * Collects extras that mirror each setting: title, comLogo, bmp, nroLinhasAvanco and
     * textNormalizado.
     */
    public final Intent printIntent = new Intent();
    public android.bluetooth.BluetoothDevice device;
    public android.bluetooth.BluetoothSocket socket;
    public java.io.OutputStream output;
    public java.io.InputStream input;
    public byte[] buffer;
    /**
     * Cleared by connect2 before the background thread starts and set by print() just before the
     * streams close; volatile, so the other thread sees the change.
     */
    public volatile boolean finished;
    public int bufferSize;
    /**
     * Number of extra line-feed commands written after the text; 0 or a negative value writes
     * none.
     */
    public int feedLines = 0;
    /**
     * The footer (a QR code of footerText plus footerLine) prints only when this is true and
     * footerText is not blank.
     */
    public boolean printFooter;
    public String footerText;
    public String footerLine;
    public String normalizedText;
    public android.app.Activity activity;
    public boolean comLogo;

    public BluetoothTextPrinter(Activity activity) {
        this.activity = activity;
        printIntent.putExtra("title", title = VMApp.currentApp.getString(R.string.impressao_bluetooth));
    }

    /**
     * Returns true only when the default adapter exists, is enabled, and has a bonded device whose
     * name contains the value stored under key 21. Every false path shows a toast first. The
     * chosen device is left in device for connect2.
     */
    public final boolean findPrinter() {
        try {
            BluetoothAdapter bTAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bTAdapter == null) {
                Toast.makeText(activity, VMApp.currentApp.getString(R.string.no_bluetooth_adapter_available), Toast.LENGTH_LONG).show();
                return false;
            }

            if (!bTAdapter.isEnabled()) {
                Toast.makeText(activity, VMApp.currentApp.getString(R.string.o_bluetooth_nao_esta_ativado_no_aparelho), Toast.LENGTH_LONG).show();
                return false;
            }
            Set<BluetoothDevice> pairedDevices = bTAdapter.getBondedDevices();
            // Cleared first, so a device from an earlier call cannot survive a failed search.
            device = null;
            int logLevel = PdfShareUtils.debugLevel;
            String printerSerial = SettingsRegistry.readValue(21, "");
            if (pairedDevices.size() > 0) {
                // With an empty stored value, contains("") is true for every name, so the first
                // bonded device in the set's iteration order is taken.
                for (BluetoothDevice bluetoothDevice : pairedDevices) {
                    if (bluetoothDevice.getName().contains(printerSerial)) {
                        device = bluetoothDevice;
                        break;
                    }
                }
            }

            if (device == null) {
                Toast.makeText(activity, String.format(VMApp.currentApp.getString(R.string.nao_foi_possivel_localizar_a_impressora_bluetooth_s_verifique_se_mudou_o_nome_ou_tente_configurar_ela_novamente), printerSerial), Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(activity, VMApp.currentApp.getString(R.string.erro_ao_imprimir) + Constants.NEW_LINE + e.getMessage(), Toast.LENGTH_LONG).show();
            e.toString();
            int logLevel = PdfShareUtils.debugLevel;
        }
        return false;
    }

    /**
     * Needs device to be set by a successful findPrinter. connect() blocks until the RFCOMM link
     * is up or throws. The streams are kept in output and input, and a background thread is
     * started over this printer. If connecting fails, the socket is closed, a message naming the
     * stored value is shown, and the method returns false.
     */
    public final boolean connect2() {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
            socket = device.createRfcommSocketToServiceRecord(uuid);
            socket.connect();
            output = socket.getOutputStream();
            input = socket.getInputStream();
            // The shared fields are reset before the thread starts, so it begins with an empty
            // 1024-byte buffer. A failure to start the thread is swallowed, and the connection
            // still counts as made.
            try {
                finished = false;
                bufferSize = 0;
                buffer = new byte[1024];
                Thread thread = new Thread(new DispatchTask(this, 9));
                thread.start();
            } catch (Exception e) {
                e.toString();
                int logLevel = PdfShareUtils.debugLevel;
            }
            return true;
        } catch (Exception e) {
            // socket is still null here if createRfcommSocketToServiceRecord itself threw.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeError) {
                    closeError.toString();
                }
            }
            String err = VMApp.currentApp.getString(R.string.erro_ao_imprimir_em_s_verifique_se_esta_ligada_se_nao_mudou_o_nome_da_impressora_ou_tente_configurar_a_impressora_novamente_mudando_o_nome_dela);
            int logLevel = PdfShareUtils.debugLevel;
            PdfShareUtils.showMessage(activity, String.format(err, SettingsRegistry.readValue(21, "")));
            return false;
        }
    }

    public final void print() {
        // On API 31 and later the BLUETOOTH_CONNECT runtime permission is needed. When it is
        // missing, the rationale is shown and the second check returns early, so nothing prints in
        // this call.
        if (Build.VERSION.SDK_INT >= 31) {
            String[] strArr = {Manifest.permission.BLUETOOTH_CONNECT};
            if (!PermissionUtils.hasPermissions(activity, strArr)) {
                AppSetup.showPermissionRationale(activity, strArr, new ActionHandler(this, 3, strArr, false));
            }
            if (!PermissionUtils.hasPermissions(activity, strArr)) {
                return;
            }

        }
        try {
            if (!findPrinter())
                return;
            if (!connect2())
                return;

            // Waits two seconds on the calling thread after the connection opens, before the first
            // byte is written.
            Thread.sleep(2000);
            if (comLogo && logo != null) {
                // The image is sent as an image-start command, then the bitmap bytes, then a line
                // feed. Each later write has its own try, so a failure there is logged and the
                // text still prints; a failure in the first write skips the rest of the logo.
                byte BitArray[] = PrinterCheck.imageStart;
                byte Command[] = PrinterCheck.lineFeed;
                try {
                    byte[] bitmapData = PrinterCheck.bitmapToBytes(logo);
                    output.write(BitArray);
                    try {
                        output.write(bitmapData);
                        try {
                            output.write(Command);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "PrintTools the file isn't exists");
                }
            }

            // The main text goes out after the logo and before the footer, in the ASCII-only form
            // built by setContent.
            writeLine(normalizedText);
            // footerText must be non-null when printFooter is true; otherwise trim() throws, and
            // the outer catch ends the job with an error toast before the feed lines and the
            // close.
            if (printFooter && !TextUtils.isEmpty(footerText.trim())) {
                try {
                    // The QR code is built from footerText with 2 as the first argument, then sent
                    // with the same three-part image sequence as the logo and followed by
                    // footerLine as text.
                    Bitmap qr = BitmapUtils.createQrCode(2, footerText);
                    byte[] bytes = PrinterCheck.bitmapToBytes(qr);
                    byte BitArray[] = PrinterCheck.imageStart;
                    byte Command[] = PrinterCheck.lineFeed;
                    output.write(BitArray);
                    try {
                        output.write(bytes);
                        try {
                            output.write(Command);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    writeLine(footerLine);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            byte Command[] = PrinterCheck.lineFeed;
            // Writes feedLines line feeds: 3 gives three, and 0 or less gives none.
            for (int i = 0; i < feedLines; i++) {
                try {
                    output.write(Command);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Pauses one second after the last write; then finished is set, and output, input and
            // socket are closed in that order. If an earlier close throws, the later closes and
            // the end toast are skipped.
            Thread.sleep(1000);
            try {
                finished = true;
                output.close();
                input.close();
                socket.close();
                Toast.makeText(activity, activity.getString(R.string.fim_da_impressao), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.toString();
                int logLevel = PdfShareUtils.debugLevel;
            }
        } catch (Exception e) {
            Toast.makeText(activity, VMApp.currentApp.getString(R.string.erro_ao_imprimir) + Constants.NEW_LINE + e.getMessage(), Toast.LENGTH_LONG).show();
            e.toString();
            int logLevel = PdfShareUtils.debugLevel;
        }
    }

    /**
     * Appends a newline and writes the bytes from String.getBytes() in the platform default
     * charset. Needs output from connect2. String concatenation turns a null msg into the text
     * "null". Errors are swallowed, so print() carries on after a failed line.
     */
    public final void writeLine(String msg) {
        try {
            output.write((msg + '\n').getBytes());
        } catch (Exception e) {
            e.toString();
            int logLevel = PdfShareUtils.debugLevel;
        }
    }

    public final void setComLogo(boolean comLogo) {
        this.comLogo = comLogo;
        printIntent.putExtra("comLogo", comLogo);
    }

    /**
     * Only an existing file changes logo and the bmp extra. BitmapFactory.decodeFile returns null
     * for an unreadable image, and print() then skips the logo.
     */
    public final void setLogo(File logoFile) {
        if (logoFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
            logo = myBitmap;
            String bmpFilename = logoFile.getAbsolutePath();
            printIntent.putExtra("bmp", bmpFilename);
        }
    }

    public final void setFeedLines(int feedLines) {
        this.feedLines = feedLines;
        printIntent.putExtra("nroLinhasAvanco", feedLines);
    }

    /**
     * Shows textBuffer row by row in a dialog. The Print button hands this printer to
     * DialogClickHandler3, and Cancel goes to DismissDialogListener.
     */
    public final void showPreviewDialog() {
        Activity context = activity;
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_print_texto, null);
        View vwSelectPrinter = dialogView.findViewById(R.id.vw_impressora_nao_definida);
        View txtModeloImpressora = dialogView.findViewById(R.id.txt_modelo_impressora);
        int logLevel = PdfShareUtils.debugLevel;
        String printerName = SettingsRegistry.readValue(21, "");
        // The view for an undefined printer shows only when the stored value is empty; the printer
        // model text always opens printClickListener.
        boolean temImpressora = !printerName.equals("");
        vwSelectPrinter.setVisibility(temImpressora ? View.GONE : View.VISIBLE);
        txtModeloImpressora.setOnClickListener(printClickListener);
        LinearLayout llRows = dialogView.findViewById(R.id.ll_rows);
        // String.split treats Constants.NEW_LINE as a regular expression and drops trailing empty
        // strings, so blank lines at the end of the text are not shown.
        String[] rows = textBuffer.toString().split(Constants.NEW_LINE);
        Typeface monospace = Typeface.MONOSPACE;
        for (String row : rows) {
            TextView textView = new TextView(context);
            // Monospace gives every character the same width, so space-padded columns line up in
            // the preview.
            textView.setTypeface(monospace, Typeface.BOLD);
            textView.setTextSize(15);
            textView.setText(row);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llRows.addView(textView);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        // setCancelable(false) keeps back presses and outside taps from closing the dialog; only
        // the two buttons close it.
        alert.setView(dialogView).setTitle(title).setCancelable(false).setPositiveButton(VMApp.currentApp.getString(R.string.imprimir), new DialogClickHandler3(this, 0)).setNegativeButton(context.getString(android.R.string.cancel), new DismissDialogListener(0));
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Replaces both stored forms of the text. A null buffer empties textBuffer but leaves
     * normalizedText and its extra as they were.
     */
    public final void setContent(StringBuilder buffer) {
        textBuffer.setLength(0);
        if (buffer == null)
            return;
        textBuffer.append(buffer.toString());
        // The ESC (27) and '@' pair is prepended only when resetOnPrint is already true at this
        // point.
        char escChar = 27;
        String resetString = new String(new char[]{escChar, '@'});
        // NFD splits each accented letter into a base letter plus a combining mark, and the regex
        // then deletes every char above 0x7F. "Ação" becomes "Acao", while a letter with no
        // decomposition, such as 'ß', is dropped entirely. ESC and newlines are ASCII, so they
        // survive.
        String normalizedString = Normalizer.normalize(buffer.toString(), Normalizer.Form.NFD);
        normalizedText = (resetOnPrint ? resetString : "") + normalizedString.replaceAll("[^\\x00-\\x7F]", "");
        printIntent.putExtra("textNormalizado", normalizedText);
    }

    public BluetoothTextPrinter() {
    }
}
