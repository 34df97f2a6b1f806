/*
 * Holds the text of one bank slip in public fields that callers set directly; each string starts
 * empty rather than null, so an unset field reads as an empty string, and createSample returns a
 * slip with most fields filled.
 */
package app.report;

/**
 * The fields of a bank slip (boleto) as {@link app.sync.JobSyncHelper#createBoletoBitmap} draws
 * them: the receipt stub and the payment slip with its digitable line and barcode.
 */
public final class BoletoData {
    public String bankCode = "";
    public String digitableLine = "";
    public String barcodeNumber = "";
    public String paymentPlace = "";
    public String beneficiaryName = "";
    public String beneficiaryDocument = "";
    public String agencyCode = "";
    public String walletCode = "";
    public String ourNumber = "";
    public String documentNumber = "";
    public String documentKind = "";
    public String documentDate = "";
    public String processingDate = "";
    public String dueDate = "";
    public String acceptance = "";
    public String currency = "";
    /**
     * documentValue is the only numeric field; it stays 0.0 until set, and its currency symbol is
     * kept apart in currency.
     */
    public double documentValue;
    public String installmentNumber = "";
    public String payerName = "";
    /**
     * payerDocLabel names the kind of document held in payerDocument, as the sample pairs "CPF"
     * with its number.
     */
    public String payerDocLabel = "";
    public String payerDocument = "";
    public String street = "";
    public String streetNumber = "";
    public String district = "";
    public String city = "";
    public String state = "";
    public String zipCode = "";
    /**
     * Five free-text instruction lines; the sample fills only the first and leaves the other four
     * empty.
     */
    public String instruction1 = "";
    public String instruction2 = "";
    public String instruction3 = "";
    public String instruction4 = "";
    public String instruction5 = "";

    /** A filled-in slip for trying out the printer and the layout. */
    public static BoletoData createSample() {
        BoletoData data = new BoletoData();
        data.bankCode = "001";
        // The digitable line and barcode number are set as fixed strings here, not worked out from
        // the other fields.
        data.digitableLine = "00190.00009 01234.567004 00000.001016 1 10010000010000";
        data.barcodeNumber = "00191100100000100000000001234567000000000101";
        data.paymentPlace = "PAGÁVEL EM QUALQUER BANCO ATÉ O VENCIMENTO";
        data.beneficiaryName = "EMPRESA EXEMPLO";
        data.beneficiaryDocument = "00.000.000/0001-91";
        data.agencyCode = "0001/12345-6";
        data.walletCode = "17";
        data.ourNumber = "12345670000000001";
        data.documentNumber = "1";
        data.documentKind = "DM";
        // Dates are kept as day/month/year text, not as date objects.
        data.documentDate = "01/01/2025";
        data.processingDate = "01/01/2025";
        data.dueDate = "31/01/2025";
        data.acceptance = "Não";
        data.currency = "R$";
        data.documentValue = 100.0d;
        data.installmentNumber = "1";
        data.payerName = "CLIENTE EXEMPLO";
        data.payerDocLabel = "CPF";
        data.payerDocument = "000.000.000-00";
        data.street = "RUA EXEMPLO";
        data.streetNumber = "100";
        data.district = "CENTRO";
        data.city = "CIDADE";
        data.state = "SP";
        data.zipCode = "00000-000";
        data.instruction1 = "NÃO RECEBER APÓS O VENCIMENTO";
        return data;
    }
}
