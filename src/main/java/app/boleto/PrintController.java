/*
 * Builds a print preview for a sales order and turns it into an Intent with action
 * "action_print_ticket" that carries the receipt, boleto images and carnê file. createPrinter
 * picks a ReceiptTemplate from the "modelo_relatorio_bluetooth" setting. showPrintDialog stores
 * that template in printer, fills the preview rows from montarTexto and wires the option check
 * boxes and share buttons. checkAndPrint checks the payment method of each title in boletos before
 * handing off to the callback or to BoletoTask. buildPrintIntent then reads printer, boletos and
 * the mode flags, so those must be set before it runs. The static helpers share the order as plain
 * text, or write a PDF report from RelatorioPdf to a temp file and pass it on.
 */
package app.boleto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.ClickHandler;
import app.adapter.ValueCallback;

import app.report.BoletoData;
import app.report.BoletoTask;
import app.report.DialogClickHandler3;
import app.report.EscPosPrinter30;
import app.report.OrderPrinter;
import app.report.OrderUtils;
import app.report.ReceiptTemplate;
import app.report.RelatorioPdf;
import app.report.SaleReceipt;

import app.sync.DialogActionListener;
import app.sync.JobSyncHelper;

import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.SettingsRegistry;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class PrintController {

    /**
     * Sent as the "nro_linhas_avanco_fim" extra on every intent from buildPrintIntent; it defaults
     * to 3.
     */
    public int feedLines = 3;
    /**
     * Sent unchanged as the "alinhamento_text" extra.
     */
    public int alignment = 0;
    public String extraText = "";
    /**
     * Sent as the "net_printer_cut_command" extra; with no value set it stays the empty string.
     */
    public String netPrinterCutCommand = "";
    /**
     * When false, buildPrintIntent adds no receipt text, image, file log or QR extras. Only the
     * boleto, carnê and option extras are added.
     */
    public boolean printTicket;

    /**
     * Each instance method checks this through hasNoActivity. A null activity makes
     * showPrintDialog and checkAndPrint return early and makes buildPrintIntent return null.
     */
    public Activity activity;
    /**
     * Assigned by showPrintDialog. buildPrintIntent dereferences it whenever printTicket is true,
     * so it must be non-null by then.
     */
    public ReceiptTemplate printer;
    public SalesOrder sale;
    /**
     * Chooses between a JPEG rendering of the receipt and ASCII-folded text in buildPrintIntent.
     */
    public boolean printAsImage;
    public String dialogTitle;
    /**
     * Copied into the "file_log" extra only inside the printTicket branch.
     */
    public String fileLog;
    /**
     * Turns on the payment-method check in checkAndPrint and boleto image generation in
     * buildPrintIntent.
     */
    public boolean boletoMode;
    public boolean carneMode;

    /**
     * These stay null until showPrintDialog inflates the dialog and assigns them.
     */
    public CheckBox pedidoCheck;
    public CheckBox boletoCheck;
    public CheckBox carneCheck;
    /**
     * The PaymentTitle list read by checkAndPrint, BoletoTask and buildPrintIntent. The field is
     * final, so callers fill this list rather than replace it.
     */
    public final ArrayList boletos = new ArrayList<PaymentTitle>();

    public final PrinterMenuListener configClickListener = new PrinterMenuListener(this, 1);

    /**
     * Requires activity and a model setting that createPrinter recognises; otherwise it returns
     * before inflating anything. The receipt lines are built first so the preview rows below can
     * read montarTexto.
     */
    public final void showPrintDialog() {
        if (this.hasNoActivity()) return;
        this.printer = createPrinter(this.activity, this.sale);
        if (this.printer == null) return;
        // The copy count is set before montarLinhas, so the receipt is built with it.
        printer.copias = SettingsCache.getInt(1, "nro_copias_pedido_bluetooth");
        this.printer.montarLinhas();
        LayoutInflater inflate = LayoutInflater.from(this.activity);
        View dialogView = inflate.inflate(R.layout.dialog_pedido_texto, null);
        View vw_impressora_nao_definida = dialogView.findViewById(R.id.vw_impressora_nao_definida);
        View ll_header_checks = dialogView.findViewById(R.id.ll_header_checks);
        ll_header_checks.setVisibility(View.VISIBLE);
        View txt_modelo_impressora = dialogView.findViewById(R.id.txt_modelo_impressora);
        this.pedidoCheck = (CheckBox) dialogView.findViewById(R.id.chk_print_pedido);
        this.boletoCheck = (CheckBox) dialogView.findViewById(R.id.chk_print_boleto);
        this.carneCheck = (CheckBox) dialogView.findViewById(R.id.chk_print_carne);
        dialogView.findViewById(R.id.txt_configurar_impressora).setOnClickListener(new PrinterMenuListener(this, 2));
        // A single dispatcher instance serves all three check boxes.
        CheckedChangeDispatcher checkChanged = new CheckedChangeDispatcher(this, 19);
        this.pedidoCheck.setOnCheckedChangeListener(checkChanged);
        this.boletoCheck.setOnCheckedChangeListener(checkChanged);
        this.carneCheck.setOnCheckedChangeListener(checkChanged);
        // The "printer not defined" warning shows only when the registry value read here is empty.
        vw_impressora_nao_definida.setVisibility(SettingsRegistry.readValue(21, "").isEmpty() ? View.VISIBLE : View.GONE);
        txt_modelo_impressora.setOnClickListener(this.configClickListener);
        View ll_boleto_aviso = dialogView.findViewById(R.id.ll_boleto_aviso);
        // The boleto notice is visible by default when the setting has never been stored.
        ll_boleto_aviso.setVisibility(SettingsCache.getBoolean("exibir_aviso_novidade_impressao_boleto", true) ? View.VISIBLE : View.GONE);
        dialogView.findViewById(R.id.txt_ver_video_boleto).setOnClickListener(new ClickHandler(this, 11));
        // The close icon's handler receives the notice view itself rather than this controller.
        dialogView.findViewById(R.id.img_close_boleto_aviso).setOnClickListener(new ClickHandler(ll_boleto_aviso, 12));
        View btn_share_whats_email = dialogView.findViewById(R.id.btn_share_whats_email);
        View btn_share_pdf = dialogView.findViewById(R.id.btn_share_pdf);
        View btn_share_as_image = dialogView.findViewById(R.id.btn_share_as_image);
        View btn_net_printer = dialogView.findViewById(R.id.btn_net_printer);
        btn_share_whats_email.setOnClickListener(this.shareWhatsListener);
        btn_share_pdf.setOnClickListener(this.sharePdfListener);
        btn_share_as_image.setOnClickListener(this.shareImageListener);
        btn_net_printer.setOnClickListener(this.netPrinterListener);
        // The network-printer button is hidden unless PdfShareUtils reports a configured printer.
        btn_net_printer.setVisibility(PdfShareUtils.getNetPrinter().isEmpty() ? View.GONE : View.VISIBLE);
        ViewGroup rows = (LinearLayout) dialogView.findViewById(R.id.ll_rows);
        ImageView imgQrCode = (ImageView) dialogView.findViewById(R.id.img_qrcode);
        // The same trimmed-length test decides both visibility and whether a QR bitmap is
        // generated. If generation throws, the exception is ignored and the image view stays
        // visible with no bitmap.
        imgQrCode.setVisibility(CompanyProfile.current().qrCodeCopyPasteText.trim().length() > 0 ? View.VISIBLE : View.GONE);
        if (CompanyProfile.current().qrCodeCopyPasteText.trim().length() > 0) {
            try {
                imgQrCode.setImageBitmap(JobSyncHelper.createQrCode(3, CompanyProfile.current().qrCodeCopyPasteText));
            } catch (Exception unused) {
            }
            TextView txtQrCode = (TextView) dialogView.findViewById(R.id.txt_qrcode);
            txtQrCode.setText(CompanyProfile.current().qrCodeText);
        }
        if (this.pedidoCheck != null) {
            this.pedidoCheck.setChecked(PdfShareUtils.getPreferenceBoolean("TMP_PEDIDO_CHEQUED", true));
        }
        if (this.boletoCheck != null) {
            // When the boleto setting is off, the box is hidden and forced unchecked. It starts
            // checked only when both the setting and the stored "TMP_BOLETO_CHEQUED" preference
            // are true.
            boolean canPrintBoleto = SettingsCache.getBoolean("imprimir_boletos_bluetooth_2", true);
            this.boletoCheck.setVisibility(canPrintBoleto ? View.VISIBLE : View.GONE);
            this.boletoCheck.setChecked(canPrintBoleto && PdfShareUtils.getPreferenceBoolean("TMP_BOLETO_CHEQUED", false));
        }
        if (this.carneCheck != null) {
            this.carneCheck.setChecked(PdfShareUtils.getPreferenceBoolean("TMP_CARNE_CHEQUED", false));
        }
        // The preview shows one bold monospace TextView per line of the receipt text, split on
        // Constants.LINE_REGEX. A 12-line receipt produces 12 rows.
        String[] nl = this.printer.montarTexto().toString().split(Constants.LINE_REGEX);

        Typeface typeface = Typeface.MONOSPACE;
        int from = nl.length;
        for (int i = 0; i < from; i++) {
            String item = nl[i];
            TextView txtEntrada = new TextView(this.activity);
            txtEntrada.setTypeface(typeface, Typeface.BOLD);
            txtEntrada.setTextSize(15.0f);
            txtEntrada.setText(item);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
            txtEntrada.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            rows.addView(txtEntrada);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
        // The dialog is not cancelable, so it closes only through its buttons. The positive button
        // is handled by DialogClickHandler3 with this controller.
        dialogBuilder.setView(dialogView).setTitle(dialogTitle).setCancelable(false).setPositiveButton(VMApp.currentApp.getString(R.string.imprimir), new DialogClickHandler3(this, 28)).setNegativeButton(this.activity.getString(android.R.string.cancel), new DialogActionListener(4));
        dialogBuilder.create().show();
    }

    /**
     * These final listener fields are initialised when the object is constructed. They already
     * exist whenever showPrintDialog runs, even though they are declared after it.
     */
    public final PrinterMenuListener shareWhatsListener = new PrinterMenuListener(this, 3);

    public final PrinterMenuListener sharePdfListener = new PrinterMenuListener(this, 4);

    public final PrinterMenuListener shareImageListener = new PrinterMenuListener(this, 5);

    public final PrinterMenuListener netPrinterListener = new PrinterMenuListener(this, 0);

    /**
     * Opens a share chooser for the order text. A null sale returns without doing anything. If the
     * model setting is unknown, the TEXT extra is null.
     */
    public static void shareText(Context context, SalesOrder sale) {
        if (sale == null) return;
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", getSubject(sale));
        ReceiptTemplate printer = createPrinter(context, sale);
        String text;
        if (printer == null) {
            text = null;
        } else {
            // monoespaco is set before montarLinhas, so the shared text is built in that mode.
            printer.monoespaco = 1;
            printer.montarLinhas();
            text = printer.montarTexto().toString();
        }
        intent.putExtra("android.intent.extra.TEXT", text);
        // The EMAIL extra holds a one-element array with the customer's address.
        intent.putExtra("android.intent.extra.EMAIL", new String[]{sale.getCustomer().email});
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.compartilhar));
        context.startActivity(chooser);
    }

    /**
     * Maps the model setting to a template and a column count. For example, the default "8" gives
     * OrderPrinter with 30 columns, "5" gives SaleReceipt with 24 columns and false, and "7" gives
     * EscPosPrinter30 with 40 columns. Any other value returns null. For the known models, context
     * is cast to Activity, so passing a non-Activity context throws ClassCastException.
     */
    public static ReceiptTemplate createPrinter(Context context, SalesOrder sale) {
        String modelo;
        modelo = SettingsCache.getSetting("modelo_relatorio_bluetooth", "8");
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        switch (modelo) {
            case "3":
                int num_colunas = 32;
                return new SaleReceipt((Activity) context, sale, db, num_colunas, true);
            case "5":
                num_colunas = 24;
                {
                    return new SaleReceipt((Activity) context, sale, db, num_colunas, false);
                }
            case "6":
                num_colunas = 30;
                return new EscPosPrinter30((Activity) context, sale, db, num_colunas);
            case "7":
                num_colunas = 40;
                return new EscPosPrinter30((Activity) context, sale, db, num_colunas);
            case "8":
                num_colunas = 30;
                return new OrderPrinter((Activity) context, sale, db, num_colunas);
            case "9":
                num_colunas = 40;
                return new OrderPrinter((Activity) context, sale, db, num_colunas);
            default:
                return null;
        }

    }

    public final boolean hasNoActivity() {
        return this.activity == null;
    }

    /**
     * Calls the callback directly with null unless boletoMode is on. A title without a payment
     * method gets one loaded from the database and cached on the title. If none exists, a message
     * is shown and the method returns without ever calling the callback.
     */
    public final void checkAndPrint(ValueCallback callback) {
        if (hasNoActivity()) {
            return;
        }

        if (boletoMode) {
            ArrayList paymentTitles = this.boletos;
            boolean isCash = false;
            for (Object obj : paymentTitles) {
                PaymentTitle paymentTitle = (PaymentTitle) obj;
                if (paymentTitle.paymentMethod == null) {
                    paymentTitle.paymentMethod = DatabaseHelper.getDefaultInstance().loadPaymentMethod(paymentTitle.chargeId);
                    if (paymentTitle.paymentMethod == null) {
                        PdfShareUtils.showMessage(this.activity, "Forma de cobran\u00e7a da parcela n\u00e3o definida.");
                        return;
                    }
                }
                // isCash ends up holding the result for the last title checked, and the loop stops
                // at the first title whose method code is not "A". So BoletoTask runs only when
                // every title has kind "A". An empty list leaves isCash false and falls through to
                // callback.onValue(null).
                isCash = paymentTitle.paymentMethod.kind.equals("A");
                if (!isCash) {
                    break;
                }
            }
            if (isCash) {
                new BoletoTask(this, this.activity, this.boletos, callback, 4).execute(new Void[0]);
                return;
            }
        }
        callback.onValue(null);
    }

    /**
     * Fills the "pedido_s_label" string format with the order's display number.
     */
    public static String getSubject(SalesOrder sale) {
        return String.format(VMApp.currentApp.getString(R.string.pedido_s_label), sale.getDisplayOrderNumber());
    }

    /**
     * Shows the "imprimindo" toast before building anything. It returns null only when activity is
     * missing.
     */
    public final Intent buildPrintIntent() {
        if (hasNoActivity()) {
            return null;
        }

        Toast.makeText(this.activity, VMApp.currentApp.getString(R.string.imprimindo), Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction("action_print_ticket");
        if (this.printTicket) {
            intent.putExtra("file_log", this.fileLog);
            if (this.printAsImage) {
                StringBuilder montarTexto = this.printer.montarTexto();
                String lines = montarTexto.toString();
                // The column count picks the bitmap size. At 40 columns the bitmap is 520 px wide
                // with 22f text; at any other count it is 360 px wide with 20f text. The height is
                // 22 px per line plus 40, so 10 lines give 260 px. Baselines start at y=22 and
                // step by 22.
                int columns = this.printer.linhas.offset;
                Object[] split = lines.split(Constants.LINE_REGEX);
                int bitmapWidth;
                float textSize;
                if (columns == 40) {
                    bitmapWidth = 520;
                    textSize = 22.0f;
                } else {
                    bitmapWidth = 360;
                    textSize = 20.0f;
                }
                Bitmap createBitmap = Bitmap.createBitmap(bitmapWidth, (22 * split.length) + 40, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                // The bitmap is filled white before drawing because a new ARGB_8888 bitmap starts
                // fully transparent.
                canvas.drawRGB(255, 255, 255);
                paint.setTypeface(Typeface.MONOSPACE);
                paint.setTextSize(textSize);
                int y = 22;
                for (Object obj : split) {
                    canvas.drawText((String) obj, 0.0f, y, paint);
                    y += 22;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Encoded as JPEG at quality 80 and sent as raw bytes in the "pedido_jpg" extra.
                createBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                intent.putExtra("pedido_jpg", byteArrayOutputStream.toByteArray());
            } else {
                // NFD splits accented letters into a base letter plus a combining mark, and the
                // regex then drops every non-ASCII character. For example, "ção" becomes "cao".
                intent.putExtra("text", Normalizer.normalize(this.printer.montarTexto().toString(), Normalizer.Form.NFD).replaceAll("[^\\x00-\\x7F]", ""));
            }
            // QR extras are added only within the printTicket branch and while the setting is
            // true, which is its default. The label text is ASCII-folded; the copy-paste text is
            // sent unchanged.
            if (SettingsCache.getBoolean("imprimir_qr_code_bluetooth", true)) {
                intent.putExtra("text_qrcode", Normalizer.normalize(CompanyProfile.current().qrCodeText, Normalizer.Form.NFD).replaceAll("[^\\x00-\\x7F]", ""));
                intent.putExtra("text_qrcode_copia_cola", CompanyProfile.current().qrCodeCopyPasteText);
            }
        }
        ArrayList boletos2 = this.boletos;
        // Boleto images are produced only when boletoMode is on and the same setting that shows
        // the boleto check box is true.
        if (this.boletoMode && SettingsCache.getBoolean("imprimir_boletos_bluetooth_2", true)) {
            ArrayList<String> arrayList = new ArrayList<>();
            if (!hasNoActivity() && !boletos2.isEmpty()) {
                Iterator it = boletos2.iterator();
                while (it.hasNext()) {
                    PaymentTitle paymentTitle = (PaymentTitle) it.next();
                    // A title without a description is reloaded by titleId. The reloaded object is
                    // used for this iteration only; the list entry is not replaced.
                    if (!paymentTitle.hasDescription()) {
                        paymentTitle = DatabaseHelper.getDefaultInstance().loadTitle(paymentTitle.titleId);
                    }
                    if (paymentTitle.paymentMethod == null) {
                        paymentTitle.paymentMethod = DatabaseHelper.getDefaultInstance().loadPaymentMethod(paymentTitle.chargeId);
                        if (paymentTitle.paymentMethod == null) {
                            // A missing payment method or company ends the whole loop, so later
                            // titles get no image. Paths already collected for earlier titles are
                            // still attached.
                            Toast.makeText(VMApp.currentApp.getApplicationContext(), "Forma de cobran\u00e7a da parcela n\u00e3o definida.", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (paymentTitle.company == null) {
                        paymentTitle.company = DatabaseHelper.getDefaultInstance().getEmpresa(paymentTitle.companyId);
                        if (paymentTitle.company == null) {
                            Toast.makeText(VMApp.currentApp.getApplicationContext(), "Cliente da parcela n\u00e3o definido.", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    JobSyncHelper jobSyncHelper = new JobSyncHelper(7);
                    BoletoData boletoData = new BoletoData();
                    boletoData.currency = "R$";
                    boletoData.bankCode = PdfShareUtils.truncate(3, paymentTitle.number);
                    boletoData.beneficiaryName = CompanyProfile.current().getDisplayName();
                    boletoData.beneficiaryDocument = CompanyProfile.current().taxId;
                    boletoData.payerName = paymentTitle.company.name;
                    boletoData.street = paymentTitle.company.address;
                    boletoData.streetNumber = paymentTitle.company.addressNumber;
                    String keepDigits = PdfShareUtils.keepDigits(paymentTitle.company.cnpjCpf);
                    // Any non-digit characters are stripped first. Exactly 11 digits gives "CPF",
                    // so "123.456.789-09" is labelled CPF; any other length is labelled "CNPJ".
                    boletoData.payerDocLabel = keepDigits.length() == 11 ? "CPF" : "CNPJ";
                    boletoData.payerDocument = paymentTitle.company.cnpjCpf;
                    boletoData.city = paymentTitle.company.cityName;
                    boletoData.state = paymentTitle.company.stateCode;
                    boletoData.zipCode = paymentTitle.company.zipCode;
                    double doubleValue = SettingsCache.getDouble("perc_juros_mes", 0.0d);
                    double doubleValue2 = SettingsCache.getDouble("perc_multa", 0.0d);
                    // The monthly interest and fine percentages come from settings that default to
                    // 0. Each derived amount is rounded to 2 decimals before it is formatted into
                    // the first instruction line.
                    double round = DateValue.round(2, DateValue.multiplyDivide(doubleValue / 100.0d, paymentTitle.titleValue, 30.0d));
                    double round2 = DateValue.round(2, DateValue.multiply2(doubleValue2 / 100.0d, paymentTitle.titleValue));
                    String interestPercent = PdfShareUtils.formatDecimal(doubleValue);
                    String dailyInterest = PdfShareUtils.formatCurrency(round);
                    String fine = PdfShareUtils.formatCurrency(round2);
                    boletoData.instruction1 = "JUROS DE " + interestPercent + "% a.m. " + dailyInterest + " ao dia, Multa de " + fine + ".";
                    boletoData.instruction2 = "OBRIGADO PELA COMPRA";
                    boletoData.acceptance = "N\u00e3o";
                    boletoData.documentValue = paymentTitle.titleValue;
                    boletoData.documentDate = paymentTitle.issueDate.formatDate();
                    String paymentDateText;
                    // Uses the title's payment date when it has one. Otherwise it uses the current
                    // date, formatted with the "dd_mm_yyyy" string resource as the pattern.
                    if (paymentTitle.paymentDate == null) {
                        Date date = new Date();
                        paymentDateText = date.getTime() == 0L ? ""
                                : new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format(date);
                    } else {
                        paymentDateText = paymentTitle.paymentDate.formatDate();
                    }
                    boletoData.processingDate = paymentDateText;
                    boletoData.digitableLine = paymentTitle.reference;
                    boletoData.dueDate = paymentTitle.dueDate.formatDate();
                    boletoData.documentNumber = paymentTitle.number;
                    boletoData.installmentNumber = String.valueOf(paymentTitle.parcelIndex);
                    boletoData.barcodeNumber = paymentTitle.barcodeNumber;
                    boletoData.instruction3 = paymentTitle.observation;
                    jobSyncHelper.target = boletoData;
                    Bitmap bitmap;
                    // Any Exception while building or scaling the boleto skips this title.
                    // OutOfMemoryError is caught only around the scaling call.
                    try {
                        bitmap = jobSyncHelper.createBoletoBitmap();

                        // 40-column models keep the original size, the others are scaled to 400px wide
                        String modelo = SettingsCache.getSetting("modelo_relatorio_bluetooth", "8");
                        // Models other than "7" and "9" are scaled uniformly to 400 px wide. An
                        // 800x1200 bitmap gets f = 0.5 and becomes 400x600. If scaling fails, the
                        // unscaled bitmap is kept.
                        if (!"7".equals(modelo) && !"9".equals(modelo)) {
                            if (bitmap != null) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                float f = 400.0f / width;
                                if (f > 0.0f) {
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(f, f);
                                    try {
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (OutOfMemoryError e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        }

                    } catch (Exception e3) {
                        continue;
                    }
                    try {
                        // The name is "BOLETO", the condition and the due day-month, with \ / : *
                        // ? " < > | each replaced by "_". The "BOLETO" prefix keeps it above the
                        // three-character minimum that File.createTempFile requires.
                        String replaceAll2 = ("BOLETO " + paymentTitle.getCondicao().displayName() + " " + paymentTitle.dueDate.formatDayMonth()).replaceAll("[\\\\/:*?\"<>|]", "_");
                        // A null bitmap or a null file makes this line throw. The catch below
                        // absorbs that, so such titles are left out of the path list.
                        arrayList.add(saveBitmapToTempFile(this.activity, bitmap, replaceAll2).getAbsolutePath());
                    } catch (Exception e4) {
                        // titles whose image could not be saved are skipped
                    }
                }
            }
            // With no saved images, no "files_boletos" extra is added and the user sees a toast
            // instead.
            if (!arrayList.isEmpty()) {
                intent.putStringArrayListExtra("files_boletos", arrayList);
            } else {
                Toast.makeText(this.activity, "N\u00e3o existem boletos para imprimir", Toast.LENGTH_LONG).show();
            }
        }
        // The carnê gets every title in boletos. Its path is attached only when saveToFile returns
        // a file.
        if (this.carneMode && boletos2.size() > 0) {
            BoletoImageBuilder use_boleto = new BoletoImageBuilder();
            use_boleto.items.addAll(boletos2);
            File file = use_boleto.saveToFile();
            if (file != null) {
                intent.putExtra("file_carne", file.getAbsolutePath());
            }
        }
        // These option extras are added on every path that reaches here, whatever the flags are.
        intent.putExtra("alinhamento_text", this.alignment);
        intent.putExtra("nro_linhas_avanco_fim", this.feedLines);
        intent.putExtra("net_printer_cut_command", this.netPrinterCutCommand);
        return intent;
    }

    /**
     * Returns quietly for a null context or sale. Any Exception while writing or sending is
     * printed and swallowed, so the user sees no error.
     */
    public static void shareReportFile(Context context, SalesOrder sale) {
        DatabaseHelper db;
        ByteArrayOutputStream bos;
        if (context == null) return;
        if (sale == null) return;
        db = DatabaseHelper.getInstance(context);
        try {
            File doc = createReportFile(sale);
            bos = buildReportStream(context, sale, db);
            FileOutputStream fos = new FileOutputStream(doc);
            fos.write(bos.toByteArray());
            fos.close();
            PdfShareUtils.sendToConverter(context, doc, PrintController.getShareBody(), new String[]{sale.getCustomer().email}, getSubject(sale));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the order by orderId, so the report uses the stored order rather than the passed
     * instance. The report model comes from "modelo_relatorio", which defaults to "1".
     */
    public static ByteArrayOutputStream buildReportStream(Context context, SalesOrder sale, DatabaseHelper db) {
        SalesOrder sale2 = db.loadOrder(sale.orderId, null);
        RelatorioPdf relatorio = RelatorioPdf.criarPorModelo(SettingsCache.getSetting("modelo_relatorio", "1"));
        return relatorio.gerarBytes(context, sale2, db);
    }

    /**
     * The stored share body is used when set; otherwise the "grato pela aquisição" string resource
     * is the default.
     */
    public static String getShareBody() {
        return SettingsCache.getSetting("texto_comparth_corpo", VMApp.currentApp.getString(R.string.prop_config_grato_pela_aquisicao_dos_produtos));
    }

    /**
     * With the name-type setting at 1, its default, the name comes from the "pedido_s2" format and
     * the order number. Any other value gives the pending-order or commercial-proposal prefix plus
     * the customer name and the order date. Forbidden file-name characters become "_", and the
     * file is created in PdfShareUtils' shared directory.
     */
    public static File createReportFile(SalesOrder sale) throws IOException {
        String docName;
        if (SettingsCache.getInt(1, "tipo_nome_arquivo_venda") == 1) {
            docName = String.format(VMApp.currentApp.getString(R.string.pedido_s2), sale.getDisplayOrderNumber());
        } else {
            String prefix;
            if (sale.isPendingOrder()) {
                prefix = VMApp.currentApp.getString(R.string.venda1);
            } else {
                prefix = VMApp.currentApp.getString(R.string.proposta_comercial);
            }
            docName = OrderUtils.concatFive(prefix, " ", sale.getCustomer().nameOrDefault(), " ", sale.orderDate.formatPatternAlways("dd-MM-yyyy  "));
        }
        return File.createTempFile(docName.replaceAll("[\\\\/:*?\"<>|]", "_"), Constants.PDF_SUFFIX, PdfShareUtils.getSharedDir());
    }

    /**
     * Writes the same PDF as shareReportFile, but opens it through a chooser instead of sending
     * it. The activity must be non-null because its application context is read before the try
     * block.
     */
    public static void printReportFile(Activity activity, SalesOrder sale) {
        if (sale == null) return;
        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
        try {
            File doc = createReportFile(sale);
            ByteArrayOutputStream bos = buildReportStream(activity, sale, db);
            FileOutputStream fos = new FileOutputStream(doc);
            fos.write(bos.toByteArray());
            fos.close();
            PdfShareUtils.openPdfWithChooser(doc, getShareBody(), getSubject(sale), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as PNG into the activity's cache directory; PNG is lossless, so the
     * quality value of 100 is ignored. If createTempFile throws, null is returned.
     */
    public static File saveBitmapToTempFile(Activity activity, Bitmap bitmap, String fileName) {
        ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos2);
        File imgFile = null;
        try {
            imgFile = File.createTempFile(fileName, Constants.PNG_SUFFIX, activity.getCacheDir());
            FileOutputStream fos = new FileOutputStream(imgFile);
            fos.write(bos2.toByteArray());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgFile;
    }
}
