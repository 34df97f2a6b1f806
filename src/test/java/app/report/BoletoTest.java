package app.report;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.boleto.PrintController;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.ui3.AsaasBoleto;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.dao.Conta;

/**
 * The order's print dialog with its bank slip ticked: the slip of an Asaas payment method goes to
 * the payment service with the method's token. The service is outside; a loopback server answers
 * as it does to a refused token.
 */
@RunWith(RobolectricTestRunner.class)
public class BoletoTest {
    private HttpServer asaas;
    private final String production = AsaasBoleto.baseUrls[1];

    @After
    public void reset() {
        AsaasBoleto.baseUrls[1] = production;
        if (asaas != null) asaas.stop(0);
        ReportFixture.reset();
    }

    @Test
    public void tickedSlipIsSentToThePaymentServiceWithTheMethodsToken() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        SalesOrder order = ReportFixture.order(db);
        Company customer = db.getEmpresa(order.companyId);
        customer.docType = "CPF";
        customer.cnpjCpf = "529.982.247-25";
        db.saveEmpresa(customer);
        PaymentMethod method = new PaymentMethod();
        method.label = "BOLETO ASAAS";
        method.kind = "A";
        method.bolletoToken = "token-da-forma";
        db.saveFormaCobranca(method);
        PaymentTitle title = new PaymentTitle();
        title.companyId = customer.idEmpresa;
        title.number = order.orderNumber + "/1";
        title.titleValue = title.balance = 50;
        title.chargeId = method.paymentId;
        title.accountId = Conta.getDefault().id;
        db.saveTitulo(title);

        List<String> asked = new CopyOnWriteArrayList<>();
        asaas = refusingGateway(asked);

        // The print dialog, as the sales screens open it, printing to a network printer.
        SettingsCache.setSetting("net_printer=", "127.0.0.1:9100");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrintController print = new PrintController();
        print.activity = activity;
        print.sale = order;
        print.dialogTitle = "Imprimir";
        print.boletos.add(title);
        print.showPrintDialog();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.chk_print_boleto)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_net_printer).performClick();

        ScreenFixture.waitFor(() -> !asked.isEmpty());
        assertTrue(asked.get(0), asked.get(0).endsWith(" token-da-forma"));
        // The service's refusal of the token is what the user reads.
        ScreenFixture.waitFor(() -> message().contains("ASAAS"));
        assertTrue(message(), message().contains("Não autorizado pelo ASAAS"));
    }

    /** A loopback server in the gateway's place (AsaasBoleto.baseUrls[1]): it keeps each request's path and token and refuses the token, as the gateway does. */
    public static HttpServer refusingGateway(List<String> asked) throws IOException {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("access_token"));
            byte[] refused = "{\"errors\":[{\"code\":\"invalid_access_token\"}]}".getBytes();
            exchange.sendResponseHeaders(401, refused.length);
            exchange.getResponseBody().write(refused);
            exchange.close();
        });
        gateway.start();
        AsaasBoleto.baseUrls[1] = "http://127.0.0.1:" + gateway.getAddress().getPort();
        return gateway;
    }

    static String message() {
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown instanceof AlertDialog ? String.valueOf(Shadows.shadowOf((AlertDialog) shown).getMessage()) : "";
    }
}
